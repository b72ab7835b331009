/*
 * Maps a dsn_rules_const row, a constant entry identified by const_id and tied to a rule by
 * rule_id, using the same chaining pattern as the other models: setters store a value, mark its
 * Field as changed on this instance's Where, and return this. RuleUsedService reads these rows by
 * rule_id and deletes them before the owning dsn_rules row.
 */
package com.jalnerix.base.model;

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
 * 规则常量 DsnRulesConst
 */
@Table(name = "dsn_rules_const")
public class DsnRulesConst extends AbsModel {
	/** 常量编号 */
	@Column(name="const_id")
	@JsonProperty("const_id")
	private String constId;

	/** 常量映射 */
	@Column(name="const_mapping")
	@JsonProperty("const_mapping")
	private String constMapping;

	/** 规则编号 */
	@Column(name="rule_id")
	@JsonProperty("rule_id")
	private String ruleId;

	/**
	 * Used by n(); where and groupby are filled in by field initializers, and all three columns
	 * start null.
	 */
	public DsnRulesConst() {
	}

	public DsnRulesConst(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 常量编号(const_id) <br/>
	 * 对应数据库字段 【dsn_rules_const.const_id】
	 */
	public DsnRulesConst setConstId(String constId) {
		this.constId = constId;
		where().setChangeColumn(CONST_ID);
		return this;
	}

	/**
	 * 获取字段 常量编号(const_id)
	 */
	public String getConstId() {
		return constId;
	}

	/**
	 * 设置字段 常量映射(const_mapping) <br/>
	 * 对应数据库字段 【dsn_rules_const.const_mapping】
	 */
	public DsnRulesConst setConstMapping(String constMapping) {
		// const_mapping is kept as an opaque string; this class neither parses nor checks it.
		this.constMapping = constMapping;
		where().setChangeColumn(CONST_MAPPING);
		return this;
	}

	/**
	 * 获取字段 常量映射(const_mapping)
	 */
	public String getConstMapping() {
		return constMapping;
	}

	/**
	 * 设置字段 规则编号(rule_id) <br/>
	 * 对应数据库字段 【dsn_rules_const.rule_id】
	 */
	public DsnRulesConst setRuleId(String ruleId) {
		// rule_id is the only link to the owning rule; deleteRuleInfoByRuleId removes every row
		// carrying a given value.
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

	@Override
	@JsonIgnore
	public DsnRulesConst select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<DsnRulesConst> where = Where.getInstance(this);

	@Override
	@JsonIgnore
	public Where<DsnRulesConst> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<DsnRulesConst> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnRulesConst> groupBy() {
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public DsnRulesConst setOrderBy(Sort.Order... order) {
		super.setOrderBy(order);
		return this;
	}

	/**
	 * A new instance per call, so each query chain starts with its own Where.
	 */
	@JsonIgnore
	public static DsnRulesConst n() {
		return new DsnRulesConst();
	}

	@JsonIgnore
	public static DsnRulesConst n(boolean appendWhere) {
		return new DsnRulesConst(appendWhere);
	}

	@Transient
	public static final Field CONST_ID = new Field("constId", "const_id");
	@Transient
	public static final Field CONST_MAPPING = new Field("constMapping", "const_mapping");
	/**
	 * Carries the same strings as DsnRules.RULE_ID but is a separate Field object.
	 */
	@Transient
	public static final Field RULE_ID = new Field("ruleId", "rule_id");
}
