/*
 * A serializable Lombok @Data holder for a batch dictionary operation, carrying a list of ids and
 * a list of codes.
 */
package com.evvivex.rms.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * <p>字典批量操作参数</p>
 */
@Data
public class DicParam implements Serializable {

    private static final long serialVersionUID = 5126744029817316540L;

    private List<String> ids;

    private List<String> codes;

}
