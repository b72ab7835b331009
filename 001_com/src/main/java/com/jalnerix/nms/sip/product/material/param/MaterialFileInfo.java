package com.jalnerix.nms.sip.product.material.param;

import lombok.Data;

/**
 * 同步中台产品资料相关的--文件信息
 */
@Data
public class MaterialFileInfo {

    /**
     * 单证类型
     */
    private String docType;

    /**
     * 投保渠道
     */
    private String channelType;

    /**
     * 生效日期
     */
    private String effectDate;

    /**
     * 失效日期
     */
    private String endDate;

    /**
     * 带格式后缀的文件名
     */
    private String fileNameWithSuffix;

    /**
     * 文件内容
     */
    private byte[] content;

    /**
     * 文件描述
     */
    private String attDesc;
}
