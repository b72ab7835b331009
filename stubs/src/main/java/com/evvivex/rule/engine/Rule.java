// Stands in for the absent com.evvivex framework: one rule of the rule engine (see Engine for its format).
package com.evvivex.rule.engine;

import com.evvivex.utils.JsonUtils;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;

public class Rule {

    private final Map<String, Object> rule;

    /** The rule's JSON object: conditions, onSuccess and onFailure beside the dsn_rules columns. */
    public Rule(String json) {
        this.rule = JsonUtils.json2Map(json);
    }

    /** Writes back as the same JSON object. */
    @JsonValue
    Map<String, Object> map() {
        return rule;
    }

    /** schedule_order, the run order of the rules of a node; a rule without one runs last. */
    int order() {
        Object order = rule.get("schedule_order");
        return order == null || order.toString().trim().isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(order.toString().trim());
    }
}
