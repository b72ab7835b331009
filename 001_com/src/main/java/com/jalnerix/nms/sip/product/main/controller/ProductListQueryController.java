/*
 * Serves product list operations at root paths, because the class has no path prefix: listing,
 * adding and removing product–risk links, deleting products, and lookups by UUID or number. Every
 * handler reads parameters through RequestUtils, as a RequestMap or a plain Map, and delegates to
 * IProductListQueryService. Most return the service's ReturnMsg as a JSON string. The
 * channel-message and publish-state handlers instead return a bare boolean as the response body.
 * The add, delete and lookup handlers accept only POST.
 */
package com.jalnerix.nms.sip.product.main.controller;

import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.product.main.services.IProductListQueryService;
import com.jalnerix.nms.sip.product.main.services.ITestService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ProductListQueryController {
	@Autowired
	private IProductListQueryService listQueryService;
	@Autowired
	private ITestService TestService;
	
	/**
	 * 产品列表查询
	 */
	@ResponseBody
	@RequestMapping("/doProductListQuery.do")
	public String doProductListQuery(HttpServletRequest request){
		RequestMap param = RequestUtils.getRequest(request);
		// The request parameters are bound onto a SipProducts bean, but only its product name and
		// number reach the list query.
		SipProducts sip = (SipProducts) RequestUtils.getRequestMap(param.getParam(), SipProducts.class);
		ReturnMsg msg = listQueryService.queryProductList(sip.getProductName(), sip.getProductNo());
		return RequestUtils.return2Json(msg);
	}
	
	@ResponseBody
	@RequestMapping("/doCancelProductRiskRelation.do")
	public String doCancelProductRiskRelation(HttpServletRequest request, HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		String product_uuid = param.get("product_uuid");
		String risk_uuid = param.get("risk_uuid");
		
		 ReturnMsg msg = listQueryService.doCancelProductRiskRelation(product_uuid,risk_uuid);
		 return RequestUtils.return2Json(msg);
		
		
		
		
	}
	
	@ResponseBody
	@RequestMapping("/doProductChannelMessage.do")
	public boolean doProductChannelMessage(HttpServletRequest request, HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		String product_uuid = param.get("product_uuid");
		
		boolean msg = listQueryService.getProductConfigStatus(product_uuid);
		return msg;
		
		
	}
	
	
	
	@ResponseBody
	@RequestMapping("/queryPublishStateByRisk.do")
	public boolean queryPublishStateByRisk(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object>param = RequestUtils.getRequestMap(request);
		// risk_uuid must already be a list in the parsed request map. A missing value passes on as
		// null, and a non-list value fails with a ClassCastException at this cast.
		List<String> risk_uuid = (List< String >)param.get("risk_uuid");
		boolean msg  = listQueryService.queryPublishStateByRisk(risk_uuid);
		
		return msg;
		
	}
	
	
	/**
	 * The whole parameter map goes to addRisk unchanged, so which keys are required is decided by
	 * the service.
	 */
	@ResponseBody
	@RequestMapping(value="/doAddProductRiskRelation.do",method = RequestMethod.POST)
	public String doAddProductRiskRelation(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object>param = RequestUtils.getRequestMap(request);
		ReturnMsg msg  = listQueryService.addRisk(param);
		return RequestUtils.return2Json(msg);
		
	}
	
	
	
	@ResponseBody
	@RequestMapping(value="/doDelProduct.do",method = RequestMethod.POST)
	public String doDelProduct(HttpServletRequest request, HttpServletResponse response){
		Map<String, Object>param = RequestUtils.getRequestMap(request);
		// As with adding, the full parameter map is forwarded and the service picks out the keys
		// it needs.
		ReturnMsg msg  = listQueryService.deleteProduct(param);
		return RequestUtils.return2Json(msg);
		
	}
	
	/**
	 * The .do and .serv paths share one handler and both accept POST only.
	 */
	@ResponseBody
	@RequestMapping(value = {"/queryProductByNo.do","/queryProductByNo.serv"},method = RequestMethod.POST)
	public String queryProductByNo(HttpServletRequest request, HttpServletResponse response){
		RequestMap map = RequestUtils.getRequest(request);
		String productUuid= map.get("product_uuid");
		ReturnMsg msg  = listQueryService.queryProductByNo(productUuid);
		return RequestUtils.return2Json(msg);
	}
	
	@ResponseBody
	@RequestMapping(value = {"/queryProductListByNo.do","/queryProductListByNo.serv"},method = RequestMethod.POST)
	public String queryProductListByNo(HttpServletRequest request, HttpServletResponse response){
		RequestMap map = RequestUtils.getRequest(request);
		// The riskNos parameter is forwarded unchanged as the number string for the product list
		// lookup.
		String productNos = map.get("riskNos");
		ReturnMsg msg  = listQueryService.queryProductListByNo(productNos);
		return RequestUtils.return2Json(msg);
	}
	
	@ResponseBody
	@RequestMapping(value = {"/queryRiskInfo.do","/queryRiskInfo.serv"},method = RequestMethod.POST)
	public String queryRiskInfo(HttpServletRequest request, HttpServletResponse response){
		RequestMap map = RequestUtils.getRequest(request);
		// Reads the same riskNos parameter as the product list lookup and passes it to the risk
		// information query.
		String productNos = map.get("riskNos");
		ReturnMsg msg  = listQueryService.queryRiskInfo(productNos);
		return RequestUtils.return2Json(msg);
	}
	
	
}
