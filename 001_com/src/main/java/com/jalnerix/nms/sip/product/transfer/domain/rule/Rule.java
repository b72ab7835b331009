/*
 * Loads a structure row of a given node type under a parent node together with its StructureRule
 * links, merges such trees, saves them and turns them into a TreeNode display tree. Unlike
 * InitRule, the node type is passed to load rather than fixed by a subclass. save and
 * fetchTreeNode walk the same two levels: the structure row, then each StructureRule, which
 * carries its own referenced rule.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.product.enums.CompareEnum.NodeType;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

public class Rule {

    private DsnStructure rule;

    private List<StructureRule> structureRuleList;

    /**
     * A missing structure returns early with rule null and structureRuleList unchanged;
     * fetchTreeNode then yields null for this object.
     */
    public Rule load(String upNode, String nodeType) {
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        this.rule = utils.queryStructure(upNode, nodeType);

        if (this.rule == null) {
            return this;
        }

        List<DsnStructureRules> structureRulesList = utils.queryStructureRules(rule.getNodeNo());
        structureRuleList = new ArrayList<>();
        for (DsnStructureRules dsnStructureRules : structureRulesList) {
            StructureRule structureRule = new StructureRule();
            structureRule.load(dsnStructureRules);
            structureRuleList.add(structureRule);
        }

        return this;
    }

    /**
     * The parameter named rule shadows the field, hence this.rule on the left; the other tree's
     * parts come from its getters.
     */
    public void merge(Rule  rule) {
        this.rule = ProductEqualsUtils.merge(this.rule, rule.getRule());

        structureRuleList = ProductEqualsUtils.merge(this.structureRuleList, rule.getStructureRuleList(), StructureRule.class);
    }

    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);

        String source = ThreadLocalContext.get().getRqstSource();
        // Same rule as InitRule.save: when isPropose accepts the thread's request source, only the
        // structure row is skipped, and each StructureRule is still saved.
        if (!ProductEqualsUtils.isPropose(source)) {
            update.update(rule);
        }

        if (structureRuleList != null) {
            structureRuleList.forEach(structureRule -> {
                structureRule.save();
            });
        }
    }

    /**
     * Builds a node keyed by the RULE tag followed by the serno; its first child is a STRUCTURE
     * leaf holding the row itself, followed by a RULE_ARRAY group with one child per
     * StructureRule.
     */
    public TreeNode fetchTreeNode() {
        if (rule == null) {
            return null;
        }
        TreeNode node = new TreeNode(NodeType.RULE.getTag() + rule.getSerno(), NodeType.RULE.getLable());
        node.getChildren().add(new TreeNode(rule.getSerno(), rule, NodeType.STRUCTURE));

        // A null or empty link list adds no RULE_ARRAY group, leaving the structure leaf as the
        // only child.
        if (structureRuleList != null && structureRuleList.size() > 0) {
            TreeNode ruleArrayNode = new TreeNode(NodeType.RULE_ARRAY.getTag() + rule.getSerno(), NodeType.RULE_ARRAY.getLable());
            node.getChildren().add(ruleArrayNode);

            structureRuleList.forEach(structureRule -> {
                ruleArrayNode.getChildren().add(structureRule.fetchTreeNode());
            });
        }

        return node;
    }

    public DsnStructure getRule() {
        return rule;
    }

    public void setRule(DsnStructure rule) {
        this.rule = rule;
    }

    public List<StructureRule> getStructureRuleList() {
        return structureRuleList;
    }

    public void setStructureRuleList(List<StructureRule> structureRuleList) {
        this.structureRuleList = structureRuleList;
    }
}
