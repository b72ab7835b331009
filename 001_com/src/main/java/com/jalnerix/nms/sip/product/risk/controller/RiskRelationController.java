/*
 * Manages links between risks. Each handler reads the request as a raw map, a SipRiskRelation or a
 * DsnStructure, calls the matching IRiskRelationService method, and returns its message as JSON.
 * As in the other risk controllers, the @RestController string is a bean name, not a path prefix.
 * Adding a relation takes the whole parameter map. Cancelling one needs the main risk, the risk
 * uuid and the relation type, taken from a bound SipRiskRelation.
 */
package com.jalnerix.nms.sip.product.risk.controller;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.product.risk.services.IRiskRelationService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/********************************************************************** 
 * 描述： 险种关联控制层
 **********************************************************************/
@RestController("/riskRelation")
public class RiskRelationController {
	@Autowired
	private IRiskRelationService riskRelationService;
	
	/**
	 * 添加险种关联 /addRiskRelation.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/addRiskRelation.do")
	public String addRiskRelation(HttpServletRequest request,HttpServletResponse response){
		RequestMap paramMap = RequestUtils.getRequest(request);

		// The full parameter map is passed on; which keys matter is left to the service.
		ReturnMsg msg = riskRelationService.addRisksRelation(paramMap.getParam());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 取消关联 /cancelRisksRelation.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/cancelRisksRelation.do")
	public String cancelRisksRelation(HttpServletRequest request,HttpServletResponse response){
		SipRiskRelation sip = RequestUtils.getRequestMap(request, SipRiskRelation.class);
		// The three bound fields are passed in the order main risk, risk uuid, relation type.
		ReturnMsg msg = riskRelationService.cancelRisksRelation(sip.getMainRisk(),sip.getRiskUuid(),sip.getRelationType());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 取消关联 /doDelCancelRisks.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/doDelCancelRisks.do")
	public String doCancelRisks(HttpServletRequest request,HttpServletResponse response){
		// Binds the request to a DsnStructure for cancelRiskRelation, a different service method
		// from cancelRisksRelation above.
		DsnStructure param = RequestUtils.getRequestMap(request, DsnStructure.class);
		ReturnMsg msg = riskRelationService.cancelRiskRelation(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * doDelRisks 目标删除  /doDelRisks.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doDelRisks.do") 
	public String doDelRisks(HttpServletRequest request,HttpServletResponse response){
		// The risk node is bound the same way and passed to delRisks.
		DsnStructure riskNode = RequestUtils.getRequestMap(request,DsnStructure.class);
		ReturnMsg msg = riskRelationService.delRisks(riskNode);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 选择险种是否为必选  /doChooseRequired.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/doChooseRequired.do")
	public String doChooseRequired(HttpServletRequest request,HttpServletResponse response){
		RequestUtils.getRequestMap(request);
		ReturnMsg msg = null;
		return RequestUtils.return2Json(msg);
	}
	
}
