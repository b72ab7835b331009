/*
 * Links a main insurance risk to additional risks or exemptions inside the product tree kept in
 * dsn_structure, and removes such links and whole risk subtrees again. Adding a link finds the
 * main risk's parent node, that parent's child folder of the requested type and the linked risk's
 * parent node, then saves a new tree row under the folder plus a sip_risk_relation row sharing one
 * generated serno. Cancelling refuses when a node_no appears in only one tree row, which the code
 * reads as published, and otherwise deletes relation rows and tree rows. Deleting a risk first
 * checks shelf listings, reuse and dependent risk links, then walks the subtree depth-first
 * through queryChildNodeAndDel, removing each node's business data before the node itself.
 */
package com.jalnerix.nms.sip.product.risk.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganRiskRelation;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.risk.services.IRiskRelationService;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only instance state is the injected repository, so calls do not share data
 * with each other except through the database.
 */
@Service
public class RiskRelationServiceImpl implements IRiskRelationService {

    /**
     * Used both for query-by-model calls built with where() and for raw SQL with bound arguments;
     * the static helpers take it as a parameter instead.
     */
    @Autowired
    private AbsModelRepository dao;

    /**
     * 为主险添加加费或豁免
     * @param paramMap
     * @return
     */
    @Override
    public ReturnMsg addRisksRelation(Map<String, Object> paramMap) {
        Return msg = new Return();
        // Node number of the main risk; addRiskRelation matches it with LIKE, so it must name an
        // existing dsn_structure node.
        String mainRisk = StrUtils.trimStr(paramMap.get("main_risk"));
        // Unchecked cast: each element must be a map carrying risk_uuid and relation_type, with
        // relation_type being n_accy_risks or n_exempt.
        List<Map<String,Object>> riskList = (List<Map<String, Object>>) paramMap.get("risk_list");
        if (null == riskList || riskList.isEmpty()){
            msg.setWarnMsg("请选择要添加的险种！");
            return msg.msg();
        }
        // Entries are processed in list order, and the loop stops at the first one that reports
        // failure, so later entries are not attempted.
        for(Map<String,Object> tmpMap : riskList){
            String riskUuid = StrUtils.trimStr(tmpMap.get("risk_uuid"));
            String relationType = StrUtils.trimStr(tmpMap.get("relation_type"));
            Return tmpRet = addRiskRelation(mainRisk,riskUuid,relationType);
            // addRiskRelation reports failure only for an unknown relation type; a missing node
            // instead surfaces as an exception from its get(0) calls.
            if (!tmpRet.isSuccessflag()){
                msg.setWarnMsg("添加险种失败！");
                return msg.msg();
            }
        }
        msg.setSuccessMsg("添加险种成功！");
        return msg.msg();
    }

    /**
     * 维护具体险种的关系
     * @param mainRisk
     * @param riskUuid
     * @param relationType
     * @return
     */
    public Return addRiskRelation(String mainRisk,String riskUuid,String relationType){
        Return msg = new Return() ;

        //根据主险的node_no找到它的上级节点
        String sqlMainRiskNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?)";
        List<String> searchMainRiskNodeNo = new ArrayList<>();
        searchMainRiskNodeNo.add(mainRisk);
        // The subquery takes the up_node of every row whose node_no matches, and the outer query
        // returns those parent rows; only the first is used, and an empty result makes get(0)
        // throw.
        List<DsnStructure> mainRiskNodeNoList = dao.findAll(sqlMainRiskNodeNo, DsnStructure.class, dao.args(searchMainRiskNodeNo));
        String mainRiskNodeNo = mainRiskNodeNoList.get(0).getNodeNo();

