/*
 * Maps one row of ws_life_t_company_organ: an organ code and its company name. Only the name has a
 * getter; the code is reached as a column through ORGAN_ID. select, setOrderBy and the n factories
 * return this type, so a lookup such as selecting COMPANY_NAME can be chained. The Where and
 * GroupBy helpers are made per instance around this and are neither persisted nor serialized.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *  公司机构 WsLifeTCompanyOrgan
 */
@Table( name="ws_life_t_company_organ" )
public class WsLifeTCompanyOrgan extends AbsModel 
{
	/**
	 * Uses AbsModel's default setup; the where and groupby initializers then run around this.
	 */
	public WsLifeTCompanyOrgan(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public WsLifeTCompanyOrgan( boolean appendWhere ){
		super(appendWhere);
	}


	//============================================================
	//============== WsLifeTCompanyOrgan 属性字段 ====
	//====== 以下是【公司机构】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[机构代码]*/
	@Column(name="organ_id")
	@JsonProperty("organ_id") 
	private String organId ;
	/**本字段对应表格字段为[机构名称]*/
	@Column(name="company_name")
	@JsonProperty("company_name") 
	private String companyName ;
	/**
	 * 获取机构名称【类型：(String)】
	 */
	public String getCompanyName(){
		// Returns null when the row was read without the company_name column.
		return companyName;
	}

	//============================================================
	// ======== WsLifeTCompanyOrgan 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 WsLifeTCompanyOrgan 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public WsLifeTCompanyOrgan select(Field...fields){
		// Hands the fields to AbsModel and returns this typed as WsLifeTCompanyOrgan so the chain
		// can continue.
		super.select(fields);
		return this;
	}
	// 		======== WsLifeTCompanyOrgan 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<WsLifeTCompanyOrgan> where = Where.getInstance(this);
	/**
	 * Returns the single Where built for this instance.
	 */
	@Override
	@JsonIgnore
	public Where<WsLifeTCompanyOrgan> where() {
		return where;
	}
	//		======== WsLifeTCompanyOrgan 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<WsLifeTCompanyOrgan> groupby = GroupBy.getInstance(this);
	/**
	 * Returns the single GroupBy built for this instance.
	 */
	@JsonIgnore
	public GroupBy<WsLifeTCompanyOrgan> groupBy() {
		return groupby;
	}
	/**
	 * Passes the orders to AbsModel and returns this for chaining.
	 */
	@Override
	@JsonIgnore
	public WsLifeTCompanyOrgan setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Shorthand factory that starts a chain; the boolean form passes appendWhere on.
	 */
	@JsonIgnore
	public static WsLifeTCompanyOrgan n(){
		return new WsLifeTCompanyOrgan();
	}
	@JsonIgnore
	public static WsLifeTCompanyOrgan n(boolean appendWhere){
		return new WsLifeTCompanyOrgan(appendWhere);
	}
	//============================================================
	//============== WsLifeTCompanyOrgan 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field ORGAN_ID = new Field( "organId" , "organ_id" ) ;
	@Transient
	public final static Field COMPANY_NAME = new Field( "companyName" , "company_name" ) ;

}
