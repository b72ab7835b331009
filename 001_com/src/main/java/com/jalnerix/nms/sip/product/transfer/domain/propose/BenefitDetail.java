/*
 * Gathers the child structures of one node, their dynamic data rows and the rules attached to
 * them, for loading, merging and saving as a unit. load queries the children, adds grandchildren
 * for liability tables, hands the combined list to BenefitRules, then reads dynamic data per node.
 * save writes structures first, then dynamic data, then rules.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 给付-给付对象-给付细则
 */
public class BenefitDetail implements Comparable {
	/**
	 * 风险层属性集合结构
	 */
	private List<DsnStructure> benefitNode;

	/**
	 * 风险层属性集合动态数据
	 */
	private List<DsnDynamicData> benefitDynamicData;

	/**
	 * 规则对象html
	 */
	private BenefitRules benefitRules;

	/**
	 * 查询责任给付属性
	 * 
	 * @param riskNode
	 * @param nodeType
	 * @return
	 */
	public BenefitDetail load(String riskNode, String nodeType) {
		// 获取静态数据查询工具类
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);

		// 分配内存
		this.benefitDynamicData = new ArrayList<>();
		// Both the dynamic-data list and the rules object are created before any query, so they
		// exist even when no data is found.
		this.benefitRules = new BenefitRules();
		List<DsnStructure> tables = new ArrayList<>();

		// 查询风险层属性集合结构
		this.benefitNode = utils.queryStructures(riskNode);

		// 责任表查询-下属
		if ("n_liability_table".equals(nodeType)) {
			// Grandchildren are pulled in only for the liability-table type, and only one level
			// deep. They are appended after the direct children. For example, 2 children with 3
			// children each give 8 nodes, and rules and dynamic data are then read for all 8.
			for (DsnStructure dsnStructure : benefitNode) {
				tables.addAll(utils.queryStructures(dsnStructure.getNodeNo()));
			}
		}

		// 结合集合
		benefitNode.addAll(tables);

		// 查询携带规则
		this.benefitRules.load(this.benefitNode);

		// 查询风险层属性集合动态数据
		for (DsnStructure dsnStructure : benefitNode) {
			// One dynamic row is queried per node. It is kept only when it is non-null and its
			// serno is non-empty.
			DsnDynamicData dynamicData = utils.queryDynamic(dsnStructure.getNodeNo());
			if (dynamicData != null && !StrUtils.isNull(dynamicData.getSerno())) {
				this.benefitDynamicData.add(dynamicData);
			}
		}

		return this;
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param benefitDetail
	 */
	public void merge(BenefitDetail benefitDetail) {
		// 1. 主险节点
		this.benefitNode = ProductEqualsUtils.merge(this.benefitNode, benefitDetail.getBenefitNode());
		// 2. 主险结构动态树
		this.benefitDynamicData = ProductEqualsUtils.merge(this.benefitDynamicData,
				benefitDetail.getBenefitDynamicData());
		// 3. 主险规则树
		this.benefitRules = ProductEqualsUtils.merge(this.benefitRules, benefitDetail.getBenefitRules(),
				BenefitRules.class);
	}

	/**
	 * 产品发布
	 */
	public void save() {
		// 获取数据更新工具类
		ProductUpdateUtils update = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);

		// 2. 修改表格动静态合集
		if (this.benefitNode != null) {
			// Structures are written before dynamic data, and rules come last.
			this.benefitNode.forEach(n -> {
				update.update(n);
			});
		}
		if (this.benefitDynamicData != null) {
			this.benefitDynamicData.forEach(m -> {
				update.update(m);
			});
		}
		// 1. 规则特殊处理
		if (this.benefitRules != null) {
			this.benefitRules.save();
		}
	}

	public List<DsnStructure> getBenefitNode() {
		return benefitNode;
	}

	public void setBenefitNode(List<DsnStructure> benefitNode) {
		this.benefitNode = benefitNode;
	}

	public List<DsnDynamicData> getBenefitDynamicData() {
		return benefitDynamicData;
	}

	public void setBenefitDynamicData(List<DsnDynamicData> benefitDynamicData) {
		this.benefitDynamicData = benefitDynamicData;
	}

	public BenefitRules getBenefitRules() {
		return benefitRules;
	}

	public void setBenefitRules(BenefitRules benefitRules) {
		this.benefitRules = benefitRules;
	}

	@Override
	public int compareTo(Object o) {
		return 0;
	}
}
