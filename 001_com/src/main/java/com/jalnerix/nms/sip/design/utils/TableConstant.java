/*
 * Holds the risk flag values that the comments mark as database flags for premium and level
 * queries, the relation-type values, and two key strings, with no behaviour. The flags M, A, W and
 * S share their values with ReqConstant's risk-type flags, and PRODUCTS_TYPE equals
 * ReqConstant.PRODUCT_TYPE.
 */
package com.jalnerix.nms.sip.design.utils;

public class TableConstant {
	/**
	 * Private, so the class is never instantiated.
	 */
	private TableConstant(){
		
	}
	/**
	 * 主险附加险保费和档次查询数据库标识为M
	 */
	public static final String IS_MAIN_RISK_M = "M";
	/**
	 * 主险附加险保费和档次查询数据库标识为A
	 */
	public static final String IS_MAIN_RISK_A = "A";
	/**
	 * 主险豁免险保费和档次查询数据库标识为M_W
	 */
	public static final String IS_MAIN_RISK_M_W = "M_W";
	/**
	 * 主险豁免险保费和档次查询数据库标识为A_W
	 */
	public static final String IS_MAIN_RISK_A_W = "A_W";
	/**
	 * 豁免险保费和档次查询数据库标识为W
	 */
	public static final String IS_MAIN_RISK_W = "W";
	/**
	 * 多分产品子险种档次
	 */
	public static final String IS_MAIN_RISK_S = "S";


	/**
	 * 关联关系为ADDED
	 */
	public static final String RELATION_TYPE_ADDED = "ADDED";
	/**
	 * 关联关系为EXEMPT
	 */
	public static final String RELATION_TYPE_EXEMPT = "EXEMPT";
	/**
	 * 关联关系为EXEMPT4ACC
	 */
	public static final String RELATION_TYPE_EXEMPT4ACC = "EXEMPT4ACC";

	/**
	 * 投保附加险保险金额查询标签
	 */
	public static final String PRODUCTS_TIP="product_tip";
	/**
	 * 产品类型
	 */
	public static final String PRODUCTS_TYPE="product_type";
	
}
