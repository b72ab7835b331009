package com.jalnerix.nms.sip.vo;

import lombok.Data;

/**
 * 产品资料列表查询--参数
 */
@Data
public class SipProductMaterialVo {

    /**
     * 险种代码
     */
    private String riskNo;

    /**
     * 险种类别
     */
    private String riskType;

    /**
     * 险种名称
     */
    private String riskName;

    /**
     * 资料类别
     */
    private String materialCode;

    /**
     * 资料名称
     */
    private String materialAliasing;

    /**
     * 版本号
     */
    private String version;

    /**
     * 资料状态
     */
    private String state;

    /**
     * 投放平台
     */
    private String deliveryPlatform;

    /**
     * 是否查询全部(不分页)
     */
    private String allFlag;

}
