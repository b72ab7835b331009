/*
 * Defines the node-type codes of the product structure tree, along with a root path, a sequence
 * joiner, field names and a table prefix. It also groups node types into lists, which static
 * blocks fill in textual order when the class is first initialized. The lists are ordinary
 * ArrayLists behind final references, so any caller can still add or remove entries, and every
 * user sees the change. Several constants share one value, such as E_NODE_TYPE_RISK_RULE and
 * E_NODE_EXECPT_TYPE_RULE (both "n_rule"), or E_NODE_TYPE_SUB_RISKS and
 * E_NODE_TYPE_SUB_RISKS_NODE. A node type read back from data therefore cannot show which of those
 * names was meant.
 */
package com.jalnerix.nms.sip.design.utils;

import java.util.ArrayList;
import java.util.List;

public class StructureConstant {
	/**
	 * Private, so the class is used only through its static members.
	 */
	private StructureConstant(){}
	
	/**
	 * 序列连接符
	 */
	public static final String SEQ_TAG = "." ;
	
	/**
	 * 根节点路径
	 */
	public static final String ROOT_TAG = "/product_root" ;

	/**
	 * 产品代号属性编码
	 */
	public static final String ATTR_NO = "attr_no";
	
	/**
	 * 属性UUID
	 */
	public static final String ATTR_UUID = "attr_uuid";
	
	/**
	 * 字段值
	 */
	public static final String FIELD_VALUE = "field_value";
	
	/**
	 * 费率表前缀
	 */
	public static final String TABLE_PREFIX = "dsn_rate_";
	
	/**
	 * 费率
	 */
	public static final String E_NODE_TYPE_RATE_DETAIL = "rateDetail" ;
	
	/**
	 * 产品节点
	 */
	public static final String E_NODE_TYPE_PRODUCT = "prd" ;

	/**
	 * 产品详细
	 */
	public static final String E_NODE_TYPE_PRODUCT_DETAIL = "prd_detail" ;

	/**
	 * 产品规则
	 */
	public static final String E_NODE_TYPE_PRODUCT_RULE = "n_prd_rule" ;


	/**
	 * 产品责任归属
	 */
	public static final String E_NODE_TYPE_PRODUCT_GROUP = "n_prd_group" ;

	/**
	 * 产品险种
	 */
	public static final String E_NODE_TYPE_SUB_PRODUCT = "sub_prd" ;

	/**
	 * 责任表
	 */
	public static final String N_LIABILITY_TABLE = "n_liability_table" ;

	/**
	 * 产品险种
	 */
	public static final String E_NODE_TYPE_MAIN_RISKS = "n_risk" ;

	/**
	 * 主险列表节点类型
	 */
	public static final String E_NODE_TYPE_MAIN_RISKS_NODE = "main_risks" ;
	
	/**
	 * 产品主险详情
	 */
	public static final String E_NODE_TYPE_RISK_DETAIL = "n_risk_detail" ;
	
	/**
	 * 产品主险属性（下拉列表）
	 */
	public static final String E_NODE_TYPE_RISK_ATTR_DETAIL = "attr_detail" ;
	
	/**
	 * 产品主险属性
	 */
	public static final String E_NODE_TYPE_RISK_ATTR = "n_risk_attr" ;
	
	/**
	 * 产品主险属性节点
	 */
	public static final String E_NODE_TYPE_RISK_ATTR_NODE = "attr" ;
	
	/**
	 * 产品主险属性组
	 */
	public static final String E_NODE_TYPE_RISK_ATTR_GROUP = "attr_group" ;
	
	/**
	 * 附加险列表节点
	 */
	public static final String E_NODE_TYPE_ADD_RISK_NODE = "accy_risks" ;
	
	/**
	 * 产品附加险列表节点
	 */
	public static final String E_NODE_TYPE_ADD_RISK = "n_accy_risks" ;
	
	/**
	 * 产品附加险节点
	 */
	public static final String E_NODE_TYPE_ADD_DETAIL = "n_accy_detail" ;
	
