/*
 * Holds the sub-risk branch of a risk: the structure row queried with N_SUB_RISKS's code under a
 * parent node, and one LiabilityRisk per structure returned for that row. load, merge, save and
 * fetchTreeNode follow the same shape as the other branch classes here, working on the row and the
 * list together. The owning risk comes in through setRisk and is handed to each child as its main
 * risk, so setRisk precedes load.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

public class LiabilityRiskNode {

	private DsnStructure liabilityRisk;

	// 附加险列表
	private List<LiabilityRisk> liabilityRiskList = new ArrayList<LiabilityRisk>();

	/**
	 * Jackson skips this field when serializing or deserializing the node.
	 */
	@JsonIgnore
	private Risk risk;

	public LiabilityRiskNode load(String upNode) {
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		liabilityRisk = utils.queryStructure(upNode, NodeType.N_SUB_RISKS.code());
		// A missing row leaves the list unchanged and the method returns this.
		if (liabilityRisk != null) {
			List<DsnStructure> liabilitys = utils.queryStructures(liabilityRisk.getNodeNo());
			// The lambda parameter hides the field of the same name, so inside it liabilityRisk is
			// each child structure, not the branch row.
			liabilitys.forEach(liabilityRisk -> {
				LiabilityRisk risk = new LiabilityRisk();
				// setMainRisk precedes load because LiabilityRisk.load skips the relation, rate
				// group and benefit demo when the main risk is null.
				risk.setMainRisk(this.risk);
				risk.load(liabilityRisk);
				liabilityRiskList.add(risk);
			});
		}
		return this;
	}

	public void merge(LiabilityRiskNode liabilityRiskNode) {
		liabilityRisk = ProductEqualsUtils.merge(liabilityRisk, liabilityRiskNode.getLiabilityRisk());
		liabilityRiskList = ProductEqualsUtils.merge(liabilityRiskList, liabilityRiskNode.getLiabilityRiskList(),
				LiabilityRisk.class);
	}

	public void save() {
		ProductUpdateUtils updateUtils = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);
		String source = ThreadLocalContext.get().getRqstSource();
		// Propose sources skip the row update but still save every child.
		if (!ProductEqualsUtils.isPropose(source)) {
			updateUtils.update(liabilityRisk);
		}
		if (liabilityRiskList != null) {
			liabilityRiskList.forEach(risk -> risk.save());
		}
	}

	public TreeNode fetchTreeNode() {
		if (liabilityRisk == null) {
			return null;
		}
		TreeNode treeNode = new TreeNode(CompareEnum.NodeType.RISK_RESPONSIBILITY.getTag() + liabilityRisk.getSerno(),
				CompareEnum.NodeType.RISK_RESPONSIBILITY.getLable());
		treeNode.getChildren().add(new TreeNode(liabilityRisk.getSerno(), liabilityRisk, CompareEnum.NodeType.STRUCTURE));
		// Example: a row with three children gives a root holding a structure node and an array
		// node, with three subtrees under the array node; with no children, the root holds only
		// the structure node.
		if (liabilityRiskList != null && liabilityRiskList.size() > 0) {
			TreeNode liabilityRiskList = new TreeNode(CompareEnum.NodeType.LIABILITY_RISK_ARRAY.getTag() + liabilityRisk.getSerno(),
					CompareEnum.NodeType.LIABILITY_RISK_ARRAY.getLable());
			treeNode.getChildren().add(liabilityRiskList);
			for (LiabilityRisk risk : this.liabilityRiskList) {
				liabilityRiskList.getChildren().add(risk.fetchTreeNode());
			}
		}
		return treeNode;
	}

	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	public DsnStructure getLiabilityRisk() {
		return liabilityRisk;
	}

	public void setLiabilityRisk(DsnStructure liabilityRisk) {
		this.liabilityRisk = liabilityRisk;
	}

	public List<LiabilityRisk> getLiabilityRiskList() {
		return liabilityRiskList;
	}

	public void setLiabilityRiskList(List<LiabilityRisk> liabilityRiskList) {
		this.liabilityRiskList = liabilityRiskList;
	}

	public Risk getRisk() {
		return risk;
	}

}
