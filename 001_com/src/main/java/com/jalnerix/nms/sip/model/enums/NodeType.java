package com.jalnerix.nms.sip.model.enums;

import com.jalnerix.nms.sip.design.utils.StructureConstant;

import java.util.Arrays;
import java.util.List;

/**
 * Node types of the product structure tree (dsn_structure.node_type, sys_tree_menu.node_type).
 * Each constant name is its code upper-cased, so NodeType.valueOf(code.toUpperCase()) finds it.
 */
public enum NodeType {
	PRD("prd", "产品"),
	PRD_DETAIL("prd_detail", "产品详情"),
	N_PRD_GROUP("n_prd_group", "产品责任归属"),
	N_RISK("n_risk", "险种"),
	MAIN_RISKS("main_risks", "主险"),
	N_RISK_DETAIL("n_risk_detail", "险种信息"),
	N_RISK_ATTR("n_risk_attr", "险种属性"),
	ATTR("attr", "属性"),
	ATTR_DETAIL("attr_detail", "属性详情"),
	N_ACCY_RISKS("n_accy_risks", "附加险"),
	ACCY_RISKS("accy_risks", "附加险险种"),
	N_EXEMPT("n_exempt", "豁免险"),
	EXEMPT("exempt", "豁免险险种"),
	MAIN_EXEMPT("main_exempt", "责任免除"),
	N_MAIN_EXEMPT("n_main_exempt", "主险豁免险列表"),
	N_ACCY_EXEMPT("n_accy_exempt", "附加险豁免险列表"),
	N_SUB_RISKS("n_sub_risks", "子险种"),
	SUB_RISKS("sub_risks", "子险种险种"),
	N_SUB_RISKS_DETAIL("n_sub_risks_detail", "子险种详情"),
	N_RATE("n_rate", "费率"),
	RATE("rate", "费率表"),
	INPUT("input", "输入"),
	OUTPUT("output", "输出"),
	/**
	 * attr4Rate and attr4Liability keep mixed case, so a lookup by code must compare exactly, as
	 * getName does.
	 */
	ATTR4RATE("attr4Rate", "费率属性"),
	N_BENEFIT("n_benefit", "利益演示"),
	N_LIABILITY_TARGET("n_liability_target", "利益演示指标"),
	N_SECURITY_TARGET("n_security_target", "保障汇总指标"),
	N_LIABILITY_TABLE("n_liability_table", "利益演示表头"),
	ATTR4LIABILITY("attr4Liability", "利益项目"),
	N_TBR("n_tbr", "投保人"),
	TBR_ATTR("tbr_attr", "投保人属性"),
	N_BBR("n_bbr", "被保人"),
	BBR_ATTR("bbr_attr", "被保人属性"),
	N_SYR("n_syr", "受益人"),
	SYR_ATTR("syr_attr", "受益人属性"),
	N_RULE("n_rule", "规则"),
	RULE("rule", "规则"),
	INIT_RULE("init_rule", "初始化规则"),
	VALUE_CHANGE_RULE("value_change_rule", "值改变规则"),
	SELECT_RISK_RULE("select_risk_rule", "险种选择规则"),
	CANCEL_RISK_RULE("cancel_risk_rule", "取消选择规则"),
	ADD_PRD_RULE("add_prd_rule", "添加产品规则"),
	DEL_PRD_RULE("del_prd_rule", "删除产品规则"),
	FEE_RULE("fee_rule", "算费规则"),
	FEE_FINISH_RULE("fee_finish_rule", "保费计算后规则"),
	NEXT_RULE("next_rule", "下一步规则");

	private final String code;
	private final String text;

	/**
	 * code is the value stored in node_type. text is the display name that getName returns.
	 */
	NodeType(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String code() {
		return code;
	}

	/**
	 * Display name of a node type code; null for an unknown code.
	 */
	public static String getName(String code) {
		// This is a linear, case-sensitive scan. A null or unknown code matches nothing and gives
		// null.
		for (NodeType t : values()) {
			if (t.code.equals(code)) {
				return t.text;
			}
		}
		return null;
	}

	/** Detail node types, as StructureConstant lists them. */
	public static final List<String> RISK_DETAIL_LIST = StructureConstant.RISK_DETAIL_LIST;

	/** Risk root node types below which the design tree is not expanded. */
	public static final List<String> RISK_ROOT_LIST = StructureConstant.RISK_ROOT_LIST;

	/** Rule event types, in the order the rules are evaluated. */
	public static final List<String> RULE_LIST = Arrays.asList(INIT_RULE.code, VALUE_CHANGE_RULE.code,
			SELECT_RISK_RULE.code, CANCEL_RISK_RULE.code, ADD_PRD_RULE.code, DEL_PRD_RULE.code, FEE_RULE.code,
			FEE_FINISH_RULE.code, NEXT_RULE.code);

	/**
	 * This calls StructureConstant each time. RISK_DETAIL_LIST and RISK_ROOT_LIST above hold the
	 * same list objects as StructureConstant, not copies.
	 */
	public static List<String> getOrganSpecialList() {
		return StructureConstant.getOrganSpecialList();
	}
}
