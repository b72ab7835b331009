/*
 * Wraps one child structure row of an InitRule with a RuleInfo for each rule found under its node
 * number. load builds the RuleInfo entries, merge and save walk the same two levels, and the md5
 * and update_flag properties on the structure row drive hashCode and compareTo.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils.UpdateFlag;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

public class RuleNode  implements Comparable  {

    private DsnStructure ruleStructure;

    /**
     * Starts empty rather than null, so the loop in save has a list to walk; load appends to it
     * without clearing.
     */
    private List<RuleInfo> rules = new ArrayList<>();

    public RuleNode load(DsnStructure ruleStructure) {
        this.ruleStructure = ruleStructure;

        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        utils.queryRules(this.ruleStructure.getNodeNo()).forEach(rule -> {
            RuleInfo info = new RuleInfo();
            info.load(rule);
            rules.add(info);
        });

        return this;
    }

    public void merge(RuleNode ruleNode) {
        this.ruleStructure = ProductEqualsUtils.merge(this.ruleStructure, ruleNode.getRuleStructure());
        this.rules = ProductEqualsUtils.merge(this.rules, ruleNode.getRules(), RuleInfo.class);
    }

    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        // Writes the structure row with no isPropose check, unlike InitRule.save, then saves each
        // RuleInfo.
        update.update(ruleStructure);
        rules.forEach(ruleInfo -> {
            ruleInfo.save();
        });
    }

    public DsnStructure getRuleStructure() {
        return ruleStructure;
    }

    public void setRuleStructure(DsnStructure ruleStructure) {
        this.ruleStructure = ruleStructure;
    }

    public List<RuleInfo> getRules() {
        return rules;
    }

    public void setRules(List<RuleInfo> rules) {
        this.rules = rules;
    }

    @Override
    public int hashCode() {
        return ruleStructure.getOtherProperty("md5").hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return Integer.compare(flagOrder(this), flagOrder((RuleNode) o));
    }

    /**
     * Uses the same ranking as RuleInfo: D -1, U 0, I 1, anything else 0, so a sort places
     * deletions before updates and insertions last.
     */
    private static int flagOrder(RuleNode node) {
        UpdateFlag flag = node.ruleStructure.getOtherProperty("update_flag", UpdateFlag.class);
        if (flag == UpdateFlag.D) {
            return -1;
        }
        if (flag == UpdateFlag.U) {
            return 0;
        }
        if (flag == UpdateFlag.I) {
            return 1;
        }
        return 0;
    }
}
