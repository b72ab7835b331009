/*
 * Extends Risk with what a risk holds relative to its main risk: a relation row, a rate group and
 * a benefit demo. load fills them only when a main risk was set beforehand, save writes them after
 * Risk.save, and fetchTreeNode adds the rate group's tree to the one Risk builds.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.product.transfer.domain.propose.BenefitDemo;
import com.jalnerix.nms.sip.product.transfer.domain.propose.RateGroup;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

public class LiabilityRisk extends Risk {

	/**
	 * Has to be set before load; the branch classes set it from their own risk field.
	 */
	private Risk mainRisk;

	// 责任关系
	private SipRiskRelation relation;

	// 费率组
	private RateGroup rateGroup;

	// 利益演示
	private BenefitDemo benefitDemo;

	@Override
	public LiabilityRisk load(DsnStructure riskNode) {
		super.load(riskNode);
		// Example: a risk loaded with no main risk leaves relation, rateGroup and benefitDemo
		// null, so save writes none of them and fetchTreeNode adds no rate-group child.
		if (this.mainRisk == null) {
			return this;
		}
		// The relation is looked up by the two detail node numbers, the main risk's first, then
		// this risk's.
		String mainRisk = this.mainRisk.detailNode().getNodeNo();
		String riskUuid = this.detailNode().getNodeNo();
		ProductQueryUtils queryUtils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);
		relation = queryUtils.queryRiskRelation(mainRisk, riskUuid);

		// 加载信息
		rateGroup = new RateGroup();
		rateGroup.load(getRiskNode().getNodeNo());
		benefitDemo = new BenefitDemo();
		benefitDemo.load(getRiskNode().getNodeNo());
		return this;
	}

	public void merge(LiabilityRisk liabilityRisk) {
		super.merge(liabilityRisk);
		this.relation = ProductEqualsUtils.merge(this.relation, liabilityRisk.getRelation());
		this.benefitDemo = ProductEqualsUtils.merge(benefitDemo, liabilityRisk.getBenefitDemo(), BenefitDemo.class);
		this.rateGroup = ProductEqualsUtils.merge(null, liabilityRisk.getRateGroup(), RateGroup.class);
	}

	public void save() {
		super.save();
		// 保存信息
		String source = ThreadLocalContext.get().getRqstSource();
		// The relation is written only when present and the source is not propose; the benefit
		// demo and rate group are saved whenever present.
		if (relation != null && !ProductEqualsUtils.isPropose(source)) {
			ProductUpdateUtils updateUtils = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);
			updateUtils.update(relation);
		}
		if (benefitDemo != null) {
			benefitDemo.save();
		}
		if (rateGroup != null) {
			rateGroup.save();
		}
	}

	public TreeNode fetchTreeNode() {
		TreeNode treeNode = super.fetchTreeNode();
		if (rateGroup != null) {
			treeNode.getChildren().add(rateGroup.fetchTreeNode());
		}
		return treeNode;
	}

	public Risk getMainRisk() {
		return mainRisk;
	}

	public void setMainRisk(Risk mainRisk) {
		this.mainRisk = mainRisk;
	}

	public SipRiskRelation getRelation() {
		return relation;
	}

	public void setRelation(SipRiskRelation relation) {
		this.relation = relation;
	}

	public RateGroup getRateGroup() {
		return rateGroup;
	}

	public void setRateGroup(RateGroup rateGroup) {
		this.rateGroup = rateGroup;
	}

	public BenefitDemo getBenefitDemo() {
		return benefitDemo;
	}

	public void setBenefitDemo(BenefitDemo benefitDemo) {
		this.benefitDemo = benefitDemo;
	}

}
