/*
 * Collects the benefit node found under a given node, together with three parts loaded under it: a
 * target, a liability table and a security target. load fills them, merge combines each with the
 * same part of another instance, and save writes them back. The three parts are written before the
 * benefit node itself.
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
public class BenefitDemo {
	/**
	 * 险种层属性结构
	 */
	private DsnStructure benefitNode;

	/**
	 * 责任给付属性对象
	 */
	private BenefitTarget benefitTarget;

	/**
	 * 责任给付属性对象
	 */
	private LiabilityTable liabilityTable;

	/**
	 * 责任给付属性对象
	 */
	private SecurityTarget securityTarget;

	/**
	 * 查询责任给付属性
	 * 
	 * @param upNode
	 * @return
	 */
	public BenefitDemo load(String upNode) {
		// 获取静态数据查询工具类
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		// Looks up the child of upNode whose type is N_BENEFIT.
		this.benefitNode = utils.queryStructure(upNode, NodeType.N_BENEFIT.code());
		// The three parts are built only when the benefit node exists, and each is loaded with
		// that node's number. Otherwise all four fields stay null and save writes nothing.
		if (this.benefitNode != null) {
			this.benefitTarget = new BenefitTarget();
			this.benefitTarget.load(this.benefitNode.getNodeNo());
			this.liabilityTable = new LiabilityTable();
			this.liabilityTable.load(this.benefitNode.getNodeNo());
			this.securityTarget = new SecurityTarget();
			this.securityTarget.load(this.benefitNode.getNodeNo());
		}
		// Returns this so the call can be chained after construction.
		return this;
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param benefitDemo
	 */
	public void merge(BenefitDemo benefitDemo) {
		// 1. 比较主险节点信息
		this.benefitNode = ProductEqualsUtils.merge(this.benefitNode, benefitDemo.getBenefitNode());
		// 2. 比较楼层
		this.benefitTarget = ProductEqualsUtils.merge(this.benefitTarget, benefitDemo.getBenefitTarget(),
				BenefitTarget.class);
		// 比较责任给付属性树
		this.liabilityTable = ProductEqualsUtils.merge(this.liabilityTable, benefitDemo.getLiabilityTable(), LiabilityTable.class);
		// 3. 比较责任给付保障树
		this.securityTarget = ProductEqualsUtils.merge(this.securityTarget, benefitDemo.getSecurityTarget(),
				SecurityTarget.class);
	}

	/**
	 * 产品发布
	 */
	public void save() {
		// 获取数据更新工具类
		ProductUpdateUtils update = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);
		// 1. 修改报表
		if (this.benefitTarget != null) {
			// The parts are saved in this order: target, liability table, security target. The
			// benefit node follows last.
			this.benefitTarget.save();
		}

		// 1. 修改责任表
		if (this.liabilityTable != null) {
			this.liabilityTable.save();
		}
		// 2. 修改楼层
		if (this.securityTarget != null) {
			this.securityTarget.save();
		}
		// 3. 修改主险节点
		if (this.benefitNode != null) {
			// The benefit node itself is written after all of its parts.
			update.update(this.benefitNode);
		}
	}

	public DsnStructure getBenefitNode() {
		return benefitNode;
	}

	public void setBenefitNode(DsnStructure benefitNode) {
		this.benefitNode = benefitNode;
	}

	public BenefitTarget getBenefitTarget() {
		return benefitTarget;
	}

	public void setBenefitTarget(BenefitTarget benefitTarget) {
		this.benefitTarget = benefitTarget;
	}

	public LiabilityTable getLiabilityTable() {
		return liabilityTable;
	}

	public void setLiabilityTable(LiabilityTable liabilityTable) {
		this.liabilityTable = liabilityTable;
	}

	public SecurityTarget getSecurityTarget() {
		return securityTarget;
	}

	public void setSecurityTarget(SecurityTarget securityTarget) {
		this.securityTarget = securityTarget;
	}
}
