/*
 * Gathers the rate node found under a parent node and a RateInfo for each structure beneath it,
 * then merges, saves or renders them as one unit. load looks up the node by the N_RATE type code
 * and loads every child structure as the root of its own RateInfo. merge combines node and list
 * with another group's. save writes each RateInfo before the node. fetchTreeNode builds a fee-rate
 * tree whose group branch holds the RateInfo trees in list order.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 费率信息
 * </p>
 *
 */
public class RateGroup {

	// 费率
	/** 费率节点 */
	private DsnStructure rateNode;
	/** 费率集合 */
	private List<RateInfo> rateInfoList;

	/**
	 * 加载数据
	 * 
	 * @param upNode
	 * @return
	 */
	public RateGroup load(String upNode) {
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
		rateNode = utils.queryStructure(upNode, NodeType.N_RATE.code());
		// Without a rate node the list is not created, so on a fresh instance rateInfoList stays
		// null and both save and fetchTreeNode skip it.
		if (rateNode != null) {
			List<DsnStructure> dsnRateList = utils.queryStructures(rateNode.getNodeNo());
			rateInfoList = new ArrayList<RateInfo>();
			for (DsnStructure accyRisk : dsnRateList) {
				RateInfo rate = new RateInfo();
				// Each child structure is passed in as the risk node, so its number keys that
				// RateInfo's structure, dynamic data and input/output details.
				rate.load(accyRisk);
				rateInfoList.add(rate);
			}
		}
		return this;
	}

	/**
	 * 主从产品合并数据
	 * 
	 * @param rateGroup
	 */
	public void merge(RateGroup rateGroup) {
		this.rateNode = ProductEqualsUtils.merge(this.rateNode, rateGroup.getRateNode());
		this.rateInfoList = ProductEqualsUtils.merge(this.rateInfoList, rateGroup.getRateInfoList(), RateInfo.class);
	}

	/**
	 * 保存数据
	 */
	public void save() {
		ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);

		if (this.rateInfoList != null) {
			this.rateInfoList.forEach(m -> {
				m.save();
			});
		}

		if (this.rateNode != null) {
			update.update(this.rateNode);
		}

	}

	/**
	 * 界面展示信息
	 * 
	 * @return
	 */
	public TreeNode fetchTreeNode() {
		TreeNode node = new TreeNode(CompareEnum.NodeType.FEE_RATE.getLable(), CompareEnum.NodeType.FEE_RATE.getLable());
		if (this.rateNode != null) {
			node.getChildren().add(new TreeNode(this.rateNode.getSerno(), this.rateNode, CompareEnum.NodeType.STRUCTURE));
		}
		// With two RateInfo entries, the root gets the structure node (if present) plus one group
		// node holding two detail subtrees; an empty list adds no group node.
		if (this.rateInfoList != null && this.rateInfoList.size() > 0) {
			TreeNode rateGroup = new TreeNode(CompareEnum.NodeType.FEE_RATE_GROUP.getLable(), CompareEnum.NodeType.FEE_RATE_GROUP.getLable());
			node.getChildren().add(rateGroup);
			this.rateInfoList.forEach(m -> {
				rateGroup.getChildren().add(m.fetchTreeNode());
			});

		}
		return node;
	}

	public DsnStructure getRateNode() {
		return rateNode;
	}

	public void setRateNode(DsnStructure rateNode) {
		this.rateNode = rateNode;
	}

	public List<RateInfo> getRateInfoList() {
		return rateInfoList;
	}

	public void setRateInfoList(List<RateInfo> rateInfoList) {
		this.rateInfoList = rateInfoList;
	}

}
