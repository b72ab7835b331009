package com.jalnerix.nms.sip.product.material.param;

import lombok.Data;

/**
 * 同步中台产品资料相关的--产品信息
 */
@Data
public class MaterialProductInfo {

    /**
     * 内部产品编码（险种代码）
     */
    private String internalId;

}
