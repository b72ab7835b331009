/*
 * Maps one row of rms_grant_roles, which holds a user key and a role code plus optional start and
 * end dates, a validity flag and a memo. Setters store the value and record the column through
 * where().setChangeColumn, and the static Field constants name each property and column.
 * checkValue collects length and required-field violations into a Return. Here the Field constants
 * also carry the label used in the validation messages.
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

@Table(name="rms_grant_roles")
public class RmsGrantRoles extends AbsModel {

// Column Declaration >>
	@Column(name = "pk_uuid")
	@JsonProperty("pk_uuid")
	private String pkUuid;//用户主键

	@Column(name = "role_id")
	@JsonProperty("role_id")
	private String roleId;//角色编码

	/**
	 * Dates are kept as plain strings; checkValue only limits them to 32 characters and does not
	 * parse them.
	 */
	@Column(name = "start_date")
	@JsonProperty("start_date")
	private String startDate;//开始日期

	@Column(name = "end_date")
	@JsonProperty("end_date")
	private String endDate;//结束日期

	/**
	 * Defaults to "1" through the initializer, which bypasses setDataFlag. A new instance
	 * therefore passes the required check without DATA_FLAG being recorded as a changed column.
	 */
	@Column(name = "data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";//有效性标志

	@Column(name = "patch_memo")
	@JsonProperty("patch_memo")
	private String patchMemo;//数补备注

// << Column Declaration

	public RmsGrantRoles() { }
	public RmsGrantRoles(boolean appendWhere) { super(appendWhere); }

	/**
	 * For pkUuid, roleId and dataFlag, the null check comes after the length check and both always
	 * run. The other fields are optional and are only length-limited.
	 */
	public Return checkValue() {
		Return ret = new Return();
		String value = null;

		value = StrUtils.trimStr(this.pkUuid);
		if (value.length() > 32) {
			ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + value.length() + "]位");
		}
		if (StrUtils.isNull(this.pkUuid)) {
			ret.setFailMsg("[用户主键]不能为空");
		}
		value = StrUtils.trimStr(this.roleId);
		if (value.length() > 32) {
			ret.setFailMsg("[角色编码]不能超过[32]位，实际为[" + value.length() + "]位");
		}
		if (StrUtils.isNull(this.roleId)) {
			ret.setFailMsg("[角色编码]不能为空");
		}
		value = StrUtils.trimStr(this.startDate);
		if (value.length() > 32) {
			ret.setFailMsg("[开始日期]不能超过[32]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.endDate);
		if (value.length() > 32) {
			ret.setFailMsg("[结束日期]不能超过[32]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.dataFlag);
		if (value.length() > 4) {
			ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + value.length() + "]位");
		}
		// Because the field starts as "1", this fires when setDataFlag has replaced it with a
		// value that StrUtils.isNull treats as empty.
		if (StrUtils.isNull(this.dataFlag)) {
			ret.setFailMsg("[09.有效性标志]不能为空");
		}
		value = StrUtils.trimStr(this.patchMemo);
		// patch_memo has the widest limit in this class, 1024 characters.
		if (value.length() > 1024) {
			ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + value.length() + "]位");
		}
		return ret;
	}

// Column Setter >>
	public RmsGrantRoles setPkUuid(String value) {
		this.pkUuid = value;
		this.where().setChangeColumn(PK_UUID);
		return this;
	}
	public String getPkUuid() { return this.pkUuid; }
	public RmsGrantRoles setRoleId(String value) {
		this.roleId = value;
		this.where().setChangeColumn(ROLE_ID);
		return this;
	}
	public String getRoleId() { return this.roleId; }
	public RmsGrantRoles setStartDate(String value) {
		this.startDate = value;
		this.where().setChangeColumn(START_DATE);
		return this;
	}
	public String getStartDate() { return this.startDate; }
	public RmsGrantRoles setEndDate(String value) {
		this.endDate = value;
		this.where().setChangeColumn(END_DATE);
		return this;
	}
	public String getEndDate() { return this.endDate; }
	public RmsGrantRoles setDataFlag(String value) {
		this.dataFlag = value;
		// The change is recorded after the assignment. For example, setDataFlag("0") marks
		// DATA_FLAG as changed, while the initial "1" never does.
		this.where().setChangeColumn(DATA_FLAG);
		return this;
	}
	public String getDataFlag() { return this.dataFlag; }
	public RmsGrantRoles setPatchMemo(String value) {
		this.patchMemo = value;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}
	public String getPatchMemo() { return this.patchMemo; }

// << Column Setter

	@Override
	@JsonIgnore
	public RmsGrantRoles select(Field... fields) {
		// Narrows the return type to RmsGrantRoles so select can be chained.
		super.select(fields);
		return this;
	}

	/**
	 * Where and GroupBy are built per instance and bound to this object; they are excluded from
	 * the table mapping and from JSON.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsGrantRoles> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<RmsGrantRoles> where() { return this.where; }

	@Transient
	@JsonIgnore
	private GroupBy<RmsGrantRoles> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<RmsGrantRoles> groupBy() { return this.groupby; }

	@Override
	@JsonIgnore
	public RmsGrantRoles setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Factory shorthands for the two constructors.
	 */
	@JsonIgnore
	public static RmsGrantRoles n() { return new RmsGrantRoles(); }
	@JsonIgnore
	public static RmsGrantRoles n(boolean appendWhere) { return new RmsGrantRoles(appendWhere); }

// Column Fields >>
	@Transient
	public static final Field PK_UUID = new Field("pkUuid", "pk_uuid", "用户主键");
	/**
	 * The third argument is the label that checkValue also uses in its messages; for example,
	 * DATA_FLAG carries "09.有效性标志".
	 */
	@Transient
	public static final Field ROLE_ID = new Field("roleId", "role_id", "角色编码");
	@Transient
	public static final Field START_DATE = new Field("startDate", "start_date", "开始日期");
	@Transient
	public static final Field END_DATE = new Field("endDate", "end_date", "结束日期");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag", "data_flag", "09.有效性标志");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo", "10.数补备注");
// << Column Fields

}
