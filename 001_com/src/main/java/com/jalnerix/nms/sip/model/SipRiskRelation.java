/*
 * Maps rows of sip_risk_relation, each linking a risk to its upper-level risk (mainRisk), with a
 * relation type and whether the risk is required or recommended. Each setter stores its value and
 * passes the matching static Field constant to where().setChangeColumn. Each getter returns the
 * stored value. A Where and a GroupBy are built once from each instance, and select, setOrderBy
 * and the n() factories return this class for chaining.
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
 *  险种关系 SipRiskRelation
 */
@Table( name="sip_risk_relation" )
public class SipRiskRelation extends AbsModel 
{
	/**
	 * All fields start null except dataFlag, which starts as "1". where() returns null until the
	 * AbsModel constructor has finished.
	 */
	public SipRiskRelation(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipRiskRelation( boolean appendWhere ){
		// The flag only reaches AbsModel. This class's where field is initialized in either case.
		super(appendWhere);
	}


	//============================================================
	//============== SipRiskRelation 属性字段 ====
	//====== 以下是【险种关系】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[上级险种]*/
	@Column(name="main_risk")
	@JsonProperty("main_risk") 
	private String mainRisk ;
	/**
	 *  设置上级险种 mainRisk
	 *  @param pMainRisk (String)上级险种
	 */
	public SipRiskRelation setMainRisk( String pMainRisk ){
		// Assign mainRisk, then report MAIN_RISK to setChangeColumn. A null value is assigned and
		// reported too.
		mainRisk=pMainRisk;
		where().setChangeColumn( MAIN_RISK );
		return this;
	}
	/**
	 * 获取上级险种【类型：(String)】
	 */
	public String getMainRisk(){
		return mainRisk;
	}
	/**本字段对应表格字段为[险种编码]*/
	@Column(name="risk_uuid")
	@JsonProperty("risk_uuid") 
	private String riskUuid ;
	/**
	 *  设置险种编码 riskUuid
	 *  @param pRiskUuid (String)险种编码
	 */
	public SipRiskRelation setRiskUuid( String pRiskUuid ){
		// mainRisk and riskUuid are plain strings. This class does not check that either names an
		// existing risk.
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
	/**本字段对应表格字段为[关系类型]*/
	@Column(name="relation_type")
	@JsonProperty("relation_type") 
	private String relationType ;
	/**
	 *  设置关系类型 relationType
	 *  @param pRelationType (String)关系类型
	 */
	public SipRiskRelation setRelationType( String pRelationType ){
		relationType=pRelationType;
		where().setChangeColumn( RELATION_TYPE );
		return this;
	}
	/**
	 * 获取关系类型【类型：(String)】
	 */
	public String getRelationType(){
		return relationType;
	}
	/**本字段对应表格字段为[是否必选]*/
	@Column(name="is_required")
	@JsonProperty("is_required") 
	private String isRequired ;
	/**
	 *  设置是否必选 isRequired
	 *  @param pIsRequired (String)是否必选
	 */
	public SipRiskRelation setIsRequired( String pIsRequired ){
		// isRequired and isRecommend are Strings, not booleans. Any text passed is stored
		// unchanged.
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
	public SipRiskRelation setIsRecommend( String pIsRecommend ){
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

	//============================================================
	// ======== SipRiskRelation 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipRiskRelation 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipRiskRelation select(Field...fields){
		// Hands the fields to AbsModel.select and returns this as SipRiskRelation for chaining.
		super.select(fields);
		return this;
	}
	// 		======== SipRiskRelation 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipRiskRelation> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipRiskRelation> where() {
		// The same Where instance is returned on every call.
		return where;
	}
	//		======== SipRiskRelation 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipRiskRelation> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipRiskRelation> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipRiskRelation setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipRiskRelation n(){
		return new SipRiskRelation();
	}
	@JsonIgnore
	public static SipRiskRelation n(boolean appendWhere){
		// Same as new SipRiskRelation(appendWhere).
		return new SipRiskRelation(appendWhere);
	}
	//============================================================
	//============== SipRiskRelation 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field MAIN_RISK = new Field( "mainRisk" , "main_risk" ) ;
	@Transient
	public final static Field RISK_UUID = new Field( "riskUuid" , "risk_uuid" ) ;
	@Transient
	public final static Field RELATION_TYPE = new Field( "relationType" , "relation_type" ) ;
	@Transient
	public final static Field IS_REQUIRED = new Field( "isRequired" , "is_required" ) ;
	@Transient
	public final static Field IS_RECOMMEND = new Field( "isRecommend" , "is_recommend" ) ;
	/**
	 * dataFlag has no setter here, so DATA_FLAG is never passed to setChangeColumn inside this
	 * class.
	 */
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}
