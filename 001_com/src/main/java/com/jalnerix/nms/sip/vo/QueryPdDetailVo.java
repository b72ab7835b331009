package com.jalnerix.nms.sip.vo;

import lombok.Data;

/**
 * 从缓存查询产品详情--参数
 */
@Data
public class QueryPdDetailVo {

    /**
     * 产品编码
     */
    private String product_uuid;

    /**
     * 产品代码
     */
    private String product_no;

    /**
     * 机构代码
     */
    private String organ_id;

    /**
     * 渠道代码
     */
    private String channel_no;

    /**
     * 投放平台
     */
    private String deliveryPlatform;

    /**
     * 机构产品批次号
     */
    private String addBatch;

    /**
     * 来源
     */
    private String source;

    /**
     * 使用场景
     */
    private String useScene;

}
