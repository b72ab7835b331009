/*
 * Wraps one link row from a structure to a rule, plus the RuleInfo of the rule it points at. load
 * resolves which rule id to follow and reads that rule, merge and save handle both parts, and
 * fetchTreeNode gives a RULE_DETAIL node holding the link row and the rule's subtree.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.nms.sip.model.DsnStructureRules;
import com.jalnerix.nms.sip.product.enums.CompareEnum.NodeType;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils.UpdateFlag;
import com.evvivex.repository.core.utils.SpringContext;

public class StructureRule implements Comparable {


    private DsnStructureRules structureRule;

    /**
     * Null when the resolved rule id matches no rule; save and fetchTreeNode skip it then.
     */
    private RuleInfo ruleInfo;

    public StructureRule load(DsnStructureRules dsnStructureRules) {
        structureRule = dsnStructureRules;

        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        // A link whose isQuote is "Y" follows quoteRuleId, and any other value, null included,
        // uses its own ruleId. Example: isQuote "Y", ruleId "R1", quoteRuleId "R9" reads rule R9.
        String ruleId = "Y".equals(structureRule.getIsQuote()) ? structureRule.getQuoteRuleId() : structureRule.getRuleId();
        DsnRules rule = utils.queryRuleByRuleId(ruleId);
        RuleInfo info = new RuleInfo();

        // The new RuleInfo is kept only when the rule is found; otherwise ruleInfo keeps its prior
        // value, which is null on a fresh object.
        if ( rule != null) {
            ruleInfo = info.load(rule);
        }

        return this;
    }


    public void merge(StructureRule ruleNode) {
        this.structureRule = ProductEqualsUtils.merge(this.structureRule, ruleNode.getStructureRule());
        // Either side's ruleInfo may be null here when its link's rule was not found at load.
        this.ruleInfo = ProductEqualsUtils.merge(this.ruleInfo, ruleNode.getRuleInfo(), RuleInfo.class);
    }


    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        update.update(structureRule);
        if (ruleInfo != null) {
            ruleInfo.save();
        }
    }

    public TreeNode fetchTreeNode(){

        // Keyed by the RULE_DETAIL tag plus the link's serno; the STRUCTURE leaf comes first, then
        // the rule's RULE_BODY subtree when one is present.
        TreeNode node = new TreeNode(NodeType.RULE_DETAIL.getTag() + structureRule.getSerno(), NodeType.RULE_DETAIL.getLable());
        if (structureRule != null) {
            node.getChildren().add(new TreeNode(structureRule.getSerno(), structureRule, NodeType.STRUCTURE));
        }
        if (ruleInfo != null) {
            node.getChildren().add(ruleInfo.fetchTreeNode());
        }
        return node;
    }

    public DsnStructureRules getStructureRule() {
        return structureRule;
    }

    public void setStructureRule(DsnStructureRules structureRule) {
        this.structureRule = structureRule;
    }

    public RuleInfo getRuleInfo() {
        return ruleInfo;
    }

    public void setRuleInfo(RuleInfo ruleInfo) {
        this.ruleInfo = ruleInfo;
    }

    @Override
    public int hashCode() {
        return structureRule.getOtherProperty("md5").hashCode();
    }

    @Override
    public int compareTo(Object o) {
        UpdateFlag flag = structureRule.getOtherProperty("update_flag", UpdateFlag.class);
        UpdateFlag otherFlag = ((StructureRule) o).getStructureRule().getOtherProperty("update_flag", UpdateFlag.class);
        return Integer.compare(rank(flag), rank(otherFlag));
    }

    private static int rank(UpdateFlag flag) {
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
