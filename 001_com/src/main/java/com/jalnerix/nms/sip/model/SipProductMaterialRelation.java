/*
 * Maps one row of the sip_product_material_relation table. A row ties a material id to a risk
 * given by uuid, code, name and policy id, along with a delivery platform, a state and a stop
 * date. Each setter stores its value and passes the matching Field to setChangeColumn on the
 * instance's single Where, so the object records which columns were set on it. select, setOrderBy
 * and groupBy chain query options on the same instance, and n() wraps the constructors.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import java.util.Date;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *  产品资料险种关系 SipProductMaterialRelation
 */
@Table( name="sip_product_material_relation" )
public class SipProductMaterialRelation extends AbsModel 
{
	public SipProductMaterialRelation(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipProductMaterialRelation( boolean appendWhere ){
		// The flag goes only to AbsModel. The where and groupby fields here are created by their
		// initializers after super returns, whatever its value.
		super(appendWhere);
	}


	//============================================================
	//============== SipProductMaterialRelation 属性字段 ====
	//====== 以下是【产品资料险种关系】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[资料编码]*/
	@Column(name="material_id")
	@JsonProperty("material_id") 
	private String materialId ;
	/**
	 *  设置资料编码 materialId
	 *  @param pMaterialId (String)资料编码
	 */
	public SipProductMaterialRelation setMaterialId( String pMaterialId ){
		// Assigns, records MATERIAL_ID, and returns this. Every setter below repeats this order,
		// so n().setMaterialId(m).setRiskUuid(r) marks both columns.
		materialId=pMaterialId;
		where().setChangeColumn( MATERIAL_ID );
		return this;
	}
	/**本字段对应表格字段为[险种编码]*/
	@Column(name="risk_uuid")
	@JsonProperty("risk_uuid") 
	private String riskUuid ;
	/**
	 *  设置险种编码 riskUuid
	 *  @param pRiskUuid (String)险种编码
	 */
	public SipProductMaterialRelation setRiskUuid( String pRiskUuid ){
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
	/**本字段对应表格字段为[险种代码]*/
	@Column(name="risk_no")
	@JsonProperty("risk_no") 
	private String riskNo ;
	/**
	 *  设置险种代码 riskNo
	 *  @param pRiskNo (String)险种代码
	 */
	public SipProductMaterialRelation setRiskNo( String pRiskNo ){
		// risk_no, risk_uuid and risk_name are three independent columns; setting one does not
		// derive or mark the others.
		riskNo=pRiskNo;
		where().setChangeColumn( RISK_NO );
		return this;
	}
	/**
	 * 获取险种代码【类型：(String)】
	 */
	public String getRiskNo(){
		return riskNo;
	}
	/**本字段对应表格字段为[险种名称]*/
	@Column(name="risk_name")
	@JsonProperty("risk_name") 
	private String riskName ;
	/**
	 *  设置险种名称 riskName
	 *  @param pRiskName (String)险种名称
	 */
	public SipProductMaterialRelation setRiskName( String pRiskName ){
		riskName=pRiskName;
		where().setChangeColumn( RISK_NAME );
		return this;
	}
	/**本字段对应表格字段为[险种简码]*/
	@Column(name="policy_id")
	@JsonProperty("policy_id") 
	private String policyId ;
	/**
	 *  设置险种简码 policyId
	 *  @param pPolicyId (String)险种简码
	 */
	public SipProductMaterialRelation setPolicyId( String pPolicyId ){
		policyId=pPolicyId;
		where().setChangeColumn( POLICY_ID );
		return this;
	}
	/**本字段对应表格字段为[投放平台]*/
	@Column(name="delivery_platform")
	@JsonProperty("delivery_platform") 
	private String deliveryPlatform ;
	/**
	 *  设置投放平台 deliveryPlatform
	 *  @param pDeliveryPlatform (String)投放平台
	 */
	public SipProductMaterialRelation setDeliveryPlatform( String pDeliveryPlatform ){
		deliveryPlatform=pDeliveryPlatform;
		where().setChangeColumn( DELIVERY_PLATFORM );
		return this;
	}
	/**本字段对应表格字段为[资料状态]*/
	@Column(name="state")
	@JsonProperty("state") 
	private String state ;
	/**
	 *  设置资料状态 state
	 *  @param pState (String)资料状态
	 */
	public SipProductMaterialRelation setState( String pState ){
		// Any String, null included, is stored and marked; no list of allowed states is checked
		// here.
		state=pState;
		where().setChangeColumn( STATE );
		return this;
	}
	/**
	 * 获取资料状态【类型：(String)】
	 */
	public String getState(){
		return state;
	}
	/**本字段对应表格字段为[停用时间]*/
	@Column(name="stop_date")
	@JsonProperty("stop_date") 
	private Date stopDate ;
	/**
	 *  设置停用时间 stopDate
	 *  @param pStopDate (Date)停用时间
	 */
	public SipProductMaterialRelation setStopDate( Date pStopDate ){
		// The Date reference is stored without a copy, so later changes to the caller's Date
		// object appear in this field.
		stopDate=pStopDate;
		where().setChangeColumn( STOP_DATE );
		return this;
	}

	//============================================================
	// ======== SipProductMaterialRelation 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipProductMaterialRelation 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipProductMaterialRelation select(Field...fields){
		// Returns this typed as SipProductMaterialRelation so a chain keeps access to this class's
		// setters after select.
		super.select(fields);
		return this;
	}
	// 		======== SipProductMaterialRelation 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipProductMaterialRelation> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipProductMaterialRelation> where() {
		// Returns the same Where each time; the column marks from all setter calls build up in it.
		return where;
	}
	//		======== SipProductMaterialRelation 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipProductMaterialRelation> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipProductMaterialRelation> groupBy() {
		// The single GroupBy created for this instance.
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipProductMaterialRelation setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipProductMaterialRelation n(){
		return new SipProductMaterialRelation();
	}
	@JsonIgnore
	public static SipProductMaterialRelation n(boolean appendWhere){
		return new SipProductMaterialRelation(appendWhere);
	}
	//============================================================
	//============== SipProductMaterialRelation 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field MATERIAL_ID = new Field( "materialId" , "material_id" ) ;
	@Transient
	public final static Field RISK_UUID = new Field( "riskUuid" , "risk_uuid" ) ;
	@Transient
	public final static Field RISK_NO = new Field( "riskNo" , "risk_no" ) ;
	@Transient
	public final static Field RISK_NAME = new Field( "riskName" , "risk_name" ) ;
	@Transient
	public final static Field POLICY_ID = new Field( "policyId" , "policy_id" ) ;
	@Transient
	public final static Field DELIVERY_PLATFORM = new Field( "deliveryPlatform" , "delivery_platform" ) ;
	@Transient
	public final static Field STATE = new Field( "state" , "state" ) ;
	@Transient
	public final static Field STOP_DATE = new Field( "stopDate" , "stop_date" ) ;

}