        /*根据relationType 类型找到附加险种或者豁免责任险
            relationType:n_accy_risks--附加险节点，n_exempt--豁免责任节点
         */
        DsnStructure downRiskNode = new DsnStructure();
        // Looks for the folder under the main risk's parent whose node_type matches the relation,
        // e.g. relationType n_exempt selects the n_exempt child of that parent.
        downRiskNode.where().addLike(DsnStructure.UP_NODE, mainRiskNodeNo);
        // An unknown relation type returns a failure before anything is saved, which also makes
        // the default branch of the later switch unreachable.
        switch (relationType){
            case "n_accy_risks":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_accy_risks");
                break;
            case "n_exempt":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_exempt");
                break;
            default:
                msg.setFailMsg("请输入正确的险种关系！");
                return msg;

        }

        // Only the first matching folder is used as the new node's parent; if none exists, get(0)
        // below throws before any save.
        List<DsnStructure> downRiskNodeList = dao.findAll(downRiskNode);

        // 在dsn_structure表中查询此险种的上级节点
        String sqlRiskUuidNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?)";
        List<String> searchRiskUuidNodeNo = new ArrayList<>();
        searchRiskUuidNodeNo.add(riskUuid);
        // Same parent lookup for the risk being linked; its first parent row supplies the node_no,
        // name and type copied into the new tree row.
        List<DsnStructure> riskUuidNodeNo = dao.findAll(sqlRiskUuidNodeNo, DsnStructure.class, dao.args(searchRiskUuidNodeNo));

        //首先把此险种添加到树节点 dsn_structure
        DsnStructure riskUuidDsn = new DsnStructure();
        //将此险种的父节点设为主险下的附加险或豁免节点
        riskUuidDsn.setUpNode(downRiskNodeList.get(0).getNodeNo());
        // One generated serno ties the new tree row (as its relate_fk) to the sip_risk_relation
        // row saved below.
        riskUuidDsn.setSerno(UUID.shortUUID());
        // Reusing an existing node_no makes that number appear in more than one dsn_structure row,
        // which is what the cancel methods check before allowing a link to be removed.
        riskUuidDsn.setNodeNo(riskUuidNodeNo.get(0).getNodeNo());
        riskUuidDsn.setNodeName(riskUuidNodeNo.get(0).getNodeName());
        riskUuidDsn.setNodeType(riskUuidNodeNo.get(0).getNodeType());
        // Path is the folder's node_seq plus the copied node_no and a dot, e.g. folder seq "A.B."
        // and node "C" give "A.B.C.".
        riskUuidDsn.setNodeSeq(downRiskNodeList.get(0).getNodeSeq()+riskUuidNodeNo.get(0).getNodeNo()+".");
        riskUuidDsn.setDisplayOrder(1);
        riskUuidDsn.setRelateField("serno");
        riskUuidDsn.setRelateTab("sip_risk_relation");
        riskUuidDsn.setRelateFk(riskUuidDsn.getSerno());

        // The tree row is stored before the relation row; both saves happen only after the
        // relation type has been validated.
        dao.save(riskUuidDsn);

        //查询此险种节点的上级节点
        DsnStructure riskUuidUpNode = new DsnStructure();
        riskUuidUpNode.where().addLike(DsnStructure.NODE_NO, riskUuidNodeNo.get(0).getUpNode());
        riskUuidUpNode = dao.findOne(riskUuidUpNode);

        SipRiskRelation sipRiskRelation = new SipRiskRelation();
        // Same serno as the tree row, so deleting by serno later finds both.
        sipRiskRelation.setSerno(riskUuidDsn.getSerno());
        //主险的node_no
        sipRiskRelation.setMainRisk(mainRisk);
        sipRiskRelation.setRiskUuid(riskUuid);
        //ADDED--附加险，EXEMPT--豁免
        switch (relationType){
            case "n_accy_risks":
                // Folder types map to stored relation codes: n_accy_risks becomes ADDED, n_exempt
                // becomes EXEMPT.
                sipRiskRelation.setRelationType("ADDED");
                break;
            case "n_exempt":
                sipRiskRelation.setRelationType("EXEMPT");
                break;
            default:
                msg.setFailMsg("relation表险种关系错误！");
                return msg;
        }
        dao.save(sipRiskRelation);

        msg.setSuccessMsg("添加险种成功！");
        return msg;
    }

    /**
     * 维护树节点
     * @param mainRiskNodeNo
     * @param riskUuidNodeNo
     * @param mainRiskNodeSeq
     * @param mainRiskNodeName
     * @param relationType
     * @return
     */
    public ReturnMsg addTreeNode(String mainRiskNodeNo,String riskUuidNodeNo,String mainRiskNodeSeq,String mainRiskNodeName,String relationType){
        Return r = new Return();

        DsnStructure structure = new DsnStructure();
        String nodeNo = UUID.shortUUID();
        structure.setNodeNo(nodeNo);
        structure.setUpNode(mainRiskNodeNo);
        structure.setNodeType(riskUuidNodeNo);
        structure.setNodeSeq(mainRiskNodeSeq + riskUuidNodeNo +".");
        // Takes the stored relation codes ADDED or EXEMPT, not the n_* folder types; any other
        // value returns an empty message without saving anything.
        switch (relationType){
            case "ADDED":
                structure.setNodeType("accy_risks");
                break;
            case "EXEMPT":
                structure.setNodeType("exempt_risks");
                break;
            default:return r.msg();
        }
        structure.setNodeName(mainRiskNodeName);
        // The new node is saved first, then saveChildNode fills in its template children under its
        // own node_no and node_seq.
        dao.save(structure);
        saveChildNode(structure);
        return r.msg();
    }
    /**
     * 递归保存下级节点
     *
     * @param ds 当前节点
     */
    private void saveChildNode(DsnStructure ds) {
        Return msg = new Return();
        // 查询
        List<DsnStructure> nextNodeList = queryChildNode(ds.getNodeType(), ds.getNodeNo(), ds.getNodeSeq());
        //向下级节点图中插入下级节点数据
        if (!nextNodeList.isEmpty()) {
            // Children for this node's type are saved as one batch, then each is expanded
            // depth-first; recursion stops at a type that has no template children.
            dao.save(nextNodeList);
            for (DsnStructure dsNew : nextNodeList) {
                saveChildNode(dsNew);
            }
        }
    }

    /**
     * 通过当前类型去查询下级节点
     * @param node_type 节点类型
     * @param parentNodeNo 上级节点编号
     * @param parentNodeSeq 上级节点路径编号
     * @return
     */
    private  List<DsnStructure>  queryChildNode(String node_type,String parentNodeNo,String parentNodeSeq){

        SysTreeMenu queryNode = new SysTreeMenu();
        // SysTreeMenu acts as a template: rows of menu_type "node" whose up_menu equals the
        // parent's node type describe which child nodes to create.
        queryNode.where().addEq(SysTreeMenu.UP_MENU,node_type);
        queryNode.where().addEq(SysTreeMenu.MENU_TYPE, "node");
        List<DsnStructure> nextNodeList = dao
                .findAll(queryNode, false).stream()
                .map(node -> {
                    DsnStructure nextNode = new DsnStructure();
                    // Every copy gets a fresh node_no, and its path extends the parent's, e.g.
                    // parent seq "A.B." with new node "X" gives "A.B.X.".
                    String nodeNo = UUID.shortUUID();
                    nextNode.setNodeNo(nodeNo);
                    nextNode.setNodeName(node.getMenuName());
                    nextNode.setNodeType(node.getNodeType());
                    nextNode.setUpNode(parentNodeNo);
                    // Name, type and display order come from the template row; parent number and
                    // path come from the node being expanded.
                    nextNode.setDisplayOrder(node.getDisplayOrder());
                    nextNode.setNodeSeq(parentNodeSeq + nodeNo + ".");
                    return nextNode;
                }).collect(Collectors.toList());
        return nextNodeList;
    }

    /**
     * 接口描述：取消主险的加费或豁免
     *
     * @param mainRisk 主险node_no
     * @param riskUuid 加费表attr或者豁免
     * @param relationType 加费或豁免
     * @return
     */
    @Override
    public ReturnMsg cancelRisksRelation(String mainRisk, String riskUuid, String relationType){

        Return msg = new Return();

        //根据主险的node_no找到它的上级节点
        String sqlMainRiskNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?);";
        List<String> searchMainRiskNodeNo = new ArrayList<>();
        searchMainRiskNodeNo.add(mainRisk);
        // Same parent lookup as in addRiskRelation; the first row's node number anchors the path
        // built below, and an empty result makes get(0) throw.
        List<DsnStructure> mainRiskNodeNoList = dao.findAll(sqlMainRiskNodeNo, DsnStructure.class, dao.args(searchMainRiskNodeNo));
        String mainRiskNodeNo = mainRiskNodeNoList.get(0).getNodeNo();
        String mainRiskNodeSeq =mainRiskNodeNoList.get(0).getNodeSeq();
        String mainRiskNodeName =mainRiskNodeNoList.get(0).getNodeName();


        // 在dsn_structure表中查询此加费或豁免的上级节点
        String sqlRiskUuidNodeNo = "SELECT * FROM dsn_structure WHERE node_no IN (SELECT up_node FROM dsn_structure WHERE  node_no LIKE ?);";
        List<String> searchRiskUuidNodeNo = new ArrayList<>();
        searchRiskUuidNodeNo.add(riskUuid);
        // Parent of the risk being unlinked; its node_no is both the number counted for the
        // published check and the last segment of the path to delete.
        List<DsnStructure> riskUuidNodeNoList = dao.findAll(sqlRiskUuidNodeNo, DsnStructure.class, dao.args(searchRiskUuidNodeNo));
        String riskUuidNodeNo = riskUuidNodeNoList.get(0).getNodeNo();

        //只存在一个该节点时视为已发布，不能取消关联
        List<DsnStructure> dss = dao.findAll(DsnStructure.n().where()
                .addEq(DsnStructure.NODE_NO, riskUuidNodeNo).model());
        // A node_no found in exactly one tree row is treated as published and cannot be unlinked.
        if (dss.size() == 1) {//已发布
            msg.setFailMsg("险种所属的产品在发布状态中，不能取消关联！");
            return msg.msg();
        }

        /** 找到查询主险的子险 或者 豁免
         * relationType:n_accy_risks--附加险节点，n_exempt--豁免责任节点
         */
        DsnStructure downRiskNode = new DsnStructure();
        downRiskNode.where().addLike(DsnStructure.UP_NODE, mainRiskNodeNo);
        switch (relationType){
            case "n_accy_risks":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_accy_risks");
                break;
            case "n_exempt":
                downRiskNode.where().addLike(DsnStructure.NODE_TYPE, "n_exempt");
                break;
            default:
                msg.setFailMsg("请输入正确的险种关系！");
                return msg.msg();
        }
        // The folder of the requested relation type under the main risk's parent; if none exists,
        // findOne's result is dereferenced on the next line.
        DsnStructure downRiskNodeInfo = dao.findOne(downRiskNode);
        String downRiskNodeNo =downRiskNodeInfo.getNodeNo();


        //删除主险的子险险种
        String relationNodeSeq = mainRiskNodeNo +"."+downRiskNodeNo +"."+riskUuidNodeNo +".";
        DsnStructure dsnStructure = (DsnStructure) DsnStructure.n().where()
                .addEq(DsnStructure.DATA_FLAG, "1").model();
        dsnStructure.where().addLikeL(DsnStructure.NODE_SEQ, relationNodeSeq);
        // Removes the tree rows with data_flag "1" whose node_seq matches that path using the
        // repository's addLikeL match.
        dao.delete(dsnStructure);
        //删除sip_risk_relation数据
        SipRiskRelation sipRiskRelation = (SipRiskRelation) SipRiskRelation.n().where()
                .addEq(SipRiskRelation.DATA_FLAG, "1").model();
        // Each filter is added only when its value is non-empty; with both empty, every relation
        // row with data_flag "1" matches the delete.
        if (!StrUtils.isNull(mainRisk)) sipRiskRelation.where().addEq(SipRiskRelation.MAIN_RISK, mainRisk);
        if (!StrUtils.isNull(riskUuid)) sipRiskRelation.where().addEq(SipRiskRelation.RISK_UUID, riskUuid);
        dao.delete(sipRiskRelation);

        msg.setSuccessMsg("删除险种关系成功！");
        return msg.msg();
    }

    public ReturnMsg cancelRisks(String nodeSeq, String serno,String nodeNo,String upNode,String nodeType) {
        Return r = new Return();
        DsnStructure ds = new DsnStructure();
        // Looks for other rows, excluding this node by serno, whose node_seq matches this node's
        // path; any hit blocks the cancel.
        ds.where().addLikeR(DsnStructure.NODE_SEQ, nodeSeq);
        ds.where().addNotEq(DsnStructure.SERNO, serno);//非本节点
        List<DsnStructure> dsList = dao.findAll(ds);
        if (dsList.isEmpty())//下级节点没有数据
        {
            DsnStructure ds1 = new DsnStructure();
            ds1.where().addEq(DsnStructure.SERNO, serno); //删除本节点
            dao.delete(ds1);
            //调用删除维护业务数据的方法
            r = maintainRelation(nodeNo, upNode, nodeType);
            if(!r.isSuccessflag()){
                return  r.msg();
            }
        } else {
            r.setFailMsg("该险种是新增险种,不可取消险种关系!");
        }

        return r.msg();
    }
    /**
     * 维护删除的险种相应的层级关系的业务数据
     *
     * @param nodeNo 当前节点编号
     * @param upNode 父节点编号
     * @param nodeType 当前节点类型
     * @return
     */
    private Return maintainRelation(String nodeNo,String upNode,String nodeType) {
        Return msg = new Return();
        String parentNodeNo = upNode;
        //需要删除的sip_product_risks对应的产品编号和险种编号
        Map<String, Object> nodeTypeMap = judgeHandleClass(nodeType, parentNodeNo, nodeNo);
        if (null == nodeTypeMap || nodeTypeMap.isEmpty()) {
            msg.setFailMsg("未查询到当前节点类型，请联系技术查找问题！");
            return msg;
        }
        String parentNodeType = StrUtils.trimStr(nodeTypeMap.get("parent"));
        String currentNodeType = StrUtils.trimStr(nodeTypeMap.get("current"));
        String mainRiskFlag = "main_risks";
        // Only main_risks nodes lead to a delete in sip_product_risks; other recognised types
        // return success without further work.
        if (mainRiskFlag.equals(nodeType)) {
            int deleteFlag = maintainProductAndMainRisks(parentNodeType, currentNodeType);
            // Success requires exactly one deleted row; zero or several rows both produce the
            // failure message.
            if (deleteFlag != 1) {
                msg.setFailMsg("维护产品和险种关系失败，请确认添加了已有险种后是否点击了\"险种详情\"中的保存按钮！");
            }
            return msg;
        }
        return msg;
    }
    /**
     * 判断需要做什么操作
     *
     * @param nodeType 需要判断的节点类型
     * @param upNode 父节点编号
     * @param nodeNo 当前节点编号
     * @return 执行需要的参数（需要删除数据的风险编号）
     */
    private Map<String, Object> judgeHandleClass(String nodeType, String upNode, String nodeNo) {
        Map<String, Object> resultMap = new HashMap<>(16);
        switch (nodeType) {
            //主险节点：取父节点路径的第一段作为产品编号
            case "main_risks":
                DsnStructure dsnStructure4Query = getNodeInfo(upNode);
                if (null != dsnStructure4Query && !StrUtils.isNull(dsnStructure4Query.getSerno())) {
                    // The product number is the first segment of the parent's path, e.g. parent
                    // seq "P.X.Y." gives "P".
                    String[] nodeSeqArray = dsnStructure4Query.getNodeSeq().split("\\.");
                    resultMap.put("parent", nodeSeqArray[0]);
                    //风险编号
                    String risk_uuid = getCurrentInfo(nodeNo, "n_risk_detail");
                    resultMap.put("current", risk_uuid);
                }
                break;

            // Fixed type names are returned here, but maintainRelation only acts on them for
            // main_risks nodes.
            case "accy_risks":
                resultMap.put("parent", "n_risk_detail");
                resultMap.put("current", "n_accy_detail");
                break;
            case "n_main_exempt":
            case "n_accy_exempt":
                DsnStructure dsnStructure = getNodeInfo(upNode);
                if(null != dsnStructure && !StrUtils.isNull(dsnStructure.getSerno())){
                    String[] nodeSeqArray = dsnStructure.getNodeSeq().split("\\.");
                    int mainRiskExemptLength = 4;
                    // String.split drops the trailing empty segment, so "A.B.C.D." yields 4 parts
                    // and counts as a main-risk exemption; any other length counts as an
                    // additional-risk exemption.
                    if (nodeSeqArray.length == mainRiskExemptLength) {
                        // 主险豁免
                        resultMap.put("parent", "n_risk_detail");
                        resultMap.put("current", "n_exempt_detail");
                    } else {
                        // 附加险豁免
                        resultMap.put("parent", "n_accy_detail");
                        resultMap.put("current", "n_exempt_detail");
                    }
                }
                break;
            default:
                Ulog.info("根据节点的nodeType未找到匹配的操作类型！");
                break;
        }
        return resultMap;
    }
    /**
     * 维护产品和险种关系表
     *
     * @param productUUID 产品编号
     * @param riskUUID 险种编号
     * @return 删除的记录数
     */
    private int maintainProductAndMainRisks(String productUUID, String riskUUID) {
        SipProductRisks sipProductRisks4Delete = new SipProductRisks();
        sipProductRisks4Delete.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
        sipProductRisks4Delete.where().addEq(SipProductRisks.RISK_UUID, riskUUID);
        // Returns the number of deleted rows, which maintainRelation expects to be exactly 1.
        return dao.delete(sipProductRisks4Delete);
    }
    /**
     * 查询当前节点的信息
     *
     * @param nodeNo 需要查询的节点编号
     * @return 当前节点实体
     */
    private DsnStructure getNodeInfo(String nodeNo) {
        DsnStructure dsnStructure4Query = new DsnStructure();
        dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);
        // findOne yields null when no row matches, and null is passed on to the caller.
        DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);
        return null == dsnStructure4Result ? null : dsnStructure4Result;
    }
    /**
     * 查询指定上级节点下某类型节点的编号
     *
     * @param nodeNo 上级节点编号
     * @param nodeType 需要查询的节点类型
     *
     * @return 节点编号
     */
    private String getCurrentInfo(String nodeNo, String nodeType) {
        DsnStructure dsnStructure4Query = new DsnStructure();
        dsnStructure4Query.where().addEq(DsnStructure.UP_NODE, nodeNo);
        dsnStructure4Query.where().addEq(DsnStructure.NODE_TYPE, nodeType);
        DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);
        // Returns null when the parent has no child of that type.
        return null == dsnStructure4Result ? null : dsnStructure4Result.getNodeNo();
    }

    /**
	 * 接口描述：删除险种
	 *
	 * @param risk
	 * @return
	 */
    @Override
    public ReturnMsg delRisks(DsnStructure risk) {
        Return msg = new Return();
        DsnStructure storedRisk = new DsnStructure();
        // The stored row is reloaded by serno so that its relate_tab, the table holding this
        // risk's risk_uuid, comes from the database.
        storedRisk.where().addEq(DsnStructure.SERNO, risk.getSerno());
        storedRisk = dao.findOne(storedRisk);
        if (null == storedRisk || StrUtils.isNull(storedRisk.getRelateTab())) {
            msg.setFailMsg("未查找到对应的险种关系，请确认配置是否正确");
            return msg.msg();
        }

        // The table name from relate_tab is put directly into the SQL, and the serno is bound as a
        // parameter.
        List<SipProductRisks> sprs = dao.findAll("SELECT risk_uuid FROM " + storedRisk.getRelateTab() + " WHERE serno = ? ＃NOTCHECK",
                SipProductRisks.class, dao.args(risk.getSerno()));

        if (sprs.isEmpty()) {
            msg.setFailMsg("未查找到对应的险种关系，请确认配置是否正确");
            return msg.msg();
        }

        // Only the first row's risk_uuid is checked against the shelf listings.
        String riskUuid = sprs.get(0).getRiskUuid();

        List<SipOrganRiskRelation> sorrs = dao
                .findAll("SELECT * FROM sip_organ_risk_relation WHERE main_risk = ? OR risk_uuid = ? ＃NOTCHECK",
                        SipOrganRiskRelation.class, dao.args(riskUuid, riskUuid));

        // Any organ relation row naming the risk as main or linked risk means it is on the shelf,
        // and deletion is refused.
        if (!sorrs.isEmpty()) {
            msg.setFailMsg("险种已上架，无法删除险种");
            return msg.msg();
        }

        List<DsnStructure> dss = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, risk.getNodeNo())
                .model());
        // Two or more rows sharing this node_no mean other products use it, so the user is sent to
        // cancel the relation instead.
        if (dss.size() >= 2) {
            msg.setFailMsg("险种已被其他产品使用，不能进行删除险种操作，只能进行取消险种关系操作");
            return msg.msg();
        }

        // Blocks deletion while another node whose path contains this node_no is an additional,
        // exemption or sub risk.
        dss = dao.findAll(DsnStructure.n().where()
                .addLike(DsnStructure.NODE_SEQ, risk.getNodeNo()).addNotEq(DsnStructure.NODE_NO, risk.getNodeNo())
                .addIn(DsnStructure.NODE_TYPE,
                        new String[] { NodeType.ACCY_RISKS.code(), NodeType.EXEMPT.code(), NodeType.SUB_RISKS.code() })
                .model());
        if (!dss.isEmpty()) {
            msg.setFailMsg("存在下级险种关联关系，请先删除或者取消下级关系之后再删除当前险种");
            return msg.msg();
        }

        // 需要删除当前险种在dsn_structure上的节点关系
        queryChildNodeAndDel(risk.getNodeNo(),dao);

        // Deletes by serno, so only the row passed in is removed; the earlier check already limits
        // that node_no to one row.
        dao.delete(risk.where().addEq(DsnStructure.SERNO, risk.getSerno()).model());
        return msg.msg();

    }

    /**
     * 递归删除下级节点及其关联的业务数据
     *
     * @param upNode
     * @param dao
     */
    public static void queryChildNodeAndDel(String upNode, AbsModelRepository dao) {
        // Direct children only; deeper levels are reached by the recursive call for each child.
        List<DsnStructure> nodeList=dao.findAll(DsnStructure.n().where()
                .addEq(DsnStructure.UP_NODE, upNode).model());
        if (nodeList.isEmpty()){
            return;
        }
        for (DsnStructure node:nodeList) {
            // Types are matched by upper-casing them to NodeType constant names; a type with no
            // matching constant makes valueOf throw and stops the walk.
            switch (NodeType.valueOf(node.getNodeType().toUpperCase())) {
                case ATTR:
                case ATTR_DETAIL:
                case ATTR4RATE:
                    //attr，attr_detail, attr4rate
                    delDnsBizAttribute(node,dao);
                    break;
                case N_RISK_DETAIL:
                    //n_risk_detail
                    delSipRisks(node,dao);
                    break;
                case RULE:
                    // Rules and their constants are keyed by this node's node_no.
                    dao.delete(DsnRules.n().where().addEq(DsnRules.RELATE_FK, node.getNodeNo()).model());
                    dao.delete(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID, node.getNodeNo()).model());
                    break;
                case RATE: //rate
                case ATTR4LIABILITY: //attr4liability
                    try {
                        if(!StrUtils.isNull(node.getRelateTab())) {
                            // Rate and liability-attribute nodes name a dynamic table in
                            // relate_tab that is dropped; an exception from the drop is caught so
                            // the dynamic-data rows below are still deleted.
                            dao.getJdbcTemplate().execute("DROP TABLE " + node.getRelateTab());
                        }
                    } catch (Exception e) {

                    }
                    dao.delete(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_TAB, "dsn_structure").addEq(DsnDynamicData.RELATE_FIELD, "node_no")
                            .addEq(DsnDynamicData.RELATE_FK, node.getNodeNo()).model());
                    break;
                default:
                    break;
            }
            // Post-order walk: the whole subtree is cleared before this node's own row is deleted
            // by serno.
            queryChildNodeAndDel(node.getNodeNo(),dao);

            dao.delete(node.where().addEq(DsnStructure.SERNO, node.getSerno()).model());
        }
    }

    /**
     * 删除险种及其关联关系
     *
     * @param node
     * @param dao
     */
    private static void delSipRisks(DsnStructure node, AbsModelRepository dao) {
        // Risk rows are keyed by the node_no of the n_risk_detail node.
        dao.delete(SipRisks.n().where().addEq(SipRisks.RISK_UUID, node.getNodeNo()).model());
        delRiskRelation(node,dao);
    }

    /**
     * 删除险种的关联关系
     *
     * @param node
     * @param dao
     */
    private static void delRiskRelation(DsnStructure node, AbsModelRepository dao) {
        // 处理附加险和豁免
        String[] nodeSeqArray = node.getNodeSeq().split("\\.");

        // 主险nodeseq的长度等于4
        boolean isMainRiks = nodeSeqArray.length == 4;

        // The relation row is keyed by the serno of the risk node, the second-to-last segment, e.g.
        // "A.B.C.D." gives node "C"; paths with fewer than two segments throw.
        String serno = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeSeqArray[nodeSeqArray.length-2]).model()).getSerno();

        // A four-segment path marks a main risk, whose link is a product-risk row; every other
        // path is an additional or exemption risk with a sip_risk_relation row.
        if(isMainRiks) {
            dao.delete(SipProductRisks.n().where().addEq(SipProductRisks.SERNO, serno).model());
            return;
        }

        dao.delete(SipRiskRelation.n().where().addEq(SipRiskRelation.SERNO, serno).model());
    }

    private static void delDnsBizAttribute(DsnStructure node, AbsModelRepository dao) {
        // Attributes and their options are both keyed by the node's node_no.
        dao.delete(DsnBizAttribute.n().where().addEq(DsnBizAttribute.BIZ_UUID, node.getNodeNo()).model());
        dao.delete(DsnBizAttributeOption.n().where().addEq(DsnBizAttributeOption.BIZ_UUID, node.getNodeNo()).model());

    }

    /**
     * 接口描述：取消险种关系
     *
     * @param risk
     * @return
     */
    @Override
    public ReturnMsg cancelRiskRelation(DsnStructure risk) {
        Return msg = new Return();
        List<DsnStructure> dss = dao.findAll(
                DsnStructure.n().where().addEq(DsnStructure.NODE_NO, risk.getNodeNo()).model());
        // Same published rule as cancelRisksRelation: a node_no found in only one tree row cannot
        // be unlinked.
        if (dss.size() == 1) {//已发布
            msg.setFailMsg("险种所属的产品在发布状态中，不能取消关联！");
            return msg.msg();
        }
        // Relation rows are removed before the tree node; they are keyed by this node's own serno.
        dao.delete(SipProductRisks.n().where().addEq(SipProductRisks.SERNO, risk.getSerno()).model());
        dao.delete(SipRiskRelation.n().where().addEq(SipRiskRelation.SERNO, risk.getSerno()).model());

        // Only this tree row is deleted by serno; any children under it are not touched here.
        dao.delete(risk.where().addEq(DsnStructure.SERNO, risk.getSerno()).model());

        return msg.msg();
    }
}
