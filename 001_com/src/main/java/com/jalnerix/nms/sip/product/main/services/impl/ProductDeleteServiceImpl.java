/*
 * Holds helpers that fill in what a copied structure node points to. saveRiskRelation and
 * saveRelation write a product-risk or risk-relation row from a risk node to each of its upper
 * nodes, and dnsBizAttribute copies a business attribute and its options onto a new node; both
 * public helpers are static and take the repository as a parameter. A private recursive routine
 * walks a source subtree by up_node, gives each node a new number, seq and serno, sets its relate
 * table, field and key by node type, saves it, then descends into the source child.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.nms.sip.design.product.utils.NodeSeqUtils;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Description: <br> 产品删除功能
 */
@Service
public class ProductDeleteServiceImpl {
    @Autowired
    private AbsModelRepository dao;

    public ReturnMsg deleteProducts(List<String> prdUuidList) {
        for (String s : prdUuidList) {
        }
        return null;
    }

    private ReturnMsg delPrd(String prdUuid) {
        return null;
    }

    /**
     * 递归复制子树节点
     *
     * @param upNode
     * @param targetUpNodeSeq
     */
    private void queryChildNodeAndCopy(String upNode, String targetUpNodeSeq, Map<String, String> riskName) {
        //dsn_structure 目录树
        List<DsnStructure> nodeList = dao.findAll(DsnStructure.n().where()
                .addEq(DsnStructure.UP_NODE, upNode).model());
        if (nodeList.isEmpty()) {
            return;
        }
        for (DsnStructure node : nodeList) {
            String nodeNo = UUID.shortUUID();
            DsnStructure newNode = copyDsnStructure(node, nodeNo, riskName.get(node.getNodeNo()), targetUpNodeSeq + nodeNo + ".");
            //封装节点对应子实体表关联关系
            switch (NodeType.valueOf(newNode.getNodeType().toUpperCase())) {
                case ATTR:
                case ATTR_DETAIL:
                case ATTR4RATE:
                    dnsBizAttribute(node.getNodeNo(), null, newNode, dao); //子树节点中间表
                    break;
                case MAIN_RISKS: //主险 关联产品险种实体表
                    newNode.setRelateTab("sip_product_risks");   //关联表名称
                    newNode.setRelateField("serno");       //关联字段名称
                    newNode.setRelateFk(newNode.getSerno());       //关联字段数值
                    break;
                case N_RISK_DETAIL:
                    sipRisks(newNode);
                    break;
                case ACCY_RISKS:    //附加险
                case SUB_RISKS:
                case EXEMPT:
                    sipRiskRelation(nodeNo, newNode);
                    break;
                case RULE:
                    newNode.setRelateTab("dsn_rules");   //关联表名称
                    newNode.setRelateField("node_no");       //关联字段名称
                    newNode.setRelateFk(nodeNo);       //关联字段数值
                    break;
                default:
                    break;
            }
            dao.save(newNode);
            queryChildNodeAndCopy(node.getNodeNo(), newNode.getNodeSeq(), riskName);
        }
    }

    /**
     * 封装节点对应子实体表关联关系-sip_risks
     *
     * @param newNode
     */
    private void sipRisks(DsnStructure newNode) {
        newNode.setRelateTab("sip_risks");   //关联表名称
        newNode.setRelateField("risk_uuid");       //关联字段名称
        newNode.setRelateFk(newNode.getNodeNo());       //关联字段数值

        SipRisks risk = new SipRisks();
        risk.setRiskUuid(newNode.getNodeNo());
        risk.setRiskName(newNode.getNodeName());

        dao.save(risk);
        saveRiskRelation(newNode, dao);
    }

    /**
     * 为险种节点生成与上级节点之间尚不存在的关系数据
     *
     * @param node
     */
    public static void saveRiskRelation(DsnStructure node, AbsModelRepository dao) {
        //查询上级节点
        List<DsnStructure> relationList = dao.findAll(
                DsnStructure.n().where()
                        .addEq(DsnStructure.NODE_NO, node.getUpNode())
                        .model());

        //去除已存在的关系
        SipRiskRelation srr = SipRiskRelation.n();
        // The lookup by node number returns a list, so upper rows are keyed by serno and each gets
        // its own relation; one addIn condition per serno lets a single query fetch the relations
        // that already exist.
        Map<String, DsnStructure> nodeSernoMap = new HashMap<>();
        for (DsnStructure ds : relationList) {
            nodeSernoMap.put(ds.getSerno(), ds);
            srr.where().addIn(SipRiskRelation.SERNO, ds.getSerno());
        }
        //从map中清除已存在的关系
        List<SipRiskRelation> srrList = dao.findAll(srr);
        // Only SipRiskRelation rows are checked here, so an upper serno that already has one is
        // skipped whichever table saveRelation would write.
        for (SipRiskRelation aSrr : srrList) {
            nodeSernoMap.remove(aSrr.getSerno());
        }
        //遍历map，生成关系数据
        Collection<DsnStructure> dsnList = nodeSernoMap.values();
        // The node's seq is overwritten for each remaining upper node before saveRelation reads
        // it, so afterwards it holds the seq built from the last one in HashMap iteration order.
        for (DsnStructure dsn : dsnList) {
            //重新设置关系的nodeSeq 方便获取模板id、模板下产品id
            node.setNodeSeq(dsn.getNodeSeq() + node.getNodeNo() + ".");
            saveRelation(dsn.getSerno(), node, dao);
        }
    }

