/*
 * Maps rows of the dsn_structure_rules table: a rule's id, name, node, channel, organ, risk key,
 * event type and object, use scene, version, status, schedule order and a start/end date range.
 * Column names are reused as JSON keys through @JsonProperty. Each setter stores its argument,
 * passes the matching Field constant to where().setChangeColumn, and returns this so a rule can be
 * built in one chain. Two fields start with defaults set by initializers, dataFlag as "1" and
 * isQuote as "N", without going through their setters. Per-instance where and groupby helpers are
 * built from this and left out of persistence and JSON.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import java.util.Date;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 结构规则 DsnStructureRules
 */
@Table(name = "dsn_structure_rules")
public class DsnStructureRules extends AbsModel {
	/** 渠道 */
	@Column(name="channel_no")
	@JsonProperty("channel_no")
	private String channelNo;

	/** 有效性标志 */
	@Column(name="data_flag")
	@JsonProperty("data_flag")
	private String dataFlag = "1";

	/** 失效日期 */
	@Column(name="end_date")
	@JsonProperty("end_date")
	private Date endDate;

	/** 事件对象 */
	@Column(name="event_object")
	@JsonProperty("event_object")
	private String eventObject;

	/** 事件类型 */
	@Column(name="event_type")
	@JsonProperty("event_type")
	private String eventType;

	/** 是否引用 */
	@Column(name="is_quote")
	@JsonProperty("is_quote")
	private String isQuote = "N";

	/** 规则节点 */
	@Column(name="node_no")
	@JsonProperty("node_no")
	private String nodeNo;

	/** 机构 */
	@Column(name="organ_id")
	@JsonProperty("organ_id")
	private String organId;

	/** 引用规则编号 */
	@Column(name="quote_rule_id")
	@JsonProperty("quote_rule_id")
	private String quoteRuleId;

	/** 险种主键 */
	@Column(name="risk_uuid")
	@JsonProperty("risk_uuid")
	private String riskUuid;

	/** 规则归属 */
	@Column(name="rule_belongs")
	@JsonProperty("rule_belongs")
	private String ruleBelongs;

	/** 规则编号 */
	@Column(name="rule_id")
	@JsonProperty("rule_id")
	private String ruleId;

	/** 规则名称 */
	@Column(name="rule_name")
	@JsonProperty("rule_name")
	private String ruleName;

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

	/** 上级属性 */
	@Column(name="up_attr")
	@JsonProperty("up_attr")
	private String upAttr;

	/** 使用场景 */
	@Column(name="use_scene")
	@JsonProperty("use_scene")
	private String useScene;

	/** 版本号 */
	@Column(name="version_no")
	@JsonProperty("version_no")
	private String versionNo;

	/**
	 * The no-argument constructor leaves dataFlag at "1", isQuote at "N" and every other column
	 * null.
	 */
	public DsnStructureRules() {
	}

