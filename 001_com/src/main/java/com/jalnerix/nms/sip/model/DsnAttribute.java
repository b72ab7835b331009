/*
 * Maps a dsn_attribute row: an attribute identified by attr_uuid, with a code, a name, a display
 * type and an integer digit count. Each setter writes the field, passes its Field constant to
 * where().setChangeColumn and returns this, so a row can be built as
 * n().setAttrNo(..).setAttrName(..). where() and groupBy() return helpers created once per
 * instance by field initializers, and the Field constants at the end name each property together
 * with its column.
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
 * 属性 DsnAttribute
 */
@Table(name = "dsn_attribute")
public class DsnAttribute extends AbsModel {
	/** 整数位数 */
	@Column(name="attr_integer")
	@JsonProperty("attr_integer")
	private Integer attrInteger;

	/** 属性名称 */
	@Column(name="attr_name")
	@JsonProperty("attr_name")
	private String attrName;

	/** 属性代码 */
	@Column(name="attr_no")
	@JsonProperty("attr_no")
	private String attrNo;

	/** 属性主键 */
	@Column(name="attr_uuid")
	@JsonProperty("attr_uuid")
	private String attrUuid;

	/** 显示类型 */
	@Column(name="ui_type")
	@JsonProperty("ui_type")
	private String uiType;

	/**
	 * Used by n(); every column starts null.
	 */
	public DsnAttribute() {
	}

	public DsnAttribute(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 整数位数(attr_integer) <br/>
	 * 对应数据库字段 【dsn_attribute.attr_integer】
	 */
	public DsnAttribute setAttrInteger(Integer attrInteger) {
		// attrInteger is a boxed Integer: null is stored as is, and unboxing an unset value to int
		// throws NullPointerException.
		this.attrInteger = attrInteger;
		where().setChangeColumn(ATTR_INTEGER);
		return this;
	}

	/**
	 * 获取字段 整数位数(attr_integer)
	 */
	public Integer getAttrInteger() {
		return attrInteger;
	}

	/**
	 * 设置字段 属性名称(attr_name) <br/>
	 * 对应数据库字段 【dsn_attribute.attr_name】
	 */
	public DsnAttribute setAttrName(String attrName) {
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
	 * 对应数据库字段 【dsn_attribute.attr_no】
	 */
	public DsnAttribute setAttrNo(String attrNo) {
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
	 * 设置字段 属性主键(attr_uuid) <br/>
	 * 对应数据库字段 【dsn_attribute.attr_uuid】
	 */
	public DsnAttribute setAttrUuid(String attrUuid) {
		// attr_uuid is stored as given; the same column name also appears on DsnAttributeOption
		// and DsnBizAttribute.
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
	 * 设置字段 显示类型(ui_type) <br/>
	 * 对应数据库字段 【dsn_attribute.ui_type】
	 */
	public DsnAttribute setUiType(String uiType) {
		// ui_type is free text here; nothing in this class restricts its values.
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

	@Override
	@JsonIgnore
	public DsnAttribute select(Field... fields) {
		super.select(fields);
		return this;
	}

	/**
	 * Initialized from this once the AbsModel constructor has finished; until then where() would
	 * return null.
	 */
	@Transient
	@JsonIgnore
	private Where<DsnAttribute> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnAttribute> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<DsnAttribute> groupby = GroupBy.getInstance(this);

	/**
	 * One GroupBy per instance, created alongside where.
	 */
	@JsonIgnore
	public GroupBy<DsnAttribute> groupBy() {
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public DsnAttribute setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Static factory equal to new DsnAttribute(), so a chain can start from the type name.
	 */
	@JsonIgnore
	public static DsnAttribute n() {
		return new DsnAttribute();
	}

	@JsonIgnore
	public static DsnAttribute n(boolean appendWhere) {
		return new DsnAttribute(appendWhere);
	}

	@Transient
	public static final Field ATTR_INTEGER = new Field("attrInteger", "attr_integer");
	@Transient
	public static final Field ATTR_NAME = new Field("attrName", "attr_name");
	@Transient
	public static final Field ATTR_NO = new Field("attrNo", "attr_no");
	@Transient
	public static final Field ATTR_UUID = new Field("attrUuid", "attr_uuid");
	@Transient
	public static final Field UI_TYPE = new Field("uiType", "ui_type");
}
