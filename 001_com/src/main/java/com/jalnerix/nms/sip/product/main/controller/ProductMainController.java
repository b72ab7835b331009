/*
 * Queries products for the product management menu at two /prd paths. Request parameters are bound
 * onto a SipProducts bean. Its name, number and isMaster values are passed to IProductMainService,
 * and the ReturnMsg comes back as JSON.
 */
package com.jalnerix.nms.sip.product.main.controller;

import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.product.main.services.IProductMainService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 产品管理菜单
 *
 */
@Controller
@RequestMapping("/prd")
public class ProductMainController {
	@Autowired
	private IProductMainService mainService;
	
	
	/**
	 * 产品列表查询
	 */
	@ResponseBody
	@RequestMapping({"/doProductConfigQuery.do","/doPrdQuery.do"})
	public String doPrdQuery(HttpServletRequest request, HttpServletResponse response){
		SipProducts sip = (SipProducts) RequestUtils.getRequestMap(request, SipProducts.class);
		// isMaster comes from the request here, so callers choose between master and ordinary
		// products, unlike the template query that fixes it to Y.
		ReturnMsg msg = mainService.queryProduct(sip.getProductName(), sip.getProductNo(), sip.getIsMaster());
		return RequestUtils.return2Json(msg);
	}
	
	
	
}
