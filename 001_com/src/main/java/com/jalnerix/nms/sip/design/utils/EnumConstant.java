/*
 * Collects shared string constants: lookup-type keys, relation codes, sale-state values, data-flag
 * values and query selectors. The private constructor means the class is never instantiated.
 */
package com.jalnerix.nms.sip.design.utils;

/**
 * 常量定义
 *
 */
public class EnumConstant {
	
	/*
	 * E_* 表示枚举类型（enum-type） <br/> 
	 * O_* 表示其它数据 (other-type) <br/>
	 */
	
	/**
	 * 渠道类型
	 */
	public static final String E_CHANNEL_TYPE = "channel_type";
	
		
	/**
	 * "ADDED"
	 */
	public static final String E_RELATION_TYPE_ADDED = "ADDED";
	
	/**
	 * "EXEMPT"
	 */
	public static final String E_RELATION_TYPE_EXEMPT = "EXEMPT";
	
	/**
	 * "SUB"
	 */
	public static final String E_RELATION_TYPE_SUB = "SUB";
	
	/**
	 * 产品的状态值
	 */
	public static final String E_PRD_STATUS_TYPE = "prdStatus";
	
	/**
	 * 当前销售状态
	 */
	public static final String E_PRD_OPEN_STATE_TYPE = "open_state"; 
	
	/**
	 * WAIT, ALL and PART are the three open-state values declared here, alongside the open_state
	 * type key.
	 */
	public static final String E_OPEN_STATE_W = "WAIT";
	
	/**
	 * ALL is the second of the three open-state values.
	 */
	public static final String E_OPEN_STATE_A = "ALL";
	
	/**
	 * PART is the third open-state value.
	 */
	public static final String E_OPEN_STATE_P = "PART";
	/**
	 * 数据标志：无效
	 */
	public static final String E_DATAFLAG_INVALID = "0";
	/**
	 * 数据标志：有效
	 */
	public static final String E_DATAFLAG_VALID = "1";
	
	
	/**
	 * 查询数据：全部 0 and 1
	 */
	public static final String E_QUERY_ALL = "2";
	/**
	 * 查询数据：有效
	 */
	public static final String E_QUERY_DATAFLAG_VALID = "1";
	/**
	 * 复制产品的父节点uuid（地上）
	 */
	public static final String GROUND = "ground";
	/**
	 * 待上架的父节点uuid（复制的父节点uuid）
	 */
	public static final String WAIT_GROUND = "wait_ground";
	/**
	 * 启用
	 */
	public static final String IS_ENABLE_ON = "ON";
	
	/**
	 * OFF is the disabled value paired with IS_ENABLE_ON; both are upper-case literals.
	 */
	public static final String IS_ENABLE_OFF = "OFF";
	
	/**
	 * 来源产品uuid
	 */
	public static final String SOURCEPRDUUID = "5BZYFb8X";

	/**
	 * 构造器私有化.
	 */
	private EnumConstant() {
	}
}
