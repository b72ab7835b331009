/*
 * Creates product templates as structure trees, delegates product and risk copying to
 * IProductCopyService, gathers a product's risk names and checks new product names. addTemplate
 * saves a prd node under prd_root, then saveChildNode and queryChildNode build its subtree
 * depth-first from the system tree menu, and only then is the SipProducts row linked to the
 * generated prd_detail child. queryRisksName walks main risks, their accessory risks and exempt
 * nodes through node_seq matches in queryRisk, joining names into comma-separated strings.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.main.services.IProductAddService;
import com.jalnerix.nms.sip.product.main.services.IProductCopyService;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ProductAddServiceImpl implements IProductAddService {
    @Autowired
    private AbsModelRepository dao;
    @Autowired
    private IProductCopyService copyService;

    /**
     * The product's SipProducts row is keyed by the prd_detail child of the new prd node, the node
     * the copy, the product list and the product details read it by.
     */
    @Override
    public ReturnMsg addTemplate(String productName) {
        DsnStructure structure = new DsnStructure();
        structure.setNodeName(productName);
        // The same short number is both the node number and the whole node_seq of this root, so
        // every descendant's seq starts with it.
        String node_no = UUID.shortUUID();
        structure.setNodeNo(node_no);
        structure.setNodeType("prd");
        //最上级产品节点
        structure.setUpNode("prd_root");
        structure.setNodeSeq(node_no + ".");
        //查询所有的产品 获取最大的展示顺序
        DsnStructure newStructure = new DsnStructure();
        // Sorting prd nodes by display order descending puts the largest first; with no products
        // the start stays "0" so the new one gets 1, and a current maximum of 7 gives 8. A value
        // that does not parse makes parseInt throw NumberFormatException.
        newStructure.where().addEq(DsnStructure.NODE_TYPE, "prd");
        newStructure.setOrderBy(DsnStructure.DISPLAY_ORDER.desc());
        List<DsnStructure> dsnList = dao.findAll(newStructure);
        String display_order = "0";
        if (null != dsnList && !dsnList.isEmpty()) {
            display_order = StrUtils.trimStr(dsnList.get(0).getDisplayOrder());
        }
        int display = Integer.parseInt(display_order);
        display++;
        structure.setDisplayOrder(display);
        dao.save(structure);

        //递归保存子节点
        Return r = saveChildNode(structure);

        SipProducts product = new SipProducts();
        product.setProductUuid(dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node_no)
                .addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model()).getNodeNo());
        product.setProductNo("");
        product.setProductName(productName);
        product.setState("S");
        //是母模板
        product.setIsMaster("Y");
        dao.save(product);

        r.getDataTable().put("node_no", node_no);
        return r.msg();
    }

    /**
     * Each level of children is saved as one batch, then each child is expanded in turn; recursion
     * stops at node types with no menu entries of type node beneath them, and the Return passed up
     * is always empty.
     */
    private Return saveChildNode(DsnStructure ds) {
        Return r = new Return();
        List<DsnStructure> nextNodeList = queryChildNode(ds.getNodeType(), ds.getNodeNo(), ds.getNodeSeq());
        if (!nextNodeList.isEmpty()) {
            dao.save(nextNodeList);

            for (DsnStructure dsNew : nextNodeList) {
                r = saveChildNode(dsNew);
            }
        }
        return r;
    }

    /**
     * Menu rows whose up_menu equals the parent's node type and whose menu_type is node become
     * children, taking name, node type and display order from the menu row, a fresh short number,
     * and the parent number as up_node.
     */
    private List<DsnStructure> queryChildNode(String node_type, String node_no, String node_seq) {
        SysTreeMenu queryNode = new SysTreeMenu();
        //menu_type为 node的数据
        queryNode.where().addEq(SysTreeMenu.UP_MENU, node_type);
        queryNode.where().addEq(SysTreeMenu.MENU_TYPE, "node");
        queryNode.setOrderBy(SysTreeMenu.DISPLAY_ORDER.asc());
        //由菜单节点生成子节点信息
        List<DsnStructure> nextNodeList = dao.findAll(queryNode, false).stream().map(node -> {
            DsnStructure nextNode = new DsnStructure();
            nextNode.setNodeNo(UUID.shortUUID());
            nextNode.setNodeName(node.getMenuName());
            nextNode.setNodeType(node.getNodeType());
            nextNode.setUpNode(node_no);
            nextNode.setDisplayOrder(node.getDisplayOrder());
            // Parent seq "X." and child number "Y" give "X.Y.", so the seq lists every ancestor's
            // number in order.
            nextNode.setNodeSeq(node_seq + nextNode.getNodeNo() + ".");
            return nextNode;
        }).collect(Collectors.toList());
        return nextNodeList;
    }

    /**
     * The copy's product uuid is returned as node_no; when copyProduct returns null, node_no is an
     * empty string.
     */
    @Override
    public ReturnMsg addProduct4Template(String sourceNodeNo, String targetPrdName, Map<String, String> riskName) {


        SipProducts products = copyService.copyProduct(sourceNodeNo, targetPrdName, riskName);

        Return msg = new Return();
        String nodeNo = "";
        if (products != null) {
            nodeNo = products.getProductUuid();
        }

        msg.getDataTable().put("node_no", nodeNo);
        return msg.msg();
    }

    /**
     * Same as the product copy, but returns the copied risk's uuid.
     */
    @Override
    public ReturnMsg addMainRisk4Template(String addType, String sourceNodeNo, String targetPrdName, Map<String, String> riskName, String mainRiskUuid, String accyRisksNodeNo) {
        SipRisks sipRisks = copyService.copyRisk(addType, sourceNodeNo, targetPrdName, riskName, mainRiskUuid, accyRisksNodeNo);
        Return msg = new Return();
        String nodeNo = "";
        if (sipRisks != null) {
            nodeNo = sipRisks.getRiskUuid();
        }

        msg.getDataTable().put("node_no", nodeNo);
        return msg.msg();
    }

    /**
     * Main risks are taken in display order; for each one its accessory risks, their exempt nodes
     * and its own exempt nodes are appended, each name followed by a comma.
     */
    @Override
    public ReturnMsg queryRisksName(String nodeNo) {
        Return r = new Return();
        List<DsnStructure> mainRiskList = dao.findAll(
                DsnStructure.n().where().addLikeR(DsnStructure.NODE_SEQ, nodeNo)
                        .addLikeR(DsnStructure.NODE_TYPE, "main_risks")
                        .model()
                        .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
        if (mainRiskList.isEmpty()) {
            return r.msg();
        }
        String main_risks_name = "";
        String accy_risks_name = "";
        //附加险下的除外责任
        String exempt_risks_name1 = "";
        //主险下的除外责任
        String exempt_risks_name2 = "";
        for (DsnStructure mainRisk : mainRiskList) {
            main_risks_name += mainRisk.getNodeName() + ",";
            mainRisk.getNodeNo();
            //查询主险下的附加险
            List<DsnStructure> accyRiskList = queryRisk(mainRisk.getNodeNo(), "accy_risks");
            for (DsnStructure accyRisk : accyRiskList) {
                accy_risks_name += accyRisk.getNodeName() + ",";
                //查询附加险下的除外责任
                List<DsnStructure> exemptRiskList = queryRisk(accyRisk.getNodeNo(), "n_main_exempt");
                for (DsnStructure exemptRisk : exemptRiskList) {
                    exempt_risks_name1 += exemptRisk.getNodeName() + ",";
                }
            }
            //查询主险下的除外责任
            List<DsnStructure> exemptRiskList = queryRisk(mainRisk.getNodeNo(), "n_main_exempt");
            for (DsnStructure exemptRisk : exemptRiskList) {
                // Because the exempt query has no depth limit, exempt nodes under accessory risks
                // can match as well; "a.b.c.d.e." splits into 5 segments and is kept, while
                // "a.b.c.d.e.f.g." gives 7 and is skipped.
                String[] nodeSeqs = exemptRisk.getNodeSeq().split("\\.");
                //只取nodeSeq共5段的节点
                if (nodeSeqs.length == 5) {
                    exempt_risks_name2 += exemptRisk.getNodeName() + ",";
                }
            }

        }

        // A key is added only for a non-empty string, so absent keys mean no names; "A,B," is
        // returned as "A,B".
        if (!StrUtils.isNull(main_risks_name)) {
            //因为末尾多了一个","所以去掉
            r.getDataTable().put("main_risks_name", main_risks_name.subSequence(0, main_risks_name.length() - 1));
        }
        if (!StrUtils.isNull(accy_risks_name)) {
            r.getDataTable().put("accy_risks_name", accy_risks_name.subSequence(0, accy_risks_name.length() - 1));
        }
        if (!StrUtils.isNull(exempt_risks_name1)) {
            r.getDataTable().put("exempt_risks_name1", exempt_risks_name1.subSequence(0, exempt_risks_name1.length() - 1));
        }
        if (!StrUtils.isNull(exempt_risks_name2)) {
            r.getDataTable().put("exempt_risks_name2", exempt_risks_name2.subSequence(0, exempt_risks_name2.length() - 1));
        }
        return r.msg();

    }

    private List<DsnStructure> queryRisk(String nodeNo, String nodeType) {
        return dao.findAll(
                DsnStructure.n().where()
                        .addLike(DsnStructure.NODE_SEQ, nodeNo)
                        .addEq(DsnStructure.NODE_TYPE, nodeType)
                        .model()
                        .setOrderBy(DsnStructure.DISPLAY_ORDER.asc()));
    }


    /**
     * Both checks run, so a name that exists and exceeds 32 characters calls setFailMsg twice, the
     * length message last; the duplicate check needs an exact node_name among prd nodes.
     */
    @Override
    public ReturnMsg queryProductName(String productName) {
        DsnStructure dsn = new DsnStructure();
        dsn.where().addEq(DsnStructure.NODE_NAME, productName);
        dsn.where().addEq(DsnStructure.NODE_TYPE, NodeType.PRD.code());
        dsn.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());
        List<DsnStructure> dsnList = dao.findAll(dsn);
        Return r = new Return();
        if (dsnList != null && !dsnList.isEmpty()) {
            r.setFailMsg("该产品名已存在,请重新录入");
        }
        if (productName.length() > 32) {
            r.setFailMsg("产品名称已超过32个字符，请重新录入");
        }
        return r.msg();
    }
}
