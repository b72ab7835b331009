/*
 * Maps one row of the rms_app table to a model object that also builds its own queries. Each
 * setter stores a value and records that column in the instance's own Where through
 * setChangeColumn. The static Field constants supply the property and column name for that record.
 * checkValue is a separate pass that checks string lengths and whether the numeric fields are
 * numbers, returning the result in a Return. select, setOrderBy, where and groupBy return this
 * instance or its own helpers, so calls can be chained.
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

@Table(name="rms_app")
public class RmsApp extends AbsModel {

// Column Declaration >>
	@Column(name = "app_description")
	@JsonProperty("app_description")
	private String appDescription;//应用描述

	@Column(name = "app_group")
	@JsonProperty("app_group")
	private String appGroup;//应用组

	@Column(name = "app_group_id")
	@JsonProperty("app_group_id")
	private String appGroupId;//应用组id

	@Column(name = "app_headpic")
	@JsonProperty("app_headpic")
	private String appHeadpic;//应用图标

	@Column(name = "app_id")
	@JsonProperty("app_id")
	private String appId;//应用id

	@Column(name = "app_name")
	@JsonProperty("app_name")
	private String appName;//应用名称

	/**
	 * The three Integer columns (app_open, app_show, app_status) have no length limit in
	 * checkValue. They are checked only for being numeric, and only when they are non-null.
	 */
	@Column(name = "app_open")
	@JsonProperty("app_open")
	private Integer appOpen;//打开方式

	@Column(name = "app_show")
	@JsonProperty("app_show")
	private Integer appShow;//是否显示

	@Column(name = "app_status")
	@JsonProperty("app_status")
	private Integer appStatus;//应用状态

	@Column(name = "app_url")
	@JsonProperty("app_url")
	private String appUrl;//应用地址

