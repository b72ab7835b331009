/*
 * Loads, merges, saves and displays one side (input or output) of a rate. That side is made of a
 * rate node found under a risk node by type code, the structures under that node, and one business
 * attribute fetched for each structure. load fills the three fields, merge combines them with
 * another RateDetail's, save writes them back, and fetchTreeNode turns them into a display tree
 * labelled by side. The attribute list is built in step with the structure list, one lookup per
 * structure in the same order.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 费率详情
 * </p>
 *
 */
public class RateDetail {

	// 输入/输出
	/** 费率节点 */
	private DsnStructure rateNode;
	/** 数据集合 */
	private List<DsnStructure> rateDsnStructures;
	/** 枚举集合 */
	private List<DsnBizAttribute> rateBizAttributes;

	/**
	 * 数据加载
	 * 
	 * @param riskNode
	 * @param type
	 *            INPUT,OUTPUT
	 */
	public RateDetail load(DsnStructure riskNode, String type) {
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
		// type is used directly as the node type code searched under the risk node; RateInfo
		// passes the INPUT and OUTPUT codes.
		this.rateNode = utils.queryStructure(riskNode.getNodeNo(), type);
		// The attribute list is reset to empty even when no rate node is found, while
		// rateDsnStructures is then left as it was (null on a fresh instance).
		this.rateBizAttributes = new ArrayList<DsnBizAttribute>();
		if (!StrUtils.isNull(this.rateNode)) {
			this.rateDsnStructures = utils.queryStructures(this.rateNode.getNodeNo());
			for (DsnStructure dsn : rateDsnStructures) {
				// Each structure's relateFk selects its attribute, so three child structures give
				// three attribute entries at matching indexes.
				this.rateBizAttributes.add(utils.queryBizAttribute(dsn.getRelateFk()));
			}
		}
		return this;
	}

	/**
	 * 主从产品数据合并
	 * 
	 * @param rateDetail
	 */
	public void merge(RateDetail rateDetail) {
		this.rateBizAttributes = ProductEqualsUtils.merge(this.rateBizAttributes, rateDetail.getRateBizAttributes());
		this.rateNode = ProductEqualsUtils.merge(this.rateNode, rateDetail.getRateNode());
		this.rateDsnStructures = ProductEqualsUtils.merge(this.rateDsnStructures, rateDetail.getRateDsnStructures());
	}

	/**
	 * 保存数据
	 */
	public void save() {

		ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);

		if (this.rateBizAttributes != null) {
			this.rateBizAttributes.forEach(m -> {
				update.update(m);
			});
		}

		if (this.rateNode != null) {
			update.update(this.rateNode);
		}

		if (this.rateDsnStructures != null) {
			this.rateDsnStructures.forEach(n -> {
				update.update(n);
			});
		}

	}

	/**
	 * 费率输入与输出信息
	 * 
	 * @param type
	 *            INPUT,OUTPUT
	 * @return
	 */
	public TreeNode fetchTreeNode(String type) {
		CompareEnum.NodeType nodeType = CompareEnum.NodeType.INPUT;
		// Any type other than the OUTPUT tag yields an INPUT-labelled root; a null type throws at
		// equals.
		if (type.equals(CompareEnum.NodeType.OUTPUT.getTag())) {
			nodeType = CompareEnum.NodeType.OUTPUT;
		}
		TreeNode node = new TreeNode(nodeType.getLable(), nodeType.getLable());

		if (this.rateNode != null) {
			node.getChildren().add(new TreeNode(this.rateNode.getSerno(), this.rateNode, CompareEnum.NodeType.STRUCTURE));
		}

		// Null or empty lists add no array node. With a rate node, two structures and two
		// attributes, the root gets three children: the structure node, a parameter array of two
		// items and an attribute array of two items.
		if (this.rateDsnStructures != null && this.rateDsnStructures.size() > 0) {
			TreeNode paramArray = new TreeNode(CompareEnum.NodeType.PARAM_ARRAY.getLable(), CompareEnum.NodeType.PARAM_ARRAY.getLable());
			node.getChildren().add(paramArray);
			for (DsnStructure dsn : this.rateDsnStructures) {
				paramArray.getChildren().add(new TreeNode(dsn.getSerno(), dsn, CompareEnum.NodeType.PARAM_ITEM));
			}
		}

		if (this.rateBizAttributes != null && this.rateBizAttributes.size() > 0) {
			TreeNode bizArray = new TreeNode(CompareEnum.NodeType.BIZ_ATTRIBUTE_ARRAY.getLable(), CompareEnum.NodeType.BIZ_ATTRIBUTE_ARRAY.getLable());
			node.getChildren().add(bizArray);
			for (DsnBizAttribute dsn : this.rateBizAttributes) {
				bizArray.getChildren().add(new TreeNode(dsn.getSerno(), dsn, CompareEnum.NodeType.BIZ_ATTRIBUTE));
			}
		}

		return node;

	}

	public DsnStructure getRateNode() {
		return rateNode;
	}

	public void setRateNode(DsnStructure rateNode) {
		this.rateNode = rateNode;
	}

	public List<DsnStructure> getRateDsnStructures() {
		return rateDsnStructures;
	}

	public void setRateDsnStructures(List<DsnStructure> rateDsnStructures) {
		this.rateDsnStructures = rateDsnStructures;
	}

	public List<DsnBizAttribute> getRateBizAttributes() {
		return rateBizAttributes;
	}

	public void setRateBizAttributes(List<DsnBizAttribute> rateBizAttributes) {
		this.rateBizAttributes = rateBizAttributes;
	}

}
