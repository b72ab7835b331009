package com.jalnerix.nms.sip.vo;

import java.util.List;

import lombok.Data;

/**
 * 查询已启用产品资料--参数
 */
@Data
public class RealProductMaterialVo {

    /**
     * 产品编码
     */
    private String productUuid;

    /**
     * 投放平台
     */
    private String deliveryPlatform;

    /**
     * 资料类别
     */
    private String materialCode;

    /**
     * 是否按资料类别分组
     */
    private String isGroup;

    /**
     * 险种
     */
    private List<RiskVo> riskVoList;

    /**
     * 险种
     */
    @Data
    public static class RiskVo {

        /**
         * 险种编码
         */
        private String riskUuid;
    }

}
