/*
 * Holds the exempt branch of a risk: the structure row queried with N_EXEMPT's code under a parent
 * node, and one ExemptRisk per structure returned for that row. load gives each child this.risk as
 * its main risk, so setRisk has to come first; merge, save and fetchTreeNode then work on the row
 * and the list together. Each child is itself an ExemptRisk, so its own liability branch is
 * loaded, saved and drawn along with it.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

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

public class ExemptRiskNode {

	// 豁免附加险节点
	private DsnStructure exemptRisk;

	// 附加险列表
	private List<ExemptRisk> exemptRiskList = new ArrayList<ExemptRisk>();

	private Risk risk;

	public ExemptRiskNode load(String upNode) {
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		exemptRisk = utils.queryStructure(upNode, NodeType.N_EXEMPT.code());
		// No row means no children: the list keeps its contents and the method returns this.
		if (exemptRisk != null) {
			List<DsnStructure> liabilitys = utils.queryStructures(exemptRisk.getNodeNo());
			liabilitys.forEach(dsnExemptRisk -> {
				ExemptRisk risk = new ExemptRisk();
				risk.setMainRisk(this.risk);
				risk.load(dsnExemptRisk);
				exemptRiskList.add(risk);
			});
		}
		return this;
	}

	public void merge(ExemptRiskNode exemptRiskNode) {
		exemptRisk = ProductEqualsUtils.merge(exemptRisk, exemptRiskNode.getExemptRisk());
		exemptRiskList = ProductEqualsUtils.merge(exemptRiskList, exemptRiskNode.getExemptRiskList(), ExemptRisk.class);
	}

	public void save() {
		ProductUpdateUtils updateUtils = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);
		String source = ThreadLocalContext.get().getRqstSource();
		// For a propose source only the children are saved; the row update is skipped.
		if (!ProductEqualsUtils.isPropose(source)) {
			updateUtils.update(exemptRisk);
		}
		if (exemptRiskList != null) {
			exemptRiskList.forEach(risk -> risk.save());
		}
	}

	public TreeNode fetchTreeNode() {
		if (exemptRisk == null) {
			return null;
		}
		TreeNode treeNode = new TreeNode(CompareEnum.NodeType.EXEMPT_RISK.getTag() + exemptRisk.getSerno(),
				CompareEnum.NodeType.EXEMPT_RISK.getLable());
		treeNode.getChildren().add(new TreeNode(exemptRisk.getSerno(), exemptRisk, CompareEnum.NodeType.STRUCTURE));
		// Once the row exists, the root's first child is the structure node; the array node
		// follows only when at least one exempt risk exists.
		if (exemptRiskList != null && exemptRiskList.size() > 0) {
			TreeNode exemptRiskList = new TreeNode(CompareEnum.NodeType.EXEMPT_RISK_ARRAY.getTag() + exemptRisk.getSerno(),
					CompareEnum.NodeType.EXEMPT_RISK_ARRAY.getLable());
			treeNode.getChildren().add(exemptRiskList);
			// The loop variable is typed LiabilityRisk, but each element's ExemptRisk override of
			// fetchTreeNode runs, so every child brings its liability branch into the tree.
			for (LiabilityRisk risk : this.exemptRiskList) {
				exemptRiskList.getChildren().add(risk.fetchTreeNode());
			}
		}
		return treeNode;
	}

	public void setRisk(Risk risk) {
		this.risk = risk;
	}

	public DsnStructure getExemptRisk() {
		return exemptRisk;
	}

	public void setExemptRisk(DsnStructure exemptRisk) {
		this.exemptRisk = exemptRisk;
	}

	public List<ExemptRisk> getExemptRiskList() {
		return exemptRiskList;
	}

	public void setExemptRiskList(List<ExemptRisk> exemptRiskList) {
		this.exemptRiskList = exemptRiskList;
	}

	public Risk getRisk() {
		return risk;
	}

}
