/*
 * Models a main risk: it extends AccyRisk with an accessory-risk node, a rate group, a benefit
 * demo and the product-to-risk relation record, and loads, merges, saves and turns all of them
 * into a comparison tree. Nothing is loaded until load runs. It first fills the inherited risk
 * parts, then builds each extra part from the risk node number. The relation record is looked up
 * by productUuid and the detail node number, so setProductUuid must be called before load, as
 * MainRiskNode does.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.propose.BenefitDemo;
import com.jalnerix.nms.sip.product.transfer.domain.propose.RateGroup;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

public class MainRisk extends AccyRisk {

    private AccyRiskNode accyRiskNode;

    private RateGroup rateGroup;

    private BenefitDemo benefitDemo;

    private SipProductRisks sipProductRisks;

    private String productUuid;

    @Override
    public MainRisk load(DsnStructure riskNode) {
        super.load(riskNode);
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
        this.accyRiskNode = new AccyRiskNode();
        accyRiskNode.setRisk(getBaseRisk());
        accyRiskNode.load(this.getRiskNode().getNodeNo());

        this.rateGroup = new RateGroup();
        rateGroup.load(this.getRiskNode().getNodeNo());

        this.benefitDemo = new BenefitDemo();
        benefitDemo.load(this.getRiskNode().getNodeNo());

        // detailNode() is the detail structure found by the inherited load, so the relation query
        // depends on that structure having been found.
        String riskUuid = this.detailNode().getNodeNo();
        this.sipProductRisks = utils.queryProductRelation(productUuid, riskUuid);
        return this;
    }

    public void merge(MainRisk mainRisk) {
        // The inherited parts are merged first, then this class's own parts. productUuid is taken
        // from the other risk, not kept from this one.
        super.merge(mainRisk);
        this.accyRiskNode = ProductEqualsUtils.merge(this.accyRiskNode, mainRisk.getAccyRiskNode(), AccyRiskNode.class);
        this.sipProductRisks = ProductEqualsUtils.merge(this.sipProductRisks, mainRisk.getSipProductRisks());
        this.benefitDemo = ProductEqualsUtils.merge(this.benefitDemo, mainRisk.getBenefitDemo(), BenefitDemo.class);
        this.rateGroup = ProductEqualsUtils.merge(null, mainRisk.getRateGroup(), RateGroup.class);
        this.productUuid = mainRisk.getProductUuid();
    }

    @Override
    public void save() {
        // The inherited parts are written before the main-risk parts, and each part is skipped
        // when it is null.
        super.save();
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        String source = ThreadLocalContext.get().getRqstSource();

        if (this.accyRiskNode != null) {
            accyRiskNode.save();
        }
        // The product relation is written only when the request source is exactly "insure". The
        // accessory node, benefit demo and rate group are saved for any source.
        if (sipProductRisks != null && "insure".equals(source)) {
            update.update(this.sipProductRisks);
        }

        if (benefitDemo != null) {
            benefitDemo.save();
        }

        if (rateGroup != null) {
            rateGroup.save();
        }
    }

    @Override
    public TreeNode fetchTreeNode() {
        // Adds the accessory-node subtree and a leaf for the product relation, keyed by its serno
        // and tagged PRODUCT_MAIN_RISK, under the inherited risk node.
        TreeNode treeNode = super.fetchTreeNode();
        if (this.accyRiskNode != null) {
            treeNode.getChildren().add(accyRiskNode.fetchTreeNode());
        }

        if (sipProductRisks != null) {
            treeNode.getChildren().add(new TreeNode(sipProductRisks.getSerno(), sipProductRisks, CompareEnum.NodeType.PRODUCT_MAIN_RISK));
        }
        return treeNode;
    }

    @Override
    public String detailNodeType() {
        return NodeType.N_RISK_DETAIL.code();
    }

    public AccyRiskNode getAccyRiskNode() {
        return accyRiskNode;
    }

    public void setAccyRiskNode(AccyRiskNode accyRiskNode) {
        this.accyRiskNode = accyRiskNode;
    }

    public SipProductRisks getSipProductRisks() {
        return sipProductRisks;
    }

    public void setSipProductRisks(SipProductRisks sipProductRisks) {
        this.sipProductRisks = sipProductRisks;
    }

    public String getProductUuid() {
        return productUuid;
    }

    public void setProductUuid(String productUuid) {
        this.productUuid = productUuid;
    }

    @Override
    public RateGroup getRateGroup() {
        return rateGroup;
    }

    @Override
    public void setRateGroup(RateGroup rateGroup) {
        this.rateGroup = rateGroup;
    }

    @Override
    public BenefitDemo getBenefitDemo() {
        return benefitDemo;
    }

    @Override
    public void setBenefitDemo(BenefitDemo benefitDemo) {
        this.benefitDemo = benefitDemo;
    }
}
