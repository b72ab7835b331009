/*
 * Answers risk list queries. Each handler reads a few named request parameters, or binds them onto
 * a SipRisks, and passes them as plain strings to IRiskListQueryService, returning the service's
 * message as JSON. The handlers share no state and can be called in any order. Two pairs of
 * endpoints mirror each other. The product-scoped and risk-scoped lookups differ in the request
 * key they read and the service method they call. The main-risk and all-risk page queries differ
 * only in the service method.
 */
package com.jalnerix.nms.sip.product.risk.controller;

import com.jalnerix.nms.sip.design.product.detail.services.IDetailsService;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.product.risk.services.IRiskListQueryService;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/********************************************************************** 
 * 描述： 险种查询列表控制层
 **********************************************************************/
@RestController("/riskQuery")
public class RiskListQueryController {
	@Autowired
	private IRiskService riskServiceImp;
	@Autowired
	private IRiskListQueryService riskListQueryServiceImp;
	@Autowired
	private IDetailsService detailsService;
	

	
	
	
	/**
	 * 查询险种，根据产品uuid 查询该产品下已关联的主险险种 /doQueryMainRiskUnderProduct.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doQueryMainRiskUnderProduct.do")
	public String doQueryMainRiskUnderProduct(HttpServletRequest request,HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		
		String risk = param.get("risk");
		// The product_uuid value is held in riskUuid and passed in the second argument position,
		// the same slot doRiskQuery fills with risk_uuid.
		String riskUuid = param.get("product_uuid");
		String isMainRisk = param.get("is_main_risk");
		
		ReturnMsg msg = riskListQueryServiceImp.queryMainRiskUnderProduct(risk, riskUuid, isMainRisk);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 查询险种，根据险种uuid /doRiskQuery.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doRiskQuery.do")
	public String doRiskQuery(HttpServletRequest request,HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);

		String risk = param.get("risk");
		// Reads risk_uuid, where doQueryMainRiskUnderProduct reads product_uuid, and calls
		// queryRisk instead.
		String riskUuid = param.get("risk_uuid");
		String isMainRisk = param.get("is_main_risk");
		
		ReturnMsg msg = riskListQueryServiceImp.queryRisk(risk, riskUuid, isMainRisk);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 分页查询主险险种  /doMainRiskQueryPage.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doMainRiskQueryPage.do")
	public String queryMainRiskPage(HttpServletRequest request,HttpServletResponse response){
		RequestMap paramMap = RequestUtils.getRequest(request);
		// SipRisks is used only to pick out fields: just the risk name, risk number and main-risk
		// flag are passed to the service.
		SipRisks risk = RequestUtils.getRequestMap(paramMap.getParam(), SipRisks.class);
		
		ReturnMsg msg = riskListQueryServiceImp.queryMainRiskPage(risk.getRiskName(), risk.getRiskNo(), risk.getIsMainRisk());
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 查询候选主险险种列表，根据当前产品uuid 查询候选主险险种列表,并未分页查询 			
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doMainRiskQueryUnPage.do")
	public String queryMainRiskUnPage(HttpServletRequest request,HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);

		// Only product_uuid is read, and no paging values are passed to the unpaged service
		// method.
		String productUuid = param.get("product_uuid");
		
		ReturnMsg msg = riskListQueryServiceImp.queryMainRiskUnPage(productUuid);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 分页查询险种 /doRiskQueryPage.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doRiskQueryPage.do")
	public String queryRiskPage(HttpServletRequest request,HttpServletResponse response){
		RequestMap paramMap = RequestUtils.getRequest(request);
		// Same binding and the same three fields as queryMainRiskPage; only the service method
		// differs.
		SipRisks risk = RequestUtils.getRequestMap(paramMap.getParam(), SipRisks.class);
		
		ReturnMsg msg = riskListQueryServiceImp.queryRiskPage(risk.getRiskName(), risk.getRiskNo(), risk.getIsMainRisk());
		return RequestUtils.return2Json(msg);
	}
	
}
