/*
 * Maps one row of the sip_organ_risk_relation table. Each row links an organ product batch to a
 * risk and its main risk, and carries proposal and policy-issuing date windows plus required and
 * recommended flags. Every setter stores its value and then passes the matching static Field to
 * where().setChangeColumn, so the one Where object held by the instance collects the columns
 * touched on it. select, setOrderBy and groupBy add query options to the same instance. The static
 * n() factories are short forms of the two constructors.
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
 *  机构险种关系 SipOrganRiskRelation
 */
@Table( name="sip_organ_risk_relation" )
public class SipOrganRiskRelation extends AbsModel 
{
	/**
	 * AbsModel's no-arg constructor is used. The where and groupby fields below are still created
	 * by their own initializers.
	 */
	public SipOrganRiskRelation(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipOrganRiskRelation( boolean appendWhere ){
		// The flag reaches only AbsModel. Field initializers in this class run after super
		// returns, so this class's where and groupby fields are created whatever the flag is.
		super(appendWhere);
	}


	//============================================================
	//============== SipOrganRiskRelation 属性字段 ====
	//====== 以下是【机构险种关系】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[机构产品批次号]*/
	@Column(name="organ_prd_uuid")
	@JsonProperty("organ_prd_uuid") 
	private String organPrdUuid ;
	/**
	 *  设置机构产品批次号 organPrdUuid
	 *  @param pOrganPrdUuid (String)机构产品批次号
	 */
	public SipOrganRiskRelation setOrganPrdUuid( String pOrganPrdUuid ){
		// Each setter keeps this order: assign the field, record its column, return this.
		// Returning this lets calls chain, e.g. n().setRiskUuid(a).setIsRequired(b) leaves
		// RISK_UUID and IS_REQUIRED recorded on the same Where.
		organPrdUuid=pOrganPrdUuid;
		where().setChangeColumn( ORGAN_PRD_UUID );
		return this;
	}
	/**本字段对应表格字段为[上级险种]*/
	@Column(name="main_risk")
	@JsonProperty("main_risk") 
	private String mainRisk ;
	/**
	 *  设置上级险种 mainRisk
	 *  @param pMainRisk (String)上级险种
	 */
	public SipOrganRiskRelation setMainRisk( String pMainRisk ){
		// MAIN_RISK and MAIN_RISK_UUID are separate columns; setting one neither fills nor marks
		// the other.
		mainRisk=pMainRisk;
		where().setChangeColumn( MAIN_RISK );
		return this;
	}
	/**本字段对应表格字段为[主险编码]*/
	@Column(name="main_risk_uuid")
	@JsonProperty("main_risk_uuid") 
	private String mainRiskUuid ;
	/**
	 *  设置主险编码 mainRiskUuid
	 *  @param pMainRiskUuid (String)主险编码
	 */
	public SipOrganRiskRelation setMainRiskUuid( String pMainRiskUuid ){
		mainRiskUuid=pMainRiskUuid;
		where().setChangeColumn( MAIN_RISK_UUID );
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
	public SipOrganRiskRelation setRiskUuid( String pRiskUuid ){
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
	/**本字段对应表格字段为[建议书开始时间]*/
	@Column(name="prp_start_date")
	@JsonProperty("prp_start_date") 
	private Date prpStartDate ;
	/**
	 *  设置建议书开始时间 prpStartDate
	 *  @param pPrpStartDate (Date)建议书开始时间
	 */
	public SipOrganRiskRelation setPrpStartDate( Date pPrpStartDate ){
		// The Date setters keep the reference they are given with no copy, so later changes to
		// that Date object show up in this field.
		prpStartDate=pPrpStartDate;
		where().setChangeColumn( PRP_START_DATE );
		return this;
	}
	/**本字段对应表格字段为[建议书结束时间]*/
	@Column(name="prp_end_date")
	@JsonProperty("prp_end_date") 
	private Date prpEndDate ;
	/**
	 *  设置建议书结束时间 prpEndDate
	 *  @param pPrpEndDate (Date)建议书结束时间
	 */
	public SipOrganRiskRelation setPrpEndDate( Date pPrpEndDate ){
		prpEndDate=pPrpEndDate;
		where().setChangeColumn( PRP_END_DATE );
		return this;
	}
	/**本字段对应表格字段为[出单开始时间]*/
	@Column(name="pol_start_date")
	@JsonProperty("pol_start_date") 
	private Date polStartDate ;
	/**
	 *  设置出单开始时间 polStartDate
	 *  @param pPolStartDate (Date)出单开始时间
	 */
	public SipOrganRiskRelation setPolStartDate( Date pPolStartDate ){
		polStartDate=pPolStartDate;
		where().setChangeColumn( POL_START_DATE );
		return this;
	}
	/**本字段对应表格字段为[出单结束时间]*/
	@Column(name="pol_end_date")
	@JsonProperty("pol_end_date") 
	private Date polEndDate ;
	/**
	 *  设置出单结束时间 polEndDate
	 *  @param pPolEndDate (Date)出单结束时间
	 */
	public SipOrganRiskRelation setPolEndDate( Date pPolEndDate ){
		polEndDate=pPolEndDate;
		where().setChangeColumn( POL_END_DATE );
		return this;
	}
	/**本字段对应表格字段为[是否必选]*/
	@Column(name="is_required")
	@JsonProperty("is_required") 
	private String isRequired ;
	/**
	 *  设置是否必选 isRequired
	 *  @param pIsRequired (String)是否必选
	 */
	public SipOrganRiskRelation setIsRequired( String pIsRequired ){
		// Any String, null included, is accepted and still marks IS_REQUIRED; no values are
		// checked here.
		isRequired=pIsRequired;
		where().setChangeColumn( IS_REQUIRED );
		return this;
	}
	/**
	 * 获取是否必选【类型：(String)】
	 */
	public String getIsRequired(){
		return isRequired;
	}
	/**本字段对应表格字段为[是否推荐]*/
	@Column(name="is_recommend")
	@JsonProperty("is_recommend") 
	private String isRecommend ;
	/**
	 *  设置是否推荐 isRecommend
	 *  @param pIsRecommend (String)是否推荐
	 */
	public SipOrganRiskRelation setIsRecommend( String pIsRecommend ){
		isRecommend=pIsRecommend;
		where().setChangeColumn( IS_RECOMMEND );
		return this;
	}
	/**
	 * 获取是否推荐【类型：(String)】
	 */
	public String getIsRecommend(){
		return isRecommend;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;
	/**
	 *  设置有效性标志 dataFlag
	 *  @param pDataFlag (String)有效性标志
	 */
	public SipOrganRiskRelation setDataFlag( String pDataFlag ){
		// The default "1" is set by the field initializer, not by this setter. DATA_FLAG is
		// therefore recorded as changed only when this method is called.
		dataFlag=pDataFlag;
		where().setChangeColumn( DATA_FLAG );
		return this;
	}

	//============================================================
	// ======== SipOrganRiskRelation 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipOrganRiskRelation 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipOrganRiskRelation select(Field...fields){
		// Returns this as SipOrganRiskRelation rather than AbsModel, so a chain can go on to the
		// concrete setters after select.
		super.select(fields);
		return this;
	}
	// 		======== SipOrganRiskRelation 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipOrganRiskRelation> where = Where.getInstance(this);
	/**
	 * Hands back the same Where on every call, which is why the marks made by separate setter
	 * calls build up in one place.
	 */
	@Override
	@JsonIgnore
	public Where<SipOrganRiskRelation> where() {
		return where;
	}
	//		======== SipOrganRiskRelation 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipOrganRiskRelation> groupby = GroupBy.getInstance(this);
	/**
	 * Like where(), returns the single GroupBy created for this instance rather than a new one per
	 * call.
	 */
	@JsonIgnore
	public GroupBy<SipOrganRiskRelation> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipOrganRiskRelation setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Same as new SipOrganRiskRelation(), so a chain can start without the new keyword.
	 */
	@JsonIgnore
	public static SipOrganRiskRelation n(){
		return new SipOrganRiskRelation();
	}
	@JsonIgnore
	public static SipOrganRiskRelation n(boolean appendWhere){
		return new SipOrganRiskRelation(appendWhere);
	}
	//============================================================
	//============== SipOrganRiskRelation 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field ORGAN_PRD_UUID = new Field( "organPrdUuid" , "organ_prd_uuid" ) ;
	@Transient
	public final static Field MAIN_RISK = new Field( "mainRisk" , "main_risk" ) ;
	@Transient
	public final static Field MAIN_RISK_UUID = new Field( "mainRiskUuid" , "main_risk_uuid" ) ;
	@Transient
	public final static Field RISK_UUID = new Field( "riskUuid" , "risk_uuid" ) ;
	@Transient
	public final static Field PRP_START_DATE = new Field( "prpStartDate" , "prp_start_date" ) ;
	@Transient
	public final static Field PRP_END_DATE = new Field( "prpEndDate" , "prp_end_date" ) ;
	@Transient
	public final static Field POL_START_DATE = new Field( "polStartDate" , "pol_start_date" ) ;
	@Transient
	public final static Field POL_END_DATE = new Field( "polEndDate" , "pol_end_date" ) ;
	@Transient
	public final static Field IS_REQUIRED = new Field( "isRequired" , "is_required" ) ;
	@Transient
	public final static Field IS_RECOMMEND = new Field( "isRecommend" , "is_recommend" ) ;
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}
