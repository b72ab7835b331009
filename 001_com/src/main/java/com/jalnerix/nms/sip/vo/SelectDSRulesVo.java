package com.jalnerix.nms.sip.vo;

import lombok.Data;

/**
 * 险种结构树引用规则--参数
 */
@Data
public class SelectDSRulesVo {

    /**
     * 属性节点编码
     */
    private String attrNode;

    /**
     * 选择的规则编码，逗号分隔
     */
    private String selectRuleList;

    /**
     * 规则归属
     */
    private String ruleBelongs;

    /**
     * 险种编码
     */
    private String riskUuid;

}
