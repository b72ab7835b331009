/*
 * Reads and writes design nodes, rules and rule constants through the shared model repository.
 * Saving replaces a node's rule set: the node's existing rules are deleted, and each submitted
 * rule is stamped with the node, given an id if it lacks one, has its constants rewritten and is
 * saved. The node's rules are then read back. Querying finds the rule child node under a node and
 * enriches each joined row with display names.
 */
package com.jalnerix.nms.sip.design.rule.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.base.service.RuleUsedService;
import com.jalnerix.nms.sip.design.rule.model.DsnRulesAndConst;
import com.jalnerix.nms.sip.design.rule.services.IPublicRuleService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SysEnumConf;
import com.jalnerix.nms.sip.model.WsLifeTCompanyOrgan;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.model.enums.RuleTypeName;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 设计信息Service
 * @包名：com.jalnerix.nms.sip.design.rule.services.impl
 * @File：PublicRuleServiceImpl.java
 */
@Service
public class PublicRuleServiceImpl implements IPublicRuleService{
	@Autowired
	private AbsModelRepository dao;

	@Autowired
	private RuleUsedService ruleUsedService;

	@Override
	public ReturnMsg delRule(Map<String, Object> paramMap) {
		Return r = new Return();
		// node_list must be present and hold maps. Each node is looked up, deleted and has its
		// rule usage cleared before the next is handled, so nodes earlier in the list stay deleted
		// if a later one is not found.
		List<Map<String, Object>> nodeList = (List<Map<String, Object>>) paramMap.get("node_list");
		for (Map<String, Object> nodeNoMap : nodeList) {
			String nodeNo = StrUtils.trimStr(nodeNoMap.get("node_no"));
			Ulog.info("要删除的规则的node_no--->" + nodeNo);
			DsnStructure node = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeNo).model());
			if (StrUtils.isNull(node)) {
				r.setFailMsg("无法删除规则！");
				return r.msg();
			} 

