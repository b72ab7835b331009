/*
 * Collects the string keys, flag values and message texts that the design module shares, so that
 * request maps, result maps and lookups all use one spelling. Most values are snake_case key
 * strings. A few are camelCase keys, single-letter risk-type flags, UI control names, a date
 * pattern, a table and column name, or Chinese display texts. The class has no behaviour, so the
 * only rule it keeps is the value itself: changing a value breaks every lookup that uses it.
 * Several names share one value (for example REQ_RISK_TYPE_M and RISK_TYPE_M are both "M"), so
 * code that compares by value cannot tell those names apart.
 */
package com.jalnerix.nms.sip.design.utils;

/**
 * Holds constants only; the private constructor further down keeps the class from being
 * instantiated.
 */
public class ReqConstant {
	/**
	 * Same value as riskList near the end of the class, so both names give one key.
	 */
	public static final String RISKLIST = "riskList" ;

	/**
	 * 使用场景
	 */
	public static final String USE_SCENE = "use_scene" ;

	/**
	 * 请求的产品信息键
	 */
	public static final String REQ_PRODUCT_DETAIL = "product_detail" ;

	/**
	 * 产品UUID
	 */
	public static final String PRODUCT_UUID = "product_uuid" ;

	/**
	 * 险种代码
	 */
	public static final String POLICY_CODE = "policy_code" ;

	public static final String COMMON_ADD = "common-add";
	/**
	 * 产品代码
	 */
	public static final String PRODUCT_NO = "product_no" ;

	public static final String PRODUCT_TYPE = "product_type" ;

	public static final String STATE = "state" ;

	public static final String BIZ_UUID = "biz_uuid" ;

	public static final String DATA_FLAG = "data_flag" ;

	/**
	 * 有效开始时间
	 */
	public static final String PRP_START = "prp_start_date" ;

	/**
	 * 有效结束时间
	 */
	public static final String PRP_END = "prp_end_date" ;

	/**
	 * 有效开始时间
	 */
	public static final String POL_START = "pol_start_date" ;

	/**
	 * 有效结束时间
	 */
	public static final String POL_END = "pol_end_date" ;

	/**
	 * 缴费期限
	 */
	public static final String PAYMENT = "payment_duration" ;

	/**
	 * 保险期限
	 */
	public static final String PERIOD = "period_duration" ;

	/**
	 * 缴费方式
	 */
	public static final String PAY_MODEL = "payment_mode" ;

	/**
	 * 产品名称
	 */
	public static final String PRODUCT_NAME = "product_name" ;

	/**
	 * 渠道编码
	 */
	public static final String CHANNEL_NO = "channel_no" ;

	public static final String DELIVERY_PLATFORM = "delivery_platform";

    public static final String  ADD_BATCH = "add_batch";

    /**
     * Holds "channel_type", while the similarly named CHANNEL_TYPE below holds "branch_id", so the
     * two are different keys and cannot be swapped.
     */
    public static final String  CHANNEL_TYPE1 = "channel_type";

    /**
     * 产品信息主键
     */
    public static final String  ORGAN_PRD_UUID = "organ_prd_uuid";

	/**
	 * 风险请求信息键
	 */
	public static final String REQ_RISK_DETAIL = "risk_detail" ;

	/**
	 * 动态属性请求信息键
	 */
	public static final String REQ_ATTR_DETAIL = "attr_detail" ;

	/**
	 * 选项属性请求信息键
	 */
	public static final String REQ_ATTR_OPTIONS = "DsnBizAttributeOption" ;

	/**
	 * 请求的附加险键
	 */
	public static final String REQ_ADD_RISK = "additional_risk" ;

	/**
	 * 请求的豁免险种键
	 */
	public static final String REQ_WAIVER_RISK = "pol_waiver_risk" ;

	/**
	 * 请求的子险种键
	 */
	public static final String REQ_SUB_RISK = "pol_sub_risk" ;


	/**
	 * 主险信息键，用来保存转换后的主险信息
	 */
	public static final String RISK_DETAIL = "riskDetail" ;

	/**
	 * Same value as DEF_STORED_FIELD further down.
	 */
	public static final String SERNO = "serno" ;


	/**
	 * 请求的来源：APP
	 */
	public static final String REQ_SOURCE_APP = "app" ;

	/**
	 * 请求的来源：机构规则
	 */
	public static final String REQ_SOURCE_ORGAN = "organ" ;

	/**
	 * 请求的来源：投保规则
	 */
	public static final String REQ_SOURCE_RULE = "rule" ;

	/**
	 * 请求的来源：关联
	 */
	public static final String REQ_SOURCE_RELATION = "relation" ;

