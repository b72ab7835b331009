/*
 * Loads every child structure under a node and builds one BenefitDetail per child. It can also
 * merge with another copy and save the children and their details back. save writes the details
 * before the child structures.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 给付
 */
public class BenefitInfo {
	/**
	 * 险种属性集合结构
	 */
	private List<DsnStructure> benefitNode;

	/**
	 * 责任给付属性对象集合
	 */
	private List<BenefitDetail> benefitDetails;

	/**
	 * 查询主险属性集合
	 * 
	 * @param upNode
	 * @return
	 */
	public BenefitInfo load(String upNode) {
		// 获取静态数据查询工具类
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		// 查询主险替代属性结构
		this.benefitNode = utils.queryStructures(upNode);
		// A null child list returns at once, leaving benefitDetails null as well, so save then
		// writes nothing.
		if (this.benefitNode == null) {
			return this;
		}
		this.benefitDetails = new ArrayList<>();
		// 循环主险结构替代节点,构造替代模块
		for (DsnStructure accyRisk : this.benefitNode) {
			// Each child passes its own number and type, so liability-table children also bring in
			// their grandchildren.
			BenefitDetail detail = new BenefitDetail();
			detail.load(accyRisk.getNodeNo(), accyRisk.getNodeType());
			this.benefitDetails.add(detail);
		}
		return this;
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param benefitInfo
	 */
	public void merge(BenefitInfo benefitInfo) {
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
			// Details are saved before the child structures themselves.
			this.benefitDetails.forEach(n -> {
				n.save();
			});
		}
		// 1. 修改主险节点
		if (this.benefitNode != null) {
			this.benefitNode.forEach(m -> {
				update.update(m);
			});
		}
	}

	public List<DsnStructure> getBenefitNode() {
		return benefitNode;
	}

	public void setBenefitNode(List<DsnStructure> benefitNode) {
		this.benefitNode = benefitNode;
	}

	public List<BenefitDetail> getBenefitDetails() {
		return benefitDetails;
	}

	public void setBenefitDetails(List<BenefitDetail> benefitDetails) {
		this.benefitDetails = benefitDetails;
	}

}
