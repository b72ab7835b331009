// Stands in for the absent com.evvivex framework: a small rule engine over Apache Commons JEXL.
package com.evvivex.rule.engine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jexl3.JexlArithmetic;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * Runs rules against a map of facts. The format is the one the program stores in dsn_rules.rule_info
 * and trims in PremiumCalcServiceImpl.cutDownRule (kept keys: conditions, and, or, onSuccess,
 * onFailure, fact, operator, value), also seen in ProductCacheServiceImpl.simplifyRuleInfoJson:
 * <pre>
 * {"conditions": {"and": [{"fact": "age", "operator": "&gt;=", "value": "18"},
 *                         {"or": [{"fact": "sex", "operator": "==", "value": "'M'"}, ...]}]},
 *  "onSuccess": [{"fact": "$prem.calcPremium(context, 'F01', 'amnt/1000*rate', 'rate$${risk_code}', 'premium')"}],
 *  "onFailure": [{"fact": "premium", "operator": "=", "value": "0"}]}
 * </pre>
 * A condition holds when all of its "and" entries and, if it has "or" entries, one of them hold;
 * a node without either holds. A leaf {fact, operator, value} is the JEXL text
 * "(fact) operator (value)": fact and value are expression text, as RiskDaoImpl.getRuleInfo shows
 * by writing constants into rule_info bare when numeric and in single quotes otherwise. The
 * operator is a JEXL one (==, !=, &gt;, &gt;=, &lt;, &lt;=, =~ for "in", ...) or its json-rules-engine
 * name (equal, greaterThan, in, contains, ...). A fact or value that calls a registered function
 * is called first and its result text stands in its place: that is why PremiumCalc.getRate returns
 * a bare number and getCountWay a single-quoted literal.
 * After the conditions, each action of onSuccess (or onFailure) runs in order as the JEXL script
 * "fact operator value" (value spliced as above), or "fact" alone when it has no operator: an
 * assignment "premium = ..." writes into the facts, and a call "$prem.calcPremium(context, ...)"
 * runs the registered function, whose first parameter takes the facts map, named "context" in the
 * text (PremiumCalc's methods write their results into that map). Rules run in schedule_order.
 * run returns each rule_id with whether its conditions held.
 */
public class Engine {

    private static final Map<String, String> OPERATORS = Map.of("equal", "==", "notEqual", "!=",
            "greaterThan", ">", "greaterThanInclusive", ">=", "lessThan", "<", "lessThanInclusive", "<=",
            "in", "=~", "notIn", "!~", "contains", "=~", "doesNotContain", "!~");

    private final List<Rule> rules;

    private final Map<String, Object> functions = new LinkedHashMap<>();

    public Engine(List<Rule> rules) {
        this.rules = new ArrayList<>(rules);
        this.rules.sort(Comparator.comparingInt(Rule::order));
    }

    /** Makes target's public methods callable in rule text as name.method(...). */
    public void addFunction(String name, Object target) {
        functions.put(name, target);
    }

    public Object run(Map<String, Object> facts) {
        // JEXL's restricted permissions, opened to the packages of the registered targets.
        JexlEngine jexl = new JexlBuilder().permissions(JexlPermissions.RESTRICTED.compose(functions.values().stream()
                        .map(target -> target.getClass().getPackageName() + ".*").toArray(String[]::new)))
                .arithmetic(new JexlArithmetic(false)).strict(false).silent(false).create();
        RuleContext context = new RuleContext(jexl, facts);
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Rule rule : rules) {
            boolean passed = holds(rule.map().get("conditions"), context);
            for (Object action : list(rule.map().get(passed ? "onSuccess" : "onFailure"))) {
                Map<?, ?> a = (Map<?, ?>) action;
                String operator = text(a.get("operator"));
                eval(operator.isEmpty() ? text(a.get("fact"))
                        : text(a.get("fact")) + " " + operator + " " + operand(a.get("value"), context), context);
            }
            result.put(String.valueOf(rule.map().get("rule_id")), passed);
        }
        return result;
    }

    private boolean holds(Object condition, RuleContext context) {
        if (!(condition instanceof Map)) {
            return true;
        }
        Map<?, ?> node = (Map<?, ?>) condition;
        if (node.get("fact") != null) {
            String operator = text(node.get("operator"));
            String fact = "(" + operand(node.get("fact"), context) + ")";
            String value = "(" + operand(node.get("value"), context) + ")";
            boolean swap = operator.equals("contains") || operator.equals("doesNotContain");
            return Boolean.TRUE.equals(eval(swap ? value + " " + OPERATORS.get(operator) + " " + fact
                    : fact + " " + OPERATORS.getOrDefault(operator, operator) + " " + value, context));
        }
        List<?> and = list(node.get("and"));
        List<?> or = list(node.get("or"));
        return and.stream().allMatch(c -> holds(c, context)) && (or.isEmpty() || or.stream().anyMatch(c -> holds(c, context)));
    }

    /** The part as expression text; a call of a registered function is replaced by its result. */
    private String operand(Object part, RuleContext context) {
        String text = text(part);
        boolean call = functions.keySet().stream().anyMatch(name -> text.startsWith(name + "."));
        return call ? String.valueOf(eval(text, context)) : text;
    }

    private static Object eval(String script, RuleContext context) {
        try {
            return context.jexl.createScript(script).execute(context);
        } catch (JexlException e) {
            // A function's own failure (e.g. PremiumCalc's "未查找到费率") reaches the caller as it is.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    /** The facts, with the registered targets under their names and the facts map itself as "context". */
    private final class RuleContext extends MapContext {

        private final JexlEngine jexl;

        private final Map<String, Object> facts;

        RuleContext(JexlEngine jexl, Map<String, Object> facts) {
            super(facts);
            this.jexl = jexl;
            this.facts = facts;
        }

        @Override
        public Object get(String name) {
            return functions.containsKey(name) ? functions.get(name) : "context".equals(name) ? facts : super.get(name);
        }

        @Override
        public boolean has(String name) {
            return functions.containsKey(name) || "context".equals(name) || super.has(name);
        }
    }

    private static String text(Object part) {
        return part == null ? "" : part.toString().trim();
    }

    private static List<?> list(Object value) {
        return value instanceof List ? (List<?>) value : List.of();
    }
}
