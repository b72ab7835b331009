/*
 * Links an existing risk under a main risk in the dsn_structure tree and records the link in a
 * SipRiskRelation row, using the injected repository for every read and write. addRiskRelation
 * finds three sets of nodes: the parent of the main risk's node, that parent's children whose type
 * matches relationType, and the parents of the risk's node. It then saves a copy of each risk
 * parent under each matching child. addTreeNode creates one new node under a main risk node.
 * saveChildNode then clones the template menu tree for that node's type, level by level, through
 * queryChildNode.
 */
package com.jalnerix.nms.sip.product.risk.services.impl;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.product.risk.services.IRiskAddRelationService;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 添加险种
 */
@Service
public class  RiskAddRelationServiceImpl implements IRiskAddRelationService {

    /**
     * Repository behind every query and save in this class; no other state is kept between calls.
     */
    @Autowired
    private AbsModelRepository dao;


    /***************************树改造*******************************/

    /**
     * 添加险种关系
     *
     * @param mainRisk     主险编码
     * @param riskUuid    附加险编码
     * @param relationType 险种类型
     */
    @Override
    public ReturnMsg addRiskRelation(String mainRisk, String riskUuid, String relationType) {
        Return msg = new Return();
        //查询主险节点的上级节点
        String sqlMainRiskNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?)AND up_node LIKE ?;";
        List<String> searchMainRiskNodeNo = new ArrayList<>();
        // The first parameter has no wildcard, so node_no must equal mainRisk; the second, '%%',
        // matches any non-null up_node.
        searchMainRiskNodeNo.add(mainRisk);
        searchMainRiskNodeNo.add("%%");
        List<DsnStructure> mainRiskNodeNoList = dao.findAll(sqlMainRiskNodeNo, DsnStructure.class, dao.args(searchMainRiskNodeNo));
        // Precondition: at least one row must match, otherwise get(0) throws
        // IndexOutOfBoundsException; when several match only the first is used.
        String mainRiskNodeNo = mainRiskNodeNoList.get(0).getNodeNo();      //获取险种根节点
        DsnStructure downRiskNode = new DsnStructure();
        // These children are narrowed by node type below; an unrecognised relationType returns a
        // failure before anything is written.
        downRiskNode.where().addLike(DsnStructure.UP_NODE, mainRiskNodeNo);
        //获取所有该险种下级三种情况--按类型查询--accy_risks(附)，main_exempt(除)，accy_exempt(除)
        switch (relationType) {
            case "n_accy_risks":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_accy_risks");
                break;
            case "n_main_exempt":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_main_exempt");
                break;
            case "n_accy_exempt":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_accy_exempt");
                break;
            default:
                msg.setFailMsg("请输入正确的险种关系！");
                return msg.msg();
        }
        List<DsnStructure> downRiskNodeList = dao.findAll(downRiskNode);

