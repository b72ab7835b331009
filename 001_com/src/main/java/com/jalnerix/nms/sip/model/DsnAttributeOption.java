/*
 * Maps a dsn_attribute_option row: one selectable option carrying the attr_uuid it belongs to, an
 * option number, name, value and an integer order. Setters assign, mark the column changed through
 * this instance's Where and return this, and the query helpers where(), groupBy(), select and
 * setOrderBy all act on the same instance, so one object serves as both row data and query
 * description.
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
 * 属性选项 DsnAttributeOption
 */
@Table(name = "dsn_attribute_option")
public class DsnAttributeOption extends AbsModel {
	/** 属性主键 */
	@Column(name="attr_uuid")
	@JsonProperty("attr_uuid")
	private String attrUuid;

	/** 选项名称 */
	@Column(name="option_name")
	@JsonProperty("option_name")
	private String optionName;

	/** 选项编号 */
	@Column(name="option_no")
	@JsonProperty("option_no")
	private String optionNo;

	/** 选项顺序 */
	@Column(name="option_order")
	@JsonProperty("option_order")
	private Integer optionOrder;

	/** 选项值 */
	@Column(name="option_value")
	@JsonProperty("option_value")
	private String optionValue;

	/**
	 * Used by n(); all five columns start null.
	 */
	public DsnAttributeOption() {
	}

	public DsnAttributeOption(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 属性主键(attr_uuid) <br/>
	 * 对应数据库字段 【dsn_attribute_option.attr_uuid】
	 */
	public DsnAttributeOption setAttrUuid(String attrUuid) {
		// Filtering on ATTR_UUID returns the option rows that share one attribute key.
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
	 * 设置字段 选项名称(option_name) <br/>
	 * 对应数据库字段 【dsn_attribute_option.option_name】
	 */
	public DsnAttributeOption setOptionName(String optionName) {
		// Stored without trimming or any check.
		this.optionName = optionName;
		where().setChangeColumn(OPTION_NAME);
		return this;
	}

	/**
	 * 获取字段 选项名称(option_name)
	 */
	public String getOptionName() {
		return optionName;
	}

	/**
	 * 设置字段 选项编号(option_no) <br/>
	 * 对应数据库字段 【dsn_attribute_option.option_no】
	 */
	public DsnAttributeOption setOptionNo(String optionNo) {
		this.optionNo = optionNo;
		where().setChangeColumn(OPTION_NO);
		return this;
	}

	/**
	 * 获取字段 选项编号(option_no)
	 */
	public String getOptionNo() {
		return optionNo;
	}

	/**
	 * 设置字段 选项顺序(option_order) <br/>
	 * 对应数据库字段 【dsn_attribute_option.option_order】
	 */
	public DsnAttributeOption setOptionOrder(Integer optionOrder) {
		// optionOrder may be null; to read options in sequence, pass OPTION_ORDER.asc() to
		// setOrderBy, as RuleUsedService does with SCHEDULE_ORDER.
		this.optionOrder = optionOrder;
		where().setChangeColumn(OPTION_ORDER);
		return this;
	}

	/**
	 * 获取字段 选项顺序(option_order)
	 */
	public Integer getOptionOrder() {
		// Null when unset, so a caller unboxing it to int must handle that case.
		return optionOrder;
	}

	/**
	 * 设置字段 选项值(option_value) <br/>
	 * 对应数据库字段 【dsn_attribute_option.option_value】
	 */
	public DsnAttributeOption setOptionValue(String optionValue) {
		// option_value is kept as a String whatever the attribute's type.
		this.optionValue = optionValue;
		where().setChangeColumn(OPTION_VALUE);
		return this;
	}

	/**
	 * 获取字段 选项值(option_value)
	 */
	public String getOptionValue() {
		return optionValue;
	}

	@Override
	@JsonIgnore
	public DsnAttributeOption select(Field... fields) {
		// Returns this after AbsModel handles the selection, keeping the DsnAttributeOption type.
		super.select(fields);
		return this;
	}

	/**
	 * Created with this as its model at field initialization; excluded from persistence and JSON.
	 */
	@Transient
	@JsonIgnore
	private Where<DsnAttributeOption> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnAttributeOption> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<DsnAttributeOption> groupby = GroupBy.getInstance(this);

	/**
	 * Same GroupBy object on every call for this instance.
	 */
	@JsonIgnore
	public GroupBy<DsnAttributeOption> groupBy() {
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public DsnAttributeOption setOrderBy(Sort.Order... order) {
		// Narrows the return type so ordering can be chained with further calls.
		super.setOrderBy(order);
		return this;
	}

	@JsonIgnore
	public static DsnAttributeOption n() {
		// A fresh instance each call, so Where state is not shared between queries.
		return new DsnAttributeOption();
	}

	@JsonIgnore
	public static DsnAttributeOption n(boolean appendWhere) {
		return new DsnAttributeOption(appendWhere);
	}

	/**
	 * This ATTR_UUID and DsnAttribute.ATTR_UUID are distinct Field objects with equal strings.
	 */
	@Transient
	public static final Field ATTR_UUID = new Field("attrUuid", "attr_uuid");
	@Transient
	public static final Field OPTION_NAME = new Field("optionName", "option_name");
	@Transient
	public static final Field OPTION_NO = new Field("optionNo", "option_no");
	@Transient
	public static final Field OPTION_ORDER = new Field("optionOrder", "option_order");
	/**
	 * Last of the five column constants, one per mapped field.
	 */
	@Transient
	public static final Field OPTION_VALUE = new Field("optionValue", "option_value");
}
