/*
 * Maps one row of the rms_register_confine table to a bean that Jackson reads and writes under the
 * snake_case column names. Each setter stores its value, registers the matching static Field as a
 * changed column on this instance's Where, and returns this, so calls chain as in
 * n().setConfineId(a).setIsAllow(b). checkValue tests the current values against column length
 * limits and required fields and reports every failure through one Return. The Where and GroupBy
 * builders are created once per instance and kept out of JSON and persistence. They are reached
 * through where() and groupBy() to build queries with the same Field constants.
 */
package com.evvivex.rms.model;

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
 * 限制注册表
 * 
 */
@Table(name = "rms_register_confine")
public class RmsRegisterConfine extends AbsModel {
	
	/**
	 * 限制编码
	 **/
	@Column(name = "confine_id")
	@JsonProperty("confine_id")
	private String confineId;
	/**
	 * 限制请求
	 **/
	@Column(name = "confine_request")
	@JsonProperty("confine_request")
	private String confineRequest;
	/**
	 * 限制特征类型
	 **/
	@Column(name = "confine_type")
	@JsonProperty("confine_type")
	private String confineType;
	/**
	 * 限制特征代码
	 **/
	@Column(name = "confine_code")
	@JsonProperty("confine_code")
	private String confineCode;
	/**
	 * 是否允许
	 **/
	@Column(name = "is_allow")
	@JsonProperty("is_allow")
	private String isAllow;
	/**
	 * 09.有效性标志
	 **/
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";
	/**
	 * 10.数补备注
	 **/
	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;
	
	
	/** ***************************** 构造函数 ***************************** **/
	
	public RmsRegisterConfine(){
		super();
	}
	public RmsRegisterConfine (boolean appendWhere){
		super(appendWhere);
	}
	
