/*
 * Loads, merges and saves a two-level rule configuration: one structure row found under a parent
 * node by rule type, plus a RuleNode for each child structure row. Queries go through
 * ProductQueryUtils, merges through ProductEqualsUtils and writes through ProductUpdateUtils, all
 * taken from SpringContext. Subclasses override getRuleType only, so each reuses this flow for its
 * own node type.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

public class InitRule {
    /**
     * 初始化配置
     */
    private DsnStructure initRule;

    /**
     * Stays null until load finds a top structure; save skips the child loop while it is null.
     */
    private List<RuleNode> ruleList;

    /**
     * Package-private hook; each subclass returns its own NodeType code here, and load uses it to
     * choose which structure row under upNode to read.
     */
    String getRuleType() {
        return NodeType.INIT_RULE.code();
    }

    public InitRule load(String upNode) {
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        initRule = utils.queryStructure(upNode, getRuleType());

        // With no matching structure, load stops here with initRule null and ruleList left as it
        // was, which is null on a fresh object.
        if (initRule == null) {
            return this;
        }

        List<DsnStructure> ruleStructureList = utils.queryStructures(initRule.getNodeNo());
        ruleList = new ArrayList<>();
        for (DsnStructure ruleStructure : ruleStructureList) {
            RuleNode ruleNode = new RuleNode();
            ruleNode.load(ruleStructure);
            ruleList.add(ruleNode);
        }
        return this;
    }


    /**
     * Reads the other tree through its getters, so it can be a freshly loaded object of any
     * subclass; both fields are replaced by what ProductEqualsUtils returns.
     */
    public void merge(InitRule  rule) {
        initRule = ProductEqualsUtils.merge(this.initRule, rule.getInitRule());
        ruleList = ProductEqualsUtils.merge(this.ruleList, rule.getRuleList(), RuleNode.class);
    }


    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        String source = ThreadLocalContext.get().getRqstSource();
        // When isPropose accepts the current thread's request source, the top structure row is not
        // written, yet the child RuleNodes below are still saved.
        if (!ProductEqualsUtils.isPropose(source)) {
            update.update(initRule);
        }

        if (ruleList != null) {
            ruleList.forEach(ruleNode -> {
                ruleNode.save();
            });
        }
    }

    public DsnStructure getInitRule() {
        return initRule;
    }

    public void setInitRule(DsnStructure initRule) {
        this.initRule = initRule;
    }

    public List<RuleNode> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<RuleNode> ruleList) {
        this.ruleList = ruleList;
    }
}