    /**
     * The segment count picks the table: splitting on dots drops the trailing empty part, so
     * "a.b.c.d." gives 4 and becomes a SipProductRisks row, while any other count becomes a
     * SipRiskRelation row whose risk uuid is the last segment, the node's own number.
     */
    private static void saveRelation(String serno, DsnStructure node, AbsModelRepository dao) {
        String[] nodeSeqArray = node.getNodeSeq().split("\\.");
        final boolean isMainRiks = nodeSeqArray.length == 4;
        if (isMainRiks) { //主险
            SipProductRisks spr = SipProductRisks.n();
            spr.setSerno(serno);
            // The product uuid comes from NodeSeqUtils on the seq rebuilt in saveRiskRelation, so
            // that seq must already run through the chosen upper node.
            spr.setProductUuid(NodeSeqUtils.getProductUuid(node.getNodeSeq()));
            spr.setRiskUuid(node.getNodeNo());
            dao.save(spr);
        } else {
            SipRiskRelation srr = SipRiskRelation.n();
            srr.setSerno(serno);
            srr.setRiskUuid(nodeSeqArray[nodeSeqArray.length - 1]);
            String mainRiks = NodeSeqUtils.getMainRiskUuid4DetailNode(node.getNodeSeq());
            String relationType = NodeSeqUtils.getRelationType(node.getNodeSeq());
            // For EXEMPT4ACC the main risk field holds the accessory risk uuid read from the seq
            // instead of the main risk uuid.
            if (relationType.equals("EXEMPT4ACC")) {
                mainRiks = NodeSeqUtils.getAccyRiskUuid(node.getNodeSeq());
            }
            srr.setMainRisk(mainRiks);
            srr.setRelationType(relationType);
            dao.save(srr);
        }
    }

    /**
     * bizUuid and attrUuid are optional filters, each skipped when null or empty, and findOne
     * supplies the single source attribute; the new node's number becomes both the relate key and
     * the copy's biz uuid.
     */
    public static void dnsBizAttribute(String bizUuid, String attrUuid, DsnStructure newNode, AbsModelRepository dao) {
        newNode.setRelateTab("dsn_biz_attribute");   //关联表名称
        newNode.setRelateField("biz_uuid");       //关联字段名称
        newNode.setRelateFk(newNode.getNodeNo());       //关联字段数值

        DsnBizAttribute attrWhere = DsnBizAttribute.n();
        if (!StrUtils.isNull(bizUuid)) {
            attrWhere.where().addEq(DsnBizAttribute.BIZ_UUID, bizUuid);
        }
        if (!StrUtils.isNull(attrUuid)) {
            attrWhere.where().addEq(DsnBizAttribute.ATTR_UUID, attrUuid);
        }
        //dsn_biz_attribute数据生成
        DsnBizAttribute attr = dao.findOne(attrWhere);
        // The source biz uuid is kept before being overwritten, because the options are looked up
        // by it after the attribute has been moved to the new node.
        String oldBizUuid = attr.getBizUuid();
        attr.setSerno(null);
        attr.setBizUuid(newNode.getNodeNo()); //前值替换
        dao.save(attr);

        //dsn_biz_attribute_option数据生成
        List<DsnBizAttributeOption> optionList = dao.findAll(DsnBizAttributeOption.n().where()
                .addEq(DsnBizAttributeOption.BIZ_UUID, oldBizUuid)
                .model());
        // Each option keeps its other fields, gets its serno cleared and takes the attribute's new
        // biz uuid, which is the new node's number.
        optionList.forEach(opt -> {
            opt.setSerno(null);
            opt.setBizUuid(attr.getBizUuid()); //前值替换
        });
        dao.save(optionList);
    }

    private void sipRiskRelation(String nodeNo, DsnStructure newNode) {
        newNode.setRelateTab("sip_risk_relation");   //关联表名称
        newNode.setRelateField("serno");       //关联字段名称
        newNode.setRelateFk(newNode.getSerno());       //关联字段数值
    }

    private DsnStructure copyDsnStructure(DsnStructure source, String nodeNo, String nodeName, String nodeSeq) {
        DsnStructure target = DsnStructure.n();
        BeanUtils.copyProperties(source, target); //复制属性
        target.setSerno(UUID.shortUUID());
        if (!StrUtils.isNull(nodeNo)) {
            target.setNodeNo(nodeNo);
        }
        if (!StrUtils.isNull(nodeName)) {
            target.setNodeName(nodeName);
        }
        if (!StrUtils.isNull(nodeSeq)) {
            target.setNodeSeq(nodeSeq);
        }
        return target;
    }
}
