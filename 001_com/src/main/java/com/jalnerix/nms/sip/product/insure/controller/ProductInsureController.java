/*
 * Maps two POST endpoints onto IProductInsureService: each builds a parameter map from the
 * request, passes it to the service and serializes the returned ReturnMsg to JSON with
 * RequestUtils.return2Json.
 */
package com.jalnerix.nms.sip.product.insure.controller;

import com.jalnerix.nms.sip.product.insure.service.IProductInsureService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProductInsureController {
	
	@Autowired
	private IProductInsureService productService;
	
	/**
	 * Both the .json and the .serv paths reach this same handler.
	 */
	@PostMapping(value = {"/getProductList.json","/getProductList.serv"})
	public String getProductList(HttpServletRequest request){
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		ReturnMsg msg = this.productService.getProductList(requestMap);
		return RequestUtils.return2Json(msg);
	}


	/**
	 * The request must carry organ_id and agent_cate, or the service answers with a failure
	 * message.
	 */
	@PostMapping("/queryProductRiskList.do")
	public String queryProductRiskList(HttpServletRequest request) {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		ReturnMsg queryProductList = this.productService.queryProductRiskList(requestMap);
		return RequestUtils.return2Json(queryProductList);
	}

}
