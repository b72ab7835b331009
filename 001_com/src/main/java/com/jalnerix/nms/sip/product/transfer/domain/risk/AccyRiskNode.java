/*
 * Holds the n_accy_risks branch of a risk: one structure row queried under a parent node, and one
 * AccyRisk for each structure returned for that row's node number. load reads both through
 * ProductQueryUtils, merge combines them with another instance's, save writes them back, and
 * fetchTreeNode lays them out as a tree. setRisk must come before load, because each child takes
 * this.risk as its main risk while it loads.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

public class AccyRiskNode {

	private Risk risk;

	// 根节点
	private DsnStructure accyRiskNode;

	// 险种列表
	private List<AccyRisk> accyRiskList;

	public AccyRiskNode load(String upNode) {
		ProductQueryUtils queryUtils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		accyRiskNode = queryUtils.queryStructure(upNode, "n_accy_risks");
		// With no row, accyRiskList keeps its old value, which is null on a new instance, and load
		// returns with no children.
		if (accyRiskNode != null) {
			List<DsnStructure> dsnAccyRiskList = queryUtils.queryStructures(accyRiskNode.getNodeNo());
			accyRiskList = new ArrayList<AccyRisk>();
			for (DsnStructure accyRisk : dsnAccyRiskList) {
				AccyRisk risk = new AccyRisk();
				// setMainRisk runs before load because LiabilityRisk.load returns early, with no
				// relation, rate group or benefit demo, when the main risk is null.
				risk.setMainRisk(this.risk);
				risk.load(accyRisk);
				accyRiskList.add(risk);
			}
		}
		return this;
	}

	public void merge(AccyRiskNode accyRiskNode) {
		// The parameter shares the field's name, so this. marks the field and the bare name the
		// other instance.
		this.accyRiskNode = ProductEqualsUtils.merge(this.accyRiskNode, accyRiskNode.getAccyRiskNode());
		accyRiskList = ProductEqualsUtils.merge(accyRiskList, accyRiskNode.getAccyRiskList(), AccyRisk.class);
	}

	public void save() {
		ProductUpdateUtils updateUtils = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);
		String source = ThreadLocalContext.get().getRqstSource();

		// When the request source counts as propose, the row itself is not updated, but each child
		// risk is still saved.
		if (!ProductEqualsUtils.isPropose(source)) {
			updateUtils.update(accyRiskNode);
		}
		if (accyRiskList != null) {
			accyRiskList.forEach(risk -> risk.save());
		}
	}

	public TreeNode fetchTreeNode() {
		if (accyRiskNode == null) {
			return null;
		}
		TreeNode treeNode = new TreeNode(CompareEnum.NodeType.ACCY_RISK.getTag() + accyRiskNode.getSerno(),
				CompareEnum.NodeType.ACCY_RISK.getLable());

		treeNode.getChildren().add(new TreeNode(accyRiskNode.getSerno(), accyRiskNode, CompareEnum.NodeType.STRUCTURE));
		// Example: two loaded risks give a root with two children, the structure node and the
		// array node, and an array node with two subtrees.
		if (accyRiskList != null && accyRiskList.size() > 0) {
			TreeNode accyRiskList = new TreeNode(CompareEnum.NodeType.ACCY_RISK_ARRAY.getTag() + accyRiskNode.getSerno(),
					CompareEnum.NodeType.ACCY_RISK_ARRAY.getLable());
			treeNode.getChildren().add(accyRiskList);
			// The local TreeNode hides the field, so the loop reads this.accyRiskList; each
			// element's own AccyRisk override of fetchTreeNode builds its subtree.
			for (LiabilityRisk risk : this.accyRiskList) {
				accyRiskList.getChildren().add(risk.fetchTreeNode());
			}
		}
		return treeNode;
	}

	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	public Risk getRisk() {
		return risk;
	}

	public DsnStructure getAccyRiskNode() {
		return accyRiskNode;
	}

	public void setAccyRiskNode(DsnStructure accyRiskNode) {
		this.accyRiskNode = accyRiskNode;
	}

	public List<AccyRisk> getAccyRiskList() {
		return accyRiskList;
	}

	public void setAccyRiskList(List<AccyRisk> accyRiskList) {
		this.accyRiskList = accyRiskList;
	}

}
