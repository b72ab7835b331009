package com.jalnerix.nms.sip.vo;

import java.util.List;

import lombok.Data;

/**
 * 产品资料新增、修改、重新上传及状态变更--参数
 */
@Data
public class AddPdMaterialVo {

    /**
     * 资料编码
     */
    private String materialId;

    /**
     * 资料险种关系流水号
     */
    private String riskSerno;

    /**
     * 资料类别
     */
    private String materialCode;

    /**
     * 资料子类别
     */
    private String materialSubCode;

    /**
     * 资料名称
     */
    private String materialAliasing;

    /**
     * 资料地址
     */
    private String materialPath;

    /**
     * 资料文件类型
     */
    private String materialType;

    /**
     * 资料来源
     */
    private String materialSource;

    /**
     * 来源资料编码
     */
    private String materialSourceId;

    /**
     * 富文本内容
     */
    private String materialText;

    /**
     * 版本号
     */
    private String version;

    /**
     * 展示顺序
     */
    private Integer displayOrder;

    /**
     * 投放平台
     */
    private String deliveryPlatform;

    /**
     * 资料状态
     */
    private String state;

    /**
     * 资料所属险种
     */
    private List<RiskVo> riskVoList;

    /**
     * 资料所属险种
     */
    @Data
    public static class RiskVo {

        /**
         * 险种编码
         */
        private String riskUuid;

        /**
         * 险种代码
         */
        private String riskNo;

        /**
         * 险种名称
         */
        private String riskName;

        /**
         * 险种简码
         */
        private String policyId;
    }

}
