/*
 * Gathers everything stored for one attribute node: its structure row, its business attribute with
 * options, the full attribute with options, and its child rule. load fills these by querying on
 * the node number, merge combines them field by field with another instance, save writes them
 * back, and fetchTreeNode turns them into a display tree. The helper beans are fetched from the
 * Spring context on each call rather than held. load never fills the attribute field; only
 * setAttribute or merge set it.
 */
package com.jalnerix.nms.sip.product.transfer.domain.attribute;

import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.rule.Rule;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;

import java.util.List;

public class Attribute implements Comparable {
	
	
	private DsnStructure attrStructure;
	private DsnBizAttribute bizAttribute;
	private List<DsnBizAttributeOption> bizAttributeOptions;
	private DsnAttribute attribute;
	private List<DsnAttributeOption> attributeOptions;

	private Rule rule;
	
	/**
	 * Resolves the structure row by node number and hands it to the other load. When no row is
	 * found, that overload returns this unchanged.
	 */
	public Attribute load(String nodeNo){
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);
		
		this.load(utils.queryStructure(nodeNo));
		return this;
	}
	
	public Attribute load(DsnStructure attrStructure){
		ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class); //查询工具类
		// A null structure or a blank node number leaves every field as it was. On a fresh object
		// fetchTreeNode then returns null.
		if (attrStructure == null || StrUtils.isNull(attrStructure.getNodeNo()))
			return this;
		
		this.attrStructure = attrStructure;
		this.bizAttribute = utils.queryBizAttribute(this.attrStructure.getNodeNo()); //业务属性
		
		// Both option lists are queried only when a business attribute exists; otherwise they keep
		// their earlier values. The full attribute options are keyed by the business attribute's
		// attrUuid.
		if (this.bizAttribute != null){
			this.bizAttributeOptions = utils.queryBizAttributeOption(this.bizAttribute.getBizUuid());
			this.attributeOptions = utils.queryAttributeOption(this.bizAttribute.getAttrUuid());
		}
		
		// A rule is always created here, even without a business attribute. It is loaded from this
		// node's children of rule type.
		this.rule = new Rule();
		this.rule.load(attrStructure.getNodeNo(), NodeType.N_RULE.code());
		return this;
	}
	
	/**
	 * Merges part by part through ProductEqualsUtils, with the rule merged as a Rule. attr must
	 * not be null.
	 */
	public void merge(Attribute attr){
		this.attrStructure = ProductEqualsUtils.merge(attrStructure, attr.getAttrStructure());
		this.bizAttribute = ProductEqualsUtils.merge(bizAttribute, attr.getBizAttribute());
		this.bizAttributeOptions = ProductEqualsUtils.merge(bizAttributeOptions, attr.getBizAttributeOptions());
		this.attribute = ProductEqualsUtils.merge(attribute, attr.getAttribute());
		this.attributeOptions = ProductEqualsUtils.merge(attributeOptions, attr.getAttributeOptions());

		this.rule = ProductEqualsUtils.merge(rule, attr.getRule(), Rule.class);
	}
	
	public void save(){
		ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
		
		// The request source comes from the thread-local context. For a propose source only the
		// rule is saved. Otherwise the structure, attributes and each option are written before
		// the rule.
		String source = ThreadLocalContext.get().getRqstSource();
		if (!ProductEqualsUtils.isPropose(source)){
			update.update(attrStructure);
			update.update(bizAttribute);
			if (bizAttributeOptions !=null)
				bizAttributeOptions.forEach(a -> {
					update.update(a);
				});
			update.update(attribute);
			if (attributeOptions != null)
				attributeOptions.forEach(a -> {
					update.update(a);
				});
		}
		if (rule != null)
			rule.save();
	}
	
	/**
	 * 生成属性树
	 * @return
	 */
	public TreeNode fetchTreeNode(){
		// Without a structure row there is nothing to show, so there is no tree.
		if (attrStructure == null)
			return null;
		
		// The root id is the attribute tag joined to the structure serno. Its label prefers the
		// business attribute name and falls back to the node name.
		TreeNode node = new TreeNode(CompareEnum.NodeType.ATTRIBUTE.getTag()+attrStructure.getSerno(),
				bizAttribute != null ? bizAttribute.getAttrName() : attrStructure.getNodeName());
		node.getChildren().add(new TreeNode(attrStructure.getSerno(), attrStructure, CompareEnum.NodeType.STRUCTURE));//结构
		
		if (bizAttribute != null)//业务属性
			node.getChildren().add(new TreeNode(bizAttribute.getSerno(), bizAttribute, CompareEnum.NodeType.BIZ_ATTRIBUTE)); 
		// The option group node is added only for a non-empty list with a business attribute
		// present. It is keyed by the group tag plus the business attribute serno and holds one
		// child per option.
		if (bizAttributeOptions != null && bizAttributeOptions.size() > 0 && bizAttribute != null){//业务参数
			TreeNode bizAttributeOptions = new TreeNode(CompareEnum.NodeType.BIZ_ATTRIBUTE_PARAM_ARRAY.getTag()+bizAttribute.getSerno(), CompareEnum.NodeType.BIZ_ATTRIBUTE_PARAM_ARRAY.getLable()); 
			node.getChildren().add(bizAttributeOptions);
			this.bizAttributeOptions.forEach(a -> {
				bizAttributeOptions.getChildren().add(new TreeNode(a.getSerno(), a, CompareEnum.NodeType.BIZ_ATTRIBUTE_PARAM));
			});
		}
		
		if (attribute != null)//全量属性
			node.getChildren().add(new TreeNode(attribute.getSerno(), attribute, CompareEnum.NodeType.ALL_ATTRIBUTE)); 
		// The same grouping applies to the full attribute options, but it needs attribute set.
		// That happens only through setAttribute or merge.
		if (attributeOptions != null && attributeOptions.size() > 0 && attribute != null){//全量参数
			TreeNode attributeOptions = new TreeNode(CompareEnum.NodeType.ALL_ATTRIBUTE_PARAM_ARRAY.getTag()+attribute.getSerno(), CompareEnum.NodeType.ALL_ATTRIBUTE_PARAM_ARRAY.getLable()); 
			node.getChildren().add(attributeOptions);
			this.attributeOptions.forEach(a -> {
				attributeOptions.getChildren().add(new TreeNode(a.getSerno(), a, CompareEnum.NodeType.ALL_ATTRIBUTE_PARAM));
			});
		}
		
		// The rule subtree is appended after all attribute parts.
		if (rule != null){//规则
			node.getChildren().add(rule.fetchTreeNode());
		}		
		
		return node;
	}
	

	public DsnStructure getAttrStructure() {
		return attrStructure;
	}


	public void setAttrStructure(DsnStructure attrStructure) {
		this.attrStructure = attrStructure;
	}


	public DsnBizAttribute getBizAttribute() {
		return bizAttribute;
	}

	public void setBizAttribute(DsnBizAttribute bizAttribute) {
		this.bizAttribute = bizAttribute;
	}

	public List<DsnBizAttributeOption> getBizAttributeOptions() {
		return bizAttributeOptions;
	}

	public void setBizAttributeOptions(List<DsnBizAttributeOption> bizAttributeOptions) {
		this.bizAttributeOptions = bizAttributeOptions;
	}

	public DsnAttribute getAttribute() {
		return attribute;
	}

	public void setAttribute(DsnAttribute attribute) {
		this.attribute = attribute;
	}

	public List<DsnAttributeOption> getAttributeOptions() {
		return attributeOptions;
	}

	public void setAttributeOptions(List<DsnAttributeOption> attributeOptions) {
		this.attributeOptions = attributeOptions;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}
	
	@Override
	public int hashCode() {
		// Hashes the "md5" extra property of the structure row, so attrStructure and that property
		// must both be present.
		return attrStructure.getOtherProperty("md5").hashCode();
	}
	
	@Override
	public int compareTo(Object o) {
		// Any non-Attribute sorts after this one.
		if (!(o instanceof Attribute))
			return 1;
		Attribute attr = (Attribute)o;
		ProductUpdateUtils.UpdateFlag thisFlag = getAttrStructure().getOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.class);
		ProductUpdateUtils.UpdateFlag oFlag = attr.getAttrStructure().getOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.class);
		
		System.out.println("===="+attrStructure.getNodeName()+"  "+thisFlag+"   "+attrStructure.getOtherProperty("md5"));
		
		if (thisFlag == ProductUpdateUtils.UpdateFlag.D && oFlag != ProductUpdateUtils.UpdateFlag.D){
			return -1;
		}else if (thisFlag != ProductUpdateUtils.UpdateFlag.D && oFlag == ProductUpdateUtils.UpdateFlag.D){
			return 1;
		}else if (thisFlag != ProductUpdateUtils.UpdateFlag.I && oFlag == ProductUpdateUtils.UpdateFlag.I){
			return -1;
		}else if (thisFlag == ProductUpdateUtils.UpdateFlag.I && oFlag != ProductUpdateUtils.UpdateFlag.I){
			return 1;
		}
			
		return 0;
	}

}
