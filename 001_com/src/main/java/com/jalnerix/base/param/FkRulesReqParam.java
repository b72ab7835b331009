/*
 * Lombok @Data request holder for the relate table, field and key.
 */
package com.jalnerix.base.param;

import lombok.Data;

/**
 * <p>按关联表、关联字段和关联主键查询规则的请求参数</p>
 */
@Data
public class FkRulesReqParam {

    private String relateTab;

    private String relateField;

    private String relateFk;

}