	/**
	 * 产品附加险属性
	 */
	public static final String E_NODE_TYPE_ADD_ATTR = "n_accy_attr" ;

	/**
	 * 豁免险
	 */
	public static final String E_NODE_TYPE_EXEMPT = "n_exempt" ;

	/**
	 * 豁免险
	 */
	public static final String E_NODE_TYPE_MAIN_WAIRE = "main_exempt" ;
	
	/**
	 * 豁免险列表节点类型 
	 */
	public static final String E_NODE_TYPE_MAIN_WAIRE_NODE = "n_main_exempt" ;
	
	/**
	 * 主险豁免险私有责任节点
	 */
	public static final String E_NODE_TYPE_MAIN_WAIRE_DETAIL = "n_exempt_detail" ;
	
	/**
	 * 主险豁免险私有责任节点属性详细
	 */
	public static final String E_NODE_TYPE_MAIN_WAIRE_DETAIL_ATTR = "attr_detail" ;

	/**
	 * 豁免险属性节点
	 */
	public static final String E_NODE_TYPE_MAIN_WAIRE_ATTR = "n_risk_attr" ;
	
	/**
	 * 豁免险规则节点／附加险私有属性节点
	 */
	public static final String E_NODE_TYPE_ATTR = "attr" ;

	/**
	 * 豁免险规则节点
	 */
	public static final String E_NODE_EXECPT_TYPE_RULE = "n_rule" ;
	
	/**
	 * 附加险豁免险列表
	 */
	public static final String E_NODE_TYPE_ADD_WAIRE = "n_accy_exempt" ;
	
	/**
	 * 附加险豁免险私有责任节点
	 */
	public static final String E_NODE_TYPE_ADD_WAIRE_DETAIL = "n_a_exempt_detai" ;
	
	/**
	 * 附加险豁免险私有责任节点属性
	 */
	public static final String E_NODE_TYPE_ADD_WAIRE_ATTR = "n_a_exempt_attr" ;
	
	/**
	 * 多分产品子险种列表节点  
	 */
	public static final String E_NODE_TYPE_SUB_RISKS_LIST = "n_sub_risks" ;
	
	/**
	 * 多分产品子险种列表节点类型
	 */
	public static final String E_NODE_TYPE_SUB_RISKS = "sub_risks" ;
	
	/**
	 * 多分产品子险种列表节点类型
	 */
	public static final String E_NODE_TYPE_SUB_RISKS_NODE = "sub_risks" ;

	/**
	 * 多分产品风险子节点
	 */
	public static final String E_NODE_TYPE_SUB_RISK_DETAIL = "n_sub_risks_detail" ;
	
	/**
	 * 规则
	 */
	public static final String E_NODE_TYPE_RISK_RULE = "n_rule" ;
	
	/**
	 * 规则
	 */
	public static final String E_NODE_TYPE_INIT_RULE = "init_rule" ;
	
	/**
	 * 规则
	 */
	public static final String E_NODE_TYPE_INSURANCE_RULE = "fee_rule" ;
	
	/**
	 * 投保规则
	 */
	public static final String E_NODE_TYPE_INSURE_RULE = "insure_rule" ;
	
	/**
	 * 核保规则
	 */
	public static final String E_NODE_TYPE_CORE_RULE = "underwrite_rule" ;
	
	/**
	 * 联动规则
	 */
	public static final String E_NODE_TYPE_LINK_RULE = "linkage_rule" ;
	
	/**
	 * 利益编码规则
	 */
	public static final String E_NODE_TYPE_BENEFIT_RULE = "liability_rule" ;
	
	/**
	 * 规则
	 */
	public static final String E_NODE_TYPE_RULE = "rule" ;
	
	/**
	 * 主险费率列表
	 */
	public static final String E_NODE_TYPE_RATE_GROUP = "n_rate" ;

