/*
 * Maps rows of sip_risks, the risk definitions, and adds checkValue, which checks the current
 * field values before they are used. Each setter stores its value and passes the field's static
 * Field constant to where().setChangeColumn. No setter calls checkValue, so callers must call it
 * themselves. select, setOrderBy and the n() factories return SipRisks so that calls chain, and
 * the Where and GroupBy helpers live as long as the instance.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import java.util.Date;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *  险种信息 SipRisks
 */
@Table( name="sip_risks" )
public class SipRisks extends AbsModel 
{
	/**
	 * All fields start null except dataFlag, which starts as "1". The where and groupby
	 * initializers run after the AbsModel constructor returns.
	 */
	public SipRisks(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public SipRisks( boolean appendWhere ){
		// appendWhere goes only to AbsModel. This class builds its where field regardless.
		super(appendWhere);
	}

	/**
	 * Runs every check on the current field values without returning early, so one call reports on
	 * all fields together. Type and dates are required; lengths apply to the trimmed value.
	 */
	public Return checkValue() 
	{
		// A new Return is made on each call, so results from earlier calls do not carry over.
		Return ret = new Return();

		//校验险种编码 riskUuid
		String _riskUuid = StrUtils.trimStr(riskUuid);
		// Example: a riskUuid of 70 characters after trimming gives "[险种编码]不能超过[64]位，实际为[70]位",
		// and 64 characters passes.
		if ( _riskUuid.length() > 64 ){ ret.setFailMsg("[险种编码]不能超过[64]位，实际为["+_riskUuid.length()+"]位"); }
		//校验险种代码 riskNo
		String _riskNo = StrUtils.trimStr(riskNo);
		if ( _riskNo.length() > 64 ){ ret.setFailMsg("[险种代码]不能超过[64]位，实际为["+_riskNo.length()+"]位"); }
		//校验险种名称 riskName
		String _riskName = StrUtils.trimStr(riskName);
		// String.length counts UTF-16 units, not bytes, so a Chinese name of 200 characters has
		// length 200 and passes the 256 limit.
		if ( _riskName.length() > 256 ){ ret.setFailMsg("[险种名称]不能超过[256]位，实际为["+_riskName.length()+"]位"); }
		//校验险种简称 riskShortName
		String _riskShortName = StrUtils.trimStr(riskShortName);
		if ( _riskShortName.length() > 128 ){ ret.setFailMsg("[险种简称]不能超过[128]位，实际为["+_riskShortName.length()+"]位"); }
		//校验险种简码 policyId
		String _policyId = StrUtils.trimStr(policyId);
		if ( _policyId.length() > 64 ){ ret.setFailMsg("[险种简码]不能超过[64]位，实际为["+_policyId.length()+"]位"); }
		//校验险种条款代码 policyCode
		String _policyCode = StrUtils.trimStr(policyCode);
		if ( _policyCode.length() > 64 ){ ret.setFailMsg("[险种条款代码]不能超过[64]位，实际为["+_policyCode.length()+"]位"); }
		//校验是否主险 isMainRisk
		String _isMainRisk = StrUtils.trimStr(isMainRisk);
		// The length is taken after trimming, so "  Y  " counts as 1 and passes the 16 limit.
		if ( _isMainRisk.length() > 16 ){ ret.setFailMsg("[是否主险]不能超过[16]位，实际为["+_isMainRisk.length()+"]位"); }
		// The empty check reads the raw isMainRisk field, not the trimmed copy, and runs after the
		// length check.
		if ( StrUtils.isNull(isMainRisk) ){ ret.setFailMsg("[是否主险]不能为空"); }
		//校验开始时间 startDate
		if ( StrUtils.isNull(startDate) ){ ret.setFailMsg("[开始时间]不能为空"); }
		//校验结束时间 endDate
		if ( StrUtils.isNull(endDate) ){ ret.setFailMsg("[结束时间]不能为空"); }
		// The method does not throw on a failed check. The caller must read the returned Return to
		// learn the outcome.
		return ret;
	}


	//============================================================
	//============== SipRisks 属性字段 ====
	//====== 以下是【险种信息】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[险种编码]*/
	@Column(name="risk_uuid")
	@JsonProperty("risk_uuid") 
	private String riskUuid ;
	/**
	 *  设置险种编码 riskUuid
	 *  @param pRiskUuid (String)险种编码
	 */
	public SipRisks setRiskUuid( String pRiskUuid ){
		// Assign, then report RISK_UUID to setChangeColumn. A null argument is assigned and
		// reported as well.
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
	public SipRisks setRiskNo( String pRiskNo ){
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
	public SipRisks setRiskName( String pRiskName ){
		riskName=pRiskName;
		where().setChangeColumn( RISK_NAME );
		return this;
	}
	/**
	 * 获取险种名称【类型：(String)】
	 */
	public String getRiskName(){
		return riskName;
	}
	/**本字段对应表格字段为[险种简称]*/
	@Column(name="risk_short_name")
	@JsonProperty("risk_short_name") 
	private String riskShortName ;
	/**
	 *  设置险种简称 riskShortName
	 *  @param pRiskShortName (String)险种简称
	 */
	public SipRisks setRiskShortName( String pRiskShortName ){
		riskShortName=pRiskShortName;
		where().setChangeColumn( RISK_SHORT_NAME );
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
	public SipRisks setPolicyId( String pPolicyId ){
		policyId=pPolicyId;
		where().setChangeColumn( POLICY_ID );
		return this;
	}
	/**
	 * 获取险种简码【类型：(String)】
	 */
	public String getPolicyId(){
		return policyId;
	}
	/**本字段对应表格字段为[险种条款代码]*/
	@Column(name="policy_code")
	@JsonProperty("policy_code") 
	private String policyCode ;
	/**
	 *  设置险种条款代码 policyCode
	 *  @param pPolicyCode (String)险种条款代码
	 */
	public SipRisks setPolicyCode( String pPolicyCode ){
		policyCode=pPolicyCode;
		where().setChangeColumn( POLICY_CODE );
		return this;
	}
	/**
	 * 获取险种条款代码【类型：(String)】
	 */
	public String getPolicyCode(){
		return policyCode;
	}
	/**本字段对应表格字段为[是否主险]*/
	@Column(name="is_main_risk")
	@JsonProperty("is_main_risk") 
	private String isMainRisk ;
	/**
	 *  设置是否主险 isMainRisk
	 *  @param pIsMainRisk (String)是否主险
	 */
	public SipRisks setIsMainRisk( String pIsMainRisk ){
		isMainRisk=pIsMainRisk;
		where().setChangeColumn( IS_MAIN_RISK );
		return this;
	}
	/**
	 * 获取是否主险【类型：(String)】
	 */
	public String getIsMainRisk(){
		return isMainRisk;
	}
	/**本字段对应表格字段为[险种分类]*/
	@Column(name="risk_classify")
	@JsonProperty("risk_classify") 
	private String riskClassify ;
	/**本字段对应表格字段为[最低投保年龄]*/
	@Column(name="min_age")
	@JsonProperty("min_age") 
	private String minAge ;
	/**
	 *  设置最低投保年龄 minAge
	 *  @param pMinAge (String)最低投保年龄
	 */
	public SipRisks setMinAge( String pMinAge ){
		// minAge is a String, for example "18". checkValue applies no rule to minAge or minAmount.
		minAge=pMinAge;
		where().setChangeColumn( MIN_AGE );
		return this;
	}
	/**本字段对应表格字段为[最低保额]*/
	@Column(name="min_amount")
	@JsonProperty("min_amount") 
	private String minAmount ;
	/**
	 *  设置最低保额 minAmount
	 *  @param pMinAmount (String)最低保额
	 */
	public SipRisks setMinAmount( String pMinAmount ){
		minAmount=pMinAmount;
		where().setChangeColumn( MIN_AMOUNT );
		return this;
	}
	/**本字段对应表格字段为[开始时间]*/
	@Column(name="start_date")
	@JsonProperty("start_date") 
	private Date startDate ;
	/**
	 *  设置开始时间 startDate
	 *  @param pStartDate (Date)开始时间
	 */
	public SipRisks setStartDate( Date pStartDate ){
		// The Date reference is stored without a copy. checkValue requires both startDate and
		// endDate to be set.
		startDate=pStartDate;
		where().setChangeColumn( START_DATE );
		return this;
	}
	/**
	 * 获取开始时间【类型：(Date)】
	 */
	public Date getStartDate(){
		return startDate;
	}
	/**本字段对应表格字段为[结束时间]*/
	@Column(name="end_date")
	@JsonProperty("end_date") 
	private Date endDate ;
	/**
	 *  设置结束时间 endDate
	 *  @param pEndDate (Date)结束时间
	 */
	public SipRisks setEndDate( Date pEndDate ){
		endDate=pEndDate;
		where().setChangeColumn( END_DATE );
		return this;
	}
	/**
	 * 获取结束时间【类型：(Date)】
	 */
	public Date getEndDate(){
		return endDate;
	}
	/**本字段对应表格字段为[预留开始时间]*/
	@Column(name="start_date_yl")
	@JsonProperty("start_date_yl") 
	private Date startDateYl ;
	/**
	 *  设置预留开始时间 startDateYl
	 *  @param pStartDateYl (Date)预留开始时间
	 */
	public SipRisks setStartDateYl( Date pStartDateYl ){
		startDateYl=pStartDateYl;
		where().setChangeColumn( START_DATE_YL );
		return this;
	}
	/**本字段对应表格字段为[预留结束时间]*/
	@Column(name="end_date_yl")
	@JsonProperty("end_date_yl") 
	private Date endDateYl ;
	/**
	 *  设置预留结束时间 endDateYl
	 *  @param pEndDateYl (Date)预留结束时间
	 */
	public SipRisks setEndDateYl( Date pEndDateYl ){
		endDateYl=pEndDateYl;
		where().setChangeColumn( END_DATE_YL );
		return this;
	}
	/**本字段对应表格字段为[模板产品编码]*/
	@Column(name="template_product_uuid")
	@JsonProperty("template_product_uuid") 
	private String templateProductUuid ;
	/**
	 *  设置模板产品编码 templateProductUuid
	 *  @param pTemplateProductUuid (String)模板产品编码
	 */
	public SipRisks setTemplateProductUuid( String pTemplateProductUuid ){
		// Stored as a plain string. Nothing here checks it against SipProducts rows.
		templateProductUuid=pTemplateProductUuid;
		where().setChangeColumn( TEMPLATE_PRODUCT_UUID );
		return this;
	}
	/**
	 * 获取模板产品编码【类型：(String)】
	 */
	public String getTemplateProductUuid(){
		return templateProductUuid;
	}
	/**本字段对应表格字段为[有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag = "1" ;

	//============================================================
	// ======== SipRisks 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 SipRisks 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public SipRisks select(Field...fields){
		// Passes the fields to AbsModel.select and returns this as SipRisks.
		super.select(fields);
		return this;
	}
	// 		======== SipRisks 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<SipRisks> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<SipRisks> where() {
		// The single Where built at construction, shared by every setter of this instance.
		return where;
	}
	//		======== SipRisks 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<SipRisks> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<SipRisks> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public SipRisks setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	@JsonIgnore
	public static SipRisks n(){
		// Same as new SipRisks(). dataFlag on the result is "1".
		return new SipRisks();
	}
	@JsonIgnore
	public static SipRisks n(boolean appendWhere){
		return new SipRisks(appendWhere);
	}
	//============================================================
	//============== SipRisks 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field RISK_UUID = new Field( "riskUuid" , "risk_uuid" ) ;
	@Transient
	public final static Field RISK_NO = new Field( "riskNo" , "risk_no" ) ;
	@Transient
	public final static Field RISK_NAME = new Field( "riskName" , "risk_name" ) ;
	@Transient
	public final static Field RISK_SHORT_NAME = new Field( "riskShortName" , "risk_short_name" ) ;
	@Transient
	public final static Field POLICY_ID = new Field( "policyId" , "policy_id" ) ;
	@Transient
	public final static Field POLICY_CODE = new Field( "policyCode" , "policy_code" ) ;
	@Transient
	public final static Field IS_MAIN_RISK = new Field( "isMainRisk" , "is_main_risk" ) ;
	/**
	 * riskClassify has no setter in this class, so RISK_CLASSIFY is never passed to
	 * setChangeColumn here.
	 */
	@Transient
	public final static Field RISK_CLASSIFY = new Field( "riskClassify" , "risk_classify" ) ;
	@Transient
	public final static Field MIN_AGE = new Field( "minAge" , "min_age" ) ;
	@Transient
	public final static Field MIN_AMOUNT = new Field( "minAmount" , "min_amount" ) ;
	@Transient
	public final static Field START_DATE = new Field( "startDate" , "start_date" ) ;
	@Transient
	public final static Field END_DATE = new Field( "endDate" , "end_date" ) ;
	@Transient
	public final static Field START_DATE_YL = new Field( "startDateYl" , "start_date_yl" ) ;
	@Transient
	public final static Field END_DATE_YL = new Field( "endDateYl" , "end_date_yl" ) ;
	@Transient
	public final static Field TEMPLATE_PRODUCT_UUID = new Field( "templateProductUuid" , "template_product_uuid" ) ;
	/**
	 * The same holds for dataFlag: it has no setter, so DATA_FLAG is never passed to
	 * setChangeColumn by this class.
	 */
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" ) ;

}
