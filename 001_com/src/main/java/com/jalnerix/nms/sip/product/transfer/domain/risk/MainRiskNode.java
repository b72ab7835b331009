/*
 * Groups the main risks found under one parent node. load finds the N_RISK structure below the
 * given parent and wraps each child structure in a MainRisk, passing the product id along. merge,
 * save and fetchTreeNode handle the structure node first and then each risk in list order.
 */
package com.jalnerix.nms.sip.product.transfer.domain.risk;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.enums.CompareEnum;
import com.jalnerix.nms.sip.product.transfer.domain.vo.TreeNode;
import com.jalnerix.nms.sip.product.transfer.utils.ProductEqualsUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductQueryUtils;
import com.jalnerix.nms.sip.product.transfer.utils.ProductUpdateUtils;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.utils.SpringContext;

import java.util.ArrayList;
import java.util.List;

public class MainRiskNode {

    private DsnStructure mainRiskNode;

    private List<MainRisk> mainRiskList;

    /**
     * When no N_RISK structure exists, the list is not created and keeps its earlier value, which
     * is null on a fresh instance. Each risk gets prdUuid before its load call, because
     * MainRisk.load uses it to query the product relation.
     */
    public MainRiskNode load(String upNode, String prdUuid) {
        ProductQueryUtils utils = SpringContext.getBean(ProductQueryUtils.class);

        this.mainRiskNode = utils.queryStructure(upNode, NodeType.N_RISK.code());
        if (this.mainRiskNode != null) {
            List<DsnStructure> dsnMainRiskList = utils.queryStructures(this.mainRiskNode.getNodeNo());
            this.mainRiskList = new ArrayList<>();
            for (DsnStructure mainRisk : dsnMainRiskList) {
                MainRisk risk = new MainRisk();
                risk.setProductUuid(prdUuid);
                risk.load(mainRisk);
                mainRiskList.add(risk);
            }
        }
        return this;
    }

    public void merge(MainRiskNode mainRiskNode) {
        // The structure is merged with the two-argument form. The list uses the class-typed form
        // with MainRisk.class.
        this.mainRiskNode = ProductEqualsUtils.merge(this.mainRiskNode, mainRiskNode.getMainRiskNode());
        this.mainRiskList = ProductEqualsUtils.merge(this.mainRiskList, mainRiskNode.getMainRiskList(), MainRisk.class);
    }

    public void save() {
        ProductUpdateUtils update = SpringContext.getBean(ProductUpdateUtils.class);
        String source = ThreadLocalContext.get().getRqstSource();
        // The structure node is written only for sources that are not propose. The risks below it
        // are saved for every source, and each one applies its own source checks.
        if (!ProductEqualsUtils.isPropose(source)) {
            update.update(mainRiskNode);
        }

        if (mainRiskList != null) {
            mainRiskList.forEach(m -> m.save());
        }

    }

    public TreeNode fetchTreeNode() {
        // Returns null when no structure was loaded. Otherwise the group node is keyed by the
        // MAIN_RISK tag plus the structure serno, and it holds a STRUCTURE leaf. For example,
        // serno "7" gives the key tag + "7".
        if (this.mainRiskNode == null) {
            return null;
        }
        TreeNode mainRiskNode = new TreeNode(CompareEnum.NodeType.MAIN_RISK.getTag() + this.mainRiskNode.getSerno(), CompareEnum.NodeType.MAIN_RISK.getLable());
        mainRiskNode.getChildren().add(new TreeNode(this.mainRiskNode.getSerno(), this.mainRiskNode, CompareEnum.NodeType.STRUCTURE));
        // The MAIN_RISK_ARRAY node is added only when at least one risk was loaded. Its key reuses
        // the parent structure's serno.
        if (this.mainRiskList != null && this.mainRiskList.size() > 0) {
            TreeNode mainRiskList = new TreeNode(CompareEnum.NodeType.MAIN_RISK_ARRAY.getTag() + this.mainRiskNode.getSerno(), CompareEnum.NodeType.MAIN_RISK_ARRAY.getLable());
            mainRiskNode.getChildren().add(mainRiskList);
            for (MainRisk risk : this.mainRiskList) {
                mainRiskList.getChildren().add(risk.fetchTreeNode());
            }
            return mainRiskNode;
        }
        return mainRiskNode;
    }

    public DsnStructure getMainRiskNode() {
        return mainRiskNode;
    }

    public void setMainRiskNode(DsnStructure mainRiskNode) {
        this.mainRiskNode = mainRiskNode;
    }

    public List<MainRisk> getMainRiskList() {
        return mainRiskList;
    }

    public void setMainRiskList(List<MainRisk> mainRiskList) {
        this.mainRiskList = mainRiskList;
    }
}
