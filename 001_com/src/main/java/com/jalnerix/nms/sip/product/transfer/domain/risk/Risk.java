/*
 * Holds one risk: its structure node, a detail part, an attribute part and a rule part. load reads
 * all three parts by the risk node number. merge combines the node and each part with another
 * risk's, and save writes them back. fetchTreeNode builds a comparison tree from them. Subclasses
 * change which detail structure type is read by overriding detailNodeType. Risks sort by the
 * node's update flag and hash by its md5 property.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.rule.Rule;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

/**
 * 包含节点
 * [险种]
 * [险种明细] [险种属性[多]] [规则]
 */
public class Risk implements Comparable {

    private DsnStructure riskNode;

    private RiskDetail detail;

    private RiskAttribute attribute;

    private Rule rule;

    /**
     * When true, save writes only the structure node and skips the detail, attribute and rule
     * parts.
     */
    private boolean onlyReslation;

    public Risk load(DsnStructure riskNode) {
        // riskNode must not be null, since every part is looked up by its node number.
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);

        this.riskNode = riskNode;

        this.detail = new RiskDetail();
        // The detail type comes from the overridable detailNodeType, while attributes and the
        // N_RULE rule always hang under the same risk node.
        this.detail.load(this.riskNode.getNodeNo(), detailNodeType());

        this.attribute = new RiskAttribute();
        this.attribute.load(riskNode.getNodeNo());

        this.rule = new Rule();
        this.rule.load(riskNode.getNodeNo(), NodeType.N_RULE.code());
        return this;
    }

    public void merge(Risk risk) {
        // Each part is merged in its own place. The class-typed form is used for the part objects
        // and the two-argument form for the structure node.
        this.riskNode = ProductEqualsUtils.merge(this.riskNode, risk.getRiskNode());
        this.detail = ProductEqualsUtils.merge(this.detail, risk.getDetail(), RiskDetail.class);
        this.attribute = ProductEqualsUtils.merge(this.attribute, risk.getAttribute(), RiskAttribute.class);
        this.rule = ProductEqualsUtils.merge(this.rule, risk.getRule(), Rule.class);
    }

    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        String source = ThreadLocalContext.get().getRqstSource();
        // The structure node is skipped for propose sources. The other parts are skipped when
        // onlyReslation is set and otherwise save themselves, applying their own source checks.
        if (riskNode != null && !ProductEqualsUtils.isPropose(source)) {
            update.update(riskNode);
        }
        if (detail != null && !this.isOnlyReslation()) {
            detail.save();
        }

        if (attribute != null && !this.isOnlyReslation()) {
            attribute.save();
        }

        if (rule != null && !this.isOnlyReslation()) {
            rule.save();
        }
    }

    /**
     * Hook used by load to pick the detail structure type. This base version asks for
     * N_RISK_DETAIL.
     */
    public String detailNodeType() {
        return NodeType.N_RISK_DETAIL.code();
    }

    @JsonIgnore
    public Risk getBaseRisk() {
        Risk risk = new Risk();
        risk.setRiskNode(this.getRiskNode());
        risk.setDetail(this.getDetail());
        risk.setAttribute(this.getAttribute());
        risk.setRule(this.getRule());
        return risk;
    }

    public TreeNode fetchTreeNode() {
        // Returns null when no detail was loaded. Otherwise the detail subtree comes first,
        // followed by the STRUCTURE leaf, the attributes and the rule, each present only when it
        // exists.
        CompareEnum.NodeType nodeType = CompareEnum.NodeType.RISK;
        if (detail == null) {
            return null;
        }

        // The tree key and label come from the risk info, or from the risk node when no risk info
        // was loaded.
        TreeNode node = detail.getRisk() != null
                ? new TreeNode(nodeType.getTag() + detail.getRisk().getRiskNo(), detail.getRisk().getRiskName())
                : new TreeNode(nodeType.getTag() + riskNode.getSerno(), riskNode.getNodeName());
        node.getChildren().add(detail.fetchTreeNode());
        if (riskNode != null) {
            node.getChildren().add(new TreeNode(riskNode.getSerno(), riskNode, CompareEnum.NodeType.STRUCTURE));
        }
        if (attribute != null) {
            node.getChildren().add(attribute.fetchTreeNode());
        }
        if (rule != null) {
            node.getChildren().add(rule.fetchTreeNode());
        }
        return node;
    }

    @JsonIgnore
    public DsnStructure detailNode() {
        return this.getDetail().getRiskDetail();
    }

    public DsnStructure getRiskNode() {
        return riskNode;
    }

    public void setRiskNode(DsnStructure riskNode) {
        this.riskNode = riskNode;
    }

    public RiskDetail getDetail() {
        return detail;
    }

    public void setDetail(RiskDetail detail) {
        this.detail = detail;
    }

    public RiskAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(RiskAttribute attribute) {
        this.attribute = attribute;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public boolean isOnlyReslation() {
        return onlyReslation;
    }

    public void setOnlyReslation(boolean onlyReslation) {
        this.onlyReslation = onlyReslation;
    }

    @Override
    public int hashCode() {
        return riskNode.getOtherProperty("md5").hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return Integer.compare(flagOrder(this), flagOrder((Risk) o));
    }

    private static int flagOrder(Risk risk) {
        // A flag outside D, U and I, or none at all, ranks 0, the same as U.
        ProductUpdateUtils.UpdateFlag flag = risk.riskNode.getOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.class);
        if (flag == ProductUpdateUtils.UpdateFlag.D) {
            return -1;
        } else if (flag == ProductUpdateUtils.UpdateFlag.U) {
            return 0;
        } else if (flag == ProductUpdateUtils.UpdateFlag.I) {
            return 1;
        }
        return 0;
    }
}
