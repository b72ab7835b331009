/*
 * Maps one row of sip_organ_risk_info: an attribute tied to an organ product batch and a risk id.
 * It also has an attr_type column that SipOrganProductInfo does not have. Only organPrdUuid and
 * dataFlag have setters; each assigns its field, registers its Field with where() and returns
 * this. Per-instance Where and GroupBy objects, plus select, setOrderBy and n returning this type,
 * let a query chain be built on one object.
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
 *  机构险种属性信息 SipOrganRiskInfo
 */
@Table( name="sip_organ_risk_info" )
public class SipOrganRiskInfo extends AbsModel 
{
	public SipOrganRiskInfo(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipOrganRiskInfo( boolean appendWhere ){
		// Forwards the flag to AbsModel. The where and groupby initializers below run after this
		// call returns.
		super(appendWhere);
	}


	//============================================================
	//============== SipOrganRiskInfo 属性字段 ====
	//====== 以下是【机构险种属性信息】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[机构产品批次号]*/
	@Column(name="organ_prd_uuid")
	@JsonProperty("organ_prd_uuid") 
	private String organPrdUuid ;
	/**
	 *  设置机构产品批次号 organPrdUuid
	 *  @param pOrganPrdUuid (String)机构产品批次号
	 */
	public SipOrganRiskInfo setOrganPrdUuid( String pOrganPrdUuid ){
		// Example: n().setOrganPrdUuid("P1").setDataFlag("0") leaves organPrdUuid "P1" and
		// dataFlag "0", with ORGAN_PRD_UUID then DATA_FLAG registered on where().
		organPrdUuid=pOrganPrdUuid;
		where().setChangeColumn( ORGAN_PRD_UUID );
		return this;
	}
	/**本字段对应表格字段为[险种编码]*/
	@Column(name="risk_uuid")
	@JsonProperty("risk_uuid") 
	private String riskUuid ;
	/**本字段对应表格字段为[属性编码]*/
	@Column(name="attr_uuid")
	@JsonProperty("attr_uuid") 
	private String attrUuid ;
	/**本字段对应表格字段为[属性代码]*/
	@Column(name="attr_no")
	@JsonProperty("attr_no") 
	private String attrNo ;
	/**
	 * 获取属性代码【类型：(String)】
	 */
	public String getAttrNo(){
		return attrNo;
	}
	/**本字段对应表格字段为[属性类型]*/
	@Column(name="attr_type")
	@JsonProperty("attr_type") 
	private String attrType ;
	/**本字段对应表格字段为[属性值]*/
	@Column(name="attr_value")
	@JsonProperty("attr_value") 
	private String attrValue ;
	/**
	 * 获取属性值【类型：(String)】
	 */
	public String getAttrValue(){
		// Returns the value as stored text. Nothing in this class reads attrType to interpret it.
		return attrValue;
	}
	/**本字段对应表格字段为[是否允许修改]*/
	@Column(name="allow_mdf")
	@JsonProperty("allow_mdf") 
	private String allowMdf ;
	/**
	 * 获取是否允许修改【类型：(String)】
	 */
	public String getAllowMdf(){
		return allowMdf;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;
	/**
	 *  设置有效性标志 dataFlag
	 *  @param pDataFlag (String)有效性标志
	 */
	public SipOrganRiskInfo setDataFlag( String pDataFlag ){
		// A new instance holds "1" from the initializer with no registration. Only this setter
		// reports DATA_FLAG.
		dataFlag=pDataFlag;
		where().setChangeColumn( DATA_FLAG );
		return this;
	}

	//============================================================
	// ======== SipOrganRiskInfo 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipOrganRiskInfo 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipOrganRiskInfo select(Field...fields){
		// Calls the base select and returns this, so the chain stays typed as SipOrganRiskInfo.
		super.select(fields);
		return this;
	}
	// 		======== SipOrganRiskInfo 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipOrganRiskInfo> where = Where.getInstance(this);
	/**
	 * Always returns the Where created with this instance, shared by both setters.
	 */
	@Override
	@JsonIgnore
	public Where<SipOrganRiskInfo> where() {
		return where;
	}
	//		======== SipOrganRiskInfo 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipOrganRiskInfo> groupby = GroupBy.getInstance(this);
	/**
	 * Not an override. It returns the one GroupBy built for this instance.
	 */
	@JsonIgnore
	public GroupBy<SipOrganRiskInfo> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipOrganRiskInfo setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Static shorthand for the no-arg constructor, used to start chains.
	 */
	@JsonIgnore
	public static SipOrganRiskInfo n(){
		return new SipOrganRiskInfo();
	}
	@JsonIgnore
	public static SipOrganRiskInfo n(boolean appendWhere){
		return new SipOrganRiskInfo(appendWhere);
	}
	//============================================================
	//============== SipOrganRiskInfo 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field ORGAN_PRD_UUID = new Field( "organPrdUuid" , "organ_prd_uuid" ) ;
	@Transient
	public final static Field RISK_UUID = new Field( "riskUuid" , "risk_uuid" ) ;
	@Transient
	public final static Field ATTR_UUID = new Field( "attrUuid" , "attr_uuid" ) ;
	@Transient
	public final static Field ATTR_NO = new Field( "attrNo" , "attr_no" ) ;
	@Transient
	public final static Field ATTR_TYPE = new Field( "attrType" , "attr_type" ) ;
	@Transient
	public final static Field ATTR_VALUE = new Field( "attrValue" , "attr_value" ) ;
	@Transient
	public final static Field ALLOW_MDF = new Field( "allowMdf" , "allow_mdf" ) ;
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}
