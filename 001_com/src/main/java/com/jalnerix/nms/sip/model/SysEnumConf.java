/*
 * Maps one row of sys_enum_conf: an enum code, its display name, a sort number and the code of its
 * parent enum. Code and name can be read through getters. enumOrder and upEnum have no accessors
 * here and are reached only as columns, through ENUM_ORDER and UP_ENUM. select, setOrderBy and the
 * n factories return this type so query setup can be chained. The Where and GroupBy helpers are
 * made per instance around this and are kept out of persistence and JSON.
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
 *  枚举配置 SysEnumConf
 */
@Table( name="sys_enum_conf" )
public class SysEnumConf extends AbsModel 
{
	/**
	 * Uses AbsModel's default setup; the where and groupby initializers run after it, built around
	 * this.
	 */
	public SysEnumConf(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SysEnumConf( boolean appendWhere ){
		super(appendWhere);
	}


	//============================================================
	//============== SysEnumConf 属性字段 ====
	//====== 以下是【枚举配置】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[枚举代码]*/
	@Column(name="enum_code")
	@JsonProperty("enum_code") 
	private String enumCode ;
	/**
	 * 获取枚举代码【类型：(String)】
	 */
	public String getEnumCode(){
		// Returns the stored code, or null when the row was loaded without that column or never
		// set.
		return enumCode;
	}
	/**本字段对应表格字段为[枚举名称]*/
	@Column(name="enum_name")
	@JsonProperty("enum_name") 
	private String enumName ;
	/**
	 * 获取枚举名称【类型：(String)】
	 */
	public String getEnumName(){
		return enumName;
	}
	/**本字段对应表格字段为[排序号]*/
	@Column(name="enum_order")
	@JsonProperty("enum_order") 
	private Integer enumOrder ;
	/**本字段对应表格字段为[上级枚举]*/
	@Column(name="up_enum")
	@JsonProperty("up_enum") 
	private String upEnum ;

	//============================================================
	// ======== SysEnumConf 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SysEnumConf 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SysEnumConf select(Field...fields){
		// Hands the fields to AbsModel and returns this typed as SysEnumConf, so ordering or a
		// where can follow in the same chain.
		super.select(fields);
		return this;
	}
	// 		======== SysEnumConf 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SysEnumConf> where = Where.getInstance(this);
	/**
	 * Returns the single Where built for this instance.
	 */
	@Override
	@JsonIgnore
	public Where<SysEnumConf> where() {
		return where;
	}
	//		======== SysEnumConf 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SysEnumConf> groupby = GroupBy.getInstance(this);
	/**
	 * Returns the single GroupBy built for this instance around this.
	 */
	@JsonIgnore
	public GroupBy<SysEnumConf> groupBy() {
		return groupby;
	}
	/**
	 * Passes the orders to AbsModel and returns this for chaining, for example ordering by
	 * ENUM_ORDER.
	 */
	@Override
	@JsonIgnore
	public SysEnumConf setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Shorthand factory that starts a query chain; n(true) passes the flag on.
	 */
	@JsonIgnore
	public static SysEnumConf n(){
		return new SysEnumConf();
	}
	@JsonIgnore
	public static SysEnumConf n(boolean appendWhere){
		return new SysEnumConf(appendWhere);
	}
	//============================================================
	//============== SysEnumConf 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field ENUM_CODE = new Field( "enumCode" , "enum_code" ) ;
	@Transient
	public final static Field ENUM_NAME = new Field( "enumName" , "enum_name" ) ;
	/**
	 * ENUM_ORDER and UP_ENUM give the only way to name these two columns in select, where or
	 * ordering, since their fields have no getters here.
	 */
	@Transient
	public final static Field ENUM_ORDER = new Field( "enumOrder" , "enum_order" ) ;
	@Transient
	public final static Field UP_ENUM = new Field( "upEnum" , "up_enum" ) ;

}
