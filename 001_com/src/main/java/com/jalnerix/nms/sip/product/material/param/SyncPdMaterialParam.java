package com.jalnerix.nms.sip.product.material.param;

import java.util.List;

import lombok.Data;

/**
 * 同步中台产品资料相关的--参数
 */
@Data
public class SyncPdMaterialParam {

    /**
     * 中台机构ID
     */
    private String officialId;

    /**
     * 中台机构名称
     */
    private String officialName;

    /**
     * 资料-产品信息
     */
    private List<MaterialProductInfo> materialProductInfos;

    /**
     * 资料-文件信息
     */
    private List<MaterialFileInfo> materialFileInfos;

}
