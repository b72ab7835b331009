/*
 * Maps a dsn_biz_attribute row of twenty-six columns: attribute identity (attr_uuid, attr_no,
 * attr_name), business references (biz_type, biz_uuid), display settings, numeric limits and
 * steps, flags, and a stored_tab and stored_field pair. Only attrInteger, attrPrecision and
 * displayOrder are Integer; the other twenty-three columns are Strings. Each setter assigns one
 * field, reports only its own Field constant to where().setChangeColumn and returns this for
 * chaining, while where(), groupBy(), select and setOrderBy describe a query on the same instance
 * before it goes to the repository.
 */
package com.jalnerix.nms.sip.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 业务属性 DsnBizAttribute
 */
@Table(name = "dsn_biz_attribute")
public class DsnBizAttribute extends AbsModel {
	/** 增加步长 */
	@Column(name="add_step")
	@JsonProperty("add_step")
	private String addStep;

	/** 允许修改 */
	@Column(name="allow_mdf")
	@JsonProperty("allow_mdf")
	private String allowMdf;

	/** 整数位数 */
	@Column(name="attr_integer")
	@JsonProperty("attr_integer")
	private Integer attrInteger;

	/** 属性长度 */
	@Column(name="attr_length")
	@JsonProperty("attr_length")
	private String attrLength;

	/** 属性名称 */
	@Column(name="attr_name")
	@JsonProperty("attr_name")
	private String attrName;

	/** 属性代码 */
	@Column(name="attr_no")
	@JsonProperty("attr_no")
	private String attrNo;

	/** 小数位数 */
	@Column(name="attr_precision")
	@JsonProperty("attr_precision")
	private Integer attrPrecision;

	/** 属性主键 */
	@Column(name="attr_uuid")
	@JsonProperty("attr_uuid")
	private String attrUuid;

	/** 业务类型 */
	@Column(name="biz_type")
	@JsonProperty("biz_type")
	private String bizType;

	/** 业务主键 */
	@Column(name="biz_uuid")
	@JsonProperty("biz_uuid")
	private String bizUuid;

	/** 自定义输入多选 */
	@Column(name="custom_input_mult")
	@JsonProperty("custom_input_mult")
	private String customInputMult;

	/** 自定义输入标题 */
	@Column(name="custom_input_title")
	@JsonProperty("custom_input_title")
	private String customInputTitle;

	/** 自定义输入提示 */
	@Column(name="custom_please_holder")
	@JsonProperty("custom_please_holder")
	private String customPleaseHolder;

	/** 默认值 */
	@Column(name="def_value")
	@JsonProperty("def_value")
	private String defValue;

	/** 显示顺序 */
	@Column(name="display_order")
	@JsonProperty("display_order")
	private Integer displayOrder;

	/** 分组代码 */
	@Column(name="group_code")
	@JsonProperty("group_code")
	private String groupCode;

	/** 是否映射 */
	@Column(name="is_mapping")
	@JsonProperty("is_mapping")
	private String isMapping;

	/** 最大值 */
	@Column(name="max_value")
	@JsonProperty("max_value")
	private String maxValue;

	/** 最小值 */
	@Column(name="min_value")
	@JsonProperty("min_value")
	private String minValue;

	/** 倍数 */
	@Column(name="mult")
	@JsonProperty("mult")
	private String mult;

	/** 是否必填 */
	@Column(name="not_null")
	@JsonProperty("not_null")
	private String notNull;

	/** 减少步长 */
	@Column(name="reduce_step")
	@JsonProperty("reduce_step")
	private String reduceStep;

	/** 存储字段 */
	@Column(name="stored_field")
	@JsonProperty("stored_field")
	private String storedField;

	/** 存储表 */
	@Column(name="stored_tab")
	@JsonProperty("stored_tab")
	private String storedTab;

	/** 显示类型 */
	@Column(name="ui_type")
	@JsonProperty("ui_type")
	private String uiType;

	/** 单位 */
	@Column(name="unit")
	@JsonProperty("unit")
	private String unit;