// << Column Declaration

	public RmsApp() { }
	/**
	 * Passes appendWhere unchanged to the AbsModel constructor; n(boolean) is the shorthand for
	 * this constructor.
	 */
	public RmsApp(boolean appendWhere) { super(appendWhere); }

	/**
	 * Runs every check in turn without stopping at the first failure, and reports each violation
	 * through setFailMsg on one Return. Lengths are measured on the StrUtils.trimStr result rather
	 * than on the raw field. For example, if trimming yields 300 characters, the description
	 * message reports 300 against the 255 limit.
	 */
	public Return checkValue() {
		Return ret = new Return();
		String value = null;

		value = StrUtils.trimStr(this.appDescription);
		if (value.length() > 255) {
			ret.setFailMsg("[应用描述]不能超过[255]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.appGroup);
		if (value.length() > 64) {
			ret.setFailMsg("[]不能超过[64]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.appGroupId);
		if (value.length() > 255) {
			ret.setFailMsg("[应用组id]不能超过[255]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.appHeadpic);
		if (value.length() > 255) {
			ret.setFailMsg("[应用图标]不能超过[255]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.appId);
		if (value.length() > 255) {
			ret.setFailMsg("[应用id]不能超过[255]位，实际为[" + value.length() + "]位");
		}
		value = StrUtils.trimStr(this.appName);
		if (value.length() > 255) {
			ret.setFailMsg("[应用名称]不能超过[255]位，实际为[" + value.length() + "]位");
		}
		if (!StrUtils.isNull(appOpen) && !StrUtils.isNum(appOpen)) {
			ret.setFailMsg("[]必须为数字，实际为["+appOpen+"]");
		}
		if (!StrUtils.isNull(appShow) && !StrUtils.isNum(appShow)) {
			ret.setFailMsg("[]必须为数字，实际为["+appShow+"]");
		}
		if (!StrUtils.isNull(appStatus) && !StrUtils.isNum(appStatus)) {
			ret.setFailMsg("[]必须为数字，实际为["+appStatus+"]");
		}
		value = StrUtils.trimStr(this.appUrl);
		if (value.length() > 150) {
			ret.setFailMsg("[]不能超过[150]位，实际为[" + value.length() + "]位");
		}
		// The Return comes back whether or not any check failed, so the caller has to inspect it.
		return ret;
	}

// Column Setter >>
	public RmsApp setAppDescription(String value) {
		this.appDescription = value;
		// Recording the column after the assignment is what marks it as changed. Writing the field
		// directly, as a field initializer does, leaves the Where unaware of the change. Every
		// setter follows this pattern and returns this for chaining.
		this.where().setChangeColumn(APP_DESCRIPTION);
		return this;
	}
	public String getAppDescription() { return this.appDescription; }
	public RmsApp setAppGroup(String value) {
		this.appGroup = value;
		this.where().setChangeColumn(APP_GROUP);
		return this;
	}
	public String getAppGroup() { return this.appGroup; }
	public RmsApp setAppGroupId(String value) {
		this.appGroupId = value;
		this.where().setChangeColumn(APP_GROUP_ID);
		return this;
	}
	public String getAppGroupId() { return this.appGroupId; }
	public RmsApp setAppHeadpic(String value) {
		this.appHeadpic = value;
		this.where().setChangeColumn(APP_HEADPIC);
		return this;
	}
	public String getAppHeadpic() { return this.appHeadpic; }
	public RmsApp setAppId(String value) {
		this.appId = value;
		this.where().setChangeColumn(APP_ID);
		return this;
	}
	public String getAppId() { return this.appId; }
	public RmsApp setAppName(String value) {
		this.appName = value;
		this.where().setChangeColumn(APP_NAME);
		return this;
	}
	public String getAppName() { return this.appName; }
	public RmsApp setAppOpen(Integer value) {
		this.appOpen = value;
		this.where().setChangeColumn(APP_OPEN);
		return this;
	}
	public Integer getAppOpen() { return this.appOpen; }
	public RmsApp setAppShow(Integer value) {
		this.appShow = value;
		this.where().setChangeColumn(APP_SHOW);
		return this;
	}
	public Integer getAppShow() { return this.appShow; }
	public RmsApp setAppStatus(Integer value) {
		this.appStatus = value;
		this.where().setChangeColumn(APP_STATUS);
		return this;
	}
	public Integer getAppStatus() { return this.appStatus; }
	public RmsApp setAppUrl(String value) {
		this.appUrl = value;
		this.where().setChangeColumn(APP_URL);
		return this;
	}
	public String getAppUrl() { return this.appUrl; }

// << Column Setter

	@Override
	@JsonIgnore
	public RmsApp select(Field... fields) {
		// Overridden only to narrow the return type to RmsApp, so select can sit in a chain of
		// setters.
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<RmsApp> where = Where.getInstance(this);
	@Override
	@JsonIgnore
	public Where<RmsApp> where() { return this.where; }

	/**
	 * Each instance also gets its own GroupBy, excluded from persistence and JSON in the same way
	 * as where.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<RmsApp> groupby = GroupBy.getInstance(this);
	@JsonIgnore
	public GroupBy<RmsApp> groupBy() { return this.groupby; }

	@Override
	@JsonIgnore
	public RmsApp setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Static shorthands for the two constructors, so a query can start as
	 * RmsApp.n().setAppName(...).
	 */
	@JsonIgnore
	public static RmsApp n() { return new RmsApp(); }
	@JsonIgnore
	public static RmsApp n(boolean appendWhere) { return new RmsApp(appendWhere); }

// Column Fields >>
	@Transient
	public static final Field APP_DESCRIPTION = new Field("appDescription", "app_description");
	@Transient
	public static final Field APP_GROUP = new Field("appGroup", "app_group");
	@Transient
	public static final Field APP_GROUP_ID = new Field("appGroupId", "app_group_id");
	@Transient
	public static final Field APP_HEADPIC = new Field("appHeadpic", "app_headpic");
	@Transient
	public static final Field APP_ID = new Field("appId", "app_id");
	@Transient
	public static final Field APP_NAME = new Field("appName", "app_name");
	@Transient
	public static final Field APP_OPEN = new Field("appOpen", "app_open");
	@Transient
	public static final Field APP_SHOW = new Field("appShow", "app_show");
	@Transient
	public static final Field APP_STATUS = new Field("appStatus", "app_status");
	@Transient
	public static final Field APP_URL = new Field("appUrl", "app_url");
// << Column Fields

}
