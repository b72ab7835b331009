/*
 * Copies a product's design tree of DsnStructure nodes, or a risk subtree, into new nodes with
 * fresh node numbers, and rebuilds the business rows linked to each copy. copyProduct and copyRisk
 * locate a source node and a target node, then hand off to queryChildNodeAndCopy. That method
 * walks the source tree depth first, filters each level's children by node type according to the
 * add type, and for each child builds a copy, attaches the relation data its type needs, saves it
 * and recurses into the source child. Depending on its type, a copy gets a new sip_products row, a
 * new sip_risks row with product-risk or risk-risk relation rows, or copied attributes and
 * options. Each parent copy is saved before its children are copied, because the relation logic
 * reads the parent back from the repository.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.nms.sip.design.product.utils.NodeSeqUtils;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.main.services.IProductCopyService;
import com.jalnerix.nms.sip.product.utils.PinYin4J;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 产品复制
 */
@Service
public class ProductCopyServiceImpl implements IProductCopyService {

    /**
     * Node-sequence pattern, read from the riskTemplate property, used in LIKE queries to locate
     * the risk template nodes that copyRisk works against.
     */
    @Value("${riskTemplate}")
    private String riskTemplate;

    /**
     * Repository for every query and save in this class; the static helpers take it as a parameter
     * because they cannot reach this instance field.
     */
    @Autowired
    private AbsModelRepository dao;