	/**
	 * No-argument constructor used by n(); every column starts null since no field has a default.
	 */
	public DsnBizAttribute() {
	}

	/**
	 * Forwards appendWhere to AbsModel; n(boolean) calls this.
	 */
	public DsnBizAttribute(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 增加步长(add_step) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.add_step】
	 */
	public DsnBizAttribute setAddStep(String addStep) {
		// add_step is held as a String, so this class does no numeric parsing or sign check on it;
		// the same holds for reduce_step, min_value, max_value and mult.
		this.addStep = addStep;
		where().setChangeColumn(ADD_STEP);
		return this;
	}

	/**
	 * 获取字段 增加步长(add_step)
	 */
	public String getAddStep() {
		// Returns the String as stored, null if never set.
		return addStep;
	}

	/**
	 * 设置字段 允许修改(allow_mdf) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.allow_mdf】
	 */
	public DsnBizAttribute setAllowMdf(String allowMdf) {
		// allow_mdf is a String flag; the class does not limit it to particular values.
		this.allowMdf = allowMdf;
		where().setChangeColumn(ALLOW_MDF);
		return this;
	}

	/**
	 * 获取字段 允许修改(allow_mdf)
	 */
	public String getAllowMdf() {
		return allowMdf;
	}

	/**
	 * 设置字段 整数位数(attr_integer) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.attr_integer】
	 */
	public DsnBizAttribute setAttrInteger(Integer attrInteger) {
		// One of only three Integer columns here, with attrPrecision and displayOrder.
		this.attrInteger = attrInteger;
		where().setChangeColumn(ATTR_INTEGER);
		return this;
	}

	/**
	 * 获取字段 整数位数(attr_integer)
	 */
	public Integer getAttrInteger() {
		// Null when unset; unboxing it to int at a call site throws NullPointerException.
		return attrInteger;
	}

	/**
	 * 设置字段 属性长度(attr_length) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.attr_length】
	 */
	public DsnBizAttribute setAttrLength(String attrLength) {
		// attr_length is a String even though attr_integer and attr_precision are Integer, so any
		// arithmetic on it needs a parse first.
		this.attrLength = attrLength;
		where().setChangeColumn(ATTR_LENGTH);
		return this;
	}

	/**
	 * 获取字段 属性长度(attr_length)
	 */
	public String getAttrLength() {
		return attrLength;
	}

	/**
	 * 设置字段 属性名称(attr_name) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.attr_name】
	 */
	public DsnBizAttribute setAttrName(String attrName) {
		// attr_name and attr_no share their column names with DsnAttribute, but this class stores
		// its own values per row.
		this.attrName = attrName;
		where().setChangeColumn(ATTR_NAME);
		return this;
	}

	/**
	 * 获取字段 属性名称(attr_name)
	 */
	public String getAttrName() {
		return attrName;
	}

	/**
	 * 设置字段 属性代码(attr_no) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.attr_no】
	 */
	public DsnBizAttribute setAttrNo(String attrNo) {
		this.attrNo = attrNo;
		where().setChangeColumn(ATTR_NO);
		return this;
	}

	/**
	 * 获取字段 属性代码(attr_no)
	 */
	public String getAttrNo() {
		return attrNo;
	}

	/**
	 * 设置字段 小数位数(attr_precision) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.attr_precision】
	 */
	public DsnBizAttribute setAttrPrecision(Integer attrPrecision) {
		// No relation between attrPrecision and attrInteger is enforced here.
		this.attrPrecision = attrPrecision;
		where().setChangeColumn(ATTR_PRECISION);
		return this;
	}

	/**
	 * 获取字段 小数位数(attr_precision)
	 */
	public Integer getAttrPrecision() {
		return attrPrecision;
	}

	/**
	 * 设置字段 属性主键(attr_uuid) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.attr_uuid】
	 */
	public DsnBizAttribute setAttrUuid(String attrUuid) {
		// attr_uuid is stored as given; the class neither generates nor checks it.
		this.attrUuid = attrUuid;
		where().setChangeColumn(ATTR_UUID);
		return this;
	}

	/**
	 * 获取字段 属性主键(attr_uuid)
	 */
	public String getAttrUuid() {
		return attrUuid;
	}

	/**
	 * 设置字段 业务类型(biz_type) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.biz_type】
	 */
	public DsnBizAttribute setBizType(String bizType) {
		// Each setter reports only its own column, so setting biz_uuid alone leaves BIZ_TYPE
		// unreported to setChangeColumn.
		this.bizType = bizType;
		where().setChangeColumn(BIZ_TYPE);
		return this;
	}

	/**
	 * 获取字段 业务类型(biz_type)
	 */
	public String getBizType() {
		return bizType;
	}

	/**
	 * 设置字段 业务主键(biz_uuid) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.biz_uuid】
	 */
	public DsnBizAttribute setBizUuid(String bizUuid) {
		this.bizUuid = bizUuid;
		where().setChangeColumn(BIZ_UUID);
		return this;
	}

	/**
	 * 获取字段 业务主键(biz_uuid)
	 */
	public String getBizUuid() {
		return bizUuid;
	}

	/**
	 * 设置字段 自定义输入多选(custom_input_mult) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.custom_input_mult】
	 */
	public DsnBizAttribute setCustomInputMult(String customInputMult) {
		// custom_input_mult, custom_input_title and custom_please_holder are plain Strings with no
		// checks.
		this.customInputMult = customInputMult;
		where().setChangeColumn(CUSTOM_INPUT_MULT);
		return this;
	}

	/**
	 * 获取字段 自定义输入多选(custom_input_mult)
	 */
	public String getCustomInputMult() {
		return customInputMult;
	}

	/**
	 * 设置字段 自定义输入标题(custom_input_title) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.custom_input_title】
	 */
	public DsnBizAttribute setCustomInputTitle(String customInputTitle) {
		this.customInputTitle = customInputTitle;
		where().setChangeColumn(CUSTOM_INPUT_TITLE);
		return this;
	}

	/**
	 * 获取字段 自定义输入标题(custom_input_title)
	 */
	public String getCustomInputTitle() {
		return customInputTitle;
	}

	/**
	 * 设置字段 自定义输入提示(custom_please_holder) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.custom_please_holder】
	 */
	public DsnBizAttribute setCustomPleaseHolder(String customPleaseHolder) {
		this.customPleaseHolder = customPleaseHolder;
		where().setChangeColumn(CUSTOM_PLEASE_HOLDER);
		return this;
	}

	/**
	 * 获取字段 自定义输入提示(custom_please_holder)
	 */
	public String getCustomPleaseHolder() {
		return customPleaseHolder;
	}

	/**
	 * 设置字段 默认值(def_value) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.def_value】
	 */
	public DsnBizAttribute setDefValue(String defValue) {
		// def_value is a String whatever the ui_type, so a numeric default stays in text form.
		this.defValue = defValue;
		where().setChangeColumn(DEF_VALUE);
		return this;
	}

	/**
	 * 获取字段 默认值(def_value)
	 */
	public String getDefValue() {
		return defValue;
	}

	/**
	 * 设置字段 显示顺序(display_order) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.display_order】
	 */
	public DsnBizAttribute setDisplayOrder(Integer displayOrder) {
		// display_order is an Integer; pass DISPLAY_ORDER.asc() to setOrderBy to read rows in this
		// order.
		this.displayOrder = displayOrder;
		where().setChangeColumn(DISPLAY_ORDER);
		return this;
	}

	/**
	 * 获取字段 显示顺序(display_order)
	 */
	public Integer getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * 设置字段 分组代码(group_code) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.group_code】
	 */
	public DsnBizAttribute setGroupCode(String groupCode) {
		this.groupCode = groupCode;
		where().setChangeColumn(GROUP_CODE);
		return this;
	}

	/**
	 * 获取字段 分组代码(group_code)
	 */
	public String getGroupCode() {
		return groupCode;
	}

	/**
	 * 设置字段 是否映射(is_mapping) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.is_mapping】
	 */
	public DsnBizAttribute setIsMapping(String isMapping) {
		// is_mapping is a String flag rather than a boolean, so its exact stored spelling matters
		// to any filter on it.
		this.isMapping = isMapping;
		where().setChangeColumn(IS_MAPPING);
		return this;
	}

	/**
	 * 获取字段 是否映射(is_mapping)
	 */
	public String getIsMapping() {
		return isMapping;
	}

	/**
	 * 设置字段 最大值(max_value) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.max_value】
	 */
	public DsnBizAttribute setMaxValue(String maxValue) {
		// max_value is text; compared with min_value as strings, "10" sorts before "9", so numeric
		// comparison needs parsing first.
		this.maxValue = maxValue;
		where().setChangeColumn(MAX_VALUE);
		return this;
	}

	/**
	 * 获取字段 最大值(max_value)
	 */
	public String getMaxValue() {
		return maxValue;
	}

	/**
	 * 设置字段 最小值(min_value) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.min_value】
	 */
	public DsnBizAttribute setMinValue(String minValue) {
		this.minValue = minValue;
		where().setChangeColumn(MIN_VALUE);
		return this;
	}

	/**
	 * 获取字段 最小值(min_value)
	 */
	public String getMinValue() {
		return minValue;
	}

	/**
	 * 设置字段 倍数(mult) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.mult】
	 */
	public DsnBizAttribute setMult(String mult) {
		// mult is a String column; this class applies no multiple check.
		this.mult = mult;
		where().setChangeColumn(MULT);
		return this;
	}

	/**
	 * 获取字段 倍数(mult)
	 */
	public String getMult() {
		return mult;
	}

	/**
	 * 设置字段 是否必填(not_null) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.not_null】
	 */
	public DsnBizAttribute setNotNull(String notNull) {
		// not_null is a String flag; the class itself never enforces it when values are set.
		this.notNull = notNull;
		where().setChangeColumn(NOT_NULL);
		return this;
	}

	/**
	 * 获取字段 是否必填(not_null)
	 */
	public String getNotNull() {
		return notNull;
	}

	/**
	 * 设置字段 减少步长(reduce_step) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.reduce_step】
	 */
	public DsnBizAttribute setReduceStep(String reduceStep) {
		this.reduceStep = reduceStep;
		where().setChangeColumn(REDUCE_STEP);
		return this;
	}

	/**
	 * 获取字段 减少步长(reduce_step)
	 */
	public String getReduceStep() {
		return reduceStep;
	}

	/**
	 * 设置字段 存储字段(stored_field) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.stored_field】
	 */
	public DsnBizAttribute setStoredField(String storedField) {
		// stored_field and stored_tab are set separately and never checked against each other.
		this.storedField = storedField;
		where().setChangeColumn(STORED_FIELD);
		return this;
	}

	/**
	 * 获取字段 存储字段(stored_field)
	 */
	public String getStoredField() {
		return storedField;
	}

	/**
	 * 设置字段 存储表(stored_tab) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.stored_tab】
	 */
	public DsnBizAttribute setStoredTab(String storedTab) {
		this.storedTab = storedTab;
		where().setChangeColumn(STORED_TAB);
		return this;
	}

	/**
	 * 获取字段 存储表(stored_tab)
	 */
	public String getStoredTab() {
		return storedTab;
	}

	/**
	 * 设置字段 显示类型(ui_type) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.ui_type】
	 */
	public DsnBizAttribute setUiType(String uiType) {
		// ui_type repeats the column name of DsnAttribute, but this class does not link the two
		// rows.
		this.uiType = uiType;
		where().setChangeColumn(UI_TYPE);
		return this;
	}

	/**
	 * 获取字段 显示类型(ui_type)
	 */
	public String getUiType() {
		return uiType;
	}

	/**
	 * 设置字段 单位(unit) <br/>
	 * 对应数据库字段 【dsn_biz_attribute.unit】
	 */
	public DsnBizAttribute setUnit(String unit) {
		// unit is stored as plain text.
		this.unit = unit;
		where().setChangeColumn(UNIT);
		return this;
	}

	/**
	 * 获取字段 单位(unit)
	 */
	public String getUnit() {
		return unit;
	}

	@Override
	@JsonIgnore
	public DsnBizAttribute select(Field... fields) {
		// Calls AbsModel.select and returns this as DsnBizAttribute so chains keep their type.
		super.select(fields);
		return this;
	}

	/**
	 * Initialized with this after AbsModel's constructor finishes; excluded from the column
	 * mapping and from JSON.
	 */
	@Transient
	@JsonIgnore
	private Where<DsnBizAttribute> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnBizAttribute> where() {
		// The same Where object for the life of this instance; every setter's setChangeColumn call
		// goes to it.
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<DsnBizAttribute> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnBizAttribute> groupBy() {
		// A single GroupBy per instance, created at construction.
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public DsnBizAttribute setOrderBy(Sort.Order... order) {
		// Keeps DsnBizAttribute as the return type after delegating to AbsModel.
		super.setOrderBy(order);
		return this;
	}

	@JsonIgnore
	public static DsnBizAttribute n() {
		// Factory equal to new DsnBizAttribute(); each call gives a fresh Where and GroupBy.
		return new DsnBizAttribute();
	}

	@JsonIgnore
	public static DsnBizAttribute n(boolean appendWhere) {
		return new DsnBizAttribute(appendWhere);
	}

	/**
	 * Each constant pairs the camelCase property name with its snake_case column, e.g.
	 * "customPleaseHolder" with "custom_please_holder".
	 */
	@Transient
	public static final Field ADD_STEP = new Field("addStep", "add_step");
	@Transient
	public static final Field ALLOW_MDF = new Field("allowMdf", "allow_mdf");
	@Transient
	public static final Field ATTR_INTEGER = new Field("attrInteger", "attr_integer");
	@Transient
	public static final Field ATTR_LENGTH = new Field("attrLength", "attr_length");
	@Transient
	public static final Field ATTR_NAME = new Field("attrName", "attr_name");
	@Transient
	public static final Field ATTR_NO = new Field("attrNo", "attr_no");
	@Transient
	public static final Field ATTR_PRECISION = new Field("attrPrecision", "attr_precision");
	@Transient
	public static final Field ATTR_UUID = new Field("attrUuid", "attr_uuid");
	@Transient
	public static final Field BIZ_TYPE = new Field("bizType", "biz_type");
	@Transient
	public static final Field BIZ_UUID = new Field("bizUuid", "biz_uuid");
	@Transient
	public static final Field CUSTOM_INPUT_MULT = new Field("customInputMult", "custom_input_mult");
	@Transient
	public static final Field CUSTOM_INPUT_TITLE = new Field("customInputTitle", "custom_input_title");
	/**
	 * The column spelling custom_please_holder is used as it stands and must match the table
	 * exactly.
	 */
	@Transient
	public static final Field CUSTOM_PLEASE_HOLDER = new Field("customPleaseHolder", "custom_please_holder");
	@Transient
	public static final Field DEF_VALUE = new Field("defValue", "def_value");
	@Transient
	public static final Field DISPLAY_ORDER = new Field("displayOrder", "display_order");
	@Transient
	public static final Field GROUP_CODE = new Field("groupCode", "group_code");
	@Transient
	public static final Field IS_MAPPING = new Field("isMapping", "is_mapping");
	@Transient
	public static final Field MAX_VALUE = new Field("maxValue", "max_value");
	@Transient
	public static final Field MIN_VALUE = new Field("minValue", "min_value");
	@Transient
	public static final Field MULT = new Field("mult", "mult");
	@Transient
	public static final Field NOT_NULL = new Field("notNull", "not_null");
	@Transient
	public static final Field REDUCE_STEP = new Field("reduceStep", "reduce_step");
	@Transient
	public static final Field STORED_FIELD = new Field("storedField", "stored_field");
	@Transient
	public static final Field STORED_TAB = new Field("storedTab", "stored_tab");
	@Transient
	public static final Field UI_TYPE = new Field("uiType", "ui_type");
	/**
	 * Last of the twenty-six constants, one per mapped column.
	 */
	@Transient
	public static final Field UNIT = new Field("unit", "unit");
}
