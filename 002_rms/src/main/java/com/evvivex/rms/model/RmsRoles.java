/*
 * Maps one row of the rms_roles table to a chainable entity that tracks which columns were set.
 * Each setter stores its value and then reports the matching Field constant to the entity's own
 * Where. checkValue validates the current field values and gathers failure messages in one Return.
 * Unlike the rms_role model, this one carries a dataFlag that defaults to "1", and its Field
 * constants also carry a display label. The factories and the overridden select and setOrderBy
 * return this instance for chaining.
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

@Table(name = "rms_roles")
public class RmsRoles extends AbsModel {

	/**
	 * 构造表实现
	 */
	public RmsRoles() {
	}

	/**
	 * Forwards appendWhere to AbsModel unchanged; n(boolean) calls this constructor.
	 */
	public RmsRoles(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Runs one block per field in the order roleId, roleName, roleType, mutexRole, startDate,
	 * endDate, dataFlag, patchMemo. Each broken rule calls setFailMsg on the same Return, so
	 * messages reach ret in that field order. Of the fields, only roleId, roleName and dataFlag
	 * are required.
	 */
	public Return checkValue() {
		Return ret = new Return();
		{
			// Limits are checked against the trimmed text from StrUtils.trimStr. A roleId of 40
			// characters fails with its actual length, 40, in the message.
			String val = StrUtils.trimStr(this.roleId);
			if (val.length() > 32) {
				ret.setFailMsg("[角色编码]不能超过[32]位，实际为[" + val.length() + "]位");
			}
			// Required check on the raw field, made after the length check on the same field.
			if (StrUtils.isNull(this.roleId)) {
				ret.setFailMsg("[角色编码]不能为空");
			}
		}
		{
			String val = StrUtils.trimStr(this.roleName);
			if (val.length() > 64) {
				ret.setFailMsg("[角色名称]不能超过[64]位，实际为[" + val.length() + "]位");
			}
			if (StrUtils.isNull(this.roleName)) {
				ret.setFailMsg("[角色名称]不能为空");
			}
		}
		{
			String val = StrUtils.trimStr(this.roleType);
			if (val.length() > 8) {
				ret.setFailMsg("[角色类型]不能超过[8]位，实际为[" + val.length() + "]位");
			}
		}
		{
			String val = StrUtils.trimStr(this.mutexRole);
			if (val.length() > 32) {
				ret.setFailMsg("[互斥角色]不能超过[32]位，实际为[" + val.length() + "]位");
			}
		}
		{
			String val = StrUtils.trimStr(this.startDate);
			if (val.length() > 32) {
				ret.setFailMsg("[开始日期]不能超过[32]位，实际为[" + val.length() + "]位");
			}
		}
		{
			String val = StrUtils.trimStr(this.endDate);
			if (val.length() > 32) {
				ret.setFailMsg("[结束日期]不能超过[32]位，实际为[" + val.length() + "]位");
			}
		}
		{
			// The 4-character limit applies to the trimmed text. A new instance keeps the default
			// "1" and passes both checks here unless the flag is cleared or replaced.
			String val = StrUtils.trimStr(this.dataFlag);
			if (val.length() > 4) {
				ret.setFailMsg("[09.有效性标志]不能超过[4]位，实际为[" + val.length() + "]位");
			}
			// Because dataFlag starts as "1", this message appears only after setDataFlag or
			// another assignment replaces that default with an empty value.
			if (StrUtils.isNull(this.dataFlag)) {
				ret.setFailMsg("[09.有效性标志]不能为空");
			}
		}
		{
			String val = StrUtils.trimStr(this.patchMemo);
			if (val.length() > 1024) {
				ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + val.length() + "]位");
			}
		}
		return ret;
	}

	/**
	 * 设置 role_id<br>
	 */
	public RmsRoles setRoleId(String roleId) {
		this.roleId = roleId;
		// Marks ROLE_ID as changed on this instance's Where before returning this for chaining.
		// Skipping the setter leaves the column unmarked.
		this.where().setChangeColumn(ROLE_ID);
		return this;
	}

	/**
	 * 获取 角色编码<br>
	 */
	public String getRoleId() {
		return this.roleId;
	}

	/**
	 * 设置 role_name<br>
	 */
	public RmsRoles setRoleName(String roleName) {
		this.roleName = roleName;
		this.where().setChangeColumn(ROLE_NAME);
		return this;
	}

	/**
	 * 获取 角色名称<br>
	 */
	public String getRoleName() {
		return this.roleName;
	}

	/**
	 * 设置 role_type<br>
	 */
	public RmsRoles setRoleType(String roleType) {
		this.roleType = roleType;
		this.where().setChangeColumn(ROLE_TYPE);
		return this;
	}

	/**
	 * 获取 角色类型<br>
	 */
	public String getRoleType() {
		return this.roleType;
	}

	/**
	 * 设置 mutex_role<br>
	 */
	public RmsRoles setMutexRole(String mutexRole) {
		this.mutexRole = mutexRole;
		this.where().setChangeColumn(MUTEX_ROLE);
		return this;
	}

	/**
	 * 获取 互斥角色<br>
	 */
	public String getMutexRole() {
		return this.mutexRole;
	}

	/**
	 * 设置 start_date<br>
	 */
	public RmsRoles setStartDate(String startDate) {
		this.startDate = startDate;
		this.where().setChangeColumn(START_DATE);
		return this;
	}

	/**
	 * 获取 开始日期<br>
	 */
	public String getStartDate() {
		return this.startDate;
	}

	/**
	 * 设置 end_date<br>
	 */
	public RmsRoles setEndDate(String endDate) {
		this.endDate = endDate;
		this.where().setChangeColumn(END_DATE);
		return this;
	}

	/**
	 * 获取 结束日期<br>
	 */
	public String getEndDate() {
		return this.endDate;
	}

	/**
	 * 设置 data_flag<br>
	 */
	public RmsRoles setDataFlag(String dataFlag) {
		this.dataFlag = dataFlag;
		// Example: RmsRoles.n().setDataFlag("0") marks DATA_FLAG. A fresh instance holds "1"
		// without DATA_FLAG being marked, because the field initializer does not call this setter.
		this.where().setChangeColumn(DATA_FLAG);
		return this;
	}

	/**
	 * 获取 09.有效性标志<br>
	 */
	public String getDataFlag() {
		return this.dataFlag;
	}

	/**
	 * 设置 patch_memo<br>
	 */
	public RmsRoles setPatchMemo(String patchMemo) {
		this.patchMemo = patchMemo;
		this.where().setChangeColumn(PATCH_MEMO);
		return this;
	}

	/**
	 * 获取 10.数补备注<br>
	 */
	public String getPatchMemo() {
		return this.patchMemo;
	}

	/**
	 * Column and JSON names match the second argument of the Field constants below, which setters
	 * use to mark changes.
	 */
	@Column(name = "role_id")
	@JsonProperty(value = "role_id")
	private String roleId; // 角色编码

	@Column(name = "role_name")
	@JsonProperty(value = "role_name")
	private String roleName; // 角色名称

	@Column(name = "role_type")
	@JsonProperty(value = "role_type")
	private String roleType; // 角色类型

	@Column(name = "mutex_role")
	@JsonProperty(value = "mutex_role")
	private String mutexRole; // 互斥角色

	@Column(name = "start_date")
	@JsonProperty(value = "start_date")
	private String startDate; // 开始日期

	@Column(name = "end_date")
	@JsonProperty(value = "end_date")
	private String endDate; // 结束日期

	/**
	 * Defaults to "1" at construction, so checkValue's required check on dataFlag passes until the
	 * value is cleared.
	 */
	@Column(name = "data_flag")
	@JsonProperty(value = "data_flag")
	private String dataFlag = "1"; // 09.有效性标志

	@Column(name = "patch_memo")
	@JsonProperty(value = "patch_memo")
	private String patchMemo; // 10.数补备注

	/**
	 * 使用select指定查询字段
	 * 
	 * @param fields
	 * @return
	 */
	@Override
	@JsonIgnore
	public RmsRoles select(Field... fields) {
		super.select(fields);
		return this;
	}

	/**
	 * One Where per instance, created in the field initializer with this entity as owner. All
	 * setters record their columns here, and where() returns this same object.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsRoles> where = Where.getInstance(this);

	/**
	 * 获取where
	 * 
	 * @return
	 */
	@Override
	@JsonIgnore
	public Where<RmsRoles> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<RmsRoles> groupby = GroupBy.getInstance(this);

	/**
	 * 获取groupBy
	 * 
	 * @return
	 */
	@JsonIgnore
	public GroupBy<RmsRoles> groupBy() {
		return this.groupby;
	}

	/**
	 * Narrows the return type to RmsRoles so a chain such as n().select(ROLE_ID).setOrderBy(...)
	 * stays typed; AbsModel.setOrderBy does the work.
	 */
	@Override
	@JsonIgnore
	public RmsRoles setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

    /**
     * 通过new创建Sql
     * 
     * @return
     */
	@JsonIgnore
    public static RmsRoles n() {
        return new RmsRoles();
    }

    /**
     * 通过new创建Sql
     * 
     * @param appendWhere 是否创建Where

     * @return
     */
	@JsonIgnore
    public static RmsRoles n(boolean appendWhere) {
        return new RmsRoles(appendWhere);
    }

	/**
	 * Each constant holds the property name, the column name and a label. The label text matches
	 * the bracketed field name that checkValue puts in its messages.
	 */
	@Transient
	public static final Field ROLE_ID = new Field("roleId", "role_id", "角色编码");
	@Transient
	public static final Field ROLE_NAME = new Field("roleName", "role_name", "角色名称");
	@Transient
	public static final Field ROLE_TYPE = new Field("roleType", "role_type", "角色类型");
	@Transient
	public static final Field MUTEX_ROLE = new Field("mutexRole", "mutex_role", "互斥角色");
	@Transient
	public static final Field START_DATE = new Field("startDate", "start_date", "开始日期");
	@Transient
	public static final Field END_DATE = new Field("endDate", "end_date", "结束日期");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag", "data_flag", "09.有效性标志");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo", "10.数补备注");

}
