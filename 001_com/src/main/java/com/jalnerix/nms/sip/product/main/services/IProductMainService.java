package com.jalnerix.nms.sip.product.main.services;

import com.evvivex.msg.ReturnMsg;

/**
 * Product search for the product main page.
 */
public interface IProductMainService {
    /**
     * 根据产品名称、产品编码、是否母模板查询产品信息
     *
     * @param prdName  产品名称
     * @param prdNo    产品编码
     * @param isTemplate 是否母模板
     * @return
     */
    ReturnMsg queryProduct(String prdName, String prdNo, String isTemplate);
}
