/*
 * Holds the security-target node found under a parent node, together with the BenefitDetail loaded
 * from that node, and carries both through load, merge and save. load fetches the node by parent
 * number and the N_SECURITY_TARGET type code, then loads the details keyed by that node's own
 * number and type. merge combines each field with the other instance's. save writes the details
 * before the node and skips null parts.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;

/**
 * <p>
 * 保障利益
 * </p>
 */
public class SecurityTarget {

	// 保障利益
	/** 保障利益节点 */
	private DsnStructure benefitNode;
	/** 承保要素 */
	private BenefitDetail benefitDetails;

	/**
	 * 加载数据
	 * 
	 * @param upNode
	 * @return
	 */
	public SecurityTarget load(String upNode) {
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
		benefitNode = utils.queryStructure(upNode, NodeType.N_SECURITY_TARGET.code());
		// If no security-target node is found, benefitDetails is not touched, so a fresh instance
		// keeps it null.
		if (benefitNode != null) {
			BenefitDetail detail = new BenefitDetail();
			benefitDetails = detail.load(benefitNode.getNodeNo(), benefitNode.getNodeType());
		}

		return this;
	}

	/**
	 * 主从产品合并数据
	 * 
	 * @param benefitInfo
	 */
	public void merge(SecurityTarget benefitInfo) {
		// A null argument throws here because its getters are called directly.
		this.benefitNode = ProductEqualsUtils.merge(this.benefitNode, benefitInfo.getBenefitNode());
		this.benefitDetails = ProductEqualsUtils.merge(this.benefitDetails, benefitInfo.getBenefitDetails(), BenefitDetail.class);
	}

	/**
	 * 保存数据
	 */
	public void save() {
		ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);

		if (this.benefitDetails != null) {
			this.benefitDetails.save();
		}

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
