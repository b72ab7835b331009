/*
 * Holds one product's configuration as four parts: its structure row, its detail, its default
 * main-risk settings and its rules. These parts can be loaded from storage, merged with a second
 * copy, written back, and turned into a display tree. Call load or loadPropose first to fill the
 * fields. merge then folds another Product into this one part by part, save writes each part that
 * is non-null, and fetchTreeNode builds the tree. save reads the request source from the
 * thread-local context and, when it is a proposal, skips writing the structure row.
 */
package com.jalnerix.nms.sip.product.transfer.domain.product;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.risk.MainRiskNode;
import com.jalnerix.nms.sip.product.transfer.domain.rule.Rule;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.JsonUtils;

/**
 * 封装产品配置数据信息
 */
public class Product {

	/**
	 * 产品结构
	 */
	private DsnStructure productStructure;

	/**
	 * 产品详情
	 */
	private ProductDetail productDetail;

	/**
	 * 默认设置信息
	 */
	private MainRiskNode mainRisk;

	/**
	 * 规则配置
	 */
	private Rule rule;

	/**
	 * 产品开发-加载产品
	 * 
	 * @param prdUuid
	 */
	public void load(String prdUuid) {

		// 获取静态数据查询工具类
		ProductQueryUtils query = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);

		// 查询产品结构
		DsnStructure dsnStructure = query.queryStructure(prdUuid);

		// 判断产品是否存在
		if (dsnStructure == null) {
			// The given UUID names a node whose upNode is the real product structure. When that
			// node is missing, every field stays null and the product is empty for save and
			// fetchTreeNode.
			return;
		}

		// 结构节点UUID
		String upNode = dsnStructure.getUpNode();

		// 查询产品结构
		this.productStructure = query.queryStructure(upNode);

		// 判断产品结构是否存在
		if (this.productStructure == null) {
			// Detail and main-risk are built only once the parent structure is found, so a missing
			// parent leaves them null as well.
			return;
		}

		/* 产品详情 */
		this.productDetail = new ProductDetail();
		// Detail is looked up under the parent node only, while main-risk below receives both the
		// parent node and the UUID passed in.
		this.productDetail.load(upNode);

		/* 默认配置 */
		this.mainRisk = new MainRiskNode();
		this.mainRisk.load(upNode, prdUuid);
	}

	/**
	 * 建议书加载产品
	 * 
	 * @param propId
	 */
	public void loadPropose(String propId) {

		// 获取静态数据查询工具类
		ProductQueryUtils query = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);

		// 查询产品结构
		this.productStructure = query.queryStructure(propId);

		// 判断产品结构是否存在
		if (this.productStructure == null) {
			// In proposal loading the passed ID is the structure node itself, with no step up to a
			// parent.
			return;
		}

		/* 产品详情 */
		this.productDetail = new ProductDetail();

		/* 默认配置 */
		this.mainRisk = new MainRiskNode();
		// Detail is created here but not loaded, so its structure, attribute list and product row
		// stay null. Main-risk gets no parent node, only the proposal ID.
		this.mainRisk.load(null, propId);

		/* 加载规则配置 */
		this.rule = new Rule();
		// Only this path loads rules. After load, rule stays null unless merge or setRule fills
		// it, so save and fetchTreeNode skip it.
		this.rule.load(propId, "n_prd_rule");
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param prd
	 */
	public void merge(Product prd) {

		// 1. 产品结构比较
		this.productStructure = ProductEqualsUtils.merge(this.productStructure, prd.getProductStructure());

		// 2. 产品详情比较
		this.productDetail = ProductEqualsUtils.merge(this.productDetail, prd.getProductDetail(), ProductDetail.class);

		// 3. 默认配置
		this.mainRisk = ProductEqualsUtils.merge(this.mainRisk, prd.getMainRisk(), MainRiskNode.class);

		// 4. 规则配置
		this.rule = ProductEqualsUtils.merge(this.rule, prd.getRule(), Rule.class);
	}

	/**
	 * 产品发布
	 */
	public void save() {

		// 获取静态数据更新工具类
		ProductUpdateUtils update = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);

		// 1. 获取请求来源
		String source = ThreadLocalContext.get().getRqstSource();

		// 2. 修改产品结构
		if (this.productStructure != null && !ProductEqualsUtils.isPropose(source)) {
			// 更新数据
			update.update(this.productStructure);
		}

		// 3. 修改产品详情
		if (this.productDetail != null) {
			// ProductDetail.save reads the same request source and narrows its own writes when the
			// request is a proposal.
			this.productDetail.save();
		}

		// 4. 默认配置
		if (this.mainRisk != null) {
			this.mainRisk.save();
		}

		// 5. 规则配置
		if (this.rule != null) {
			// 规则保存
			this.rule.save();
		}
	}

	/**
	 * 获取产品树结构
	 * 
	 * @return
	 */
	public TreeNode fetchTreeNode() {

		// 产品: from the product row, or from the structure when no product row was loaded; nothing
		// when neither was (a product not in this database)
		SipProducts products = this.productDetail == null ? null : this.productDetail.getProducts();
		// Example: after loadPropose the detail exists but has no product row, so the root falls
		// back to the structure. After a load that found no node, both are null and no tree is
		// returned.
		if (products == null && this.productStructure == null) {
			return null;
		}
		// The root takes serno and display name from the product row when there is one, otherwise
		// serno and nodeName from the structure.
		TreeNode productNode = products != null ? new TreeNode(products.getSerno(), products.getProductName())
				: new TreeNode(this.productStructure.getSerno(), this.productStructure.getNodeName());

		// 子结构树
		if (this.productStructure != null) {
			// The structure appears as a leaf whose content is its JSON form, tagged with the
			// STRUCTURE label and tag.
			TreeNode productStructure = new TreeNode(this.productStructure.getSerno(),
					JsonUtils.toJson(this.productStructure), CompareEnum.NodeType.STRUCTURE.getLable(),
					CompareEnum.NodeType.STRUCTURE.getTag(), null);
			// Children are appended in a fixed order: structure, detail, main-risk, rules. Each is
			// added only when its part is non-null.
			productNode.getChildren().add(productStructure);
		}

		// 子结构树-产品详情
		if (productDetail != null) {
			productNode.getChildren().add(productDetail.fetchTreeNode());
		}

		// 子结构树-默认设置
		if (mainRisk != null) {
			productNode.getChildren().add(mainRisk.fetchTreeNode());
		}

		// 子结构树-规则
		if (rule != null) {
			productNode.getChildren().add(rule.fetchTreeNode());
		}
		return productNode;
	}

	public ProductDetail getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(ProductDetail productDetail) {
		this.productDetail = productDetail;
	}

	public MainRiskNode getMainRisk() {
		return mainRisk;
	}

	public void setMainRisk(MainRiskNode mainRisk) {
		this.mainRisk = mainRisk;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public DsnStructure getProductStructure() {
		return productStructure;
	}

	public void setProductStructure(DsnStructure productStructure) {
		this.productStructure = productStructure;
	}

}
