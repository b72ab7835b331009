/*
 * Holds the liability-target node found under a given node and the BenefitDetail loaded under it,
 * so both can be merged and saved together. save writes the detail before the target node.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;

/**
 * 给付-给付对象-给付细则
 */
public class BenefitTarget {
	/**
	 * 险种层属性结构
	 */
	private DsnStructure benefitNode;

	/**
	 * 责任给付属性对象
	 */
	private BenefitDetail benefitDetails;

	/**
	 * 查询责任给付属性
	 * 
	 * @param upNode
	 * @return
	 */
	public BenefitTarget load(String upNode) {
		// 获取静态数据查询工具类
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		// Looks up the child of upNode whose type is N_LIABILITY_TARGET. When it exists, its
		// number and type drive the detail load; BenefitDetail.load returns the detail itself.
		this.benefitNode = utils.queryStructure(upNode, NodeType.N_LIABILITY_TARGET.code());
		if (this.benefitNode != null) {
			BenefitDetail detail = new BenefitDetail();
			this.benefitDetails = detail.load(this.benefitNode.getNodeNo(), this.benefitNode.getNodeType());
		}
		return this;
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param benefitInfo
	 */
	public void merge(BenefitTarget benefitInfo) {
		// 1. 比较主险节点信息
		this.benefitNode = ProductEqualsUtils.merge(this.benefitNode, benefitInfo.getBenefitNode());
		// 2. 比较楼层
		this.benefitDetails = ProductEqualsUtils.merge(this.benefitDetails, benefitInfo.getBenefitDetails(),
				BenefitDetail.class);

	}

	/**
	 * 产品发布
	 */
	public void save() {
		// 获取数据更新工具类
		ProductUpdateUtils update = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);
		// 2. 修改楼层
		if (this.benefitDetails != null) {
			// The detail is saved before the target node.
			this.benefitDetails.save();
		}
		// 1. 修改主险节点
		if (this.benefitNode != null) {
			update.update(this.benefitNode);
		}
	}


	public DsnStructure getBenefitNode() {
		return benefitNode;
	}

	public void setBenefitNode(DsnStructure benefitNode) {
		this.benefitNode = benefitNode;
	}

	public BenefitDetail getBenefitDetails() {
		return benefitDetails;
	}

	public void setBenefitDetails(BenefitDetail benefitDetails) {
		this.benefitDetails = benefitDetails;
	}

}
