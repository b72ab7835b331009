/*
 * Maps one row of the rms_user_contract table to a chainable model object. Each setter stores its
 * value and then records the matching Field constant with the shared Where object, so the
 * repository layer behind AbsModel can see which columns a caller touched. checkValue reads the
 * same fields and reports length and required-value failures through a single Return. The static
 * Field constants tie each Java property to its column name and to the label that the messages
 * print. select, setOrderBy, where and groupBy return this class's own types, so a call chain
 * keeps working on RmsUserContract.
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

@Table(name = "rms_user_contract")
public class RmsUserContract extends AbsModel {
	
	public RmsUserContract() { }
	/**
	 * Passes appendWhere to AbsModel unchanged; how it is used is decided there.
	 */
	public RmsUserContract(boolean appendWhere) { super(appendWhere); }
	
	/**
	 * Runs every check with no early return, so one call can reach setFailMsg several times;
	 * whether those messages pile up or the last one wins depends on Return. Lengths are measured
	 * on the StrUtils.trimStr result, and for each required field the length check runs before the
	 * null check. Example: a contractId that is nine characters after trimming fails with actual
	 * length [9] against the limit of 8.
	 */
	public Return checkValue() {
		Return ret = new Return();
		String pkUuid = StrUtils.trimStr(this.pkUuid);
		if (pkUuid.length() > 32) {
			ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + pkUuid.length() + "]位");
		}
		// Tests the raw field, not the trimmed copy made above.
		if(StrUtils.isNull(this.pkUuid)) {
			ret.setFailMsg("[用户主键]不能为空");
		}
		String contractId = StrUtils.trimStr(this.contractId);
		if (contractId.length() > 8) {
			ret.setFailMsg("[联系编码]不能超过[8]位，实际为[" + contractId.length() + "]位");
		}
		if(StrUtils.isNull(this.contractId)) {
			ret.setFailMsg("[联系编码]不能为空");
		}
		String contractType = StrUtils.trimStr(this.contractType);
		if (contractType.length() > 32) {
			ret.setFailMsg("[联系类型]不能超过[32]位，实际为[" + contractType.length() + "]位");
		}
		if(StrUtils.isNull(this.contractType)) {
			ret.setFailMsg("[联系类型]不能为空");
		}
		String contractLabel = StrUtils.trimStr(this.contractLabel);
		if (contractLabel.length() > 32) {
			ret.setFailMsg("[联系标签]不能超过[32]位，实际为[" + contractLabel.length() + "]位");
		}
		if(StrUtils.isNull(this.contractLabel)) {
			ret.setFailMsg("[联系标签]不能为空");
		}
		String contractValue = StrUtils.trimStr(this.contractValue);
		if (contractValue.length() > 32) {
			ret.setFailMsg("[联系内容]不能超过[32]位，实际为[" + contractValue.length() + "]位");
		}
		if(StrUtils.isNull(this.contractValue)) {
			ret.setFailMsg("[联系内容]不能为空");
		}
		// isUse gets only a length check and may be empty; the same holds for patchMemo below.
		String isUse = StrUtils.trimStr(this.isUse);
		if (isUse.length() > 8) {
			ret.setFailMsg("[常用方式]不能超过[8]位，实际为[" + isUse.length() + "]位");
		}
		String dataFlag = StrUtils.trimStr(this.dataFlag);
		if (dataFlag.length() > 4) {
			ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + dataFlag.length() + "]位");
		}
		if(StrUtils.isNull(this.dataFlag)) {
			ret.setFailMsg("[09.有效性标志]不能为空");
		}
		String patchMemo = StrUtils.trimStr(this.patchMemo);
		if (patchMemo.length() > 1024) {
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + patchMemo.length() + "]位");
		}
		return ret;
	}
	
	//用户主键
	@Column(name = "pk_uuid")
	@JsonProperty("pk_uuid")
	private String pkUuid;

	/**
	 * Marks PK_UUID as changed on every call, even for null or an unchanged value, then returns
	 * this for chaining; the other setters follow the same pattern.
	 */
	public RmsUserContract setPkUuid(String pkUuid){
		this.pkUuid = pkUuid;
		where().setChangeColumn(PK_UUID);
		return this;
	}

	public String getPkUuid(){
		return this.pkUuid;
	}
	
	//联系编码
	@Column(name = "contract_id")
	@JsonProperty("contract_id")
	private String contractId;

	public RmsUserContract setContractId(String contractId){
		this.contractId = contractId;
		where().setChangeColumn(CONTRACT_ID);
		return this;
	}

	public String getContractId(){
		return this.contractId;
	}
	
	//联系类型
	@Column(name = "contract_type")
	@JsonProperty("contract_type")
	private String contractType;

	public RmsUserContract setContractType(String contractType){
		this.contractType = contractType;
		where().setChangeColumn(CONTRACT_TYPE);
		return this;
	}

	public String getContractType(){
		return this.contractType;
	}
	
	//联系标签
	@Column(name = "contract_label")
	@JsonProperty("contract_label")
	private String contractLabel;

	public RmsUserContract setContractLabel(String contractLabel){
		this.contractLabel = contractLabel;
		where().setChangeColumn(CONTRACT_LABEL);
		return this;
	}

	public String getContractLabel(){
		return this.contractLabel;
	}
	
	//联系内容
	@Column(name = "contract_value")
	@JsonProperty("contract_value")
	private String contractValue;

	public RmsUserContract setContractValue(String contractValue){
		this.contractValue = contractValue;
		where().setChangeColumn(CONTRACT_VALUE);
		return this;
	}

	public String getContractValue(){
		return this.contractValue;
	}
	
	//常用方式
	@Column(name = "is_use")
	@JsonProperty("is_use")
	private String isUse;

	public RmsUserContract setIsUse(String isUse){
		this.isUse = isUse;
		where().setChangeColumn(IS_USE);
		return this;
	}

	public String getIsUse(){
		return this.isUse;
	}
	
	//09.有效性标志
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";

	/**
	 * The "1" default is assigned straight to the field without this setter, so DATA_FLAG is
	 * recorded as changed only once a caller sets it explicitly.
	 */
	public RmsUserContract setDataFlag(String dataFlag){
		this.dataFlag = dataFlag;
		where().setChangeColumn(DATA_FLAG);
		return this;
	}

	public String getDataFlag(){
		return this.dataFlag;
	}
	
	//10.数补备注
	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;

	public RmsUserContract setPatchMemo(String patchMemo){
		this.patchMemo = patchMemo;
		where().setChangeColumn(PATCH_MEMO);
		return this;
	}

	public String getPatchMemo(){
		return this.patchMemo;
	}
	
	/**
	 * Delegates to AbsModel and narrows the return type so select can sit inside a chain.
	 */
	@Override
	@JsonIgnore
	public RmsUserContract select(Field... fields) {
		super.select(fields);
		return this;
	}
	
	@Transient
	@JsonIgnore
	private Where<RmsUserContract> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<RmsUserContract> where() {
		return this.where;
	}
	
	@Transient
	@JsonIgnore
	private GroupBy<RmsUserContract> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<RmsUserContract> groupBy() {
		return this.groupby;
	}
	
	@Override
	@JsonIgnore
	public RmsUserContract setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}
	
	/**
	 * Shorthand factories for starting a chain, e.g. n().setPkUuid(id).
	 */
	@JsonIgnore
	public static RmsUserContract n() {
		return new RmsUserContract();
	}
	@JsonIgnore
	public static RmsUserContract n(boolean appendWhere) {
		return new RmsUserContract(appendWhere);
	}
	
	/**
	 * Each constant pairs the Java property name with its column name and the label used in
	 * checkValue's messages; setters pass these objects to setChangeColumn.
	 */
	@Transient
	public static final Field PK_UUID = new Field("pkUuid","pk_uuid","用户主键");
	@Transient
	public static final Field CONTRACT_ID = new Field("contractId","contract_id","联系编码");
	@Transient
	public static final Field CONTRACT_TYPE = new Field("contractType","contract_type","联系类型");
	@Transient
	public static final Field CONTRACT_LABEL = new Field("contractLabel","contract_label","联系标签");
	@Transient
	public static final Field CONTRACT_VALUE = new Field("contractValue","contract_value","联系内容");
	@Transient
	public static final Field IS_USE = new Field("isUse","is_use","常用方式");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag","data_flag","09.有效性标志");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo","patch_memo","10.数补备注");
	
}
