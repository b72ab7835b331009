/*
 * Reads and removes rules together with their constant and parameter rows, all linked by rule_id,
 * through the injected AbsModelRepository. Deletion works child tables first, then dsn_rules;
 * reads return the rule and both child lists under fixed dataTable keys, or a failure message
 * naming the lookup key.
 */
package com.jalnerix.base.service;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.base.model.DsnRulesParam;
import com.jalnerix.base.param.FkRulesReqParam;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *<p>
 * 规则使用Service: 规则(dsn_rules)及其常量(dsn_rules_const)、参数(dsn_rules_param)的查询与删除
 *</p>
 */
@Service
public class RuleUsedService {

	/**
	 * Shared repository used by every method; the service holds no other state.
	 */
	@Autowired
	private AbsModelRepository dao;

	/**
	 * 删除节点的规则信息: 关联该节点的规则(连同常量、参数)及节点上的规则使用记录
	 * @param nodeNo 节点编号
	 */
	public void delRuleInfo(String nodeNo) {
		// Each rule on the node is removed with its children before the node's DsnStructureRules
		// rows are deleted.
		for (DsnRules rule : dao.findAll(DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model())) {
			deleteRuleInfoByRuleId(rule.getRuleId());
		}
		dao.delete(DsnStructureRules.n().where().addEq(DsnStructureRules.NODE_NO, nodeNo).model());
	}

	/**
	 * 按规则编号删除规则及其常量、参数
	 * @param ruleId 规则编号
	 */
	public void deleteRuleInfoByRuleId(String ruleId) {
		// Order is constants, then parameters, then the rule itself; all three deletes use the
		// same rule_id.
		dao.delete(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID, ruleId).model());
		dao.delete(DsnRulesParam.n().where().addEq(DsnRulesParam.RULE_ID, ruleId).model());
		dao.delete(DsnRules.n().where().addEq(DsnRules.RULE_ID, ruleId).model());
	}

	/**
	 * 按关联主键查询规则(执行顺序最前的一条)及其常量、参数
	 * @param param 关联表、关联字段、关联主键
	 */
	public ReturnMsg queryFkRules(FkRulesReqParam param) {
		DsnRules rule = DsnRules.n().where().addEq(DsnRules.RELATE_FK, param.getRelateFk()).model();
		rule.setOrderBy(DsnRules.SCHEDULE_ORDER.asc());
		// Only relateFk filters the query; relateTab and relateField appear only in the not-found
		// key, e.g. "t.f=9".
		return ruleInfo(dao.findOne(rule), param.getRelateTab() + "." + param.getRelateField() + "=" + param.getRelateFk());
	}

	/**
	 * 按规则编号查询规则及其常量、参数
	 * @param ruleId 规则编号
	 */
	public ReturnMsg queryRuleInfoByRuleId(String ruleId) {
		return ruleInfo(dao.findOne(DsnRules.n().where().addEq(DsnRules.RULE_ID, ruleId).model()), ruleId);
	}

	/**
	 * dataTable: dsn_rules(DsnRules), dsn_rules_const(List&lt;DsnRulesConst&gt;), dsn_rules_param(List&lt;DsnRulesParam&gt;)
	 */
	private ReturnMsg ruleInfo(DsnRules rule, String key) {
		Return r = new Return();
		// On a miss the Return carries only the failure message, with no dataTable entries.
		if (rule == null) {
			r.setFailMsg("未查询到规则信息[" + key + "]");
			return r.msg();
		}
		r.getDataTable().put("dsn_rules", rule);
		r.getDataTable().put("dsn_rules_const", dao.findAll(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID, rule.getRuleId()).model()));
		r.getDataTable().put("dsn_rules_param", dao.findAll(DsnRulesParam.n().where().addEq(DsnRulesParam.RULE_ID, rule.getRuleId()).model()));
		return r.msg();
	}
}
