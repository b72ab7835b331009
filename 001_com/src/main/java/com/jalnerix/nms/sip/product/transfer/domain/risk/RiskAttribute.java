/*
 * Holds a risk's attribute group: the N_RISK_ATTR structure under a risk node and one Attribute
 * per child structure. load fills both, merge combines them with another instance, save writes
 * them, and fetchTreeNode shows them as a tree branch.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.attribute.Attribute;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class RiskAttribute {

    private DsnStructure riskAttr;

    private List<Attribute> attributeList;

    /**
     * The list starts empty, so load can append to it and it stays empty when no structure is
     * found.
     */
    public RiskAttribute() {
        this.attributeList = new ArrayList<>();
    }

    public RiskAttribute load(String upNode) {
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);

        // When the structure is missing, the list is left as it was. Because load appends, calling
        // it twice on the same instance duplicates the entries.
        this.riskAttr = utils.queryStructure(upNode, NodeType.N_RISK_ATTR.code());

        if (!StrUtils.isNull(riskAttr)) {
            utils.queryStructures(riskAttr.getNodeNo()).forEach(dsnAttr -> {
                Attribute attribute = new Attribute();
                attribute.load(dsnAttr);
                attributeList.add(attribute);
            });
        }
        return this;
    }

    public void merge(RiskAttribute attribute) {
        this.riskAttr = ProductEqualsUtils.merge(this.riskAttr, attribute.getRiskAttr());
        // merge is the only way to replace the list, as there is no setter for it.
        this.attributeList = ProductEqualsUtils.merge(this.attributeList, attribute.getAttributeList(), Attribute.class);
    }

    /**
     * As in the sibling parts, the structure node is not written for propose sources.
     */
    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        String source = ThreadLocalContext.get().getRqstSource();
        if (riskAttr != null && !ProductEqualsUtils.isPropose(source)) {
            update.update(riskAttr);
        }
        // The attributes are saved for every source. Only the structure node depends on the
        // propose check.
        if (attributeList != null) {
            attributeList.forEach(attr -> {
                attr.save();
            });
        }
    }

    public TreeNode fetchTreeNode() {
        // Returns null without a structure. Otherwise the node is keyed by the RISK_ATTRIBUTE tag
        // plus serno and holds a STRUCTURE leaf. An ATTRIBUTES child is added only when the list
        // is non-empty.
        if (this.riskAttr == null) {
            return null;
        }
        TreeNode node = new TreeNode(CompareEnum.NodeType.RISK_ATTRIBUTE.getTag() + this.riskAttr.getSerno(), CompareEnum.NodeType.RISK_ATTRIBUTE.getLable());
        node.getChildren().add(new TreeNode(this.riskAttr.getSerno(), this.riskAttr, CompareEnum.NodeType.STRUCTURE));
        if (attributeList != null && attributeList.size() > 0) {
            TreeNode riskAttr = new TreeNode(CompareEnum.NodeType.ATTRIBUTES.getTag() + this.riskAttr.getSerno(), CompareEnum.NodeType.ATTRIBUTES.getLable());
            node.getChildren().add(riskAttr);
            this.attributeList.forEach(attr -> {
                riskAttr.getChildren().add(attr.fetchTreeNode());
            });
        }
        return node;
    }

    public DsnStructure getRiskAttr() {
        return riskAttr;
    }

    public void setRiskAttr(DsnStructure riskAttr) {
        this.riskAttr = riskAttr;
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }
}