	/**
	 * 请求的来源键
	 */
	public static final String REQ_SOURCE = "source" ;

	/**
	 * 渠道编码
	 */
	public static final String CHANNEL_TYPE = "branch_id" ;

	/**
	 * 请求的节点编码键
	 */
	public static final String REQ_NODE_NO = "node_no" ;

	/**
	 * 请求的节点序列号键
	 */
	public static final String REQ_NODE_SEQ = "node_seq" ;

	/**
	 * 请求的节点名称键
	 */
	public static final String REQ_NODE_NAME = "node_name" ;

	/**
	 * 请求的节点类型键
	 */
	public static final String REQ_NODE_TYPE = "node_type" ;

	/**
	 * 上级节点序列键
	 */
	public static final String REQ_UP_NODE = "up_node" ;

	/**
	 * 请求的风险编码键
	 */
	public static final String REQ_RISK_NO = "risk_no" ;

	/**
	 * 风险编码
	 */
	public static final String REQ_RISK_CODE = "risk_code" ;

    /**
     * 险种UUID
     */
    public static final String REQ_RISK_UUID = "risk_uuid" ;

	/**
	 * 是否为主险
	 */
	public static final String REQ_RISK_TYPE_M = "M" ;

	/**
	 * 是否为附加险
	 */
	public static final String REQ_RISK_TYPE_A = "A" ;

	/**
	 * 是否为豁免险种
	 */
	public static final String REQ_RISK_TYPE_W = "W" ;

	/**
	 * 是否为子险种
	 */
	public static final String REQ_RISK_TYPE_S = "S" ;

	/**
	 * 请求的风险类型键
	 */
	public static final String RISK_TYPE_M = "M" ;

	/**
	 * 请求的风险类型键
	 */
	public static final String RISK_TYPE_A = "A" ;

	/**
	 * 请求的风险类型键
	 */
	public static final String RISK_TYPE_W = "W" ;

	/**
	 * 请求的风险类型键
	 */
	public static final String RISK_TYPE_S = "S" ;

	/**
	 * 请求的险种类型键
	 */
	public static final String REQ_RISK_TYPE_KEY = "is_main_risk" ;

	/**
	 * 请求的主险键
	 */
	public static final String REQ_MAIN_RISK = "main_risk" ;

	/**
	 * 请求的主险键
	 */
	public static final String REQ_MAIN_RISKS = "main_risks" ;

	/**
	 * 请求的附加险键
	 */
	public static final String REQ_ACCY_RISKS = "accy_risks" ;

	/**
	 * 险种关系请求键
	 */
	public static final String REQ_RISK_RELATION = "riskRelation" ;

	/**
	 * 主险费率列表
	 */
	public static final String ADD_MAIN_RATE = "add_main_rate";

	/**
	 * 附加险费率列表
	 */
	public static final String ADD_ACCY_RATE = "add_accy_rate" ;

	/**
	 * 公司关系请求键
	 */
	public static final String REQ_COM_RELATION = "companyRelation" ;

	/**
	 * The values "defmap" and "data" match the keys that RequestsUtil.return2Json writes for the
	 * filtered data table and the filtered data list.
	 */
	public static final String RESULT_MAP_NODE_TAG = "defmap" ;

	public static final String RESULT_DATA_NODE_TAG = "data" ;

	public static final String RESULT_FLAG_NODE_TAG = "flag" ;

	public static final String RESULT_FLAG_SUCCESS = "success" ;

	/**
	 * The CON_UI_TYPE_ constants from here through CON_UI_TYPE_READONLY name input control types,
	 * and each holds a different string.
	 */
	public static final String CON_UI_TYPE_DATE = "date" ;

	public static final String CON_UI_TYPE_FILE = "file" ;

	public static final String CON_UI_TYPE_TEXT = "text" ;

	public static final String CON_UI_TYPE_RADIO = "radio" ;

	public static final String CON_UI_TYPE_HIDDEN = "hidden" ;

	public static final String CON_UI_TYPE_NUMBER = "number" ;

	public static final String CON_UI_TYPE_SELECT = "select" ;

	public static final String CON_UI_TYPE_CHECKBOX = "checkbox " ;

	public static final String CON_UI_TYPE_MARKDOWN = "markdown" ;

	public static final String CON_UI_TYPE_READONLY = "readonly" ;

	/**
	 * The camelCase "faceAmnt" differs from the snake_case INSURED_AMOUNT below; FACT_AMNT_LIST
	 * further down holds "faceAmntList".
	 */
	public static final String FACT_AMNT = "faceAmnt" ;

