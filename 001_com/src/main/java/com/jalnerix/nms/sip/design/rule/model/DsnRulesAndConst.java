/*
 * Rule entity mapped to the dsn_rules table, extended with a constant map that the save service
 * writes as separate constant rows keyed by constant id.
 */
package com.jalnerix.nms.sip.design.rule.model;

import com.jalnerix.base.model.DsnRules;

import java.util.Map;

import jakarta.persistence.Table;

@Table(name = "dsn_rules")
public class DsnRulesAndConst extends DsnRules{
	/** 规则常量 */
	private Map<String, Object> constMap;

	public DsnRulesAndConst() {
		super();
	}

	public Map<String, Object> getConstMap() {
		return constMap;
	}

	public void setConstMap(Map<String, Object> constMap) {
		this.constMap = constMap;
	}
	
	
}
