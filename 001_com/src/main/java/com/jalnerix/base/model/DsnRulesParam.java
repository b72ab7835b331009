/*
 * Maps a dsn_rules_param row: a parameter of a rule, identified by param_id, with a code and a
 * content string, linked to its rule by rule_id. Setters assign the field, report the column as
 * changed to this instance's Where and return this for chaining; select and setOrderBy are
 * overridden only to keep DsnRulesParam as the chained type. RuleUsedService loads these rows into
 * the dsn_rules_param entry of its result and deletes them along with their rule.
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
 * 规则参数 DsnRulesParam
 */
@Table(name = "dsn_rules_param")
public class DsnRulesParam extends AbsModel {
	/** 参数代码 */
	@Column(name="param_code")
	@JsonProperty("param_code")
	private String paramCode;

	/** 参数内容 */
	@Column(name="param_fact")
	@JsonProperty("param_fact")
	private String paramFact;

	/** 参数编号 */
	@Column(name="param_id")
	@JsonProperty("param_id")
	private String paramId;

	/** 规则编号 */
	@Column(name="rule_id")
	@JsonProperty("rule_id")
	private String ruleId;

	/**
	 * Used by n(); every column starts null because no field has an initializer.
	 */
	public DsnRulesParam() {
	}

	public DsnRulesParam(boolean appendWhere) {
		super(appendWhere);
	}

	/**
	 * 设置字段 参数代码(param_code) <br/>
	 * 对应数据库字段 【dsn_rules_param.param_code】
	 */
	public DsnRulesParam setParamCode(String paramCode) {
		this.paramCode = paramCode;
		where().setChangeColumn(PARAM_CODE);
		return this;
	}

	/**
	 * 获取字段 参数代码(param_code)
	 */
	public String getParamCode() {
		return paramCode;
	}

	/**
	 * 设置字段 参数内容(param_fact) <br/>
	 * 对应数据库字段 【dsn_rules_param.param_fact】
	 */
	public DsnRulesParam setParamFact(String paramFact) {
		// param_fact is stored as given; this class has no checkValue, unlike DsnRules, so no
		// length or format test exists here.
		this.paramFact = paramFact;
		where().setChangeColumn(PARAM_FACT);
		return this;
	}

	/**
	 * 获取字段 参数内容(param_fact)
	 */
	public String getParamFact() {
		return paramFact;
	}

	/**
	 * 设置字段 参数编号(param_id) <br/>
	 * 对应数据库字段 【dsn_rules_param.param_id】
	 */
	public DsnRulesParam setParamId(String paramId) {
		this.paramId = paramId;
		where().setChangeColumn(PARAM_ID);
		return this;
	}

	/**
	 * 获取字段 参数编号(param_id)
	 */
	public String getParamId() {
		return paramId;
	}

	/**
	 * 设置字段 规则编号(rule_id) <br/>
	 * 对应数据库字段 【dsn_rules_param.rule_id】
	 */
	public DsnRulesParam setRuleId(String ruleId) {
		// Rows sharing a rule_id come back together from RuleUsedService.ruleInfo as one list.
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
	public DsnRulesParam select(Field... fields) {
		super.select(fields);
		return this;
	}

	@Transient
	@JsonIgnore
	private Where<DsnRulesParam> where = Where.getInstance(this);

	/**
	 * Returns the field, which its initializer sets after AbsModel's constructor and before any
	 * constructor body runs.
	 */
	@Override
	@JsonIgnore
	public Where<DsnRulesParam> where() {
		return this.where;
	}

	@Transient
	@JsonIgnore
	private GroupBy<DsnRulesParam> groupby = GroupBy.getInstance(this);

	@JsonIgnore
	public GroupBy<DsnRulesParam> groupBy() {
		return this.groupby;
	}

	@Override
	@JsonIgnore
	public DsnRulesParam setOrderBy(Sort.Order... order) {
		// Delegates to AbsModel, then returns this instead of the base type.
		super.setOrderBy(order);
		return this;
	}

	@JsonIgnore
	public static DsnRulesParam n() {
		return new DsnRulesParam();
	}

	/**
	 * Passes appendWhere through to AbsModel unchanged.
	 */
	@JsonIgnore
	public static DsnRulesParam n(boolean appendWhere) {
		return new DsnRulesParam(appendWhere);
	}

	@Transient
	public static final Field PARAM_CODE = new Field("paramCode", "param_code");
	@Transient
	public static final Field PARAM_FACT = new Field("paramFact", "param_fact");
	@Transient
	public static final Field PARAM_ID = new Field("paramId", "param_id");
	/**
	 * Used as the equality key when RuleUsedService queries or deletes a rule's parameters.
	 */
	@Transient
	public static final Field RULE_ID = new Field("ruleId", "rule_id");
}
