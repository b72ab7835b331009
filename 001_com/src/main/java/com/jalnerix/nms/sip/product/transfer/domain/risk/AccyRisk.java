/*
 * Extends the exempt-risk chain with an exempt-rider branch (ExemptRiskNode) plus its own rate
 * group and benefit demo, each loaded by the risk structure's node number. load, merge and save
 * each run the parent version first, so the liability and exempt parts are handled before this
 * class's extra parts. fetchTreeNode appends the exempt branch's tree to the tree the parent
 * classes build.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.transfer.domain.propose.BenefitDemo;
import com.jalnerix.nms.sip.product.transfer.domain.propose.RateGroup;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.evvivex.context.ThreadLocalContext;

public class AccyRisk extends ExemptRisk {

	private ExemptRiskNode exemptRiskNode;

	private RateGroup rateGroup;

	private BenefitDemo benefitDemo;

	public AccyRisk load(DsnStructure riskNode) {
		super.load(riskNode);
		// setRisk runs before load, so each ExemptRisk the branch creates gets getBaseRisk() as
		// its main risk while loading.
		exemptRiskNode = new ExemptRiskNode();
		exemptRiskNode.setRisk(getBaseRisk());
		exemptRiskNode.load(getRiskNode().getNodeNo());
		// 加载信息
		rateGroup = new RateGroup();
		rateGroup.load(getRiskNode().getNodeNo());
		benefitDemo = new BenefitDemo();
		benefitDemo.load(getRiskNode().getNodeNo());
		return this;
	}

	public void merge(AccyRisk accyRisk) {
		super.merge(accyRisk);
		exemptRiskNode = ProductEqualsUtils.merge(exemptRiskNode, accyRisk.getExemptRiskNode(), ExemptRiskNode.class);
		benefitDemo = ProductEqualsUtils.merge(benefitDemo, accyRisk.getBenefitDemo(), BenefitDemo.class);
		rateGroup = ProductEqualsUtils.merge(null, accyRisk.getRateGroup(), RateGroup.class);
	}

	public void save() {
		ThreadLocalContext.get().getRqstSource();
		super.save();
		// The exempt branch is skipped when isOnlyReslation() is true, while the benefit demo and
		// rate group below are saved whenever they are present.
		if (exemptRiskNode != null && !isOnlyReslation()) {
			exemptRiskNode.save();
		}
		// 保存信息
		if (benefitDemo != null) {
			benefitDemo.save();
		}
		if (rateGroup != null) {
			rateGroup.save();
		}
	}

	public TreeNode fetchTreeNode() {
		TreeNode treeNode = super.fetchTreeNode();
		// exemptRiskNode stays null until load or setExemptRiskNode gives it a value.
		if (exemptRiskNode != null) {
			treeNode.getChildren().add(exemptRiskNode.fetchTreeNode());
		}
		return treeNode;
	}

	public String detailNodeType() {
		return NodeType.N_RISK_DETAIL.code();
	}

	public ExemptRiskNode getExemptRiskNode() {
		return exemptRiskNode;
	}

	public void setExemptRiskNode(ExemptRiskNode exemptRiskNode) {
		this.exemptRiskNode = exemptRiskNode;
	}

	public RateGroup getRateGroup() {
		return rateGroup;
	}

	public void setRateGroup(RateGroup rateGroup) {
		this.rateGroup = rateGroup;
	}

	public BenefitDemo getBenefitDemo() {
		return benefitDemo;
	}

	public void setBenefitDemo(BenefitDemo benefitDemo) {
		this.benefitDemo = benefitDemo;
	}

}
