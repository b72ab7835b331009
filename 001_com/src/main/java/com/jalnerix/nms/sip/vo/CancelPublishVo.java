package com.jalnerix.nms.sip.vo;

import lombok.Data;

/**
 * 产品取消发布--参数
 */
@Data
public class CancelPublishVo {

    /**
     * 产品编码
     */
    private String productUuid;

    /**
     * 渠道代码
     */
    private String channelNo;

    /**
     * 投放平台
     */
    private String deliveryPlatform;

    /**
     * 发布开始时间
     */
    private String startDate;

    /**
     * 取消时间
     */
    private String cancelDate;

}
