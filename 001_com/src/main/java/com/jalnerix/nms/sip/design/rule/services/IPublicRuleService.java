package com.jalnerix.nms.sip.design.rule.services;

import com.jalnerix.nms.sip.design.rule.model.DsnRulesAndConst;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * Every operation reports its outcome through ReturnMsg, so callers check the message rather than
 * catching exceptions for ordinary failures.
 */
public interface IPublicRuleService {

	/**
	 * 保存规则数据
	 * 
	 * @param rules
	 * @param nodeNo
	 * @param flag
	 */
	ReturnMsg saveRulesInfo(List<DsnRulesAndConst> rules, String nodeNo, String flag);

	/**
	 * 依据节点编号,查询规则数据
	 * 
	 * @param nodeNo
	 * @return
	 */
	ReturnMsg queryAllRulesInfoByNodeNo(String nodeNo);

	/**
	 * <p>
	 * <b>描述: </b>删除规则
	 * </p>
	 * 
	 * @param param
	 * @return
	 */
	ReturnMsg delRule(Map<String, Object> param);
}
