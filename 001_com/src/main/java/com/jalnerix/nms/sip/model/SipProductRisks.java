/*
 * Maps one row of the sip_product_risks table, linking a product uuid to a risk uuid. Each of the
 * two setters stores its value and records the matching Field on the instance's Where through
 * setChangeColumn, and each returns this so that calls chain. select, setOrderBy and groupBy add
 * query options on the same instance, and the n() factories wrap the constructors.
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
 *  产品险种关系 SipProductRisks
 */
@Table( name="sip_product_risks" )
public class SipProductRisks extends AbsModel 
{
	public SipProductRisks(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipProductRisks( boolean appendWhere ){
		// The flag reaches only AbsModel. The where and groupby fields below are still initialized
		// after super returns.
		super(appendWhere);
	}


	//============================================================
	//============== SipProductRisks 属性字段 ====
	//====== 以下是【产品险种关系】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[产品编码]*/
	@Column(name="product_uuid")
	@JsonProperty("product_uuid") 
	private String productUuid ;
	/**
	 *  设置产品编码 productUuid
	 *  @param pProductUuid (String)产品编码
	 */
	public SipProductRisks setProductUuid( String pProductUuid ){
		// Assigns, records PRODUCT_UUID, and returns this. For example,
		// n().setProductUuid(p).setRiskUuid(r) leaves both columns marked on one Where.
		productUuid=pProductUuid;
		where().setChangeColumn( PRODUCT_UUID );
		return this;
	}
	/**
	 * 获取产品编码【类型：(String)】
	 */
	public String getProductUuid(){
		return productUuid;
	}
	/**本字段对应表格字段为[险种编码]*/
	@Column(name="risk_uuid")
	@JsonProperty("risk_uuid") 
	private String riskUuid ;
	/**
	 *  设置险种编码 riskUuid
	 *  @param pRiskUuid (String)险种编码
	 */
	public SipProductRisks setRiskUuid( String pRiskUuid ){
		// Records RISK_UUID even when the value is null, because setChangeColumn is called
		// unconditionally.
		riskUuid=pRiskUuid;
		where().setChangeColumn( RISK_UUID );
		return this;
	}
	/**
	 * 获取险种编码【类型：(String)】
	 */
	public String getRiskUuid(){
		return riskUuid;
	}

	//============================================================
	// ======== SipProductRisks 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipProductRisks 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipProductRisks select(Field...fields){
		// Returns this typed as SipProductRisks rather than AbsModel, so setters can follow select
		// in one chain.
		super.select(fields);
		return this;
	}
	// 		======== SipProductRisks 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipProductRisks> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipProductRisks> where() {
		// Same Where instance on every call, built once when the object is created.
		return where;
	}
	//		======== SipProductRisks 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipProductRisks> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipProductRisks> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipProductRisks setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipProductRisks n(){
		return new SipProductRisks();
	}
	@JsonIgnore
	public static SipProductRisks n(boolean appendWhere){
		return new SipProductRisks(appendWhere);
	}
	//============================================================
	//============== SipProductRisks 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field PRODUCT_UUID = new Field( "productUuid" , "product_uuid" ) ;
	@Transient
	public final static Field RISK_UUID = new Field( "riskUuid" , "risk_uuid" ) ;

}
