/*
 * Adds a liability branch (a LiabilityRiskNode) to LiabilityRisk: load, merge and save call the
 * parent version first and then handle the branch, and fetchTreeNode appends the branch's tree to
 * the parent's.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;

public class ExemptRisk extends LiabilityRisk {

	private LiabilityRiskNode liabilityNode;

	@Override
	public ExemptRisk load(DsnStructure riskNode) {
		super.load(riskNode);
		// 加载责任
		liabilityNode = new LiabilityRiskNode();
		// setRisk comes before load, so every liability risk the branch creates gets getBaseRisk()
		// as its main risk.
		liabilityNode.setRisk(this.getBaseRisk());
		liabilityNode.load(getRiskNode().getNodeNo());
		return this;
	}

	public void merge(ExemptRisk exemptRisk) {
		super.merge(exemptRisk);
		liabilityNode = ProductEqualsUtils.merge(liabilityNode, exemptRisk.getLiabilityNode(), LiabilityRiskNode.class);
	}

	@Override
	public void save() {
		super.save();
		// The branch is saved only when isOnlyReslation() is false.
		if (liabilityNode != null && !isOnlyReslation()) {
			liabilityNode.save();
		}
	}

	public TreeNode fetchTreeNode() {
		TreeNode treeNode = super.fetchTreeNode();
		treeNode.getChildren().add(liabilityNode.fetchTreeNode());
		return treeNode;
	}

	public String detailNodeType() {
		return NodeType.N_RISK_DETAIL.code();
	}

	public LiabilityRiskNode getLiabilityNode() {
		return liabilityNode;
	}

	public void setLiabilityNode(LiabilityRiskNode liabilityNode) {
		this.liabilityNode = liabilityNode;
	}

}
