/*
 * Finds the rule child under each of a given list of structures and the rule rows stored under
 * those rule nodes, then merges or saves both lists. load gathers the rule nodes first, then the
 * rows, keeping input order. save writes the nodes before the rows.
 */
package com.jalnerix.nms.sip.product.transfer.domain.propose;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 给付-给付对象-给付细则-规则
 */
public class BenefitRules {
	/**
	 * 规则节点
	 */
	private List<DsnStructure> benefitRuleNode;

	/**
	 * 规则界面数据
	 */
	private List<DsnRules> benefitRules;

	/**
	 * 加载规则
	 * 
	 * @param structures
	 * @return
	 */
	public BenefitRules load(List<DsnStructure> structures) {

		// 获取数据查询工具类
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);

		// 分配内存
		this.benefitRules = new ArrayList<>();
		// Both lists are new on each load, so calling it again replaces earlier results instead of
		// adding to them.
		this.benefitRuleNode = new ArrayList<>();

		// 按照规则类型分拣
		for (DsnStructure structure : structures) {
			// For each input structure the child of type "rule" is looked up. Structures without
			// one are skipped.
			DsnStructure dsnStructure = utils.queryStructure(structure.getNodeNo(), "rule");
			if (StrUtils.isNull(dsnStructure)) {
				continue;
			}
			// 集合赋值
			benefitRuleNode.add(dsnStructure);
		}

		// 循环查询数据
		for (DsnStructure dsnStructure : benefitRuleNode) {

			// Rule rows are fetched per rule node and flattened into one list. Nodes with no rows
			// add nothing.
			List<DsnRules> rules = utils.queryRules(dsnStructure.getNodeNo());

			if (CollectionUtils.isEmpty(rules)) {
				continue;
			}

			// 规则添加
			this.benefitRules.addAll(rules);
		}

		return this;
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param benefitRules
	 */
	public void merge(BenefitRules benefitRules) {

		// 1. 规则结构比较
		this.benefitRuleNode = ProductEqualsUtils.merge(this.benefitRuleNode, benefitRules.getBenefitRuleNode());

		// 2. 表格动态数据
		this.benefitRules = ProductEqualsUtils.merge(this.benefitRules, benefitRules.getBenefitRules());
	}

	/**
	 * 产品发布
	 */
	public void save() {

		// 获取数据更新工具类
		ProductUpdateUtils update = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);

		// 2. 修改规则节点结构
		if (this.benefitRuleNode != null) {
			// Rule nodes are written before the rule rows.
			this.benefitRuleNode.forEach(n -> {
				update.update(n);
			});
		}

		// 3. 修改规则动态数据
		if (this.benefitRules != null) {
			this.benefitRules.forEach(m -> {
				update.update(m);
			});
		}
	}

	public List<DsnStructure> getBenefitRuleNode() {
		return benefitRuleNode;
	}

	public void setBenefitRuleNode(List<DsnStructure> benefitRuleNode) {
		this.benefitRuleNode = benefitRuleNode;
	}

	public List<DsnRules> getBenefitRules() {
		return benefitRules;
	}

	public void setBenefitRules(List<DsnRules> benefitRules) {
		this.benefitRules = benefitRules;
	}

}
