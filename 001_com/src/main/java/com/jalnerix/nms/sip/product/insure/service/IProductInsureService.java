/*
 * Product list queries that take request parameters and return a ReturnMsg.
 */
package com.jalnerix.nms.sip.product.insure.service;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface IProductInsureService {

	ReturnMsg getProductList(Map<String, Object> requestMap);

	ReturnMsg queryProductRiskList(Map<String, Object> param);

}
