/*
 * Represents one rate entry keyed by a single structure node: its structure record, its dynamic
 * table data, and input and output RateDetail instances loaded beneath the same node. load fills
 * all four from that node's number, and merge folds another entry's parts in. save writes output,
 * input, dynamic data and structure in that order. fetchTreeNode renders whichever parts are
 * present under a fee-rate-detail label.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;

/**
 * <p>
 * 费率详情
 * </p>
 */
public class RateInfo implements Comparable {

	/** 费率详情节点 */
	private DsnStructure rateInfoDsnStru;

	/** 动态表 */
	private DsnDynamicData rateDynamicData;

	/** 输入费率 INPUT */
	private RateDetail inputRate;
	/** 输出费率 OUTPUT */
	private RateDetail ouputRate;

	/**
	 * 数据加载
	 * 
	 * @param riskNode 子险种根节点
	 */
	public RateInfo load(DsnStructure riskNode) {
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
		// Unlike the RateDetail lookups below, this uses the one-argument query with no type code.
		this.rateInfoDsnStru = utils.queryStructure(riskNode.getNodeNo());
		// Both details are always created, even if no node of that type exists. Such a detail has
		// a null node, no structures and an empty attribute list, so it still adds an empty INPUT
		// or OUTPUT branch to the tree.
		this.inputRate = new RateDetail();
		this.inputRate.load(riskNode, NodeType.INPUT.code());

		this.ouputRate = new RateDetail();
		this.ouputRate.load(riskNode, NodeType.OUTPUT.code());

		this.rateDynamicData = utils.queryDynamic(riskNode.getNodeNo());
		return this;
	}

	/**
	 * 主从产品数据合并
	 * 
	 * @param rateInfo
	 */
	public void merge(RateInfo rateInfo) {
		this.rateDynamicData = ProductEqualsUtils.merge(this.rateDynamicData, rateInfo.getRateDynamicData());
		this.ouputRate = ProductEqualsUtils.merge(this.ouputRate, rateInfo.getOuputRate(), RateDetail.class);
		this.inputRate = ProductEqualsUtils.merge(this.inputRate, rateInfo.getInputRate(), RateDetail.class);
		this.rateInfoDsnStru = ProductEqualsUtils.merge(this.rateInfoDsnStru, rateInfo.getRateInfoDsnStru());
	}

	/**
	 * 数据保存
	 */
	public void save() {
		ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);

		if (this.ouputRate != null) {
			this.ouputRate.save();
		}
		if (this.inputRate != null) {
			this.inputRate.save();
		}
		if (this.rateDynamicData != null) {
			update.update(this.rateDynamicData);
		}
		if (this.rateInfoDsnStru != null) {
			update.update(this.rateInfoDsnStru);
		}
	}

	/**
	 * 界面树结构展示
	 * 
	 * @return
	 */
	public TreeNode fetchTreeNode() {
		TreeNode node = new TreeNode(CompareEnum.NodeType.FEE_RATE_DETAIL.getLable(), CompareEnum.NodeType.FEE_RATE_DETAIL.getLable());

		if (this.rateInfoDsnStru != null) {
			node.getChildren().add(new TreeNode(this.rateInfoDsnStru.getSerno(), this.rateInfoDsnStru, CompareEnum.NodeType.STRUCTURE));
		}

		if (this.rateDynamicData != null) {
			node.getChildren().add(new TreeNode(this.rateDynamicData.getSerno(), this.rateDynamicData, CompareEnum.NodeType.DYNAMIC_TABLE));
		}

		if (this.inputRate != null) {
			// The tags passed here come from CompareEnum, while load used NodeType codes;
			// RateDetail checks only for the OUTPUT tag to choose its label.
			node.getChildren().add(this.inputRate.fetchTreeNode(CompareEnum.NodeType.INPUT.getTag()));
		}

		if (this.ouputRate != null) {
			node.getChildren().add(this.ouputRate.fetchTreeNode(CompareEnum.NodeType.OUTPUT.getTag()));
		}

		return node;
	}

	@Override
	public int compareTo(Object o) {
		return 0;
	}

	public DsnStructure getRateInfoDsnStru() {
		return rateInfoDsnStru;
	}

	public void setRateInfoDsnStru(DsnStructure rateInfoDsnStru) {
		this.rateInfoDsnStru = rateInfoDsnStru;
	}

	public RateDetail getInputRate() {
		return inputRate;
	}

	public void setInputRate(RateDetail inputRate) {
		this.inputRate = inputRate;
	}

	public RateDetail getOuputRate() {
		return ouputRate;
	}

	public void setOuputRate(RateDetail ouputRate) {
		this.ouputRate = ouputRate;
	}

	public DsnDynamicData getRateDynamicData() {
		return rateDynamicData;
	}

	public void setRateDynamicData(DsnDynamicData rateDynamicData) {
		this.rateDynamicData = rateDynamicData;
	}

}
