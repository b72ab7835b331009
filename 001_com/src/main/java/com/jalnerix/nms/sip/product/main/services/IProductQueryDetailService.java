/*
 * Declares the contract for querying one product's details from a parameter map.
 */
package com.jalnerix.nms.sip.product.main.services;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface IProductQueryDetailService {
    ReturnMsg queryProductDetail(Map<String, Object> map);
}
