/*
 * Maps rows of the dsn_dynamic_data table: a biz_type value, seven generic string slots field_1 to
 * field_7, and three relate_ columns, all as plain strings. Column names double as JSON keys
 * through @JsonProperty. Every setter assigns its field, hands the matching Field constant to
 * where().setChangeColumn and returns this, so one chain can fill several slots. The per-instance
 * where and groupby objects are created from this after the AbsModel constructor finishes, and
 * both are ignored by JPA and Jackson.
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
 * 动态数据 DsnDynamicData
 */
@Table(name = "dsn_dynamic_data")
public class DsnDynamicData extends AbsModel {
	/** 业务类型 */
	@Column(name="biz_type")
	@JsonProperty("biz_type")
	private String bizType;

	/** 动态字段1 */
	@Column(name="field_1")
	@JsonProperty("field_1")
	private String field1;

	/** 动态字段2 */
	@Column(name="field_2")
	@JsonProperty("field_2")
	private String field2;

	/** 动态字段3 */
	@Column(name="field_3")
	@JsonProperty("field_3")
	private String field3;

	/** 动态字段4 */
	@Column(name="field_4")
	@JsonProperty("field_4")
	private String field4;

	/** 动态字段5 */
	@Column(name="field_5")
	@JsonProperty("field_5")
	private String field5;

	/** 动态字段6 */
	@Column(name="field_6")
	@JsonProperty("field_6")
	private String field6;

	/** 动态字段7 */
	@Column(name="field_7")
	@JsonProperty("field_7")
	private String field7;

	/** 关联字段 */
	@Column(name="relate_field")
	@JsonProperty("relate_field")
	private String relateField;

	/** 关联主键 */
	@Column(name="relate_fk")
	@JsonProperty("relate_fk")
	private String relateFk;

	/** 关联表 */
	@Column(name="relate_tab")
	@JsonProperty("relate_tab")
	private String relateTab;

	public DsnDynamicData() {
	}