	public static final String INSURED_AMOUNT = "insured_amount";

	public static final String INSURE = "insure";

	public static final String PROPOSE = "propose";

	public static final String ALL = "all";

	public static final String ANNUITY_START_AGE = "annuity_start_age" ;

	public static final String INITIAL_PREMIUM = "initial_premium" ;

	public static final String RISK_RULE = "riskRule" ;

	public static final String RISK_ATTR = "riskAttr" ;

	/**
	 * RISK_RELATION repeats REQ_RISK_RELATION's value, MAIN_RISK repeats REQ_MAIN_RISK,
	 * POL_WAIVER_RISK repeats REQ_WAIVER_RISK, RISK_UUID repeats REQ_RISK_UUID and SOURCE repeats
	 * REQ_SOURCE. SUB_RISK, however, is "sub_risk" and not REQ_SUB_RISK's "pol_sub_risk".
	 */
	public static final String RISK_RELATION = "riskRelation" ;

	public static final String MAIN_RISK = "main_risk" ;

	public static final String POL_WAIVER_RISK = "pol_waiver_risk" ;

	public static final String SUB_RISK = "sub_risk" ;

	public static final String RISK_UUID = "risk_uuid" ;

	public static final String SOURCE = "source" ;

	public static final String HEAD_RULE_INFO = "headRuleInfo" ;

	public static final String ORGAN_RULE_INFO = "organRuleInfo" ;

	public static final String RULE_NO = "rule_no" ;

	public static final String RULE_NAME = "rule_name" ;

	public static final String END_DATE = "end_date" ;

	public static final String START_DATE = "start_date" ;

	/**
	 * In java.text and java.time pattern syntax, uppercase MM is the month and lowercase dd is the
	 * day of the month; changing the case would read minutes or day-of-year instead.
	 */
	public static final String YYYY_MM_DD = "yyyy-MM-dd" ;

	public static final String RULE_INFO = "rule_info" ;


	/**
	 * 定义服务请求键
	 * */
	public static final String FACT_AMNT_LIST = "faceAmntList";

	public static final String CALC_MODE = "calcMode " ;

	public static final String PREMIUM = "premium" ;

	public static final String OCCCLASSNO = "occClassNo" ;

	public static final String RENEWFLAG = "renewFlag" ;

	public static final String APPLAGERANGE = "applAgeRange" ;

	public static final String RULES = "rules" ;

	public static final String STATUS = "status" ;

	/**
	 * Holds "dsn_dynamic_data"; DEF_STORED_FIELD below holds "serno", the same value as SERNO.
	 */
	public static final String DEF_STORED_TAB = "dsn_dynamic_data";

	public static final String DEF_STORED_FIELD = "serno";

	/**
	 * Holds "product_code", which is a different key from PRODUCT_NO's "product_no".
	 */
	public static final String PRODUCT_CODE = "product_code";

	public static final String ORGAN_ID = "organ_id";

	/**
	 * Holds "product_state", which is a different key from STATE's "state".
	 */
	public static final String PRODUCT_STATE = "product_state";

	public static final String PRDLIST = "prdList";

	public static final String PRDDETAIL = "prdDetail" ;

	public static final String PRPPRDDETAIL = "prpPrdDetail" ;

	public static final String riskList = "riskList" ;

	/**
	 * Private, so the class is used only through its static fields; the constants that follow it
	 * are still ordinary static members.
	 */
	private ReqConstant() {
	}

	/**
	 * MESSAGE_1 and MESSAGE_2 are Chinese display texts, not keys: MESSAGE_1 says the node code
	 * must not be empty, and MESSAGE_2 says the insured age must not be empty.
	 */
	public static final String MESSAGE_1 = "节点编码不能为空。";

	public static final String PRODUCT_IMAGE = "产品图片";

	/**
	 * A Chinese label, not a key; it differs from PRP_START's key value "prp_start_date".
	 */
	public static final String PRP_START_DATE = "建议书开始时间" ;

	public static final String PRP_END_DATE = "建议书结束时间" ;

	public static final String MESSAGE_2 = "投保年龄不能为空";

	public static final String MERGE = "merge";

	public static final String UPDATE_FLAG = "update_flag";

	/**
	 * Same string as the "liab_group" entry that StructureConstant.PROPOSE_MENU adds.
	 */
	public static final String LIAB_GROUP = "liab_group";

    /**
     * Same value as StructureConstant.N_LIABILITY_TABLE.
     */
    public static final String N_LIABILITY_TABLE = "n_liability_table";

	public static final String FINDDATA = "findData";

	public static final String ALLORGANLIST = "allOrganList";


}
