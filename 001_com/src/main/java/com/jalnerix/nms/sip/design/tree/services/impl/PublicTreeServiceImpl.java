/*
 * Reads and edits a design tree of DsnStructure rows, where each node points to its parent through
 * UP_NODE and carries a NODE_SEQ path built as the parent's NODE_SEQ plus its own NODE_NO plus
 * ".". Lookups by product start from the PRD_DETAIL node with that product number, match NODE_SEQ
 * against that node's parent number to find a risk or exempt node, then take that node's
 * N_RISK_DETAIL child. Node creation gives each node a fresh short UUID and then recursively adds
 * child nodes copied from SysTreeMenu template rows of menu type "node". Every read and write goes
 * through the one injected repository.
 */
package com.jalnerix.nms.sip.design.tree.services.impl;

import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class PublicTreeServiceImpl implements IPublicTreeService {

    @Autowired
    private AbsModelRepository dao;
    
    /**
     * Node-type codes that getAllNextNode marks with isParent; filled once by the constructor and
     * afterwards only read with contains, so the order of entries does not matter.
     */
    private final List<String>  FOLDER_NODETYPE_LIST = new ArrayList<>();
    
    PublicTreeServiceImpl(){
        // 在产品树上不能被勾选的节点类型
        this.FOLDER_NODETYPE_LIST.add(NodeType.MAIN_RISKS.code());
        this.FOLDER_NODETYPE_LIST.add(NodeType.PRD_DETAIL.code());
        this.FOLDER_NODETYPE_LIST.add(NodeType.N_RISK.code());
        this.FOLDER_NODETYPE_LIST.add(NodeType.ACCY_RISKS.code());
        this.FOLDER_NODETYPE_LIST.add(NodeType.N_MAIN_EXEMPT.code());
        this.FOLDER_NODETYPE_LIST.add(NodeType.SUB_RISKS.code());
        this.FOLDER_NODETYPE_LIST.add(NodeType.N_PRD_GROUP.code());
    
    }
    
    /**
     * Returns the PRD row whose NODE_NO is nodeNo, followed by all its descendants, and echoes
     * nodeNo under prdUUID4NodeNo so the caller knows which product the list belongs to.
     */
    @Override
    public ReturnMsg queryTree(String nodeNo) {

        List<DsnStructure> dsnList = this.dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeNo)
            .addEq(DsnStructure.NODE_TYPE, NodeType.PRD.code()).model().setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        dsnList.addAll(this.getAllNextNode(nodeNo));
        Return msg = new Return();
        msg.setDataList(dsnList, DsnStructure.class);
        msg.getDataTable().put("prdUUID4NodeNo", nodeNo);
        return msg.msg();
    }

    /**
     * Chains three lookups: the PRD_DETAIL node for the product, then the first MAIN_RISKS node
     * whose NODE_SEQ LIKE-matches that node's parent number, then the first N_RISK_DETAIL child of
     * that main-risk node, each ordered by display order.
     */
    @Override
    public ReturnMsg getMainRiskByProductUuid(String productUuid) {

        DsnStructure dsnStructure = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, productUuid)
                .addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        // 这里查询主险节点
        DsnStructure dsnStructure2 = this.dao.findOne(DsnStructure.n().where()
            .addLike(DsnStructure.NODE_SEQ, dsnStructure.getUpNode()).addEq(DsnStructure.NODE_TYPE, NodeType.MAIN_RISKS.code()).model()
            .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));

        DsnStructure dsnStructure3 = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, dsnStructure2.getNodeNo())
                .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));

        Return msg = new Return();
        msg.getDataTable().put("main_risk", dsnStructure2);
        msg.getDataTable().put("n_risk_detail", dsnStructure3);

        return msg.msg();
    }

    @Override
    public ReturnMsg getAccyExemptByProductUuid(String productUuid) {

        DsnStructure dsnStructure = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, productUuid)
                .addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        // 查找免赔节点（包含主险免赔节点）
        List<DsnStructure> sourceNodeList = this.dao.findAll(
            DsnStructure.n().where().addLike(DsnStructure.NODE_SEQ, dsnStructure.getUpNode())
                .addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code()).model()
                .setOrderBy(DsnStructure.NODE_SEQ.desc()));

        // NODE_SEQ拼接规则为父NODE_SEQ+NODE_NO+.，即子NODE_SEQ长度一定大于父NODE_SEQ
        // 而主险免赔节点一定在子免赔节点上层，所以取所有免赔节点中NODE_SEQ最长的节点，即子免赔节点。
        String nodeSeq = sourceNodeList.stream().map(DsnStructure::getNodeSeq)
            .max(Comparator.comparing(String::length)).orElse(null);
        // Looks the node up again by its exact path. Example: paths "a.b." (4 chars) and
        // "a.b.c.d." (8 chars) give "a.b.c.d.". On equal lengths, max keeps the first in the list,
        // which is the one sorting highest, since the list is ordered by NODE_SEQ descending.
        DsnStructure sourceNode = this.dao.findOne(DsnStructure.n().where()
            .addEq(DsnStructure.NODE_SEQ, nodeSeq).model());
        // No exempt node matched the product, so an empty message is returned instead of a partial
        // one.
        if (sourceNode == null) {
            return new Return().msg();
        }

        DsnStructure dsnStructure3 = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, sourceNode.getNodeNo())
                .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));

        Return msg = new Return();
        msg.getDataTable().put("exempt", sourceNode);
        msg.getDataTable().put("n_risk_detail", dsnStructure3);

        return msg.msg();
    }

    /**
     * Same steps as getAccyExemptByProductUuid, except that it picks the exempt node with the
     * shortest path, the one highest in the tree.
     */
    @Override
    public ReturnMsg getMainExemptByProductUuid(String productUuid) {

        DsnStructure dsnStructure = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, productUuid)
                .addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        // 查找免赔节点（包含主险免赔节点）
        List<DsnStructure> sourceNodeList = this.dao.findAll(
            DsnStructure.n().where().addLike(DsnStructure.NODE_SEQ, dsnStructure.getUpNode())
                .addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code()).model()
                .setOrderBy(DsnStructure.NODE_SEQ.desc()));

        // NODE_SEQ拼接规则为父NODE_SEQ+NODE_NO+.，即子NODE_SEQ长度一定大于父NODE_SEQ
        // 而主险免赔节点一定在子免赔节点上层，所以取所有免赔节点中NODE_SEQ最短的节点，即主险免赔节点。
        String nodeSeq = sourceNodeList.stream().map(DsnStructure::getNodeSeq)
            .min(Comparator.comparing(String::length)).orElse(null);
        // Example: paths "a.b." and "a.b.c.d." give "a.b.". On equal lengths, min also keeps the
        // first in the descending NODE_SEQ order.
        DsnStructure sourceNode = this.dao.findOne(DsnStructure.n().where()
            .addEq(DsnStructure.NODE_SEQ, nodeSeq).model());
        if (sourceNode == null) {
            return new Return().msg();
        }

        DsnStructure dsnStructure3 = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, sourceNode.getNodeNo())
                .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));

        Return msg = new Return();
        msg.getDataTable().put("exempt", sourceNode);
        msg.getDataTable().put("n_risk_detail", dsnStructure3);

        return msg.msg();
    }

    /**
     * Same chain as getMainRiskByProductUuid, but it looks for an ACCY_RISKS node and returns it
     * under accy_risks.
     */
    @Override
    public ReturnMsg getAccyRiskByProductUuid(String productUuid) {

        DsnStructure dsnStructure = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, productUuid)
                .addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model()
                .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        DsnStructure dsnStructure2 = this.dao.findOne(DsnStructure.n().where()
            .addLike(DsnStructure.NODE_SEQ, dsnStructure.getUpNode()).addEq(DsnStructure.NODE_TYPE, NodeType.ACCY_RISKS.code())
            .model().setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        DsnStructure dsnStructure3 = this.dao
            .findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, dsnStructure2.getNodeNo())
                .addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model().setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));

        Return msg = new Return();
        msg.getDataTable().put("accy_risks", dsnStructure2);
        msg.getDataTable().put("n_risk_detail", dsnStructure3);

        return msg.msg();
    }

    /**
     * 获取指定节点下的所有子节点（递归）
     *
     * @param nodeNo
     *            节点编号
     * @return java.util.List
     */
    private List<DsnStructure> getAllNextNode(String nodeNo) {

        // Direct children only, in display order; an empty result ends the recursion at this
        // branch.
        List<DsnStructure> structureList = this.dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo).model().setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        if (structureList.isEmpty()) {
            return structureList;
        } else {
            // Children are copied into a new list so the loop can walk the original while
            // descendants are appended to the copy.
            List<DsnStructure> newStructureList = new ArrayList<>(structureList);
            for (DsnStructure structure : structureList) {
                String nodeType = structure.getNodeType();
                
                if( FOLDER_NODETYPE_LIST.contains( nodeType)) { // 是否能勾选
                    structure.putOtherProperty( "isParent", "true"); // 文件夹型节点不能被勾选 
                }
                
                if (!NodeType.RISK_ROOT_LIST.contains(nodeType)) { // RISK_ROOT_LIST中的节点不再向下递归查询
                    newStructureList.addAll(this.getAllNextNode(structure.getNodeNo()));
                } 
            }
            // Order is all direct children first, then each child's subtree in turn. Example:
            // children A and B, with A having child A1, gives A, B, A1.
            return newStructureList;
        }
    }

    /**
     * Builds the values for a new node to be placed under node: it reuses node's number as both
     * node_no and up_node and its path as node_seq, and adds the "名称" suffix to the menu name.
     */
    @Override
    public ReturnMsg queryRootMenu(DsnStructure node, SysTreeMenu menuInfo) {
        // 找不到就直接返回空
        if (menuInfo == null || StrUtils.isNull( menuInfo.getNodeType())) {
            return new Return().msg();
        }
        Return ret = new Return();
        ret.getDataTable().put("node_name", menuInfo.getMenuName() + "名称"); // 名字
        ret.getDataTable().put("node_no", node.getNodeNo()); // 编号
        ret.getDataTable().put("node_type", menuInfo.getNodeType()); // 节点类型
        ret.getDataTable().put("up_node", node.getNodeNo()); // 父节点(还是本节点的NODENO)
        ret.getDataTable().put("node_seq", node.getNodeSeq()); // 编号集合
        return ret.msg();
    }

    /**
     * Lists the SysTreeMenu rows of type "menu" whose up menu is node_type, in display order; an
     * empty or null node_type returns an empty message without querying.
     */
    @Override
    public ReturnMsg queryTreeMenu(String node_type, String userNo) {
        if( StrUtils.isNull( node_type)) return new Return().msg(); // 参数校验
        
        SysTreeMenu menu = new SysTreeMenu(true);
        menu.setUpMenu(node_type);
        menu.setMenuType("menu");
        menu.setOrderBy(SysTreeMenu.DISPLAY_ORDER.asc());
        Return ret = new Return();
        
        List<SysTreeMenu> all = dao.findAll(menu, false);
        ret.setDataList(all, SysTreeMenu.class);
        return ret.msg();
    }

    /**
     * node describes the parent: its NODE_NO becomes the new UP_NODE and its NODE_SEQ the path
     * prefix. Example: parent path "p1." and new number "x9" give "p1.x9.".
     */
    @Override
    public ReturnMsg addTreeNode(DsnStructure node) {

        Return r = new Return();
        DsnStructure structure = new DsnStructure();
        String node_no = UUID.shortUUID();
        structure.setNodeNo(node_no);
        structure.setUpNode(node.getNodeNo());
        structure.setNodeType(node.getNodeType());
        structure.setNodeSeq(node.getNodeSeq() + node_no + ".");
        structure.setNodeName(node.getNodeName());
        DsnStructure maxOrder = new DsnStructure();
        // Grouped max of DISPLAY_ORDER over the future siblings; the value comes back in the extra
        // property max_display_order.
        maxOrder.where().addEq(DsnStructure.UP_NODE, node.getNodeNo());
        maxOrder.groupBy().max(DsnStructure.DISPLAY_ORDER);
        maxOrder = this.dao.findOne(maxOrder);
        
        Object maxDisplayOrderObj = maxOrder.getOtherProperty("max_display_order", String.class);
        
        // With no siblings the max is empty, so it counts as 0 and the new node gets order 1. With
        // sibling orders 1, 2 and 5 it gets 6.
        Integer maxDisplayOrder = Integer.parseInt( StrUtils.isNull( maxDisplayOrderObj) ? "0" : maxDisplayOrderObj.toString()); // 库中最大展示顺序
        structure.setDisplayOrder(maxDisplayOrder + 1);
        // The node is saved before its children are generated, and each child takes its UP_NODE
        // and path prefix from this node.
        this.dao.save(structure);
        // 子节点也需要新建
        this.saveChildNode(structure);
        
        // Only the new top node is returned; generated children are not included.
        r.setDataTable(new Object[] { structure });
        
        return r.msg();
    }

    /**
     * Depth-first creation: each level of template children is saved in one call before recursing
     * into every new child. It stops where a node type has no "node" menu rows beneath it, so the
     * menu rows must not form a cycle.
     */
    @Override
    public void saveChildNode(DsnStructure ds) {
        Return r = new Return();
        // The child nodes are generated from this node's type, number and path.
        List<DsnStructure> nextNodeList = this.queryChildNode(ds.getNodeType(), ds.getNodeNo(), ds.getNodeSeq());
        if (nextNodeList.isEmpty()) {
            return;
        }
        // 存入数据库
        this.dao.save(nextNodeList);
        
        //递归存储
        for(DsnStructure dsNew:nextNodeList){
            saveChildNode(dsNew);
        }
    }

    /**
     * Turns each "node" menu row under nodeType into an unsaved DsnStructure with a fresh number.
     * It copies the row's name, node type and display order, and hangs the new node under the
     * given parent number and path.
     */
    private List<DsnStructure> queryChildNode(String nodeType, String parentNodeNo, String parentNodeSeq) {

        if( StrUtils.isNull( nodeType)) return new ArrayList<>(); // 参数校验
        
        SysTreeMenu queryNode = new SysTreeMenu();
        queryNode.where().addEq(SysTreeMenu.UP_MENU, nodeType);// 查询子节点
        queryNode.where().addEq(SysTreeMenu.MENU_TYPE, "node"); // 必须是节点类型
        queryNode.setOrderBy(SysTreeMenu.DISPLAY_ORDER.asc());
        List<SysTreeMenu> nextNodeList = this.dao.findAll(queryNode, false);
        // The display order comes from the template row, not from a sibling max as in addTreeNode.
        List<DsnStructure> nextNodeList2 = nextNodeList.stream().map(node -> {
            DsnStructure nextNode = new DsnStructure();
            String nodeNo = UUID.shortUUID();
            nextNode.setNodeNo(nodeNo);
            nextNode.setNodeName(node.getMenuName());
            nextNode.setNodeType(node.getNodeType());
            nextNode.setUpNode(parentNodeNo);
            nextNode.setDisplayOrder(node.getDisplayOrder());
            nextNode.setNodeSeq(parentNodeSeq + nodeNo + ".");
            return nextNode;
        }).collect(Collectors.toList());
        return nextNodeList2;
    }

    /**
     * 选择必选，将其作为一条数据保存，
     */
    @Override
    public ReturnMsg doChooseRequired(Map<String, Object> param) {
        // Expected keys are is_required, node_no and up_node; each is trimmed before use.
        String isRequired = StrUtils.trimStr(param.get("is_required"));
        // 责任的编号
        String node_no = StrUtils.trimStr(param.get("node_no"));
        String up_node = StrUtils.trimStr(param.get("up_node"));
        DsnStructure risk = new DsnStructure();
        risk.where().addEq(DsnStructure.UP_NODE, node_no);
        risk.where().addIn(DsnStructure.NODE_TYPE, new String[] { "n_accy_detail", "n_exempt_detail" });
        // The risk is the child of node_no whose type is n_accy_detail or n_exempt_detail.
        risk = this.dao.findOne(risk);
        // 找到责任的父节点，并向上提升一级找到险种影子
        String upNode = this.dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, up_node).model()).getUpNode();
        List<DsnStructure> dsn = this.dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, upNode)
            .addIn(DsnStructure.NODE_TYPE, new String[] { "n_risk_detail", "n_accy_detail" }).model());
        // 该方法查询的结果，在险种影子下层，n_risk_detail为影子的下层，n_accy_detail为疾病险的主险的下层
        DsnStructure main = dsn.get(0);
        SipRiskRelation relation = new SipRiskRelation();
        relation.setMainRisk(StrUtils.trimStr(main.getNodeNo()));
        relation.setRiskUuid(risk.getNodeNo());
        relation.setIsRequired(isRequired);
        // n_accy_detail gives an ADDED relation, and any other type, meaning n_exempt_detail here,
        // gives EXEMPT.
        relation.setRelationType("n_accy_detail".equals(risk.getNodeType()) ? "ADDED" : "EXEMPT");
        // 存入数据库
        this.dao.save(relation);
        return new Return().msg();
    }
    /**
     * 节点展示顺序变更
     */
    @Override
    public ReturnMsg doNodeDisplayOrderMdf(List<DsnStructure> structureList) {

        for (DsnStructure structure : structureList) {
            DsnStructure dsnStructure = DsnStructure.n();
            dsnStructure.setNodeNo(structure.getNodeNo());
            dsnStructure.setDisplayOrder(structure.getDisplayOrder());
            dsnStructure.where().addEq(DsnStructure.NODE_NO, dsnStructure.getNodeNo()); // 根据编号更新
            this.dao.update(dsnStructure);
        }
        return new Return().msg();
    }

}