			//删除规则
			dao.delete(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node.getNodeNo()).model());

			ruleUsedService.delRuleInfo(nodeNo);
		}
		return r.msg();
	}

	@Override
	public ReturnMsg saveRulesInfo(List<DsnRulesAndConst> rules, String nodeNo,String flag) {
		Return result = new Return();
		// An empty node number is rejected before anything is deleted, because the delete in
		// saveRules filters by this value.
		if (StrUtils.isNull(nodeNo)) {
			result.setFailMsg("节点编码不能为空。");
			return result.msg();
		}
		saveRules(rules, nodeNo);
		// The rules are read back even when none were submitted, so a null or empty list just
		// returns the node's current rules.
		List<DsnRules> ruleInfoList = queryDsnRules(nodeNo,flag);
		result.setDataList(ruleInfoList, DsnRules.class);
		return result.msg();
	}
	
	private List<DsnRules> queryDsnRules(String nodeNo,String flag){
		DsnRules rule = DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model();
		// A flag of "1" returns all rules. Otherwise, for example with a null flag, only rules
		// with status "1" are returned.
		if(!"1".equals(flag)){
			rule.where().addEq(DsnRules.STATUS, "1");
		}
		rule.setOrderBy(DsnRules.SCHEDULE_ORDER.asc());
		List<DsnRules> ruleInfoList = dao.findAll(rule);
		return ruleInfoList;
	}
	/**
	 * 保存规则数据
	 * 
	 * @param ruleList
	 * @param nodeNo
	 */
	private void saveRules(List<DsnRulesAndConst> ruleList, String nodeNo) {
		if (ruleList == null || ruleList.isEmpty()) {
			return;
		}

		ThreadLocalContext.get().getUser().getUserCode();

		// Deleting every rule of the node first makes the submitted list the complete new set, so
		// rules left out of it are removed.
		dao.delete(DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model());
		for (DsnRulesAndConst rule : ruleList) {
			rule.setRelateFk(nodeNo);
			if (StrUtils.isNull(rule.getRuleId())) {
				rule.setRuleId(UUID.shortUUID());
			}
			// Constants are written before checkValue and the save, and they rely on the rule id
			// set just above.
			saveRuleConst(rule);
			rule.checkValue();
			dao.save(rule);
		}
	}

	/**
	 * 保存规则常量
	 * 
	 * @param rule
	 */
	private void saveRuleConst(DsnRulesAndConst rule) {
		Map<String, Object> json2Map = rule.getConstMap();
		// A missing or empty map leaves the rule's existing constants untouched.
		if (json2Map == null || json2Map.isEmpty()) {
			return;
		}

		// Old constants for this rule id are deleted, so the map becomes the full constant set.
		dao.delete(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID, rule.getRuleId()).model());

		for (Map.Entry<String, Object> entry : json2Map.entrySet()) {
			// The key "####" aborts the save with a BusinessException.
			if("####".equals(entry.getKey())){
				throw new BusinessException(new Message("常量规则保存入参错误"));
			}
			DsnRulesConst ruleConst = DsnRulesConst.n();
			ruleConst.setConstId(entry.getKey());
			ruleConst.setConstMapping(StrUtils.trimStr(entry.getValue()));
			ruleConst.setRuleId(rule.getRuleId());
			dao.save(ruleConst);
		}
	}

	
	@Override
	public ReturnMsg queryAllRulesInfoByNodeNo(String nodeNo) {
		Return result = new Return();
		if (StrUtils.isNull(nodeNo)) {
			result.setFailMsg("节点编码不能为空。");
			return result.msg();
		}
		
		// Rules live under a child node of type N_RULE whose up_node is the given node. When there
		// is no such node, a success message without data is returned.
		DsnStructure nRuleNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code()).model());
		if (StrUtils.isNull(nRuleNode)) {
			return result.msg();
		}
		
		StringBuffer sql = new StringBuffer();
		List<String> sqlList = new ArrayList<>();
		sql.append("select dsr.*,dr.rule_type from dsn_structure_rules dsr \n");
		sql.append("left join dsn_rules dr on dsr.node_no = dr.relate_fk and dsr.rule_id = dr.rule_id \n");
		sql.append("where dsr.node_no = ? ");
		String nodeNoSelect = nRuleNode.getNodeNo();
		sqlList.add(nodeNoSelect);
		
		List<Map<String,Object>> all4Map = dao.findAll(sql.toString(), dao.args(sqlList));
		
		all4Map.forEach(p->{
			// A null rule_type becomes the empty string before its display name is looked up.
			String pRuleType = StrUtils.isNull(p.get("rule_type")) ? "" : p.get("rule_type").toString();
			p.put("rule_type_name", RuleTypeName.getName(pRuleType));
			
			// 引用规则取被引用规则的类型
			if (!StrUtils.isNull(p.get("is_quote")) && "Y".equals(p.get("is_quote"))) {
				DsnRules dsnRules = new DsnRules();
				dsnRules.where().addEq(DsnRules.RULE_ID, p.get("quote_rule_id"));
				dsnRules = dao.findOne(dsnRules);
				if(!StrUtils.isNull(dsnRules)){
					String ruleType = dsnRules.getRuleType();
					p.put("rule_type", ruleType);
					p.put("rule_type_name", RuleTypeName.getName(ruleType));
				}
			}
			
			p.put("event_name", NodeType.getName(StrUtils.trimStr(p.get("event_type"))));
			
			List<WsLifeTCompanyOrgan> wsLifeTCompanyOrgan = 
					dao.findAll(WsLifeTCompanyOrgan.n().where().addIn(WsLifeTCompanyOrgan.ORGAN_ID, Arrays.asList(StrUtils.trimStr(p.get("organ_id")).split(","))).model());
			String organStr = wsLifeTCompanyOrgan.stream().map(WsLifeTCompanyOrgan::getCompanyName).collect(Collectors.joining(","));
			p.put("organ_name", organStr);
			
			List<SysEnumConf> sysEnumConf = 
					dao.findAll(SysEnumConf.n().where().addEq(SysEnumConf.UP_ENUM, "channel_type").addIn(SysEnumConf.ENUM_CODE, Arrays.asList(StrUtils.trimStr(p.get("channel_no")).split(","))).model());
			String channelStr = sysEnumConf.stream().map(SysEnumConf::getEnumName).collect(Collectors.joining(","));
			p.put("channel_name", channelStr);
		});
		
		result.setDataList(all4Map);
		
		return result.msg();
	}
}
