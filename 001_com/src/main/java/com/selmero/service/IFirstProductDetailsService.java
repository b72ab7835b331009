/*
 * Contract for reading a node's product detail attributes and for saving edited values under a
 * node code.
 */
package com.selmero.service;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface IFirstProductDetailsService {
    // 保存产品详情信息
    ReturnMsg saveFirstProductDetails(String current_node_no, Map<String, Object> productDetailMap) throws Exception;

    // 获取产品详情信息
    ReturnMsg getFirstProductDetails(DsnStructure structure);
}