	/**
	 * 主险费率列表节点类型
	 */
	public static final String E_NODE_TYPE_RATE = "rate" ;

	/**
	 * 主险费率列表节点属性类型
	 */	
	public static final String E_NODE_TYPE_RATE_ATTR = "attr4Rate" ;
	
	/**
	 * 费率输入节点类型
	 */
	public static final String E_NODE_TYPE_RATE_INPUT = "input" ;

	/**
	 * 费率输出节点类型
	 */	
	public static final String E_NODE_TYPE_RATE_OUTPUT = "output" ;
	
	/**
	 * 责任编码
	 */	
	public static final String E_NODE_TYPE_RISK_LIABILITY = "n_liability" ;
	
	/**
	 * 保险费率表
	 */	
	public static final String E_NODE_TYPE_RISK_RATE = "n_rate" ;
	
	/**
	 * 利益演示
	 */	
	public static final String E_NODE_TYPE_BENEFIT_SHOW = "n_liability" ;
	
	/**
	 * 利益项目
	 */	
	public static final String E_NODE_TYPE_BENEFIT_ITEM = "attr4Liability" ;
	
	/**
	 * 投保人节点编码
	 */	
	public static final String E_NODE_TYPE_TBR = "tbr" ;
	
	/**
	 * 投保人属性节点
	 */	
	public static final String E_NODE_TYPE_TBR_ATTR = "tbr_attr" ;
	
	/**
	 * 投保人规则节点
	 */	
	public static final String E_NODE_TYPE_TBR_RULE = "n_tbr_rule" ;
	
	/**
	 * 被保人节点编码
	 */	
	public static final String E_NODE_TYPE_BBR = "bbr" ;
	
	/**
	 * 被保人属性节点
	 */	
	public static final String E_NODE_TYPE_BBR_ATTR = "bbr_attr" ;
	
	/**
	 * 被保人规则节点
	 */	
	public static final String E_NODE_TYPE_BBR_RULE = "n_bbr_rule" ;
	
	/**
	 * 受益人节点编码
	 */	
	public static final String E_NODE_TYPE_SYR = "syr" ;
	
	/**
	 * 受益人属性节点
	 */	
	public static final String E_NODE_TYPE_SYR_ATTR = "syr_attr" ;
	
	/**
	 * 受益人规则节点
	 */	
	public static final String E_NODE_TYPE_SYR_RULE = "n_syr_rule" ;
	
	/**
	 * A Chinese display label meaning risk information, not a node-type code.
	 */
	public static final String E_NODE_TYPE_RISK_NAME = "险种信息" ;
	
	/**
	 * Twelve node types are added in the block below; a contains check matches by value, so any
	 * constant that shares a listed value also matches.
	 */
	public static final List<String> ATTR_ARR_LIST = new ArrayList<>();
	
	static {
		// "attr_detail" is also E_NODE_TYPE_MAIN_WAIRE_DETAIL_ATTR's value, so that type counts as
		// a member too.
		ATTR_ARR_LIST.add(E_NODE_TYPE_RISK_ATTR_DETAIL);
		// "attr" is also E_NODE_TYPE_RISK_ATTR_NODE's value.
		ATTR_ARR_LIST.add(E_NODE_TYPE_ATTR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_TBR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_BBR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_SYR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_BENEFIT_ITEM);
		ATTR_ARR_LIST.add(E_NODE_TYPE_RATE_ATTR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_PRODUCT_DETAIL);
		// "n_liability" is also E_NODE_TYPE_BENEFIT_SHOW's value.
		ATTR_ARR_LIST.add(E_NODE_TYPE_RISK_LIABILITY);
		ATTR_ARR_LIST.add(E_NODE_TYPE_TBR_ATTR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_BBR_ATTR);
		ATTR_ARR_LIST.add(E_NODE_TYPE_SYR_ATTR);
	}
	
	/**
	 * Ten entries, three of which are written as literals; "liab_group" matches
	 * ReqConstant.LIAB_GROUP.
	 */
	public static final List<String> PROPOSE_MENU = new ArrayList<>();
	