	/**
	 * Forwards appendWhere to AbsModel. Field initializers, including where, run after this super
	 * call, so where() returns null while the AbsModel constructor is still running.
	 */
	public DsnDynamicData(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 业务类型(biz_type) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.biz_type】
	 */
	public DsnDynamicData setBizType(String bizType) {
		// The value is stored first and only then reported through where(). A call such as
		// n().setBizType(t).setField1(a) reports BIZ_TYPE and then FIELD_1, in call order.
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
	 * 设置字段 动态字段1(field_1) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_1】
	 */
	public DsnDynamicData setField1(String field1) {
		// The Java names drop the underscore while the columns keep it: field1 maps to field_1,
		// and FIELD_1 holds both "field1" and "field_1". All seven slots follow this pattern.
		this.field1 = field1;
		where().setChangeColumn(FIELD_1);
		return this;
	}

	/**
	 * 获取字段 动态字段1(field_1)
	 */
	public String getField1() {
		return field1;
	}

	/**
	 * 设置字段 动态字段2(field_2) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_2】
	 */
	public DsnDynamicData setField2(String field2) {
		this.field2 = field2;
		where().setChangeColumn(FIELD_2);
		return this;
	}

	/**
	 * 获取字段 动态字段2(field_2)
	 */
	public String getField2() {
		return field2;
	}

	/**
	 * 设置字段 动态字段3(field_3) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_3】
	 */
	public DsnDynamicData setField3(String field3) {
		this.field3 = field3;
		where().setChangeColumn(FIELD_3);
		return this;
	}

	/**
	 * 获取字段 动态字段3(field_3)
	 */
	public String getField3() {
		return field3;
	}

	/**
	 * 设置字段 动态字段4(field_4) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_4】
	 */
	public DsnDynamicData setField4(String field4) {
		this.field4 = field4;
		where().setChangeColumn(FIELD_4);
		return this;
	}

	/**
	 * 获取字段 动态字段4(field_4)
	 */
	public String getField4() {
		return field4;
	}

	/**
	 * 设置字段 动态字段5(field_5) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_5】
	 */
	public DsnDynamicData setField5(String field5) {
		this.field5 = field5;
		where().setChangeColumn(FIELD_5);
		return this;
	}

	/**
	 * 获取字段 动态字段5(field_5)
	 */
	public String getField5() {
		return field5;
	}

	/**
	 * 设置字段 动态字段6(field_6) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_6】
	 */
	public DsnDynamicData setField6(String field6) {
		this.field6 = field6;
		where().setChangeColumn(FIELD_6);
		return this;
	}

	/**
	 * 获取字段 动态字段6(field_6)
	 */
	public String getField6() {
		return field6;
	}

	/**
	 * 设置字段 动态字段7(field_7) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.field_7】
	 */
	public DsnDynamicData setField7(String field7) {
		// field7 is the last slot. No field_8 column is mapped, so a value beyond seven slots has
		// no place in this class.
		this.field7 = field7;
		where().setChangeColumn(FIELD_7);
		return this;
	}

	/**
	 * 获取字段 动态字段7(field_7)
	 */
	public String getField7() {
		return field7;
	}

	/**
	 * 设置字段 关联字段(relate_field) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.relate_field】
	 */
	public DsnDynamicData setRelateField(String relateField) {
		// relateField, relateFk and relateTab are independent strings. Nothing here checks that
		// they are set together or that they point at an existing row.
		this.relateField = relateField;
		where().setChangeColumn(RELATE_FIELD);
		return this;
	}

	/**
	 * 获取字段 关联字段(relate_field)
	 */
	public String getRelateField() {
		return relateField;
	}

	/**
	 * 设置字段 关联主键(relate_fk) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.relate_fk】
	 */
	public DsnDynamicData setRelateFk(String relateFk) {
		this.relateFk = relateFk;
		where().setChangeColumn(RELATE_FK);
		return this;
	}

	/**
	 * 获取字段 关联主键(relate_fk)
	 */
	public String getRelateFk() {
		return relateFk;
	}

	/**
	 * 设置字段 关联表(relate_tab) <br/>
	 * 对应数据库字段 【dsn_dynamic_data.relate_tab】
	 */
	public DsnDynamicData setRelateTab(String relateTab) {
		this.relateTab = relateTab;
		where().setChangeColumn(RELATE_TAB);
		return this;
	}

	/**
	 * 获取字段 关联表(relate_tab)
	 */
	public String getRelateTab() {
		return relateTab;
	}

	/**
	 * Overridden only to return DsnDynamicData instead of the superclass type, so select(...) can
	 * sit inside a chain.
	 */
	@Override
	@JsonIgnore
	public DsnDynamicData select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<DsnDynamicData> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnDynamicData> where() {
		return this.where;
	}

	/**
	 * Same per-instance pattern as where, giving each model its own GroupBy.
	 */
	@Transient
	@JsonIgnore
	private GroupBy<DsnDynamicData> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnDynamicData> groupBy() {
		return this.groupby;
	}

	/**
	 * Delegates to AbsModel and returns this, so ordering can be added mid-chain, for example
	 * n().setBizType(t).setOrderBy(order).
	 */
	@Override
	@JsonIgnore
	public DsnDynamicData setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * Static factories mirroring the two constructors: n() matches new DsnDynamicData(), and
	 * n(flag) matches new DsnDynamicData(flag).
	 */
	@JsonIgnore
	public static DsnDynamicData n() {
		return new DsnDynamicData();
	}

	@JsonIgnore
	public static DsnDynamicData n(boolean appendWhere) {
		return new DsnDynamicData(appendWhere);
	}

	@Transient
	public static final Field BIZ_TYPE = new Field("bizType", "biz_type");
	@Transient
	public static final Field FIELD_1 = new Field("field1", "field_1");
	@Transient
	public static final Field FIELD_2 = new Field("field2", "field_2");
	@Transient
	public static final Field FIELD_3 = new Field("field3", "field_3");
	@Transient
	public static final Field FIELD_4 = new Field("field4", "field_4");
	@Transient
	public static final Field FIELD_5 = new Field("field5", "field_5");
	@Transient
	public static final Field FIELD_6 = new Field("field6", "field_6");
	@Transient
	public static final Field FIELD_7 = new Field("field7", "field_7");
	@Transient
	public static final Field RELATE_FIELD = new Field("relateField", "relate_field");
	@Transient
	public static final Field RELATE_FK = new Field("relateFk", "relate_fk");
	@Transient
	public static final Field RELATE_TAB = new Field("relateTab", "relate_tab");
}