    /**
     * 产品复制
     *
     * @param sourceNodeNo  模板产品节点node_no
     * @param targetPrdName 目标产品名称
     * @param riskName      目标产品险种,[key:源险种node_no,value:目标险种名称]
     * @return
     */
    @Override
    public SipProducts copyProduct(String sourceNodeNo, String targetPrdName, Map<String, String> riskName) {
        //1找到sourceNodeNo的产品节点Node是哪条
        DsnStructure sourcePrdStructure = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, sourceNodeNo).model());  //PRD_DETAIL
        // The given node is the PRD_DETAIL node; its parent is the PRD node that is copied as the
        // new root.
        String sourcePrdNodeNo = sourcePrdStructure.getUpNode();
        DsnStructure prdStructure = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, sourcePrdNodeNo).model());  //PRD
        // This number becomes both the new root's node_no and its one-segment node_seq, e.g. abc
        // gives node_seq abc., so every descendant's seq starts with it.
        String nodeNo = UUID.shortUUID();
        // The root copy keeps the template's other properties but is renamed to targetPrdName and
        // hung under the fixed parent prd_root.
        DsnStructure targetRootNode = copyDsnStructure(prdStructure, nodeNo, targetPrdName, nodeNo + ".", "prd_root");
        dao.save(targetRootNode);
        // With add type ProductCopy only children of types PRD, PRD_DETAIL, N_RISK and ATTR_DETAIL
        // are copied, at every level, and an empty templateProductUuid is stored on any risk
        // created along the way.
        queryChildNodeAndCopy("ProductCopy", prdStructure.getNodeNo(), targetRootNode.getNodeNo(), targetRootNode.getNodeSeq(), riskName, targetPrdName, "");

        // Reads back the copied PRD_DETAIL child of the new root; dealPrdDetail wrote its node_no
        // into the new sip_products row as product_uuid, which is how the new product is found.
        DsnStructure prdStructure2 = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo)
                .addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model());
        SipProducts product = dao.findOne(SipProducts.n().where().addEq(SipProducts.PRODUCT_UUID, prdStructure2.getNodeNo()).model());
        return product;
    }

    /**
     * M:主险 A:附加险 M_W:主险下豁免险 A_W:附加险下豁免险
     *
     * @param addType         新增类型
     * @param sourceNodeNo    产品节点node_no
     * @param targetPrdName
     * @param riskName        [key:源险种node_no,value:目标险种名称]
     * @param mainRiskNodeNo  模板主险节点
     * @param accyRisksNodeNo 附加险节点
     * @return
     */
    @Override
    public SipRisks copyRisk(String addType, String sourceNodeNo, String targetPrdName, Map<String, String> riskName, String mainRiskNodeNo, String accyRisksNodeNo) {
        // Each branch finds a template node to copy into and a product node whose parent's
        // children are copied, then returns the risk bound to an N_RISK_DETAIL node; S and any
        // unknown type return null without copying.
        if ("M".equals(addType)) {
            //新增主险
            //1.从产品模板找 N_RISK 节点
            DsnStructure sourceNode = dao.findOne(DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, riskTemplate)
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK.code()).model());
            //通过 sourceNodeNo 找到产品下的主险节点
            DsnStructure prdDetailDs = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_NO, sourceNodeNo).model());
            String prdDetailNodeSeq = prdDetailDs.getNodeSeq();
            // NodeSeqUtils splits the product node's seq; only the first element is used, as a
            // LIKE pattern that keeps the lookup inside that product's subtree.
            String[] nodeSeqArray = NodeSeqUtils.splitNodeSeq(prdDetailNodeSeq);
            DsnStructure targetRoot = dao.findOne(DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, nodeSeqArray[0])
                    .addEq(DsnStructure.NODE_TYPE, NodeType.MAIN_RISKS.code()).model());
            //将主险节点的上级节点下的子节点复制到模板 N_RISK 节点下
            queryChildNodeAndCopy(addType, targetRoot.getUpNode(), sourceNode.getNodeNo(), sourceNode.getNodeSeq(), riskName, "", sourceNodeNo);
            //2.找出险种详情节点并返回对应险种
            DsnStructure prdStructure2 = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, targetRoot.getNodeNo())
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
            // The returned risk is the one keyed by the N_RISK_DETAIL node directly under the
            // product's MAIN_RISKS node found above, not one under the template node the copies
            // were written to.
            SipRisks sipRisks = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_UUID, prdStructure2.getNodeNo()).model());
            return sipRisks;
        } else if ("A".equals(addType)) { //新增附加险，要在主险下
            //1.从产品模板找到主险下的 N_ACCY_RISKS 节点
            DsnStructure sourceNode = dao.findOne(DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, riskTemplate + "%" + mainRiskNodeNo)
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_ACCY_RISKS.code()).model());
            //通过 sourceNodeNo 找到产品下的附加险节点
            DsnStructure prdDetailDs = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_NO, sourceNodeNo).model());
            String prdDetailNodeSeq = prdDetailDs.getNodeSeq();
            String[] nodeSeqArray = NodeSeqUtils.splitNodeSeq(prdDetailNodeSeq);

            DsnStructure targetRoot1 = dao.findOne(DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, nodeSeqArray[0])
                    .addEq(DsnStructure.NODE_TYPE, NodeType.ACCY_RISKS.code()).model());

            // A product without an ACCY_RISKS node stops the request with a BusinessException
            // before anything is copied.
            if (targetRoot1 == null || "".equals(targetRoot1.getNodeNo())) {
                throw new BusinessException("请确认附加险添加在哪个主险下");
            }
            //将附加险节点的上级节点下的子节点复制到模板 N_ACCY_RISKS 节点下
            queryChildNodeAndCopy(addType, targetRoot1.getUpNode(), sourceNode.getNodeNo(), sourceNode.getNodeSeq(), riskName, "", sourceNodeNo);
            //2.按创建时间倒序找出险种详情节点并返回对应险种
            DsnStructure prdStructure2 = dao.findOne(DsnStructure.n().where().addLike(DsnStructure.NODE_SEQ, sourceNode.getNodeNo())
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model().setOrderBy(DsnStructure.CRT_DATE.desc()));
            // The query above sorts by creation date descending, so findOne takes the newest
            // N_RISK_DETAIL whose seq matches the template node number.
            SipRisks sipRisks = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_UUID, prdStructure2.getNodeNo()).model());
            return sipRisks;
        } else if ("M_W".equals(addType)) {
            //1.从产品模板找到主险下的 N_EXEMPT 节点
            DsnStructure mainSourceNode = dao.findOne(DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, riskTemplate + "%" + mainRiskNodeNo)
                    .addEq(DsnStructure.NODE_TYPE, NodeType.MAIN_RISKS.code()).model());
            // The N_EXEMPT child of the template's MAIN_RISKS node under mainRiskNodeNo is the
            // node the copies are hung under.
            DsnStructure sourceNode = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.UP_NODE, mainSourceNode.getNodeNo())
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_EXEMPT.code()).model());
            //通过 sourceNodeNo 找到产品的节点序号
            DsnStructure prdDetailDs = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_NO, sourceNodeNo).model());
            String prdDetailNodeSeq = prdDetailDs.getNodeSeq();
            String[] nodeSeqArray = NodeSeqUtils.splitNodeSeq(prdDetailNodeSeq);
            //查詢該節點序號包含主險的節點序號的EXEMPT并按節點序號降序排列
            List<DsnStructure> sourceNodeList = dao.findAll((DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, nodeSeqArray[0])
                    .addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code()).model())
                    .setOrderBy(DsnStructure.NODE_SEQ.desc()));
            //找出节点序号长度最短的那一个
            String nodeSeq = sourceNodeList.stream().map(DsnStructure::getNodeSeq).min(Comparator.comparing(String::length))
                    .orElse(null);
            // The shortest seq is the shallowest EXEMPT node in the product, the one directly
            // under the main risk; ties go to the first in the descending seq order, since
            // Stream.min keeps the earlier of equal elements, and an empty list gives a null seq
            // for this lookup.
            DsnStructure sourceNode1 = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_SEQ, nodeSeq).model());
            if (sourceNode1 == null || "".equals(sourceNode1.getNodeNo())) {
                throw new BusinessException("请确认豁免险添加在哪个主险下");
            }
            // Add type W selects the broadest child filter, excluding only PRD, PRD_DETAIL and
            // N_RISK, and is stored as is_main_risk on any risk created.
            queryChildNodeAndCopy("W", sourceNode1.getUpNode(), sourceNode.getNodeNo(), sourceNode.getNodeSeq(), riskName, "", sourceNodeNo);
            //2.找出险种详情节点并返回对应险种
            DsnStructure prdStructure2 = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, sourceNode1.getNodeNo())
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
            SipRisks sipRisks = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_UUID, prdStructure2.getNodeNo()).model());
            return sipRisks;
        } else if ("A_W".equals(addType)) {
            //1.找到附加险下的 N_EXEMPT 节点
            DsnStructure accyRisksNode = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_NO, accyRisksNodeNo).model());
            // accyRisksNodeNo must name an existing node; its N_EXEMPT child receives the copies.
            DsnStructure sourceNode = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.UP_NODE, accyRisksNode.getNodeNo())
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_EXEMPT.code()).model());
            //通过 sourceNodeNo 找到产品的节点序号
            DsnStructure prdDetailDs = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_NO, sourceNodeNo).model());
            String prdDetailNodeSeq = prdDetailDs.getNodeSeq();
            String[] nodeSeqArray = NodeSeqUtils.splitNodeSeq(prdDetailNodeSeq);
            //查詢該節點序號包含主險的節點序號的EXEMPT并按節點序號降序排列
            List<DsnStructure> sourceNodeList = dao.findAll((DsnStructure.n().where()
                    .addLike(DsnStructure.NODE_SEQ, nodeSeqArray[0])
                    .addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code()).model())
                    .setOrderBy(DsnStructure.NODE_SEQ.desc()));
            //找出节点序号长度最大的那一个
            String nodeSeq = sourceNodeList.stream().map(DsnStructure::getNodeSeq).max(Comparator.comparing(String::length))
                    .orElse(null);
            // Here the longest seq is taken, the deepest EXEMPT node, i.e. one nested below an
            // additional risk; ties again go to the first in descending seq order.
            DsnStructure sourceNode1 = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_SEQ, nodeSeq).model());
            if (sourceNode1 == null || "".equals(sourceNode1.getNodeNo())) {
                throw new BusinessException("请确认豁免险添加在哪个附件险下");
            }
            queryChildNodeAndCopy("W", sourceNode1.getUpNode(), sourceNode.getNodeNo(), sourceNode.getNodeSeq(), riskName, "", sourceNodeNo);
            //2.找出险种详情节点并返回对应险种
            DsnStructure prdStructure2 = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, sourceNode1.getNodeNo())
                    .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
            SipRisks sipRisks = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_UUID, prdStructure2.getNodeNo()).model());
            return sipRisks;
        } else if ("S".equals(addType)) {
            return null;
        }
        return null;
    }

    /**
     * Copies every child of upNode that passes the type filter for addType, hangs each copy under
     * targetUpNode with seq targetUpNodeSeq plus the new number and a dot, and recurses into the
     * source child; the same filter applies at every depth, e.g. M drops ACCY_RISKS, EXEMPT and
     * SUB_RISKS subtrees, while A keeps ACCY_RISKS but still drops EXEMPT and SUB_RISKS.
     */
    private void queryChildNodeAndCopy(String addType, String upNode, String targetUpNode, String targetUpNodeSeq, Map<String, String> riskName, String targetPrdName, String templateProductUuid) {
        List<DsnStructure> nodeList = null;
        if ("ProductCopy".equals(addType)) {
            nodeList = dao.findAll(DsnStructure.n().where()
                    .addEq(DsnStructure.UP_NODE, upNode)
                    .addIn(DsnStructure.NODE_TYPE, NodeType.PRD.code(), NodeType.PRD_DETAIL.code(), NodeType.N_RISK.code(), NodeType.ATTR_DETAIL.code())
                    .model());
        } else if ("M".equals(addType)) {
            nodeList = dao.findAll(DsnStructure.n().where()
                    .addEq(DsnStructure.UP_NODE, upNode)
                    .addNotIn(DsnStructure.NODE_TYPE, NodeType.PRD.code(), NodeType.PRD_DETAIL.code(), NodeType.N_RISK.code(), NodeType.ACCY_RISKS.code(), NodeType.EXEMPT.code(), NodeType.SUB_RISKS.code())
                    .model());
        } else if ("A".equals(addType)) {
            nodeList = dao.findAll(DsnStructure.n().where()
                    .addEq(DsnStructure.UP_NODE, upNode)
                    .addNotIn(DsnStructure.NODE_TYPE, NodeType.PRD.code(), NodeType.PRD_DETAIL.code(), NodeType.N_RISK.code(), NodeType.EXEMPT.code(), NodeType.SUB_RISKS.code())
                    .model());
        } else {
            nodeList = dao.findAll(DsnStructure.n().where()
                    .addEq(DsnStructure.UP_NODE, upNode)
                    .addNotIn(DsnStructure.NODE_TYPE, NodeType.PRD.code(), NodeType.PRD_DETAIL.code(), NodeType.N_RISK.code())
                    .model());
        }
        // A leaf ends the recursion.
        if (nodeList.isEmpty()) {
            return;
        }
        for (DsnStructure node : nodeList) {
            //每个复制的节点生成新的nodeNo
            String nodeNo = UUID.shortUUID();
            // riskName is keyed by source node_no, and a node without an entry keeps the
            // template's name; passing the generated number makes node_no and the last seq segment
            // match, e.g. parent seq a.b. and new number c give a.b.c.
            DsnStructure newNode = copyDsnStructure(node, nodeNo, riskName.get(node.getNodeNo()), targetUpNodeSeq + nodeNo + ".", targetUpNode);
            // The node_type string is upper-cased to the enum constant name; a value with no
            // matching constant throws IllegalArgumentException from Enum.valueOf.
            switch (NodeType.valueOf(newNode.getNodeType().toUpperCase())) {
                case PRD_DETAIL://新赋值关联字段，复制sip_products 表数据
                    // targetPrdName is non-empty only for children of the root copy, because the
                    // recursive call below passes an empty name.
                    dealPrdDetail(targetPrdName, node.getNodeNo(), newNode);
                    break;
                case MAIN_RISKS:
                    newNode.setRelateTab("sip_product_risks");
                    newNode.setRelateField("serno");
                    // The copy's fresh serno is the key saveRelation later uses for the
                    // sip_product_risks row of risks under this node.
                    newNode.setRelateFk(newNode.getSerno());
                    break;
                case ATTR:
                case ATTR_DETAIL:
                case ATTR4RATE://关联属性
                    // Looks up the attribute bound to the source node and rebinds a copy of it to
                    // the new node.
                    dnsBizAttribute(node.getNodeNo(), null, newNode, dao);
                    break;
                case N_RISK_DETAIL://新增险种
                    // Must run before the save below, since it renames the node and may rewrite
                    // its node_seq.
                    sipRisks(newNode, addType, templateProductUuid);
                    break;
                case ACCY_RISKS:
                case SUB_RISKS:
                case EXEMPT:
                    //关联sip_risk_relation
                    sipRiskRelation(nodeNo, newNode);
                    break;
                case RULE://关联规则
                    newNode.setRelateTab("dsn_rules");
                    newNode.setRelateField("node_no");
                    // nodeNo here equals the copy's node_no, because copyDsnStructure applied it.
                    newNode.setRelateFk(nodeNo);
                    break;
                default:
                    break;
            }
            // Saving the parent before recursing lets saveRiskRelation read it back by node_no
            // when a child N_RISK_DETAIL is copied.
            dao.save(newNode);
            // Children are read from the source node but placed under the new node, using its
            // possibly rewritten seq; the product name is cleared so deeper PRD_DETAIL copies keep
            // their names.
            queryChildNodeAndCopy(addType, node.getNodeNo(), newNode.getNodeNo(), newNode.getNodeSeq(), riskName, "", templateProductUuid);
        }
    }

    /**
     * Binds the new PRD_DETAIL node to a copy of the template's sip_products row, which is found
     * by the source node's node_no.
     */
    private void dealPrdDetail(String targetPrdName, String nodeNo, DsnStructure newNode) {
        // Takes the largest display_order among prd nodes and uses that value unchanged; with no
        // value it falls back to 1.
        Integer displayOrder = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_TYPE, "prd").model()
                .groupBy().max(DsnStructure.DISPLAY_ORDER)).getOtherProperty("max_display_order", Integer.class);
        if (StrUtils.isNull(displayOrder)) {
            displayOrder = 1;
        }
        newNode.setRelateTab("sip_products");
        newNode.setRelateField("product_uuid");
        newNode.setRelateFk(newNode.getNodeNo());
        newNode.setDisplayOrder(displayOrder);
        SipProducts product = dao.findOne(SipProducts.n().where().addEq(SipProducts.PRODUCT_UUID, nodeNo).model());
        // A fresh serno plus the new node's number as uuid and product number make the saved row
        // belong to the new node.
        product.setSerno(UUID.shortUUID());
        // Name and both pinyin forms change only when a name was given; otherwise the template's
        // are kept.
        if (!StrUtils.isNull(targetPrdName)) {
            product.setProductName(targetPrdName);
            //设置声母
            product.setProductNameJianpin(PinYin4J.createFirstSpell(targetPrdName));
            //设置全拼音
            product.setProductNamePinyin(PinYin4J.createSpell(targetPrdName));
        }
        // A copied product is never marked as master.
        product.setIsMaster("N");
        product.setProductUuid(newNode.getNodeNo());
        product.setProductNo(newNode.getNodeNo());
        product.setDisplayOrder(String.valueOf(displayOrder));
        dao.save(product);
    }

    /**
     * Creates the sip_risks row for a copied N_RISK_DETAIL node, using the node's current name as
     * risk name, so that name must be read before the node is relabelled below.
     */
    private void sipRisks(DsnStructure newNode, String addType, String templateProductUuid) {
        newNode.setRelateTab("sip_risks");
        newNode.setRelateField("risk_uuid");
        newNode.setRelateFk(newNode.getNodeNo());
        SipRisks risk = new SipRisks();
        risk.setRiskUuid(newNode.getNodeNo());
        risk.setRiskName(newNode.getNodeName());
        // Stores the add type as given: M, A, W, or ProductCopy when reached from copyProduct.
        risk.setIsMainRisk(addType);
        //模板产品UUID
        risk.setTemplateProductUuid(templateProductUuid);
        dao.save(risk);
        // After the risk row takes the copied name, the node itself gets this fixed label.
        newNode.setNodeName("险种信息");
        saveRiskRelation(newNode, dao);
    }

    /**
     * 保存关系
     *
     * @param node 新险种详情节点
     * @param dao
     */
    public static void saveRiskRelation(DsnStructure node, AbsModelRepository dao) {
        //查询节点名称
        DsnStructure nameNode = dao.findOne(new DsnStructure(true).setNodeNo(node.getUpNode()));
        // The parent found above and all its siblings under the grandparent are the candidates for
        // a relation row.
        List<DsnStructure> relationList = dao.findAll(
                DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nameNode.getUpNode())
                        .model());
        SipRiskRelation srr = SipRiskRelation.n();
        SipProductRisks spr = SipProductRisks.n();
        // Keyed by serno; a duplicate serno keeps the last node put.
        Map<String, DsnStructure> nodeSernoMap = new HashMap<>();
        for (DsnStructure ds : relationList) {
            nodeSernoMap.put(ds.getSerno(), ds);
            // Each sibling's serno is added to the IN filters of both lookups.
            srr.where().addIn(SipRiskRelation.SERNO, ds.getSerno());
            spr.where().addIn(SipProductRisks.SERNO, ds.getSerno());
        }
        List<SipRiskRelation> srrList = dao.findAll(srr);
        List<SipProductRisks> sprList = dao.findAll(spr);
        // Removing every serno that already has a risk-relation or product-risk row leaves the
        // siblings not yet linked, such as the parent copy just saved with its fresh serno.
        for (SipRiskRelation aSrr : srrList) {
            nodeSernoMap.remove(aSrr.getSerno());
        }
        for (SipProductRisks aSpr : sprList) {
            nodeSernoMap.remove(aSpr.getSerno());
        }
        Collection<DsnStructure> dsnList = nodeSernoMap.values();
        // Every unlinked sibling gets a relation row; the node's seq is rebuilt under each in
        // turn, so with several left it ends under whichever the HashMap yields last.
        for (DsnStructure dsn : dsnList) {
            node.setNodeSeq(dsn.getNodeSeq() + node.getNodeNo() + ".");
            saveRelation(dsn, node, dao);
        }
    }

    /**
     * Writes one relation row keyed by nameNode's serno: a product-risk link when the node's seq
     * has four segments, otherwise a risk-risk link.
     */
    private static void saveRelation(DsnStructure nameNode, DsnStructure node, AbsModelRepository dao) {
        //查询险种主险
        String[] nodeSeqArray = node.getNodeSeq().split("\\.");
        String[] nameNodeSeqArray = nameNode.getNodeSeq().split("\\.");
        // Takes the segment three from the end of nameNode's seq, so that seq needs at least three
        // segments; e.g. a.b.c. gives a, whose PRD_DETAIL or N_RISK_DETAIL child supplies the
        // product or main-risk uuid.
        String mainRiks = nameNodeSeqArray[nameNodeSeqArray.length - 3];
        mainRiks = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, mainRiks)
                .addIn(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code(), NodeType.N_RISK_DETAIL.code()).model()
        ).getNodeNo();
        // E.g. nameNode a.b.c. and node a.b.c.n. give four segments, so the new risk links
        // directly to the product.
        boolean isMainRiks = nodeSeqArray.length == 4;
        if (isMainRiks) {
            SipProductRisks spr = SipProductRisks.n();
            spr.setSerno(nameNode.getSerno());
            spr.setProductUuid(mainRiks);
            spr.setRiskUuid(node.getNodeNo());
            dao.save(spr);
            return;
        }
        SipRiskRelation srr = SipRiskRelation.n();
        srr.setSerno(nameNode.getSerno());
        // The last seq segment is the node's own node_no, because saveRiskRelation built the seq
        // from it.
        srr.setRiskUuid(nodeSeqArray[nodeSeqArray.length - 1]);
        // NodeSeqUtils derives the relation type from the node's full seq.
        String relationType = NodeSeqUtils.getRelationType(node.getNodeSeq());
        srr.setMainRisk(mainRiks);
        srr.setRelationType(relationType);
        dao.save(srr);
    }

    /**
     * Copies the attribute matching attr's uuid and any non-empty name, number, UI type and
     * not-null flag onto newNode, then copies that attribute's definition options as business
     * options for the new node.
     */
    public static void dnsBizAttributeNew(DsnBizAttribute attr, DsnStructure newNode, AbsModelRepository dao) {
        newNode.setRelateTab("dsn_biz_attribute");
        newNode.setRelateField("biz_uuid");
        newNode.setRelateFk(newNode.getNodeNo());

        DsnBizAttribute attrWhere = DsnBizAttribute.n();
        attrWhere.where().addEq(DsnBizAttribute.ATTR_UUID, attr.getAttrUuid());
        if (!StrUtils.isNull(attr.getAttrName())) {
            attrWhere.where().addEq(DsnBizAttribute.ATTR_NAME, attr.getAttrName());
        }
        if (!StrUtils.isNull(attr.getAttrNo())) {
            attrWhere.where().addEq(DsnBizAttribute.ATTR_NO, attr.getAttrNo());
        }
        if (!StrUtils.isNull(attr.getUiType())) {
            attrWhere.where().addEq(DsnBizAttribute.UI_TYPE, attr.getUiType());
        }
        if (!StrUtils.isNull(attr.getNotNull())) {
            attrWhere.where().addEq(DsnBizAttribute.NOT_NULL, attr.getNotNull());
        }
        DsnBizAttribute oldAttr = dao.findOne(attrWhere);
        //复制模板属性
        oldAttr.setSerno(null);
        // With serno cleared, the saved attribute is tied to the new node only through biz_uuid.
        oldAttr.setBizUuid(newNode.getNodeNo());
        dao.save(oldAttr);

        List<DsnAttributeOption> optionList = dao.findAll(
                DsnAttributeOption.n().where().addEq(DsnAttributeOption.ATTR_UUID, oldAttr.getAttrUuid()).model());
        List<DsnBizAttributeOption> bizOptionList = optionList.stream().map(opt -> {
            // Clearing serno on the loaded option before copying properties leaves the business
            // option without the template's key.
            opt.setSerno(null);
            DsnBizAttributeOption bizOpt = new DsnBizAttributeOption();
            BeanUtils.copyProperties(opt, bizOpt);
            bizOpt.setBizUuid(oldAttr.getBizUuid());
            return bizOpt;
        }).collect(Collectors.toList());
        // Options are saved as one list; an attribute without options gives an empty list.
        dao.save(bizOptionList);

    }

    /**
     * Same copy as dnsBizAttributeNew, but the source attribute is found by biz_uuid and/or
     * attr_uuid; node copying passes the source node's node_no as bizUuid and no attrUuid, so the
     * attribute bound to that node is copied.
     */
    public static void dnsBizAttribute(String bizUuid, String attrUuid, DsnStructure newNode, AbsModelRepository dao) {
        newNode.setRelateTab("dsn_biz_attribute");
        newNode.setRelateField("biz_uuid");
        newNode.setRelateFk(newNode.getNodeNo());

        DsnBizAttribute attrWhere = DsnBizAttribute.n();
        if (!StrUtils.isNull(bizUuid)) {
            attrWhere.where().addEq(DsnBizAttribute.BIZ_UUID, bizUuid);
        }
        if (!StrUtils.isNull(attrUuid)) {
            attrWhere.where().addEq(DsnBizAttribute.ATTR_UUID, attrUuid);
        }
        //查询属性
        DsnBizAttribute attr = dao.findOne(attrWhere);
        attr.setSerno(null);
        attr.setBizUuid(newNode.getNodeNo());
        dao.save(attr);

        // Options come from the attribute definition by attr_uuid, not from the source node's own
        // business options.
        List<DsnAttributeOption> optionList = dao.findAll(
                DsnAttributeOption.n().where().addEq(DsnAttributeOption.ATTR_UUID, attr.getAttrUuid()).model());
        List<DsnBizAttributeOption> bizOptionList = optionList.stream().map(opt -> {
            opt.setSerno(null);
            DsnBizAttributeOption bizOpt = new DsnBizAttributeOption();
            BeanUtils.copyProperties(opt, bizOpt);
            bizOpt.setBizUuid(attr.getBizUuid());
            return bizOpt;
        }).collect(Collectors.toList());
        dao.save(bizOptionList);
    }

    /**
     * Links ACCY_RISKS, SUB_RISKS and EXEMPT copies to sip_risk_relation through their fresh
     * serno, the key saveRelation uses for rows under them.
     */
    private void sipRiskRelation(String nodeNo, DsnStructure newNode) {
        newNode.setRelateTab("sip_risk_relation");
        newNode.setRelateField("serno");
        newNode.setRelateFk(newNode.getSerno());
    }

    /**
     * Copies every matching property, then always assigns a fresh serno; node_no, name, seq and
     * parent are replaced only by non-empty arguments, and node_no otherwise gets a random value.
     */
    private DsnStructure copyDsnStructure(DsnStructure source, String nodeNo, String nodeName, String nodeSeq, String targetUpNode) {
        DsnStructure target = DsnStructure.n();
        BeanUtils.copyProperties(source, target);
        target.setSerno(UUID.shortUUID());
        target.setNodeNo(UUID.shortUUID());
        if (!StrUtils.isNull(nodeNo)) {
            target.setNodeNo(nodeNo);
        }
        if (!StrUtils.isNull(nodeName)) {
            target.setNodeName(nodeName);
        }
        if (!StrUtils.isNull(nodeSeq)) {
            target.setNodeSeq(nodeSeq);
        }
        if (!StrUtils.isNull(targetUpNode)) {
            target.setUpNode(targetUpNode);
        }
        return target;
    }
}
