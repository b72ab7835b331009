/*
 * Serializable bean pairing a list of RmsRole objects with string-keyed lists of attribute maps.
 */
package com.evvivex.rms.param;

import com.evvivex.rms.model.RmsRole;
import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>rms_limit VO对象</p>
 */
@Data
public class RmsLimitVo implements Serializable {
    private static final long serialVersionUID = 631784072274497600L;

    private List<RmsRole> rolesList;

    /**
     * Starts as an empty HashMap, so entries can be added at once; rolesList stays null until set.
     */
    private Map<String, List<Map<String, Object>>> resourceLimitMap = new HashMap<>();
}
