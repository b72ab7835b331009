/*
 * Exposes two request-body endpoints under the product path. Each one logs its input, calls the
 * injected IProductDetailsService, logs the result and returns it as JSON via RequestUtils. The
 * query endpoint binds the body straight to a DsnStructure. The save endpoint first unpacks the
 * node number and product detail from a generic map.
 */
package com.jalnerix.nms.sip.product.detail.controller;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.detail.service.IProductDetailsService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestUtils;

import java.time.LocalDateTime;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 产品详情
 */
@RestController
@RequestMapping("product")
public class ProductDetailsController {
	
	/**
	 * Spring injects the service, and both endpoints delegate all of their work to it.
	 */
	@Autowired
	IProductDetailsService productDetailsServiceImpl;
	/**
	 * 查询产品详情
	 * @param disStructure
	 * @return
	 */
	@RequestMapping("/queryProductDetails.do")
	public String goProductDetails(@RequestBody DsnStructure disStructure) {
		// Index 1 of the stack trace is the executing method, so the log line names
		// goProductDetails without hard-coding it.
		Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ "方法start]+[查询产品详情]+[入参：queryProductDetails.do=" + JsonUtils.toJson(disStructure) + "]");
		ReturnMsg ret = productDetailsServiceImpl.getProductDetails(disStructure);
		Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ "方法end]+[查询产品详情]+[出参：" + ret + "]");
		return RequestUtils.return2Json(ret);
	}
	/**
	 * 保存产品信息
	 * @param disMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping("/saveProductDetails.do")
	public String saveProductDetails(@RequestBody Map<String, Object> disMap) throws Exception {
		Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ "方法start]+[查询产品详情]+[入参：saveProductDetails.do=" +  JsonUtils.toJson(disMap) + "]");
		// The unchecked casts throw ClassCastException on wrongly typed values, while missing keys
		// pass null on to the service.
		String currentNodeNo = (String)disMap.get("current_node_no");
		Map<String,Object> productDetailMap = (Map<String, Object>) disMap.get("productDetail");
		ReturnMsg ret = productDetailsServiceImpl.saveProductDetails(currentNodeNo,productDetailMap);
		Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
				+ "方法end]+[查询产品详情]+[出参：" + ret + "]");
		return RequestUtils.return2Json(ret);
	}
}
