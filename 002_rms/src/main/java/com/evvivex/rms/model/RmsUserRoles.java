/*
 * Holds one row of the rms_user_roles table: a user key, a role code, start and end dates, a
 * validity flag that starts as "1", and a memo, each serialised to JSON under its column name.
 * Each setter stores its value and then reports the matching static Field to the instance's Where
 * builder. Setters, select(), setOrderBy() and the n() factories all return this class, so a query
 * object can be built in one chain and then read through where() and groupBy(). checkValue()
 * checks lengths and required columns and reports problems through a single Return.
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

@Table(name = "rms_user_roles")
public class RmsUserRoles extends AbsModel {

	/**
	 * [用户主键]
	 *
	 */
	@Column(name = "pk_uuid")
	@JsonProperty("pk_uuid")
	private String pkUuid;
	/**
	 * [角色编码]
	 *
	 */
	@Column(name = "role_id")
	@JsonProperty("role_id")
	private String roleId;
	/**
	 * [开始日期]
	 *
	 */
	@Column(name = "start_date")
	@JsonProperty("start_date")
	private String startDate;
	/**
	 * [结束日期]
	 *
	 */
	@Column(name = "end_date")
	@JsonProperty("end_date")
	private String endDate;
	/**
	 * [09.有效性标志]
	 *
	 */
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";
	/**
	 * [10.数补备注]
	 *
	 */
	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;


	public RmsUserRoles() {
	}
	
	public RmsUserRoles(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Runs every check in order without stopping early and passes each message to setFailMsg on
	 * one Return, which it hands back. Length limits apply to the trimmed copy, so surrounding
	 * spaces don't count: " " plus 32 characters plus " " is 34 long but trims to 32, so it
	 * passes.
	 */
	public Return checkValue() {
		Return ret = new Return();

		//[用户主键]
		String pkUuid = StrUtils.trimStr(this.pkUuid);
		if(pkUuid.length() > 32) {
			ret.setFailMsg("[用户主键]不能超过[32]位，实际为["+pkUuid.length()+"]位");
		}
		// The required test uses the raw field, not the trimmed copy, and StrUtils.isNull decides
		// what counts as empty.
		if(StrUtils.isNull(this.pkUuid)) {
			ret.setFailMsg("[用户主键]不能为空");
		}

		//[角色编码]
		String roleId = StrUtils.trimStr(this.roleId);
		if(roleId.length() > 32) {
			ret.setFailMsg("[角色编码]不能超过[32]位，实际为["+roleId.length()+"]位");
		}
		if(StrUtils.isNull(this.roleId)) {
			ret.setFailMsg("[角色编码]不能为空");
		}

		//[开始日期]
		String startDate = StrUtils.trimStr(this.startDate);
		// The dates are plain strings, so only their length is checked here, not their format or
		// whether the start comes before the end.
		if(startDate.length() > 32) {
			ret.setFailMsg("[开始日期]不能超过[32]位，实际为["+startDate.length()+"]位");
		}

		//[结束日期]
		String endDate = StrUtils.trimStr(this.endDate);
		if(endDate.length() > 32) {
			ret.setFailMsg("[结束日期]不能超过[32]位，实际为["+endDate.length()+"]位");
		}

		//[09.有效性标志]
		String dataFlag = StrUtils.trimStr(this.dataFlag);
		// The flag may have at most 4 characters and is required. The default "1" passes both
		// tests, so this can fail only after a caller has replaced the flag.
		if(dataFlag.length() > 4) {
			ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为["+dataFlag.length()+"]位");
		}
		if(StrUtils.isNull(this.dataFlag)) {
			ret.setFailMsg("[09.有效性标志]不能为空");
		}

		//[10.数补备注]
		String patchMemo = StrUtils.trimStr(this.patchMemo);
		if(patchMemo.length() > 1024) {
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为["+patchMemo.length()+"]位");
		}

		return ret;
	}

	/**
	 * Stores the value and then marks PK_UUID as changed on this instance's Where. Every setter
	 * follows this pattern, so a new column needs both its own field and its own Field constant.
	 */
	public RmsUserRoles setPkUuid(String pkUuid) {
		this.pkUuid = pkUuid;
		this.where().setChangeColumn(PK_UUID);
		return this;
	}

	public String getPkUuid() {
		return pkUuid;
	}

	public RmsUserRoles setRoleId(String roleId) {
		this.roleId = roleId;
		this.where().setChangeColumn(ROLE_ID);
		return this;
	}

	public String getRoleId() {
		return roleId;
	}

	public RmsUserRoles setStartDate(String startDate) {
		this.startDate = startDate;
		this.where().setChangeColumn(START_DATE);
		return this;
	}

	public String getStartDate() {
		return startDate;
	}

	public RmsUserRoles setEndDate(String endDate) {
		this.endDate = endDate;
		this.where().setChangeColumn(END_DATE);
		return this;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * The default "1" comes from the field initializer, not from this setter, so it is marked as a
	 * changed column only once this setter is called.
	 */
	public RmsUserRoles setDataFlag(String dataFlag) {
		this.dataFlag = dataFlag;
		this.where().setChangeColumn(DATA_FLAG);
		return this;
	}

	public String getDataFlag() {
		return dataFlag;
	}

	public RmsUserRoles setPatchMemo(String patchMemo) {
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}

	public String getPatchMemo() {
		return patchMemo;
	}

	/**
	 * Overrides only to narrow the return type, so a chain can continue with this class's setters.
	 */
	@Override
	@JsonIgnore
	public RmsUserRoles select(Field... fields) {
		super.select(fields);
		return this;
	}

	/**
	 * Built once per instance around this object and returned by where(); every setter writes to
	 * this same builder.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsUserRoles> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<RmsUserRoles> where() {
		return where;
	}

	/**
	 * Per-instance grouping builder, created from this object in the same way as the Where.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<RmsUserRoles> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<RmsUserRoles> groupBy() {
		return groupby;
	}

	@Override
	@JsonIgnore
	public RmsUserRoles setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Shortcuts for the two constructors, handy as the start of a setter chain.
	 */
	@JsonIgnore
	public static RmsUserRoles n() {
		return new RmsUserRoles();
	}

	@JsonIgnore
	public static RmsUserRoles n(boolean appendWhere) {
		return new RmsUserRoles(appendWhere);
	}

	@Transient
	public final static Field PK_UUID = new Field("pkUuid", "pk_uuid", "用户主键");
	@Transient
	public final static Field ROLE_ID = new Field("roleId", "role_id", "角色编码");
	@Transient
	public final static Field START_DATE = new Field("startDate", "start_date", "开始日期");
	@Transient
	public final static Field END_DATE = new Field("endDate", "end_date", "结束日期");
	@Transient
	public final static Field DATA_FLAG = new Field("dataFlag", "data_flag", "09.有效性标志");
	@Transient
	public final static Field PATCH_MEMO = new Field("patchMemo", "patch_memo", "10.数补备注");
}
