/*
 * Maps one dsn_rules row, a rule tied to a node through relate_fk and ranked by schedule_order,
 * for the AbsModel repository and for JSON under snake_case names. Each setter stores its value,
 * reports the matching Field constant to this instance's Where through setChangeColumn, and
 * returns this so calls chain. A query is described on one instance by chaining where(),
 * groupBy(), select and setOrderBy, and that instance is then handed to the repository, as
 * RuleUsedService does with where().addEq(...).model(). checkValue gathers length and emptiness
 * failures into a Return.
 */
package com.jalnerix.base.model;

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
 * 规则 DsnRules
 */
@Table(name = "dsn_rules")
public class DsnRules extends AbsModel {
	/** 有效性标志 */
	@Column(name="data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";

	/** 失效日期 */
	@Column(name="end_date")
	@JsonProperty("end_date")
	private Date endDate;

	/** 关联节点 */
	@Column(name="relate_fk")
	@JsonProperty("relate_fk")
	private String relateFk;

	/** 规则编号 */
	@Column(name="rule_id")
	@JsonProperty("rule_id")
	private String ruleId;

	/** 规则内容 */
	@Column(name="rule_info")
	@JsonProperty("rule_info")
	private String ruleInfo;

	/** 规则名称 */
	@Column(name="rule_name")
	@JsonProperty("rule_name")
	private String ruleName;

	/** 规则模板编号 */
	@Column(name="rule_template_id")
	@JsonProperty("rule_template_id")
	private String ruleTemplateId;

	/** 规则类型 */
	@Column(name="rule_type")
	@JsonProperty("rule_type")
	private String ruleType;

	/** 执行顺序 */
	@Column(name="schedule_order")
	@JsonProperty("schedule_order")
	private Integer scheduleOrder;

	/** 生效日期 */
	@Column(name="start_date")
	@JsonProperty("start_date")
	private Date startDate;

	/** 状态 */
	@Column(name="status")
	@JsonProperty("status")
	private String status;

	/** 使用场景 */
	@Column(name="use_scene")
	@JsonProperty("use_scene")
	private String useScene;

	/**
	 * n() uses this form; the dataFlag default of "1" and the where and groupby helpers are set by
	 * field initializers once AbsModel's constructor has returned.
	 */
	public DsnRules() {
	}

	/**
	 * Forwards appendWhere unchanged to AbsModel; n(boolean) is the shortcut for it.
	 */
	public DsnRules(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * Runs every check on the current values without stopping at the first failure. Lengths are
	 * measured after trimming.
	 */
	public Return checkValue() {
		// Every check writes into this one Return through setFailMsg, and none of them returns
		// early.
		Return ret = new Return();
		String relateFk = StrUtils.trimStr(this.relateFk);
		// relateFk allows 64 characters; a value 70 characters long after trimStr adds this
		// message with 70 as the actual length.
		if (relateFk.length() > 64) {
			ret.setFailMsg("[关联节点]不能超过[64]位，实际为[" + relateFk.length() + "]位");
		}
		// The empty test reads the raw field and runs after the length test; relateFk and ruleId
		// are the only required fields here.
		if (StrUtils.isNull(this.relateFk)) {
			ret.setFailMsg("[关联节点]不能为空");
		}
		String ruleId = StrUtils.trimStr(this.ruleId);
		if (ruleId.length() > 64) {
			ret.setFailMsg("[规则编号]不能超过[64]位，实际为[" + ruleId.length() + "]位");
		}
		if (StrUtils.isNull(this.ruleId)) {
			ret.setFailMsg("[规则编号]不能为空");
		}
		// ruleName allows 256 characters, and from here on each field gets a length test only,
		// never an empty test.
		String ruleName = StrUtils.trimStr(this.ruleName);
		if (ruleName.length() > 256) {
			ret.setFailMsg("[规则名称]不能超过[256]位，实际为[" + ruleName.length() + "]位");
		}
		String ruleType = StrUtils.trimStr(this.ruleType);
		if (ruleType.length() > 64) {
			ret.setFailMsg("[规则类型]不能超过[64]位，实际为[" + ruleType.length() + "]位");
		}
		// ruleType and ruleTemplateId share the 64 limit of the identifier fields above.
		String ruleTemplateId = StrUtils.trimStr(this.ruleTemplateId);
		if (ruleTemplateId.length() > 64) {
			ret.setFailMsg("[规则模板编号]不能超过[64]位，实际为[" + ruleTemplateId.length() + "]位");
		}
		// status is capped at 8, and useScene, next, at 32.
		String status = StrUtils.trimStr(this.status);
		if (status.length() > 8) {
			ret.setFailMsg("[状态]不能超过[8]位，实际为[" + status.length() + "]位");
		}
		String useScene = StrUtils.trimStr(this.useScene);
		if (useScene.length() > 32) {
			ret.setFailMsg("[使用场景]不能超过[32]位，实际为[" + useScene.length() + "]位");
		}
		// dataFlag is capped at 4, which its default "1" meets; ruleInfo, both dates and
		// scheduleOrder are not checked at all.
		String dataFlag = StrUtils.trimStr(this.dataFlag);
		if (dataFlag.length() > 4) {
			ret.setFailMsg("[有效性标志]不能超过[4]位，实际为[" + dataFlag.length() + "]位");
		}
		// Returned whether or not any check failed, so the caller reads the outcome from the
		// Return itself.
		return ret;
	}

	/**
	 * 设置字段 有效性标志(data_flag) <br/>
	 * 对应数据库字段 【dsn_rules.data_flag】
	 */
	public DsnRules setDataFlag(String dataFlag) {
		// The field initializer's "1" bypasses this setter, so only an explicit call reports
		// DATA_FLAG to setChangeColumn.
		this.dataFlag = dataFlag;
		where().setChangeColumn(DATA_FLAG);
		return this;
	}

	/**
	 * 获取字段 有效性标志(data_flag)
	 */
	public String getDataFlag() {
		// Holds "1" until setDataFlag assigns something else, null included.
		return dataFlag;
	}

	/**
	 * 设置字段 失效日期(end_date) <br/>
	 * 对应数据库字段 【dsn_rules.end_date】
	 */
	public DsnRules setEndDate(Date endDate) {
		// The caller's Date reference is kept as is, so later changes to that Date object show
		// here.
		this.endDate = endDate;
		where().setChangeColumn(END_DATE);
		return this;
	}

	/**
	 * 获取字段 失效日期(end_date)
	 */
	public Date getEndDate() {
		// Returns the stored reference, not a copy.
		return endDate;
	}

	/**
	 * 设置字段 关联节点(relate_fk) <br/>
	 * 对应数据库字段 【dsn_rules.relate_fk】
	 */
	public DsnRules setRelateFk(String relateFk) {
		// relate_fk is the column RuleUsedService filters on to find and delete a node's rules.
		this.relateFk = relateFk;
		where().setChangeColumn(RELATE_FK);
		return this;
	}

	/**
	 * 获取字段 关联节点(relate_fk)
	 */
	public String getRelateFk() {
		return relateFk;
	}

	/**
	 * 设置字段 规则编号(rule_id) <br/>
	 * 对应数据库字段 【dsn_rules.rule_id】
	 */
	public DsnRules setRuleId(String ruleId) {
		// rule_id ties this row to its dsn_rules_const and dsn_rules_param rows, which
		// RuleUsedService reads and deletes by the same value.
		this.ruleId = ruleId;
		where().setChangeColumn(RULE_ID);
		return this;
	}

	/**
	 * 获取字段 规则编号(rule_id)
	 */
	public String getRuleId() {
		return ruleId;
	}

	/**
	 * 设置字段 规则内容(rule_info) <br/>
	 * 对应数据库字段 【dsn_rules.rule_info】
	 */
	public DsnRules setRuleInfo(String ruleInfo) {
		// rule_info gets no length test in checkValue.
		this.ruleInfo = ruleInfo;
		where().setChangeColumn(RULE_INFO);
		return this;
	}

	/**
	 * 获取字段 规则内容(rule_info)
	 */
	public String getRuleInfo() {
		return ruleInfo;
	}

	/**
	 * 设置字段 规则名称(rule_name) <br/>
	 * 对应数据库字段 【dsn_rules.rule_name】
	 */
	public DsnRules setRuleName(String ruleName) {
		this.ruleName = ruleName;
		where().setChangeColumn(RULE_NAME);
		return this;
	}

	/**
	 * 获取字段 规则名称(rule_name)
	 */
	public String getRuleName() {
		return ruleName;
	}

	/**
	 * 设置字段 规则模板编号(rule_template_id) <br/>
	 * 对应数据库字段 【dsn_rules.rule_template_id】
	 */
	public DsnRules setRuleTemplateId(String ruleTemplateId) {
		this.ruleTemplateId = ruleTemplateId;
		where().setChangeColumn(RULE_TEMPLATE_ID);
		return this;
	}

	/**
	 * 获取字段 规则模板编号(rule_template_id)
	 */
	public String getRuleTemplateId() {
		return ruleTemplateId;
	}

	/**
	 * 设置字段 规则类型(rule_type) <br/>
	 * 对应数据库字段 【dsn_rules.rule_type】
	 */
	public DsnRules setRuleType(String ruleType) {
		this.ruleType = ruleType;
		where().setChangeColumn(RULE_TYPE);
		return this;
	}

	/**
	 * 获取字段 规则类型(rule_type)
	 */
	public String getRuleType() {
		return ruleType;
	}

	/**
	 * 设置字段 执行顺序(schedule_order) <br/>
	 * 对应数据库字段 【dsn_rules.schedule_order】
	 */
	public DsnRules setScheduleOrder(Integer scheduleOrder) {
		// A nullable Integer; queryFkRules sorts ascending on this column when choosing among a
		// node's rules.
		this.scheduleOrder = scheduleOrder;
		where().setChangeColumn(SCHEDULE_ORDER);
		return this;
	}

	/**
	 * 获取字段 执行顺序(schedule_order)
	 */
	public Integer getScheduleOrder() {
		return scheduleOrder;
	}

	/**
	 * 设置字段 生效日期(start_date) <br/>
	 * 对应数据库字段 【dsn_rules.start_date】
	 */
	public DsnRules setStartDate(Date startDate) {
		// Kept by reference like endDate; no ordering between startDate and endDate is checked
		// anywhere in this class.
		this.startDate = startDate;
		where().setChangeColumn(START_DATE);
		return this;
	}

	/**
	 * 获取字段 生效日期(start_date)
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * 设置字段 状态(status) <br/>
	 * 对应数据库字段 【dsn_rules.status】
	 */
	public DsnRules setStatus(String status) {
		// The 8-character limit on status applies only when checkValue runs, not here.
		this.status = status;
		where().setChangeColumn(STATUS);
		return this;
	}

	/**
	 * 获取字段 状态(status)
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 设置字段 使用场景(use_scene) <br/>
	 * 对应数据库字段 【dsn_rules.use_scene】
	 */
	public DsnRules setUseScene(String useScene) {
		this.useScene = useScene;
		where().setChangeColumn(USE_SCENE);
		return this;
	}

	/**
	 * 获取字段 使用场景(use_scene)
	 */
	public String getUseScene() {
		return useScene;
	}

	/**
	 * Overridden only to narrow the return type so select stays inside a DsnRules chain.
	 */
	@Override
	@JsonIgnore
	public DsnRules select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<DsnRules> where = Where.getInstance(this);

	/**
	 * Returns the same Where on every call, so every setter's setChangeColumn and every added
	 * condition reach one object.
	 */
	@Override
	@JsonIgnore
	public Where<DsnRules> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<DsnRules> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnRules> groupBy() {
		return this.groupby;
	}

	/**
	 * Narrows the type like select; queryFkRules passes SCHEDULE_ORDER.asc() here.
	 */
	@Override
	@JsonIgnore
	public DsnRules setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Each call yields a new instance with its own Where and GroupBy, so query state is not shared
	 * between chains.
	 */
	@JsonIgnore
	public static DsnRules n() {
		return new DsnRules();
	}

	@JsonIgnore
	public static DsnRules n(boolean appendWhere) {
		return new DsnRules(appendWhere);
	}

	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag", "data_flag");
	@Transient
	public static final Field END_DATE = new Field("endDate", "end_date");
	@Transient
	public static final Field RELATE_FK = new Field("relateFk", "relate_fk");
	@Transient
	public static final Field RULE_ID = new Field("ruleId", "rule_id");
	@Transient
	public static final Field RULE_INFO = new Field("ruleInfo", "rule_info");
	@Transient
	public static final Field RULE_NAME = new Field("ruleName", "rule_name");
	@Transient
	public static final Field RULE_TEMPLATE_ID = new Field("ruleTemplateId", "rule_template_id");
	@Transient
	public static final Field RULE_TYPE = new Field("ruleType", "rule_type");
	@Transient
	public static final Field SCHEDULE_ORDER = new Field("scheduleOrder", "schedule_order");
	@Transient
	public static final Field START_DATE = new Field("startDate", "start_date");
	@Transient
	public static final Field STATUS = new Field("status", "status");
	@Transient
	public static final Field USE_SCENE = new Field("useScene", "use_scene");
}
