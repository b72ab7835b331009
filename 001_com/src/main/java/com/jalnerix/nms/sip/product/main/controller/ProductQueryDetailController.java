/*
 * Serves a product detail query at prdManager/queryProductDetailInfo.do. The JSON request body is
 * bound to a Map by @RequestBody. The input is logged, passed to IProductQueryDetailService, and
 * the result is logged and returned as a JSON string.
 */
package com.jalnerix.nms.sip.product.main.controller;

import com.jalnerix.nms.sip.product.main.services.IProductListQueryService;
import com.jalnerix.nms.sip.product.main.services.IProductQueryDetailService;
import com.jalnerix.nms.sip.product.main.services.ITestService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("prdManager")
public class ProductQueryDetailController {
	@Autowired
	private IProductListQueryService listQueryService;
	@Autowired
	private ITestService TestService;
	@Autowired
	private IProductQueryDetailService productQueryDetailServiceImpl;
	
	/**
	 * 产品详情查询
	 */
	@PostMapping("/queryProductDetailInfo.do")
	public String queryProductDetailInfo(@RequestBody Map<String, Object> param) {
		Ulog.info("产品详情查询接口入参："+JsonUtils.toJson(param));
		ReturnMsg queryRiskDetail = productQueryDetailServiceImpl.queryProductDetail(param);
		// The same ReturnMsg is serialized twice, once for the log line and once for the response,
		// so both show the same content.
		Ulog.info("产品详情查询接口返参："+RequestUtils.return2Json(queryRiskDetail));
		return RequestUtils.return2Json(queryRiskDetail);
	}

	
	
}
