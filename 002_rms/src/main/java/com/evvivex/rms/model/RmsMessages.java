/*
 * Represents one row of rms_messages: a stored text-message verification code tied to a user key
 * and a phone number, with a creation time, an expiry time, a code type and a usage marker.
 * Setters store the value, pass their Field constant to where().setChangeColumn and return this
 * for chaining. checkValue applies length and presence rules and reports failures through one
 * Return. Here the Field constants also carry a display label, the same text that appears in the
 * checkValue messages.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 *  短信验证码 RmsMessages
 */
@Table( name="rms_messages" )
public class RmsMessages extends AbsModel 
{
	/**
	 * No-arg constructor; dataFlag starts at "1" through its initializer, so a fresh instance
	 * already passes the dataFlag presence rule.
	 */
	public RmsMessages(){}
	/**
	 * 可选择是否初始化Where对象
	 * @param appendWhere true表示初始化Where对象，false则不初始化Where对象
	 */
	public RmsMessages( boolean appendWhere ){
		// The flag goes to AbsModel; the where and groupby fields below are built by their
		// initializers either way.
		super(appendWhere);
	}

	/**
	 * Runs all rules with no early return; patchMemo is the only optional field, and every other
	 * column must be present.
	 */
	public Return checkValue() 
	{
		Return ret = new Return();

		//校验用户主键 pkUuid
		String _pkUuid = StrUtils.trimStr(pkUuid);
		// A 33-character key fails, and the message reports the actual length.
		if ( _pkUuid.length() > 32 ){ ret.setFailMsg("[用户主键]不能超过[32]位，实际为["+_pkUuid.length()+"]位"); }
		if ( StrUtils.isNull(pkUuid) ){ ret.setFailMsg("[用户主键]不能为空"); }
		//校验手机号码 phoneNumber
		String _phoneNumber = StrUtils.trimStr(phoneNumber);
		// The phone number is stored as text of up to 16 characters, so a leading + or leading
		// zeros are kept; no digit or format check is made.
		if ( _phoneNumber.length() > 16 ){ ret.setFailMsg("[手机号码]不能超过[16]位，实际为["+_phoneNumber.length()+"]位"); }
		if ( StrUtils.isNull(phoneNumber) ){ ret.setFailMsg("[手机号码]不能为空"); }
		//校验生成时间 riseTime
		if ( StrUtils.isNull(riseTime) ){ ret.setFailMsg("[生成时间]不能为空"); }
		//校验失效时间 failureTime
		if ( StrUtils.isNull(failureTime) ){ ret.setFailMsg("[失效时间]不能为空"); }
		//校验验证码内容 smsText
		String _smsText = StrUtils.trimStr(smsText);
		// riseTime and failureTime, checked just above, are tested only for presence; their
		// relative order is not checked here.
		if ( _smsText.length() > 32 ){ ret.setFailMsg("[验证码内容]不能超过[32]位，实际为["+_smsText.length()+"]位"); }
		// The code text is required and capped at 32 characters.
		if ( StrUtils.isNull(smsText) ){ ret.setFailMsg("[验证码内容]不能为空"); }
		//校验验证码类型 smsType
		String _smsType = StrUtils.trimStr(smsType);
		// Type is any text of up to 8 characters; no list of allowed values is enforced.
		if ( _smsType.length() > 8 ){ ret.setFailMsg("[验证码类型]不能超过[8]位，实际为["+_smsType.length()+"]位"); }
		if ( StrUtils.isNull(smsType) ){ ret.setFailMsg("[验证码类型]不能为空"); }
		//校验是否使用 isUse
		String _isUse = StrUtils.trimStr(isUse);
		// isUse is a String of up to 8 characters rather than a boolean, so it holds whatever text
		// callers store.
		if ( _isUse.length() > 8 ){ ret.setFailMsg("[是否使用]不能超过[8]位，实际为["+_isUse.length()+"]位"); }
		if ( StrUtils.isNull(isUse) ){ ret.setFailMsg("[是否使用]不能为空"); }
		//校验09.有效性标志 dataFlag
		String _dataFlag = StrUtils.trimStr(dataFlag);
		// The default "1" is one character, well inside the limit of 4; setting dataFlag to null
		// makes the presence rule on the next line fail.
		if ( _dataFlag.length() > 4 ){ ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+_dataFlag.length()+"]位"); }
		if ( StrUtils.isNull(dataFlag) ){ ret.setFailMsg("[09.有效性标志]不能为空"); }
		//校验10.数补备注 patchMemo
		String _patchMemo = StrUtils.trimStr(patchMemo);
		// patchMemo is limited to 1024 characters and may be absent.
		if ( _patchMemo.length() > 1024 ){ ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+_patchMemo.length()+"]位"); }
		// Returned in every case; callers must read it to learn whether any rule failed.
		return ret;
	}


	//============================================================
	//============== RmsMessages 属性字段 ====
	//====== 以下是【短信验证码】字段的 属性及 get/set 方法==
	//============================================================

	/**本字段对应表格字段为[用户主键]*/
	@Column(name="pk_uuid")
	@JsonProperty("pk_uuid") 
	private String pkUuid ;
	/**
	 *  设置用户主键 pkUuid
	 *  @param pPkUuid (String)用户主键
	 */
	public RmsMessages setPkUuid( String pPkUuid ){
		// Assigns the value, then marks PK_UUID as changed; every setter below follows the same
		// pattern.
		pkUuid=pPkUuid;
		where().setChangeColumn( PK_UUID );
		return this;
	}
	/**
	 * 获取用户主键【类型：(String)】
	 */
	public String getPkUuid(){
		return pkUuid;
	}
	/**本字段对应表格字段为[手机号码]*/
	@Column(name="phone_number")
	@JsonProperty("phone_number") 
	private String phoneNumber ;
	/**
	 *  设置手机号码 phoneNumber
	 *  @param pPhoneNumber (String)手机号码
	 */
	public RmsMessages setPhoneNumber( String pPhoneNumber ){
		phoneNumber=pPhoneNumber;
		where().setChangeColumn( PHONE_NUMBER );
		return this;
	}
	/**
	 * 获取手机号码【类型：(String)】
	 */
	public String getPhoneNumber(){
		return phoneNumber;
	}
	/**本字段对应表格字段为[生成时间]*/
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss") 
	@Column(name="rise_time")
	@JsonProperty("rise_time") 
	private java.sql.Timestamp riseTime ;
	/**
	 *  设置生成时间 riseTime
	 *  @param pRiseTime (java.sql.Timestamp)生成时间
	 */
	public RmsMessages setRiseTime( java.sql.Timestamp pRiseTime ){
		// Jackson writes and reads this Timestamp with the pattern yyyy-MM-dd HH:mm:ss from
		// @JsonFormat, so fractional seconds are not part of the JSON form.
		riseTime=pRiseTime;
		where().setChangeColumn( RISE_TIME );
		return this;
	}
	/**
	 * 获取生成时间【类型：(java.sql.Timestamp)】
	 */
	public java.sql.Timestamp getRiseTime(){
		return riseTime;
	}
	/**本字段对应表格字段为[失效时间]*/
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss") 
	@Column(name="failure_time")
	@JsonProperty("failure_time") 
	private java.sql.Timestamp failureTime ;
	/**
	 *  设置失效时间 failureTime
	 *  @param pFailureTime (java.sql.Timestamp)失效时间
	 */
	public RmsMessages setFailureTime( java.sql.Timestamp pFailureTime ){
		// failureTime uses the same second-precision JSON pattern as riseTime.
		failureTime=pFailureTime;
		where().setChangeColumn( FAILURE_TIME );
		return this;
	}
	/**
	 * 获取失效时间【类型：(java.sql.Timestamp)】
	 */
	public java.sql.Timestamp getFailureTime(){
		return failureTime;
	}
	/**本字段对应表格字段为[验证码内容]*/
	@Column(name="sms_text")
	@JsonProperty("sms_text") 
	private String smsText ;
	/**
	 *  设置验证码内容 smsText
	 *  @param pSmsText (String)验证码内容
	 */
	public RmsMessages setSmsText( String pSmsText ){
		smsText=pSmsText;
		where().setChangeColumn( SMS_TEXT );
		return this;
	}
	/**
	 * 获取验证码内容【类型：(String)】
	 */
	public String getSmsText(){
		return smsText;
	}
	/**本字段对应表格字段为[验证码类型]*/
	@Column(name="sms_type")
	@JsonProperty("sms_type") 
	private String smsType ;
	/**
	 *  设置验证码类型 smsType
	 *  @param pSmsType (String)验证码类型
	 */
	public RmsMessages setSmsType( String pSmsType ){
		smsType=pSmsType;
		where().setChangeColumn( SMS_TYPE );
		return this;
	}
	/**
	 * 获取验证码类型【类型：(String)】
	 */
	public String getSmsType(){
		return smsType;
	}
	/**本字段对应表格字段为[是否使用]*/
	@Column(name="is_use")
	@JsonProperty("is_use") 
	private String isUse ;
	/**
	 *  设置是否使用 isUse
	 *  @param pIsUse (String)是否使用
	 */
	public RmsMessages setIsUse( String pIsUse ){
		isUse=pIsUse;
		where().setChangeColumn( IS_USE );
		return this;
	}
	/**
	 * 获取是否使用【类型：(String)】
	 */
	public String getIsUse(){
		return isUse;
	}
	/**本字段对应表格字段为[09.有效性标志]*/
	@Column(name="data_flag")
	@JsonProperty("data_flag") 
	private String dataFlag  = "1";
	/**
	 *  设置09.有效性标志 dataFlag
	 *  @param pDataFlag (String)09.有效性标志
	 */
	public RmsMessages setDataFlag( String pDataFlag ){
		// Overwrites the "1" default; the field initializer never passes DATA_FLAG to
		// setChangeColumn, so only values given through this setter are marked.
		dataFlag=pDataFlag;
		where().setChangeColumn( DATA_FLAG );
		return this;
	}
	/**
	 * 获取09.有效性标志【类型：(String)】
	 */
	public String getDataFlag(){
		return dataFlag;
	}
	/**本字段对应表格字段为[10.数补备注]*/
	@Column(name="patch_memo")
	@JsonProperty("patch_memo") 
	private String patchMemo ;
	/**
	 *  设置10.数补备注 patchMemo
	 *  @param pPatchMemo (String)10.数补备注
	 */
	public RmsMessages setPatchMemo( String pPatchMemo ){
		patchMemo=pPatchMemo;
		where().setChangeColumn( PATCH_MEMO );
		return this;
	}
	/**
	 * 获取10.数补备注【类型：(String)】
	 */
	public String getPatchMemo(){
		return patchMemo;
	}

	//============================================================
	// ======== RmsMessages 的 字段 Field  属性对象方法   ===========
	//============================================================


	//========== 选择 RmsMessages 要查询的字段，不选则自动查询全部字段 ==========
	@Override
	@JsonIgnore
	public RmsMessages select(Field...fields){
		// Delegates to AbsModel and returns this as RmsMessages, keeping the chain typed.
		super.select(fields);
		return this;
	}
	// 		======== RmsMessages 的 where 查询条件对象 ========
	//==================================================
	@Transient
	@JsonIgnore
	private Where<RmsMessages> where = Where.getInstance(this);
	/**
	 * Returns the same Where for the life of the object; every setter writes to it.
	 */
	@Override
	@JsonIgnore
	public Where<RmsMessages> where() {
		return where;
	}
	//		======== RmsMessages 的 groupBy  分组 对象 ==========
	//===================================================
	@Transient
	@JsonIgnore
	private GroupBy<RmsMessages> groupby = GroupBy.getInstance(this);
	/**
	 * Returns the GroupBy created with this instance.
	 */
	@JsonIgnore
	public GroupBy<RmsMessages> groupBy() {
		return groupby;
	}
	/**
	 * Delegates ordering to AbsModel and returns this for chaining.
	 */
	@Override
	@JsonIgnore
	public RmsMessages setOrderBy(Sort.Order...orders){
		super.setOrderBy(orders);
		return this;
	}
	/**
	 * Factory equal to new RmsMessages(), so dataFlag starts at "1".
	 */
	@JsonIgnore
	public static RmsMessages n(){
		return new RmsMessages();
	}
	/**
	 * Factory that forwards appendWhere to the flagged constructor.
	 */
	@JsonIgnore
	public static RmsMessages n(boolean appendWhere){
		return new RmsMessages(appendWhere);
	}
	//============================================================
	//============== RmsMessages 的 字段 f Field 对象 =================
	//============================================================
	@Transient
	public final static Field PK_UUID = new Field( "pkUuid" , "pk_uuid" , "用户主键") ;
	/**
	 * Field constants here take a third argument, a display label matching the bracketed names in
	 * the checkValue messages; for example, PHONE_NUMBER carries 手机号码.
	 */
	@Transient
	public final static Field PHONE_NUMBER = new Field( "phoneNumber" , "phone_number" , "手机号码") ;
	@Transient
	public final static Field RISE_TIME = new Field( "riseTime" , "rise_time" , "生成时间") ;
	@Transient
	public final static Field FAILURE_TIME = new Field( "failureTime" , "failure_time" , "失效时间") ;
	@Transient
	public final static Field SMS_TEXT = new Field( "smsText" , "sms_text" , "验证码内容") ;
	@Transient
	public final static Field SMS_TYPE = new Field( "smsType" , "sms_type" , "验证码类型") ;
	@Transient
	public final static Field IS_USE = new Field( "isUse" , "is_use" , "是否使用") ;
	/**
	 * The DATA_FLAG and PATCH_MEMO labels keep their numeric prefixes 09. and 10., exactly as in
	 * the checkValue messages.
	 */
	@Transient
	public final static Field DATA_FLAG = new Field( "dataFlag" , "data_flag" , "09.有效性标志") ;
	@Transient
	public final static Field PATCH_MEMO = new Field( "patchMemo" , "patch_memo" , "10.数补备注") ;

}
