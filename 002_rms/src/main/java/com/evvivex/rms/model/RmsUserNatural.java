/*
 * Maps one row of the rms_user_natural table to a chainable model object. Each setter stores its
 * value and then records the matching Field constant with the shared Where object, so the AbsModel
 * repository layer knows which columns were touched. checkValue validates lengths and required
 * values through a single Return. The static Field constants link each property to its column and
 * to its message label. The overrides return RmsUserNatural so calls can stay chained.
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

@Table(name = "rms_user_natural")
public class RmsUserNatural extends AbsModel {
	
	public RmsUserNatural() { }
	/**
	 * Passes appendWhere to AbsModel unchanged; how it is used is decided there.
	 */
	public RmsUserNatural(boolean appendWhere) { super(appendWhere); }
	
	/**
	 * Only pkUuid and dataFlag are required; every other field is checked for length alone, so it
	 * may be empty. All checks run without an early return and measure the StrUtils.trimStr
	 * result. Example: an address that is 513 characters after trimming breaks the 512 limit and
	 * reports [513].
	 */
	public Return checkValue() {
		Return ret = new Return();
		String pkUuid = StrUtils.trimStr(this.pkUuid);
		if (pkUuid.length() > 32) {
			ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + pkUuid.length() + "]位");
		}
		// Tests the raw field rather than the trimmed copy, after its length check.
		if(StrUtils.isNull(this.pkUuid)) {
			ret.setFailMsg("[用户主键]不能为空");
		}
		String customerId = StrUtils.trimStr(this.customerId);
		if (customerId.length() > 32) {
			ret.setFailMsg("[客户号]不能超过[32]位，实际为[" + customerId.length() + "]位");
		}
		String employeeId = StrUtils.trimStr(this.employeeId);
		if (employeeId.length() > 32) {
			ret.setFailMsg("[员工工号]不能超过[32]位，实际为[" + employeeId.length() + "]位");
		}
		String userType = StrUtils.trimStr(this.userType);
		if (userType.length() > 32) {
			ret.setFailMsg("[员工类型]不能超过[32]位，实际为[" + userType.length() + "]位");
		}
		String email = StrUtils.trimStr(this.email);
		if (email.length() > 32) {
			ret.setFailMsg("[电子邮箱]不能超过[32]位，实际为[" + email.length() + "]位");
		}
		String address = StrUtils.trimStr(this.address);
		if (address.length() > 512) {
			ret.setFailMsg("[家庭住址]不能超过[512]位，实际为[" + address.length() + "]位");
		}
		String gender = StrUtils.trimStr(this.gender);
		if (gender.length() > 8) {
			ret.setFailMsg("[性别]不能超过[8]位，实际为[" + gender.length() + "]位");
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
	 * Marks PK_UUID as changed on every call, including null or repeated values, and returns this;
	 * the other setters follow the same pattern.
	 */
	public RmsUserNatural setPkUuid(String pkUuid){
		this.pkUuid = pkUuid;
		where().setChangeColumn(PK_UUID);
		return this;
	}

	public String getPkUuid(){
		return this.pkUuid;
	}
	
	//客户号
	@Column(name = "customer_id")
	@JsonProperty("customer_id")
	private String customerId;

	public RmsUserNatural setCustomerId(String customerId){
		this.customerId = customerId;
		where().setChangeColumn(CUSTOMER_ID);
		return this;
	}

	public String getCustomerId(){
		return this.customerId;
	}
	
	//员工工号
	@Column(name = "employee_id")
	@JsonProperty("employee_id")
	private String employeeId;

	public RmsUserNatural setEmployeeId(String employeeId){
		this.employeeId = employeeId;
		where().setChangeColumn(EMPLOYEE_ID);
		return this;
	}

	public String getEmployeeId(){
		return this.employeeId;
	}
	
	//员工类型
	@Column(name = "user_type")
	@JsonProperty("user_type")
	private String userType;

	public RmsUserNatural setUserType(String userType){
		this.userType = userType;
		where().setChangeColumn(USER_TYPE);
		return this;
	}

	public String getUserType(){
		return this.userType;
	}
	
	//电子邮箱
	@Column(name = "email")
	@JsonProperty("email")
	private String email;

	public RmsUserNatural setEmail(String email){
		this.email = email;
		where().setChangeColumn(EMAIL);
		return this;
	}

	public String getEmail(){
		return this.email;
	}
	
	//家庭住址
	@Column(name = "address")
	@JsonProperty("address")
	private String address;

	public RmsUserNatural setAddress(String address){
		this.address = address;
		where().setChangeColumn(ADDRESS);
		return this;
	}

	public String getAddress(){
		return this.address;
	}
	
	//性别
	@Column(name = "gender")
	@JsonProperty("gender")
	private String gender;

	public RmsUserNatural setGender(String gender){
		this.gender = gender;
		where().setChangeColumn(GENDER);
		return this;
	}

	public String getGender(){
		return this.gender;
	}
	
	//09.有效性标志
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";

	/**
	 * The "1" default is set directly on the field, so DATA_FLAG counts as changed only after this
	 * setter is called.
	 */
	public RmsUserNatural setDataFlag(String dataFlag){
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

	public RmsUserNatural setPatchMemo(String patchMemo){
		this.patchMemo = patchMemo;
		where().setChangeColumn(PATCH_MEMO);
		return this;
	}

	public String getPatchMemo(){
		return this.patchMemo;
	}
	
	/**
	 * Delegates to AbsModel and narrows the return type for chaining.
	 */
	@Override
	@JsonIgnore
	public RmsUserNatural select(Field... fields) {
		super.select(fields);
		return this;
	}
	
	/**
	 * Created from this during field initialisation and excluded from the column mapping and the
	 * JSON output. Setters depend on it through where().
	 */
	@Transient
	@JsonIgnore
	private Where<RmsUserNatural> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<RmsUserNatural> where() {
		return this.where;
	}
	
	@Transient
	@JsonIgnore
	private GroupBy<RmsUserNatural> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<RmsUserNatural> groupBy() {
		return this.groupby;
	}
	
	/**
	 * Delegates ordering to AbsModel and returns this subtype so chains continue.
	 */
	@Override
	@JsonIgnore
	public RmsUserNatural setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}
	
	@JsonIgnore
	public static RmsUserNatural n() {
		return new RmsUserNatural();
	}
	@JsonIgnore
	public static RmsUserNatural n(boolean appendWhere) {
		return new RmsUserNatural(appendWhere);
	}
	
	/**
	 * Each constant gives the property name, the column name and the label that checkValue prints.
	 */
	@Transient
	public static final Field PK_UUID = new Field("pkUuid","pk_uuid","用户主键");
	@Transient
	public static final Field CUSTOMER_ID = new Field("customerId","customer_id","客户号");
	@Transient
	public static final Field EMPLOYEE_ID = new Field("employeeId","employee_id","员工工号");
	@Transient
	public static final Field USER_TYPE = new Field("userType","user_type","员工类型");
	@Transient
	public static final Field EMAIL = new Field("email","email","电子邮箱");
	@Transient
	public static final Field ADDRESS = new Field("address","address","家庭住址");
	@Transient
	public static final Field GENDER = new Field("gender","gender","性别");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag","data_flag","09.有效性标志");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo","patch_memo","10.数补备注");
	
}
