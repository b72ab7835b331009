package com.jalnerix.nms.sip.model.enums;

/**
 * Display names of the rule types (dsn_rules.rule_type); the codes are the rule-type node codes
 * that StructureConstant holds.
 */
public enum RuleTypeName {
	INSURE_RULE("insure_rule", "投保规则"),
	UNDERWRITE_RULE("underwrite_rule", "核保规则"),
	LINKAGE_RULE("linkage_rule", "联动规则"),
	LIABILITY_RULE("liability_rule", "利益编码规则");

	/**
	 * Compared exactly, case included, with dsn_rules.rule_type values.
	 */
	private final String code;
	private final String text;

	RuleTypeName(String code, String text) {
		this.code = code;
		this.text = text;
	}

	/**
	 * Display name of a rule type code; null for an unknown code.
	 */
	public static String getName(String ruleType) {
		// A null or unknown rule type matches nothing and gives null.
		for (RuleTypeName t : values()) {
			if (t.code.equals(ruleType)) {
				return t.text;
			}
		}
		return null;
	}
}