	/**
	 * Forwards appendWhere to AbsModel. The defaults and the where and groupby initializers run
	 * only after this call, so where() is null while AbsModel's constructor runs.
	 */
	public DsnStructureRules(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 渠道(channel_no) <br/>
	 * 对应数据库字段 【dsn_structure_rules.channel_no】
	 */
	public DsnStructureRules setChannelNo(String channelNo) {
		this.channelNo = channelNo;
		where().setChangeColumn(CHANNEL_NO);
		return this;
	}

	/**
	 * 获取字段 渠道(channel_no)
	 */
	public String getChannelNo() {
		return channelNo;
	}

	/**
	 * 设置字段 有效性标志(data_flag) <br/>
	 * 对应数据库字段 【dsn_structure_rules.data_flag】
	 */
	public DsnStructureRules setDataFlag(String dataFlag) {
		// The default "1" is set without this setter, so DATA_FLAG reaches setChangeColumn only
		// when this method is called, even with the same "1".
		this.dataFlag = dataFlag;
		where().setChangeColumn(DATA_FLAG);
		return this;
	}

	/**
	 * 获取字段 有效性标志(data_flag)
	 */
	public String getDataFlag() {
		// Returns "1" for a new instance unless setDataFlag has changed it.
		return dataFlag;
	}

	/**
	 * 设置字段 失效日期(end_date) <br/>
	 * 对应数据库字段 【dsn_structure_rules.end_date】
	 */
	public DsnStructureRules setEndDate(Date endDate) {
		// Stores the caller's Date object itself, with no copy. Changing that Date afterwards also
		// changes this model's end date.
		this.endDate = endDate;
		where().setChangeColumn(END_DATE);
		return this;
	}

	/**
	 * 获取字段 失效日期(end_date)
	 */
	public Date getEndDate() {
		// Returns the stored Date reference, so changes made by the caller show through to this
		// model.
		return endDate;
	}

	/**
	 * 设置字段 事件对象(event_object) <br/>
	 * 对应数据库字段 【dsn_structure_rules.event_object】
	 */
	public DsnStructureRules setEventObject(String eventObject) {
		this.eventObject = eventObject;
		where().setChangeColumn(EVENT_OBJECT);
		return this;
	}

	/**
	 * 获取字段 事件对象(event_object)
	 */
	public String getEventObject() {
		return eventObject;
	}

	/**
	 * 设置字段 事件类型(event_type) <br/>
	 * 对应数据库字段 【dsn_structure_rules.event_type】
	 */
	public DsnStructureRules setEventType(String eventType) {
		this.eventType = eventType;
		where().setChangeColumn(EVENT_TYPE);
		return this;
	}

	/**
	 * 获取字段 事件类型(event_type)
	 */
	public String getEventType() {
		return eventType;
	}

	/**
	 * 设置字段 是否引用(is_quote) <br/>
	 * 对应数据库字段 【dsn_structure_rules.is_quote】
	 */
	public DsnStructureRules setIsQuote(String isQuote) {
		// Overwrites the "N" default. Like dataFlag, the default was never reported through
		// where(), only values set here are.
		this.isQuote = isQuote;
		where().setChangeColumn(IS_QUOTE);
		return this;
	}

	/**
	 * 获取字段 是否引用(is_quote)
	 */
	public String getIsQuote() {
		// Returns "N" on a fresh instance until setIsQuote is called.
		return isQuote;
	}

	/**
	 * 设置字段 规则节点(node_no) <br/>
	 * 对应数据库字段 【dsn_structure_rules.node_no】
	 */
	public DsnStructureRules setNodeNo(String nodeNo) {
		this.nodeNo = nodeNo;
		where().setChangeColumn(NODE_NO);
		return this;
	}

	/**
	 * 获取字段 规则节点(node_no)
	 */
	public String getNodeNo() {
		return nodeNo;
	}

	/**
	 * 设置字段 机构(organ_id) <br/>
	 * 对应数据库字段 【dsn_structure_rules.organ_id】
	 */
	public DsnStructureRules setOrganId(String organId) {
		this.organId = organId;
		where().setChangeColumn(ORGAN_ID);
		return this;
	}

	/**
	 * 获取字段 机构(organ_id)
	 */
	public String getOrganId() {
		return organId;
	}

	/**
	 * 设置字段 引用规则编号(quote_rule_id) <br/>
	 * 对应数据库字段 【dsn_structure_rules.quote_rule_id】
	 */
	public DsnStructureRules setQuoteRuleId(String quoteRuleId) {
		// quoteRuleId is an independent string. No check here ties it to isQuote or to an existing
		// rule_id.
		this.quoteRuleId = quoteRuleId;
		where().setChangeColumn(QUOTE_RULE_ID);
		return this;
	}

	/**
	 * 获取字段 引用规则编号(quote_rule_id)
	 */
	public String getQuoteRuleId() {
		return quoteRuleId;
	}

	/**
	 * 设置字段 险种主键(risk_uuid) <br/>
	 * 对应数据库字段 【dsn_structure_rules.risk_uuid】
	 */
	public DsnStructureRules setRiskUuid(String riskUuid) {
		this.riskUuid = riskUuid;
		where().setChangeColumn(RISK_UUID);
		return this;
	}

	/**
	 * 获取字段 险种主键(risk_uuid)
	 */
	public String getRiskUuid() {
		return riskUuid;
	}

	/**
	 * 设置字段 规则归属(rule_belongs) <br/>
	 * 对应数据库字段 【dsn_structure_rules.rule_belongs】
	 */
	public DsnStructureRules setRuleBelongs(String ruleBelongs) {
		this.ruleBelongs = ruleBelongs;
		where().setChangeColumn(RULE_BELONGS);
		return this;
	}

	/**
	 * 获取字段 规则归属(rule_belongs)
	 */
	public String getRuleBelongs() {
		return ruleBelongs;
	}

	/**
	 * 设置字段 规则编号(rule_id) <br/>
	 * 对应数据库字段 【dsn_structure_rules.rule_id】
	 */
	public DsnStructureRules setRuleId(String ruleId) {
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
	 * 设置字段 规则名称(rule_name) <br/>
	 * 对应数据库字段 【dsn_structure_rules.rule_name】
	 */
	public DsnStructureRules setRuleName(String ruleName) {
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
	 * 设置字段 执行顺序(schedule_order) <br/>
	 * 对应数据库字段 【dsn_structure_rules.schedule_order】
	 */
	public DsnStructureRules setScheduleOrder(Integer scheduleOrder) {
		// scheduleOrder is a boxed Integer, so null is kept as null rather than read as 0.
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
	 * 对应数据库字段 【dsn_structure_rules.start_date】
	 */
	public DsnStructureRules setStartDate(Date startDate) {
		// Stored by reference, like endDate. No check here keeps startDate before endDate, and
		// either may be null.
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
	 * 对应数据库字段 【dsn_structure_rules.status】
	 */
	public DsnStructureRules setStatus(String status) {
		// status is free text here. No set of allowed values is enforced by this class.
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
	 * 设置字段 上级属性(up_attr) <br/>
	 * 对应数据库字段 【dsn_structure_rules.up_attr】
	 */
	public DsnStructureRules setUpAttr(String upAttr) {
		this.upAttr = upAttr;
		where().setChangeColumn(UP_ATTR);
		return this;
	}

	/**
	 * 获取字段 上级属性(up_attr)
	 */
	public String getUpAttr() {
		return upAttr;
	}

	/**
	 * 设置字段 使用场景(use_scene) <br/>
	 * 对应数据库字段 【dsn_structure_rules.use_scene】
	 */
	public DsnStructureRules setUseScene(String useScene) {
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
	 * 设置字段 版本号(version_no) <br/>
	 * 对应数据库字段 【dsn_structure_rules.version_no】
	 */
	public DsnStructureRules setVersionNo(String versionNo) {
		this.versionNo = versionNo;
		where().setChangeColumn(VERSION_NO);
		return this;
	}

	/**
	 * 获取字段 版本号(version_no)
	 */
	public String getVersionNo() {
		return versionNo;
	}

	/**
	 * Overridden only to return DsnStructureRules, so select(...) fits inside a chain without a
	 * cast.
	 */
	@Override
	@JsonIgnore
	public DsnStructureRules select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<DsnStructureRules> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnStructureRules> where() {
		return this.where;
	}

	/**
	 * Per-instance GroupBy, created the same way and equally excluded from persistence and JSON.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<DsnStructureRules> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnStructureRules> groupBy() {
		return this.groupby;
	}

	/**
	 * Delegates to AbsModel and returns this, letting sort orders be attached mid-chain.
	 */
	@Override
	@JsonIgnore
	public DsnStructureRules setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Starts a chain with the defaults already applied, for example
	 * n().setRuleId(id).setStatus(s).
	 */
	@JsonIgnore
	public static DsnStructureRules n() {
		return new DsnStructureRules();
	}

	/**
	 * Same as new DsnStructureRules(appendWhere).
	 */
	@JsonIgnore
	public static DsnStructureRules n(boolean appendWhere) {
		return new DsnStructureRules(appendWhere);
	}

	@Transient
	public static final Field CHANNEL_NO = new Field("channelNo", "channel_no");
	@Transient
	public static final Field DATA_FLAG = new Field("dataFlag", "data_flag");
	@Transient
	public static final Field END_DATE = new Field("endDate", "end_date");
	@Transient
	public static final Field EVENT_OBJECT = new Field("eventObject", "event_object");
	@Transient
	public static final Field EVENT_TYPE = new Field("eventType", "event_type");
	@Transient
	public static final Field IS_QUOTE = new Field("isQuote", "is_quote");
	@Transient
	public static final Field NODE_NO = new Field("nodeNo", "node_no");
	@Transient
	public static final Field ORGAN_ID = new Field("organId", "organ_id");
	@Transient
	public static final Field QUOTE_RULE_ID = new Field("quoteRuleId", "quote_rule_id");
	@Transient
	public static final Field RISK_UUID = new Field("riskUuid", "risk_uuid");
	@Transient
	public static final Field RULE_BELONGS = new Field("ruleBelongs", "rule_belongs");
	@Transient
	public static final Field RULE_ID = new Field("ruleId", "rule_id");
	@Transient
	public static final Field RULE_NAME = new Field("ruleName", "rule_name");
	@Transient
	public static final Field SCHEDULE_ORDER = new Field("scheduleOrder", "schedule_order");
	@Transient
	public static final Field START_DATE = new Field("startDate", "start_date");
	/**
	 * STATUS uses the same text for property and column because the field name has no underscore
	 * to convert.
	 */
	@Transient
	public static final Field STATUS = new Field("status", "status");
	@Transient
	public static final Field UP_ATTR = new Field("upAttr", "up_attr");
	@Transient
	public static final Field USE_SCENE = new Field("useScene", "use_scene");
	/**
	 * VERSION_NO is the Field passed by setVersionNo. versionNo is a String column, so any
	 * comparison between versions is textual.
	 */
	@Transient
	public static final Field VERSION_NO = new Field("versionNo", "version_no");
}
