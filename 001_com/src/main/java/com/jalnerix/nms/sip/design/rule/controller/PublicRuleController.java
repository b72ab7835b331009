/*
 * Exposes HTTP endpoints for deleting, saving and listing the rules attached to design nodes. Each
 * one reads the request parameters, hands them to the injected rule service and returns that
 * service's ReturnMsg serialized as JSON. The controller keeps no state of its own, and node
 * numbers arrive as the node_no parameter.
 */
package com.jalnerix.nms.sip.design.rule.controller;

import com.jalnerix.nms.sip.design.rule.model.DsnRulesAndConst;
import com.jalnerix.nms.sip.design.rule.services.IPublicRuleService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PublicRuleController {
	
	@Autowired
	private IPublicRuleService ruleService;
	
	/**
	 * Expects a node_list parameter of maps, each carrying node_no. The whole parameter map goes
	 * to the service, which stops at the first node it cannot find.
	 */
	@RequestMapping("/doDelRule.do")
	public String doDelRule(HttpServletRequest request, HttpServletResponse response) throws Exception {
		final Map<String, Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg msg = ruleService.delRule(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 保存规则信息
	 * @param request
	 */
	@RequestMapping("/saveRulesInfo.do")
	public String saveRulesInfo(HttpServletRequest request) {
		RequestMap requestMap = RequestUtils.getRequest(request);
		String nodeNo = requestMap.get("node_no");
		// A flag of "1" makes the reply list every rule of the node; any other value lists only
		// rules whose status is "1".
		String flag = requestMap.get("flag");
		
		// Each element may carry a constMap of rule constants alongside the rule fields.
		List<DsnRulesAndConst> rules = requestMap.getList("rules", DsnRulesAndConst.class);
		ReturnMsg returnMsg = ruleService.saveRulesInfo(rules, nodeNo,flag);
		return RequestUtils.return2Json(returnMsg);
	}
	
	/**
	 * 返回规则修改的成功消息
	 */
	@RequestMapping("/goMdfRule.do")
	public String goMdfRule(HttpServletRequest request, HttpServletResponse response) {
		Return r = new Return();
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		StrUtils.trimStr(param.get("uuid"));
		StrUtils.trimStr(param.get("user_no"));
		
		// Always answers with the success message, whatever the uuid and user_no parameters hold.
		r.setSuccessMsg("规则修改");
		return RequestUtils.return2Json(r.msg());
	}
	/**
	 * 根据nodeNo查询所有规则信息
	 * @param request
	 */
	@RequestMapping("/queryNodeAllRulesInfo.do")
	public String queryNodeAllRulesInfo(HttpServletRequest request) {
		RequestMap requestMap = RequestUtils.getRequest(request);
		String nodeNo = requestMap.get("node_no");
		ReturnMsg returnMsg = ruleService.queryAllRulesInfoByNodeNo(nodeNo);
		return RequestUtils.return2Json(returnMsg);
	}
}
