/*
 * Holds the liability-table node found under a parent node, together with the BenefitDetail loaded
 * from that node, and carries both through load, merge and save. load is the entry point. It
 * fetches the node by parent number and the N_LIABILITY_TABLE type code, then loads the details
 * keyed by that node's own number and type. merge folds another instance's parts into this one
 * field by field. save writes the details first and the node second, skipping any part that is
 * null.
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
 * 责任表
 * </p>
 */
public class LiabilityTable {

	// 责任表
	/** 责任表节点 */
	private DsnStructure benefitNode;
	/** 承保要素 */
	private BenefitDetail benefitDetails;

	/**
	 * 加载数据
	 * 
	 * @param upNode
	 * @return
	 */
	public LiabilityTable load(String upNode) {
		// The query bean is looked up from the Spring context on every call, so a running context
		// is needed before load is used.
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
		benefitNode = utils.queryStructure(upNode, NodeType.N_LIABILITY_TABLE.code());
		// When no liability-table node exists under upNode, benefitDetails is left as it was, so a
		// fresh instance keeps it null and save writes only what is present.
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
	public void merge(LiabilityTable benefitInfo) {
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
