/*
 * Groups a product's detail structure node, the attributes hanging under it, and the product row
 * found by that node's number. load fills all three from storage, merge combines them with another
 * copy, save writes them back, and fetchTreeNode shows them as a subtree. save checks the
 * thread-local request source. In proposal mode it leaves the structure row alone, saves only
 * three named attributes and sends a reduced product row. Otherwise it saves the structure, all
 * other attributes and the full row with a freshly fetched image.
 */
package com.jalnerix.nms.sip.product.transfer.domain.product;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.attribute.Attribute;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情
 */
public class ProductDetail {

	/**
	 * 产品详情-结构
	 */
	private DsnStructure prdDetail;

	/**
	 * 属性信息
	 */
	private List<Attribute> attributeList;

	/**
	 * 产品配置信息
	 */
	private SipProducts products;

	/**
	 * 加载产品配置数据
	 * 
	 * @param upNode
	 * @return
	 */
	public ProductDetail load(String upNode) {

		// 获取静态数据查询工具类
		ProductQueryUtils utils = (ProductQueryUtils) SpringContext.getBean(ProductQueryUtils.class);

		// 查询产品详情结构
		this.prdDetail = utils.queryStructure(upNode, NodeType.PRD_DETAIL.code());

		// Without a detail node the method returns early, leaving attributeList and products null.
		if (this.prdDetail == null) {
			return this;
		}

		// 分配内存
		this.attributeList = new ArrayList<Attribute>();

		// 查询产品详情下属性集合
		List<DsnStructure> dsnAttrList = null;
		// Attributes are the direct child structures of the detail node, and each becomes one
		// Attribute in query order.
		dsnAttrList = utils.queryStructures(this.prdDetail.getNodeNo());

		// 属性信息拼装
		for (DsnStructure dsnAttr : dsnAttrList) {
			Attribute attr = new Attribute();
			attr.load(dsnAttr);
			this.attributeList.add(attr);
		}

		// 产品配置
		this.products = utils.queryProduct(this.prdDetail.getNodeNo());

		// The product row is looked up by the detail node's number. Returning this lets callers
		// chain the load.
		return this;
	}

	/**
	 * 产品发布
	 */
	public void save() {

		// 获取数据更新工具类
		ProductUpdateUtils update = (ProductUpdateUtils) SpringContext.getBean(ProductUpdateUtils.class);

		// 1. 获取请求来源
		String source = ThreadLocalContext.get().getRqstSource();

		// 2. 修改产品详情-结构
		if (!ProductEqualsUtils.isPropose(source)) {
			// Outside proposal mode the detail structure row is written. In proposal mode it is
			// left unchanged.
			update.update(this.prdDetail);
		}

		// 3. 修改属性信息
		this.attributeList.forEach(attr -> {
			// 建议书保存产品起始日期,结束日期,产品图片
			String attrNo = attr.getBizAttribute() == null ? null : attr.getBizAttribute().getAttrNo();
			// This check and the one below exclude each other, so each attribute is saved at most
			// once. In proposal mode only start date, end date and image are saved; otherwise
			// every other attribute is. An attribute without bizAttribute has a null attrNo,
			// matches neither name, and is saved only outside proposal mode.
			if (("prp_start_date".equals(attrNo)
					|| "prp_end_date".equals(attrNo)
					|| "product_image".equals(attrNo))
					&& ProductEqualsUtils.isPropose(source)) {
				attr.save();
			}

			if (!("prp_start_date".equals(attrNo)
					|| "prp_end_date".equals(attrNo)
					|| "product_image".equals(attrNo)) && !ProductEqualsUtils.isPropose(source)) {
				attr.save();
			}
		});

		// 4. 修改产品配置
		if (!ProductEqualsUtils.isPropose(source)) {

			// 修改产品配置
			final String productImage = update.getProductImage(this.products.getProductNo());
			// The image fetched by productNo replaces whatever image the loaded row carried, and
			// then the whole row is updated.
			this.products.setProductImage(productImage);
			update.update(this.products);

		} else {
			// In proposal mode a new object carries only the loaded image, the serno and the
			// update_flag property. No other loaded field of the product row reaches this update
			// call.
			SipProducts newSip = new SipProducts();
			newSip.setProductImage(this.products.getProductImage());
			newSip.setSerno(this.products.getSerno());
			newSip.putOtherProperty("update_flag",
					this.products.getOtherProperty("update_flag", ProductUpdateUtils.UpdateFlag.class));
			update.update(newSip);
		}
	}

	/**
	 * 对象比较-数据合并
	 * 
	 * @param detail
	 */
	public void merge(ProductDetail detail) {

		// 1. 产品结构比较
		this.prdDetail = ProductEqualsUtils.merge(this.prdDetail, detail.getPrdDetail());

		// 2. 产品配置比较
		this.products = ProductEqualsUtils.merge(this.products, detail.getProducts());

		// 3. 属性信息比较
		this.attributeList = ProductEqualsUtils.merge(this.attributeList, detail.getAttributeList(), Attribute.class);
	}

	/**
	 * 获取产品详情树结构
	 * 
	 * @return
	 */
	public TreeNode fetchTreeNode() {

		// Without a loaded detail structure no subtree is built and the caller gets null.
		if (this.prdDetail == null) {
			return null;
		}

		/* 产品详情节点-树 */
		TreeNode node = new TreeNode(CompareEnum.NodeType.DETAIL.getTag() + this.prdDetail.getSerno(),
				CompareEnum.NodeType.DETAIL.getLable());

		/* 产品详情-树(子) */
		node.getChildren().add(new TreeNode(this.prdDetail.getSerno(), this.prdDetail, CompareEnum.NodeType.STRUCTURE));

		// 属性信息树
		if (this.attributeList != null && this.attributeList.size() > 0) {

			/* 属性信息节点-树(子) */
			TreeNode attributeList = new TreeNode(CompareEnum.NodeType.ATTRIBUTES.getTag() + this.prdDetail.getSerno(),
					CompareEnum.NodeType.ATTRIBUTES.getLable());
			// The attribute group is added only when at least one attribute exists. Its id uses
			// the ATTRIBUTES tag plus the detail serno, so it differs from the parent, which uses
			// the DETAIL tag with the same serno.
			node.getChildren().add(attributeList);

			/* 属性信息节点-树(孙子) */
			for (Attribute attribute : this.attributeList) {
				attributeList.getChildren().add(attribute.fetchTreeNode());
			}
		}

		/* 产品配置-树(子) */
		node.getChildren().add(new TreeNode(this.products.getSerno(), this.products, CompareEnum.NodeType.INFO));

		// Children come in this order: structure leaf, optional attribute group, then product row
		// leaf.
		return node;
	}

	public DsnStructure getPrdDetail() {
		return prdDetail;
	}

	public void setPrdDetail(DsnStructure prdDetail) {
		this.prdDetail = prdDetail;
	}

	public List<Attribute> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(List<Attribute> attributeList) {
		this.attributeList = attributeList;
	}

	public SipProducts getProducts() {
		return products;
	}

	public void setProducts(SipProducts products) {
		this.products = products;
	}
}