	/** ***************************** 检查方法 ***************************** **/
	public Return checkValue() {
		// Runs every check in sequence without stopping at the first failure, passing each message
		// to ret.setFailMsg; lengths are taken from the StrUtils.trimStr result rather than the
		// raw field. For example, a 40-character confineId produces "[限制编码]不能超过[32]位，实际为[40]位".
		Return ret = new Return();
		
		// Required fields get two tests, a length limit on the trimmed copy and then isNull on the
		// raw field; confineId must be present and at most 32 characters.
		String confineIdCheck = StrUtils.trimStr(this.confineId);
		if(confineIdCheck.length()>32){
			ret.setFailMsg("[限制编码]不能超过[32]位，实际为["+confineIdCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.confineId)){
			ret.setFailMsg("[限制编码]不能为空");
		}
		// confineRequest has no isNull test, only the 32-character limit.
		String confineRequestCheck = StrUtils.trimStr(this.confineRequest);
		if(confineRequestCheck.length()>32){
			ret.setFailMsg("[限制请求]不能超过[32]位，实际为["+confineRequestCheck.length()+"]位");
		}
		
		String confineTypeCheck = StrUtils.trimStr(this.confineType);
		if(confineTypeCheck.length()>8){
			ret.setFailMsg("[限制特征类型]不能超过[8]位，实际为["+confineTypeCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.confineType)){
			ret.setFailMsg("[限制特征类型]不能为空");
		}
		String confineCodeCheck = StrUtils.trimStr(this.confineCode);
		if(confineCodeCheck.length()>32){
			ret.setFailMsg("[限制特征代码]不能超过[32]位，实际为["+confineCodeCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.confineCode)){
			ret.setFailMsg("[限制特征代码]不能为空");
		}
		String isAllowCheck = StrUtils.trimStr(this.isAllow);
		if(isAllowCheck.length()>8){
			ret.setFailMsg("[是否允许]不能超过[8]位，实际为["+isAllowCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.isAllow)){
			ret.setFailMsg("[是否允许]不能为空");
		}
		// dataFlag starts as "1" from its initializer, so it passes both tests unless replaced;
		// that default is assigned directly, not through setDataFlag, so it is never registered as
		// a changed column.
		String dataFlagCheck = StrUtils.trimStr(this.dataFlag);
		if(dataFlagCheck.length()>4){
			ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+dataFlagCheck.length()+"]位");
		}
		if(StrUtils.isNull(this.dataFlag)){
			ret.setFailMsg("[09.有效性标志]不能为空");
		}
		// patchMemo is optional and has the widest limit, 1024 characters.
		String patchMemoCheck = StrUtils.trimStr(this.patchMemo);
		if(patchMemoCheck.length()>1024){
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemoCheck.length()+"]位");
		}
		return ret;
	}

	
	/**
	 * Each setter follows this order: assign, mark the column changed on where(), return this.
	 * Writing a field any other way, as the dataFlag initializer does, leaves no change mark.
	 */
	public RmsRegisterConfine setConfineId(String confineId){
		this.confineId = confineId;
		this.where().setChangeColumn(CONFINE_ID);
		return this;
	}
	
	public String getConfineId(){
		return this.confineId;
	}
	public RmsRegisterConfine setConfineRequest(String confineRequest){
		this.confineRequest = confineRequest;
		this.where().setChangeColumn(CONFINE_REQUEST);
		return this;
	}
	
	public String getConfineRequest(){
		return this.confineRequest;
	}
	public RmsRegisterConfine setConfineType(String confineType){
		this.confineType = confineType;
		this.where().setChangeColumn(CONFINE_TYPE);
		return this;
	}
	
	public String getConfineType(){
		return this.confineType;
	}
	public RmsRegisterConfine setConfineCode(String confineCode){
		this.confineCode = confineCode;
		this.where().setChangeColumn(CONFINE_CODE);
		return this;
	}
	
	public String getConfineCode(){
		return this.confineCode;
	}
	public RmsRegisterConfine setIsAllow(String isAllow){
		this.isAllow = isAllow;
		this.where().setChangeColumn(IS_ALLOW);
		return this;
	}
	
	public String getIsAllow(){
		return this.isAllow;
	}
	public RmsRegisterConfine setDataFlag(String dataFlag){
		this.dataFlag = dataFlag;
		this.where().setChangeColumn(DATA_FLAG);
		return this;
	}
	
	public String getDataFlag(){
		return this.dataFlag;
	}
	public RmsRegisterConfine setPatchMemo(String patchMemo){
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}
	
	public String getPatchMemo(){
		return this.patchMemo;
	}
	 /** ***************************** field ***************************** **/
	@Override
	@JsonIgnore
	public RmsRegisterConfine select(Field... fields) {
		// Calls the AbsModel version and returns this typed as RmsRegisterConfine, so a chain can
		// continue with this class's setters.
		super.select(fields);
		return this;
	}
	
	/**
	 * An instance initializer sets this, and Java runs those only after the AbsModel constructor
	 * returns, so where() yields null while that constructor is still running.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsRegisterConfine> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<RmsRegisterConfine> where() {
		return where;
	}
	@Transient
	@JsonIgnore
	private GroupBy<RmsRegisterConfine> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<RmsRegisterConfine> groupBy() {
		return groupby;
	}
	@Override
	@JsonIgnore
	public RmsRegisterConfine setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}
	
	/** ***************************** static ***************************** **/
	@JsonIgnore
	public static RmsRegisterConfine n(){
		// Static shorthand for the two constructors, so a query or update chain can begin in one
		// expression.
		return new RmsRegisterConfine();
	}
	@JsonIgnore
	public static RmsRegisterConfine n(boolean appendWhere){
		return new RmsRegisterConfine(appendWhere);
	}
	
	@Transient
	public static final Field CONFINE_ID = new Field("confineId","confine_id","限制编码");
	@Transient
	public static final Field CONFINE_REQUEST = new Field("confineRequest","confine_request","限制请求");
	@Transient
	public static final Field CONFINE_TYPE = new Field("confineType","confine_type","限制特征类型");
	@Transient
	public static final Field CONFINE_CODE = new Field("confineCode","confine_code","限制特征代码");
	@Transient
	public static final Field IS_ALLOW = new Field("isAllow","is_allow","是否允许");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag","data_flag","09.有效性标志");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo","patch_memo","10.数补备注");
}
