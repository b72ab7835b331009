/*
 * Holds a risk's detail: a detail structure of a chosen type under a risk node, its child
 * attributes and the risk info record tied to that structure. load fills all three, merge combines
 * them with another detail, save writes them, and fetchTreeNode shows them as a DETAIL branch with
 * STRUCTURE, ATTRIBUTES and INFO children.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.attribute.Attribute;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 险种明细
 * [险种明细]
 * [属性明细]
 * [险种信息]
 */
public class RiskDetail {

    private DsnStructure riskDetail;

    private List<Attribute> attributeList;

    private SipRisks risk;

    /**
     * The list starts empty, so it stays non-null even when load finds no detail structure.
     */
    public RiskDetail() {
        this.attributeList = new ArrayList<>();
    }

    /**
     * Defaults the type to N_RISK_DETAIL. Risk.load calls the two-argument form with its own type
     * instead.
     */
    public RiskDetail load(String upNode) {
        return load(upNode, NodeType.N_RISK_DETAIL.code());
    }

    public RiskDetail load(String upNode, String detailType) {
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        this.riskDetail = utils.queryStructure(upNode, detailType);

        // With no detail structure, the attributes stay empty and the risk info stays null, so
        // later save and fetchTreeNode calls skip them.
        if (this.riskDetail == null) {
            return this;
        }

        utils.queryStructures(this.riskDetail.getNodeNo()).forEach(dsnAttr -> {
            Attribute attr = new Attribute();
            attr.load(dsnAttr);
            attributeList.add(attr);
        });

        // Risk info is looked up by the detail structure's node number, not by the risk node
        // passed in.
        this.risk = utils.queryRisk(this.riskDetail.getNodeNo());
        return this;
    }

    public void merge(RiskDetail detail) {
        // All three parts are merged. The attributes use the class-typed form with
        // Attribute.class.
        this.riskDetail = ProductEqualsUtils.merge(this.riskDetail, detail.getRiskDetail());
        this.attributeList = ProductEqualsUtils.merge(this.attributeList, detail.getAttributeList(), Attribute.class);
        this.risk = ProductEqualsUtils.merge(this.risk, detail.getRisk());
    }

    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);

        String source = ThreadLocalContext.get().getRqstSource();
        // Each of the three writes is skipped for propose sources, so a propose request writes
        // nothing here. This differs from RiskAttribute, which saves its attributes for every
        // source.
        if (riskDetail != null && !ProductEqualsUtils.isPropose(source)) {
            update.update(riskDetail);
        }

        if (attributeList != null && !ProductEqualsUtils.isPropose(source)) {
            attributeList.forEach(attr -> {
                attr.save();
            });
        }

        if (risk != null && !ProductEqualsUtils.isPropose(source)) {
            update.update(this.risk);
        }
    }

    public TreeNode fetchTreeNode() {
        // Returns null without a detail structure. The key is the DETAIL tag plus serno, and an
        // ATTRIBUTES child appears only for a non-empty list.
        if (riskDetail == null) {
            return null;
        }
        TreeNode node = new TreeNode(CompareEnum.NodeType.DETAIL.getTag() + riskDetail.getSerno(), CompareEnum.NodeType.DETAIL.getLable());
        node.getChildren().add(new TreeNode(riskDetail.getSerno(), riskDetail, CompareEnum.NodeType.STRUCTURE));
        if (attributeList != null && attributeList.size() > 0) {
            TreeNode riskAttr = new TreeNode(CompareEnum.NodeType.ATTRIBUTES.getTag() + riskDetail.getSerno(), CompareEnum.NodeType.ATTRIBUTES.getLable());
            node.getChildren().add(riskAttr);
            this.attributeList.forEach(attr -> {
                riskAttr.getChildren().add(attr.fetchTreeNode());
            });
        }
        // The risk info node is added only when risk info was loaded.
        if (this.risk != null) {
            node.getChildren().add(new TreeNode(this.risk.getSerno(), risk, CompareEnum.NodeType.INFO));
        }
        return node;
    }

    public DsnStructure getRiskDetail() {
        return riskDetail;
    }

    public void setRiskDetail(DsnStructure riskDetail) {
        this.riskDetail = riskDetail;
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    /**
     * A null list is allowed, because save and fetchTreeNode both check for null before using it.
     */
    public void setAttributeList(List<Attribute> attributeList) {
        this.attributeList = attributeList;
    }

    public SipRisks getRisk() {
        return risk;
    }

    public void setRisk(SipRisks risk) {
        this.risk = risk;
    }
}