	static {
		PROPOSE_MENU.add(E_NODE_TYPE_RATE_ATTR);
		PROPOSE_MENU.add(E_NODE_TYPE_RATE_INPUT);
		PROPOSE_MENU.add(E_NODE_TYPE_RATE_OUTPUT);
		PROPOSE_MENU.add(E_NODE_TYPE_RATE);
		// "n_rate" is also E_NODE_TYPE_RISK_RATE's value.
		PROPOSE_MENU.add(E_NODE_TYPE_RATE_GROUP);
		PROPOSE_MENU.add(E_NODE_TYPE_BENEFIT_ITEM);
		PROPOSE_MENU.add("n_liability_target");
		// Same value as ReqConstant.N_LIABILITY_TABLE.
		PROPOSE_MENU.add(N_LIABILITY_TABLE);
		PROPOSE_MENU.add("n_security_target");
		PROPOSE_MENU.add("liab_group");
	}
	
	/**
	 * Eight entries: the seven constants from E_NODE_TYPE_INIT_RULE to E_NODE_TYPE_RULE, plus
	 * E_NODE_TYPE_PRODUCT_DETAIL, which is also in ATTR_ARR_LIST and RISK_DETAIL_LIST.
	 */
	public static final List<String> PROPOSE_RULE = new ArrayList<>();
	
	static {
		PROPOSE_RULE.add(E_NODE_TYPE_INIT_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_INSURANCE_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_INSURE_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_CORE_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_LINK_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_BENEFIT_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_RULE);
		PROPOSE_RULE.add(E_NODE_TYPE_PRODUCT_DETAIL);
	}
	
	/**
	 * Six entries, of which the last two are written as literals.
	 */
	public static final List<String> RISK_DETAIL_LIST = new ArrayList<>();
	
	static {
		RISK_DETAIL_LIST.add(E_NODE_TYPE_PRODUCT_DETAIL);
		RISK_DETAIL_LIST.add(E_NODE_TYPE_RISK_DETAIL);
		RISK_DETAIL_LIST.add(E_NODE_TYPE_ADD_DETAIL);
		//豁免险私有责任节点
		RISK_DETAIL_LIST.add(E_NODE_TYPE_MAIN_WAIRE_DETAIL);
		//附加险豁免险私有责任节点
		RISK_DETAIL_LIST.add("n_a_exempt_detail");
		
		RISK_DETAIL_LIST.add("n_main_ogt_detail");
	}
	
	/**
	 * Four entries, one of them written as a literal.
	 */
	public static final List<String> RISK_ROOT_LIST = new ArrayList<>();
	
	static {
		//主险根节点
		RISK_ROOT_LIST.add(E_NODE_TYPE_MAIN_RISKS_NODE);
		//附加险根节点
		RISK_ROOT_LIST.add(E_NODE_TYPE_ADD_RISK_NODE);
		//主险豁免险根节点
		RISK_ROOT_LIST.add("exempt");
		//多分产品子险种根节点
		RISK_ROOT_LIST.add(E_NODE_TYPE_SUB_RISKS_NODE);
	} 
	/**
	 * Protected, so code outside this package reaches it through getOrganSpecialList; the five
	 * codes are kept as plain strings.
	 */
	protected static final List<String > ORGAN_SPECIAL_LIST = new ArrayList<>();

	static{
		ORGAN_SPECIAL_LIST.add("2102");
		ORGAN_SPECIAL_LIST.add("3302");
		ORGAN_SPECIAL_LIST.add("3502");
		ORGAN_SPECIAL_LIST.add("3702");
		ORGAN_SPECIAL_LIST.add("4402");
	}

	/**
	 * Returns the list object itself, not a copy, so a caller that adds or removes codes changes
	 * them for every later caller.
	 */
	public static List<String> getOrganSpecialList() {
		return ORGAN_SPECIAL_LIST;
	}
}