        String sqlRiskUuidNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?)AND up_node LIKE ?;";
        // Same lookup as above for the risk being attached: rows that are parents of the node
        // whose node_no equals riskUuid.
        List<String> searchRiskUuidNodeNo = new ArrayList<>();
        searchRiskUuidNodeNo.add(riskUuid);
        searchRiskUuidNodeNo.add("%%");
        //查询附加险节点的上级节点
        List<DsnStructure> riskUuidNodeNo = dao.findAll(sqlRiskUuidNodeNo, DsnStructure.class, dao.args(searchRiskUuidNodeNo));

        //拼出险种结构
        for (DsnStructure mainRiskNode : downRiskNodeList) {
            // Cross product: every matching child of the main risk receives a copy of every parent
            // row found for the risk, so 2 children and 1 parent save 2 rows.
            for (DsnStructure riskUuidNode : riskUuidNodeNo) {
                DsnStructure riskUuidDsn = new DsnStructure();
                riskUuidDsn.setUpNode(mainRiskNode.getNodeNo());
                riskUuidDsn.setSerno(UUID.shortUUID());
                riskUuidDsn.setNodeNo(riskUuidNode.getNodeNo());
                riskUuidDsn.setNodeName(riskUuidNode.getNodeName());
                riskUuidDsn.setNodeType(riskUuidNode.getNodeType());
                // The copy keeps the source node_no and builds its path by appending it with no
                // separator, e.g. seq 'a.b.' and node 'c' give 'a.b.c'.
                riskUuidDsn.setNodeSeq(mainRiskNode.getNodeSeq() + riskUuidNode.getNodeNo());
                riskUuidDsn.setDisplayOrder(1);
                dao.save(riskUuidDsn);
            }
        }

        //查询险种的上级节点，给relation表赋值
        DsnStructure riskUuidUpNode = new DsnStructure();
        // riskUuidNodeNo.get(0).getUpNode() is one level above the parent found earlier, so the
        // relation's serno comes from the risk node's grandparent.
        riskUuidUpNode.where().addLike(DsnStructure.NODE_NO, riskUuidNodeNo.get(0).getUpNode());

        //保存险种关系
        SipRiskRelation sipRiskRelation = new SipRiskRelation();
        sipRiskRelation.setSerno(dao.findAll(riskUuidUpNode).get(0).getSerno());
        sipRiskRelation.setMainRisk(mainRisk);
        sipRiskRelation.setRiskUuid(riskUuid);
        // Both exempt kinds map to EXEMPT; the default cannot be reached, because the first switch
        // has already returned for any other value.
        switch (relationType) {
            case "n_accy_risks":
                sipRiskRelation.setRelationType("ADDED");
                break;
            case "n_main_exempt":
                sipRiskRelation.setRelationType("EXEMPT");
                break;
            case "n_accy_exempt":
                sipRiskRelation.setRelationType("EXEMPT");
                break;
            default:
                msg.setFailMsg("relation表险种关系错误！");
                return msg.msg();
        }
        dao.save(sipRiskRelation);
        msg.setSuccessMsg("添加险种成功！");
        return msg.msg();
    }

    /*
    * mainRiskNodeNo
    * riskUuidNodeNo
    * relacionType  ADDED/EXEMPT
    * */
    public ReturnMsg addTreeNode(String mainRiskNodeNo, String riskUuidNodeNo, String mainRiskNodeSeq, String mainRiskNodeName, String relationType) {
        Return r = new Return();
        //生成新的险种的根节点
        DsnStructure structure = new DsnStructure();
        // A fresh short UUID becomes the new node_no, while nodeSeq appends riskUuidNodeNo, e.g.
        // main seq 'p.' and 'r' give 'p.r.'.
        String nodeNo=UUID.shortUUID();
        structure.setNodeNo(nodeNo);
        structure.setUpNode(mainRiskNodeNo);
        structure.setNodeType(riskUuidNodeNo);
        structure.setNodeSeq(mainRiskNodeSeq + riskUuidNodeNo + ".");
        // The type set above is overwritten here; any value other than ADDED or EXEMPT returns an
        // empty message before anything is saved.
        switch (relationType) {
            case "ADDED":
                structure.setNodeType("accy_risks");
                break;
            case "EXEMPT":
                structure.setNodeType("exempt_risks");
                break;
            default:
                return r.msg();
        }
        structure.setNodeName(mainRiskNodeName);
        dao.save(structure);
        // Template children are generated from the root's node type only after the root itself is
        // saved.
        saveChildNode(structure);
        return r.msg();
    }

    /**
     * Depth-first: saves all children of one level in a single call, then recurses into each; it
     * ends at node types with no template children.
     */
    private void saveChildNode(DsnStructure ds){
        Return r = new Return();
        List<DsnStructure> nextNodeList = queryChildNode(ds.getNodeType(), ds.getNodeNo(), ds.getNodeSeq());
        if (!nextNodeList.isEmpty()) {
            dao.save(nextNodeList);
            for(DsnStructure dsNew: nextNodeList){
                saveChildNode(dsNew);
            }
        }
    }
    
    /**
     * Builds, without saving, one DsnStructure per SysTreeMenu row whose up_menu equals node_type
     * and whose menu_type is 'node', each with a new node_no and the menu's name, type and display
     * order.
     */
    private List<DsnStructure> queryChildNode(String node_type, String parentNodeNo,String parentNodeSeq) {
        SysTreeMenu queryNode = new SysTreeMenu();
        queryNode.where().addEq(SysTreeMenu.UP_MENU, node_type);
        queryNode.where().addEq(SysTreeMenu.MENU_TYPE, "node");
        List<DsnStructure> nextNodeList = dao.findAll(queryNode,false).stream().map(node -> {
            DsnStructure nextNode = new DsnStructure();
            String nodeNo = UUID.shortUUID();
            nextNode.setNodeNo(nodeNo);
            nextNode.setNodeName(node.getMenuName());
            nextNode.setNodeType(node.getNodeType());
            nextNode.setUpNode(parentNodeNo);
            nextNode.setDisplayOrder(node.getDisplayOrder());
            // Each path is the parent path plus the node's own node_no and a dot, e.g. 'p.r.' and
            // 'k' give 'p.r.k.'.
            nextNode.setNodeSeq(parentNodeSeq + nodeNo + ".");
            return nextNode;
        }).collect(Collectors.toList());
        return nextNodeList;
    }
}
