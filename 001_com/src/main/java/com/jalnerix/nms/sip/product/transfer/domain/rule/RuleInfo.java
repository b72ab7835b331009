/*
 * Wraps one rule row with its constants and parameters, both queried by the rule's id. merge
 * combines the three parts with another RuleInfo's parts, save writes the rule row and then every
 * constant and parameter, and fetchTreeNode lays them out as a display subtree. hashCode and
 * compareTo read properties stored on the rule row, so they expect rule to be set.
 */
package com.jalnerix.nms.sip.product.transfer.domain.rule;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.base.model.DsnRulesParam;
import com.jalnerix.nms.sip.product.enums.CompareEnum.NodeType;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils.UpdateFlag;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.List;

public class RuleInfo implements Comparable  {


    private DsnRules rule;

    private List<DsnRulesConst> ruleConstList;

    private List<DsnRulesParam> rulesParamList;

    /**
     * Both lists come from ProductQueryUtils keyed by getRuleId; the given rule is kept as is, not
     * re-read.
     */
    public RuleInfo load(DsnRules rule) {
        this.rule = rule;
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        this.ruleConstList = utils.queryRuleConst(this.rule.getRuleId());
        this.rulesParamList = utils.queryRuleParam(this.rule.getRuleId());
        return this;
    }

    /**
     * Unlike the list merges in RuleNode and StructureRule, these two calls pass no element class,
     * since these lists hold model rows directly rather than wrapper objects.
     */
    public void merge(RuleInfo ruleInfo) {
        this.rule = ProductEqualsUtils.merge(this.rule, ruleInfo.getRule());
        this.ruleConstList = ProductEqualsUtils.merge(this.ruleConstList, ruleInfo.getRuleConstList());
        this.rulesParamList = ProductEqualsUtils.merge(this.rulesParamList, ruleInfo.getRulesParamList());
    }

    /**
     * Has no isPropose check: the rule row and each constant and parameter are written on every
     * call.
     */
    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        update.update(rule);
        ruleConstList.forEach(rulesConst -> {
            update.update(rulesConst);
        });

        rulesParamList.forEach(rulesParam -> {
            update.update(rulesParam);
        });
    }

    /**
     * Titled with the rule's name and keyed by the RULE_BODY tag plus serno; the INFO leaf comes
     * first, then a CONSTANT_ARRAY group and a PARAM_ARRAY group, each added only when its list is
     * non-empty.
     */
    public TreeNode fetchTreeNode(){
        if (rule == null) {
            return null;
        }
        TreeNode node = new TreeNode(NodeType.RULE_BODY.getTag() + rule.getSerno(), rule.getRuleName());
        node.getChildren().add(new TreeNode(rule.getSerno(), rule, NodeType.INFO));

        if (this.ruleConstList != null && this.ruleConstList.size() > 0) {
            // The local group names reuse the field names, so this. selects the fields below,
            // while the lambdas add to the local group nodes.
            TreeNode ruleConstList = new TreeNode(NodeType.CONSTANT_ARRAY.getTag() + rule.getSerno(), NodeType.CONSTANT_ARRAY.getLable());
            node.getChildren().add(ruleConstList);

            this.ruleConstList.forEach(rulesConst -> {
                ruleConstList.getChildren().add(new TreeNode(rulesConst.getSerno(), rulesConst, NodeType.CONSTANT));
            });

        }

        if (this.rulesParamList != null && this.rulesParamList.size() > 0) {
            TreeNode rulesParamList = new TreeNode(NodeType.PARAM_ARRAY.getTag() + rule.getSerno(), NodeType.PARAM_ARRAY.getLable());
            node.getChildren().add(rulesParamList);

            this.rulesParamList.forEach(rulesParam -> {
                rulesParamList.getChildren().add(new TreeNode(rulesParam.getSerno(), rulesParam, NodeType.PARAM));
            });
        }
        return node;
    }

    public DsnRules getRule() {
        return rule;
    }

    public void setRule(DsnRules rule) {
        this.rule = rule;
    }

    public List<DsnRulesConst> getRuleConstList() {
        return ruleConstList;
    }

    public void setRuleConstList(List<DsnRulesConst> ruleConstList) {
        this.ruleConstList = ruleConstList;
    }

    public List<DsnRulesParam> getRulesParamList() {
        return rulesParamList;
    }

    public void setRulesParamList(List<DsnRulesParam> rulesParamList) {
        this.rulesParamList = rulesParamList;
    }

    @Override
    public int hashCode() {
        // The hash comes from the property "md5" stored on the rule row rather than from this
        // object's fields, so wrappers whose rows carry equal values hash alike.
        return rule.getOtherProperty("md5").hashCode();
    }

    @Override
    public int compareTo(Object o) {
        // Compares the update_flag of both rule rows, so a sort puts deletes first, then updates,
        // then inserts.
        return Integer.compare(flagOrder(this.rule), flagOrder(((RuleInfo) o).getRule()));
    }

    private static int flagOrder(DsnRules rule) {
        UpdateFlag flag = rule.getOtherProperty("update_flag", UpdateFlag.class);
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
