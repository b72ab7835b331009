/*
 * Maps one row of the rms_role table to an entity with chainable setters; each setter stores a
 * value and reports its column to the entity's Where, so later query building can tell which
 * columns were assigned. The static Field constants pair each Java property with its column name,
 * and the setters pass these constants to setChangeColumn. checkValue applies length and
 * required-value rules to the current fields and collects failures in a Return. The n() factories,
 * select and setOrderBy all return this same instance, so calls can be chained.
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

@Table(name = "rms_role")
public class RmsRole extends AbsModel {

	/**
	 * 构造表实现
	 */
	public RmsRole() {
	}

	/**
	 * Passes appendWhere on to AbsModel, which decides what the flag controls; n(boolean) is a
	 * shortcut to this constructor.
	 */
	public RmsRole(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Checks each field in its own block and reports every broken rule through setFailMsg on the
	 * same Return. The order is endDate, mutexRole, patchMemo, roleId, roleName, roleType,
	 * startDate. appId has a setter and a Field constant but no rule here.
	 */
	public Return checkValue() {
		Return ret = new Return();
		{
			// Length is taken on the value returned by StrUtils.trimStr, not on the raw field. A
			// 33-character endDate fails the 32 limit, and a 32-character one passes.
			String val = StrUtils.trimStr(this.endDate);
			if (val.length() > 32) {
				ret.setFailMsg("[结束日期]不能超过[32]位，实际为[" + val.length() + "]位");
			}
		}
		{
			String val = StrUtils.trimStr(this.mutexRole);
			if (val.length() > 32) {
				ret.setFailMsg("[互斥角色]不能超过[32]位，实际为[" + val.length() + "]位");
			}
		}
		{
			String val = StrUtils.trimStr(this.patchMemo);
			if (val.length() > 1024) {
				ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + val.length() + "]位");
			}
		}
		{
			String val = StrUtils.trimStr(this.roleId);
			if (val.length() > 32) {
				ret.setFailMsg("[角色编码]不能超过[32]位，实际为[" + val.length() + "]位");
			}
			// The required check runs on the raw field after the length check, so for roleId both
			// messages can reach ret, in that order.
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
			String val = StrUtils.trimStr(this.startDate);
			if (val.length() > 32) {
				ret.setFailMsg("[开始日期]不能超过[32]位，实际为[" + val.length() + "]位");
			}
		}
		return ret;
	}

	/**
	 * 设置 end_date<br>
	 */
	public RmsRole setEndDate(String endDate) {
		this.endDate = endDate;
		// Marks END_DATE as changed on the shared Where. Assigning the field without this setter
		// leaves the column unmarked.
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
	 * 设置 mutex_role<br>
	 */
	public RmsRole setMutexRole(String mutexRole) {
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
	 * 设置 patch_memo<br>
	 */
	public RmsRole setPatchMemo(String patchMemo) {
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
	 * 设置 role_id<br>
	 */
	public RmsRole setRoleId(String roleId) {
		this.roleId = roleId;
		// Example: RmsRole.n().setRoleId("R1").setRoleName("Admin") leaves ROLE_ID and ROLE_NAME
		// marked on the same Where. Each setter returns this, so the chain continues.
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
	 * 设置 app_id<br>
	 */
	public RmsRole setAppId(String appId) {
		this.appId = appId;
		this.where().setChangeColumn(APP_ID);
		return this;
	}

	/**
	 * 获取 系统标识<br>
	 */
	public String getAppId() {
		return this.appId;
	}

	/**
	 * 设置 role_name<br>
	 */
	public RmsRole setRoleName(String roleName) {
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
	public RmsRole setRoleType(String roleType) {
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
	 * 设置 start_date<br>
	 */
	public RmsRole setStartDate(String startDate) {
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

	@Column(name = "end_date")
	@JsonProperty(value = "end_date")
	private String endDate; // 结束日期

	@Column(name = "mutex_role")
	@JsonProperty(value = "mutex_role")
	private String mutexRole; // 互斥角色

	@Column(name = "patch_memo")
	@JsonProperty(value = "patch_memo")
	private String patchMemo; // 10.数补备注

	@Column(name = "role_id")
	@JsonProperty(value = "role_id")
	private String roleId; // 角色编码

	@Column(name = "app_id")
	@JsonProperty(value = "app_id")
	private String appId; // 系统标识

	@Column(name = "role_name")
	@JsonProperty(value = "role_name")
	private String roleName; // 角色名称

	@Column(name = "role_type")
	@JsonProperty(value = "role_type")
	private String roleType; // 角色类型

	@Column(name = "start_date")
	@JsonProperty(value = "start_date")
	private String startDate; // 开始日期

	/**
	 * 使用select指定查询字段
	 * 
	 * @param fields
	 * @return
	 */
	@Override
	@JsonIgnore
	public RmsRole select(Field... fields) {
		// Delegates to AbsModel and returns this so a query can keep chaining. Pass Field
		// constants such as ROLE_ID.
		super.select(fields);
		return this;
	}

	/**
	 * Built once per instance by the field initializer, with this entity as owner. Every setter
	 * marks columns on this object and where() returns it, so all changes gather in one place.
	 */
	@Transient
	@JsonIgnore
	private Where<RmsRole> where = Where.getInstance(this);

	/**
	 * 获取where
	 * 
	 * @return
	 */
	@Override
	@JsonIgnore
	public Where<RmsRole> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<RmsRole> groupby = GroupBy.getInstance(this);

	/**
	 * 获取groupBy
	 * 
	 * @return
	 */
	@JsonIgnore
	public GroupBy<RmsRole> groupBy() {
		return this.groupby;
	}

	/**
	 * Overrides only to narrow the return type to RmsRole, keeping chained calls typed;
	 * AbsModel.setOrderBy handles the ordering.
	 */
	@Override
	@JsonIgnore
	public RmsRole setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

    /**
     * 通过new创建Sql
     * 
     * @return
     */
	@JsonIgnore
    public static RmsRole n() {
        return new RmsRole();
    }

    /**
     * 通过new创建Sql
     * 
     * @param appendWhere 是否创建Where

     * @return
     */
	@JsonIgnore
    public static RmsRole n(boolean appendWhere) {
        return new RmsRole(appendWhere);
    }

	/**
	 * Each constant pairs the Java property name with the table column name. Setters hand these to
	 * setChangeColumn, and select takes them to pick columns.
	 */
	@Transient
	public static final Field END_DATE = new Field("endDate", "end_date");
	@Transient
	public static final Field MUTEX_ROLE = new Field("mutexRole", "mutex_role");
	@Transient
	public static final Field PATCH_MEMO = new Field("patchMemo", "patch_memo");
	@Transient
	public static final Field ROLE_ID = new Field("roleId", "role_id");
	@Transient
	public static final Field ROLE_NAME = new Field("roleName", "role_name");
	@Transient
	public static final Field ROLE_TYPE = new Field("roleType", "role_type");
	@Transient
	public static final Field START_DATE = new Field("startDate", "start_date");
	@Transient
	public static final Field APP_ID = new Field("appId", "app_id");

}
