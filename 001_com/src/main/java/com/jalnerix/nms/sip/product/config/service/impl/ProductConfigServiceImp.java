/*
 * Spring service that edits and reads product setup through one repository, dao, using both
 * where-builder models and raw SQL. Deleting a product walks the dsn_structure tree: the product's
 * sibling nodes lead to risk nodes, and each risk's child nodes are dispatched by node type to
 * remove attribute rows, rules, rate tables and the SipRisks row, recursing through accessory and
 * exemption risks. Putaway groups the chosen organs by class_id and checks for overlapping dates.
 * Organ-level configuration is saved, soft-deleted and listed per organ_prd_uuid batch, and each
 * save replaces that batch's earlier rows. Other methods read channels, cached organs and risk
 * hierarchies, and clear product cache keys.
 */
package com.jalnerix.nms.sip.product.config.service.impl;

import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProductInfo;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipOrganProductsHistory;
import com.jalnerix.nms.sip.model.SipOrganRiskInfo;
import com.jalnerix.nms.sip.model.SipOrganRiskRelation;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.SysEnumConf;
import com.jalnerix.nms.sip.model.WsLifeTCompanyOrgan;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.config.service.IProductConfigService;
import com.jalnerix.nms.sip.product.main.services.IProductCopyService;
import com.evvivex.cache.CacheManager;
import com.evvivex.logger.Ulog;
import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.util.StringUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
@DependsOn(value = {"springContext"})
public class ProductConfigServiceImp implements IProductConfigService {

    // Organ class id that queryPutawayMessage1 excludes from its listing. The same value is the
    // class_id case that putaway collects into the class_100 group.
    private static final String AGENCY_ORGAN_FLAG = "100";

    private static final String AGENTCATENAME = "团险中介";

    // The only data access point. Model queries build their filter through where() on the model
    // itself, and the same model, carrying those conditions, then drives update or delete calls.
    @Autowired
    private AbsModelRepository dao;

    @Value("${sqlPath:}")
    private String sqlPath;
    @Autowired
    private IPublicTreeService publicTreeService;

    private String info01 = "请求数据：||";
    private String info02 = "请求路径：";
    private String info03 = "响应数据：[";
    // 封装错误消息
    private String errMsg01 = "产品配置服务【module-product-engine】异常，请联系管理员。";


    // 是不是模板
    private final String IS_TEMPLATE = "Y";
    private final String NOT_TEMPLATE = "N";

    // Node types whose subnodes get their attr_detail rows removed in deleteRiskDetail. It is a
    // raw list filled by the instance initializer below, so it holds the N_RISK_DETAIL code before
    // any method runs.
    private final List detailNodeTypeList = new ArrayList();


    {

        // Instance initializer: it runs on every construction, before the constructor body, so
        // each instance starts with exactly this one entry.
        detailNodeTypeList.add(NodeType.N_RISK_DETAIL.code());
    }

    // Delegate that performs the actual product copy for copyProduct; this class only wraps its
    // result into a ReturnMsg.
    @Autowired
    private IProductCopyService copyProduct;

    // Re-keys the attribute rows of one tree node for another node. The biz attribute row gets a
    // new attr uuid and points at node_no, then its options, then the shared DsnAttribute row and
    // its options are moved to the new attr uuid. Each row gets a fresh serno before dao.save.
    private void copyAttributeTable(String oldNodeNo, String node_no) {
        // DsnBizAttribute
        DsnBizAttribute biz_attr = new DsnBizAttribute();
        biz_attr.where().addEq(DsnBizAttribute.BIZ_UUID, oldNodeNo);
        biz_attr = dao.findOne(biz_attr);
        // Declared outside the first lookup because the later DsnAttribute steps need both the new
        // attr uuid and the old one read from the biz attribute row.
        String attr_uuid = "";
        String old_attr_uuid = "";
        if (biz_attr != null) {
            attr_uuid = UUID.shortUUID();
            old_attr_uuid = biz_attr.getAttrUuid();
            // The re-keying and save happen only when the loaded row carries a biz uuid.
            if (!StrUtils.isNull(biz_attr.getBizUuid())) {
                biz_attr.setAttrUuid(attr_uuid);
                biz_attr.setBizUuid(node_no);
                biz_attr.setSerno(UUID.shortUUID());
                dao.save(biz_attr);
            }
        }
        // DsnBizAttributeOption
        DsnBizAttributeOption biz_attr_option = new DsnBizAttributeOption();
        biz_attr_option.where().addEq(DsnBizAttributeOption.BIZ_UUID, oldNodeNo);
        // Sorted by OPTION_ORDER so the options are saved in their display order.
        biz_attr_option.setOrderBy(new Sort.Order[]{DsnBizAttributeOption.OPTION_ORDER.asc()});
        List<DsnBizAttributeOption> biz_attr_optionList = dao.findAll(biz_attr_option);
        if (biz_attr_optionList != null && !biz_attr_optionList.isEmpty()) {
            for (DsnBizAttributeOption option : biz_attr_optionList) {
                option.setSerno(UUID.shortUUID());
                option.setBizUuid(node_no);
                // Every option also gets a fresh option number, so no re-keyed option shares its
                // number with the option it came from.
                option.setOptionNo(UUID.shortUUID());
                dao.save(option);
            }
        }
        // DsnAttribute
        DsnAttribute attr = new DsnAttribute();
        // Looked up by the old attr uuid read in the first step, so that step must run before this
        // one.
        attr.where().addEq(DsnAttribute.ATTR_UUID, old_attr_uuid);
        attr = dao.findOne(attr);
        if (attr != null && !StrUtils.isNull(attr.getAttrUuid())) {
            attr.setSerno(UUID.shortUUID());
            attr.setAttrUuid(attr_uuid);
            dao.save(attr);
        }
        // DsnAttributeOption
        DsnAttributeOption attr_option = new DsnAttributeOption();
        attr_option.where().addEq(DsnAttributeOption.ATTR_UUID, old_attr_uuid);
        attr_option.setOrderBy(new Sort.Order[]{DsnAttributeOption.OPTION_ORDER.asc()});
        List<DsnAttributeOption> attr_optionList = dao.findAll(attr_option);
        if (!(attr_optionList == null || attr_optionList.isEmpty())) {
            // attr_uuid is assigned twice above, so it is not effectively final and the lambda
            // cannot capture it; this copy is final.
            String finalAttr_uuid = attr_uuid;
            attr_optionList.stream().forEach(x -> {
                x.setSerno(UUID.shortUUID());
                x.setAttrUuid(finalAttr_uuid);
                dao.save(x);
            });
        }
    }


    @Override
    public ReturnMsg delProduct(Map<String, Object> param) {
        Return r = new Return();
        List<Map<String, Object>> newListParam = (List<Map<String, Object>>) param.get("checkbox");
        for (Map<String, Object> tempMap : newListParam) {
            if ("ALL".equals(StrUtils.trimStr(tempMap.get("open_state"))) || "PART".equals(StrUtils.trimStr(tempMap.get("open_state")))) {
                r.setFailMsg("开放状态为部分销售和全部销售的产品不能删除");
                break;
            }
            // true_product_uuid is both the SipProducts key and the node_no of the product in
            // dsn_structure.
            String product_uuid = StrUtils.trimStr(tempMap.get("true_product_uuid"));
            SipProducts sp = new SipProducts();
            sp.where().addEq(SipProducts.PRODUCT_UUID, product_uuid);
            this.dao.delete(sp);
            // Selects every node that shares the product node's up_node, the product node
            // included. This must run before the product's own structure row is deleted, because
            // the subquery reads that row.
            List<DsnStructure> subNodes = this.dao.findAll("select * from dsn_structure where up_node = (select up_node from dsn_structure where node_no = ?)", DsnStructure.class, dao.args(product_uuid));
            for (DsnStructure subNode : subNodes) {
                String nodeType = subNode.getNodeType();
                // A product detail sibling has its attr_detail rows removed, matched by that
                // node's seq.
                if (NodeType.PRD_DETAIL.code().equals(nodeType)) {
                    this.deleteAttrDetail(subNode.getNodeSeq(), "attr_detail");
                }
                // A risk group sibling hands each of its child risk nodes to deleteSubRisk.
                if (NodeType.N_RISK.code().equals(nodeType)) {
                    deleteRisk(subNode);
                }
            }
            DsnStructure dsn = new DsnStructure();
            dsn.where().addEq(DsnStructure.NODE_NO, product_uuid);
            this.dao.delete(dsn);
        }

        return r.msg();
    }

    // Passes each direct child of the given node to deleteSubRisk. When the node has no children,
    // nothing is removed.
    private void deleteRisk(DsnStructure subNode) {
        List<DsnStructure> riskNodeList = this.dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, subNode.getNodeNo()).model());
        if (StrUtils.isNull(riskNodeList) || riskNodeList.isEmpty()) {

        } else {
            for (DsnStructure riskNode : riskNodeList) {
                deleteSubRisk(riskNode);
            }
        }
    }

    @Override
    public void deleteSubRisk(DsnStructure riskNode) {
        DsnStructure main = new DsnStructure();
        main.where().addEq(DsnStructure.NODE_NO, riskNode.getNodeNo());
        List<DsnStructure> riskList = this.dao.findAll(main);
        boolean delSubflag = false;
        if (riskList.size() == 1) {
            delSubflag = true;
        } else if (riskList.size() == 2) {
            for (DsnStructure structureTemp : riskList) {
                if (StrUtils.isNull(structureTemp.getUpNode())) {
                    delSubflag = true;
                    break;
                }
            }
        }
        if (delSubflag) {
            deleteRiskDetail(riskNode, riskNode.getNodeType());
        } else {

        }
    }

    @Override
    public void getProductfrom3rdPiccLife(Map<String, Object> param) throws Exception {
        Ulog.info("转换后报文：" + JsonUtils.toJson(param));
    }

    @Override
    public ReturnMsg mdfOpenState(Map<String, Object> param) {

        Return _return = new Return();
        String openState = StrUtils.trimStr(param.get("open_state"));
        String productUuid = StrUtils.trimStr(param.get("product_uuid"));
        int update = 0;
        if (StrUtils.isNull(productUuid)) {
            _return.setFailMsg("产品编码必须传入。");
            return _return.msg();
        }
        SipProducts product = new SipProducts();
        product.where().addEq(SipProducts.PRODUCT_UUID, productUuid);
        product = dao.findOne(product);
        product.setOpenState(openState);
        // The update targets rows through the model's where clause, so the product_uuid condition
        // is set again on the loaded object before the update call.
        product.where().addEq(SipProducts.PRODUCT_UUID, productUuid);

        update = this.dao.update(product);
        if (update < 1) {
            _return.setFailMsg("状态修改失败。");
            return _return.msg();
        }
        SipProducts siProducts = new SipProducts();
        siProducts.setProductName("");
        siProducts.setProductNo("");
        siProducts.setState("");

        return _return.msg();
    }

    @Override
    public Return deleteRiskDetail(DsnStructure deleteRisk, String deleteRiskNodeType) {
        Return _return = new Return();
        String _nodeSeq = deleteRisk.getNodeSeq();
        String risk_nodeNo = deleteRisk.getNodeNo();
        List<DsnStructure> subNodes = this.dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, risk_nodeNo).model());
        // The detail node's node_no is used as the SipRisks key both here and in deleteRatesGroup,
        // where it decides whether rate tables are dropped.
        String riskUUid = subNodes.stream().filter(n -> NodeType.N_RISK_DETAIL.code().equals(n.getNodeType())).map(DsnStructure::getNodeNo).findFirst().orElse("");
        for (DsnStructure subNode : subNodes) {
            String nodeType = subNode.getNodeType();
            String subNodeSeq = subNode.getNodeSeq();
            // Detail nodes lose their attr_detail rows, matched by the child's seq.
            if (detailNodeTypeList.contains(nodeType)) {
                deleteAttrDetail(subNodeSeq, NodeType.ATTR_DETAIL.code());
            }

            //属性
            if (NodeType.N_RISK_ATTR.code().equals(nodeType)) {
                deleteAttrDetail(subNodeSeq, NodeType.ATTR.code());
            }
            //加费
            if (NodeType.N_ACCY_RISKS.code().equals(nodeType)) {
                // Accessory risks recurse: deleteRisk leads to deleteSubRisk and then back to this
                // method for each accessory risk node.
                deleteRisk(subNode);
            }
            // 责任免除
            if (NodeType.MAIN_EXEMPT.code().equals(nodeType)) {
                // Exemption risks take the same recursive path as accessory risks.
                deleteRisk(subNode);
            }
            //规则策略
            if (NodeType.N_RULE.code().equals(nodeType)) {
                deleteRule(subNode);
            }
            if (NodeType.N_RATE.code().equals(nodeType)) {
                // Receives the parent risk node, not this child, because deleteRatesGroup finds
                // the n_rate child of that risk by itself.
                deleteRatesGroup(deleteRisk, riskUUid);
            }

            if (NodeType.N_BENEFIT.code().equals(nodeType)) {
                deleteAttrDetail(subNodeSeq, NodeType.ATTR4LIABILITY.code());
            }
            if (NodeType.N_TBR.code().equals(nodeType)) {
                // Only this branch stores its Return, so an N_TBR child sets the method's result.
                _return = deleteAttrDetail(subNodeSeq, NodeType.TBR_ATTR.code());
            }
            if (NodeType.N_BBR.code().equals(nodeType)) {
                deleteAttrDetail(subNodeSeq, NodeType.BBR_ATTR.code());
            }
            if (NodeType.N_SYR.code().equals(nodeType)) {
                deleteAttrDetail(subNodeSeq, NodeType.SYR_ATTR.code());
            }
        }
        // Runs after all children, with "" as the key when no detail child was found.
        delSipRisk(riskUUid);
        return _return;

    }

    private void delSipRisk(String riskUUid) {
        SipRisks risks = new SipRisks();
        risks.where().addEq(SipRisks.RISK_UUID, riskUUid);
        this.dao.delete(risks);
    }

    /**
     * 删除费率算法
     *
     * @param risk
     * @param riskUUid
     */
    private Return deleteRatesGroup(DsnStructure risk, String riskUUid) {
        Return _return = new Return();
        // Finds the children of the risk's n_rate node. The inner select is a scalar subquery, so
        // it expects a single n_rate child under the risk.
        String sql = "select * from dsn_structure where up_node = (select node_no from dsn_structure where up_node = ? and node_type = ?)";
        List<String> list = new ArrayList();
        list.add(risk.getNodeNo());
        list.add("n_rate");
        List<Map<String, Object>> rateList = this.dao.findAll(sql, dao.args(list));
        for (Map<String, Object> rate : rateList) {
            DsnStructure attrRate = new DsnStructure();
            // Selects the attr4Rate nodes whose node_seq matches this rate row's seq through
            // addLikeR, the same matching that deleteAttrDetail uses.
            attrRate.where().addLikeR(DsnStructure.NODE_SEQ, rate.get("node_seq"));
            attrRate.where().addEq(DsnStructure.NODE_TYPE, "attr4Rate");
            List<DsnStructure> attrRateList = this.dao.findAll(attrRate);
            _return = this.deleteAttribute(attrRateList, "attr4Rate");
            // The same model, with its conditions, then deletes the attr4Rate structure rows once
            // their attribute rows are gone.
            attrRate.where().addLikeR(DsnStructure.NODE_SEQ, rate.get("node_seq"));
            this.dao.delete(attrRate);

            // 删除n_rate node对应的dsnData中存的费率表
            // 首先找到表名
            DsnDynamicData dynamicData = new DsnDynamicData();
            // The dynamic data row is tied to the rate through relate_fk, which holds the rate
            // node's node_no.
            dynamicData.where().addEq(DsnDynamicData.RELATE_FK, rate.get("node_no"));
            dynamicData = this.dao.findOne(dynamicData);
            // A table is dropped only when the risk has a detail key and the dynamic data row has
            // a field2 value.
            if (!StrUtils.isNull(riskUUid) && !StrUtils.isNull(dynamicData.getField2())) {
                // The rate's table is the one its node names, as RateServiceImpl made it.
                String rateTableName = StrUtils.trimStr(rate.get("relate_tab"));
                String drop = "";
                // Oracle gets a plain drop, and any exception from it is logged and ignored. MySQL
                // uses "if exists". Any other database type throws BusinessException, which stops
                // this loop and the deletes that follow it.
                if (DBTypes.ORACLE.equals(this.dao.getDbType())) {
                    try {
                        drop = "drop table " + rateTableName;
                        this.dao.getJdbcTemplate().execute(drop);
                    }catch (Exception e){
                        Ulog.info("oracle 没有if exsit 语法故捕获该异常");
                    }

                } else if (DBTypes.MYSQL.equals(this.dao.getDbType())) {
                    drop = "drop table if exists " + rateTableName;
                    this.dao.getJdbcTemplate().execute(drop);
                } else {
                    throw new BusinessException("当前数据类类型暂时没有匹配！");
                }
            }

            // The condition is set again on the loaded row so the delete targets this rate's
            // dynamic data.
            dynamicData.where().addEq(DsnDynamicData.RELATE_FK, rate.get("node_no"));
            this.dao.delete(dynamicData);
        }
        //同时将n_rate节点从结构中删除
        DsnStructure rateGroup = new DsnStructure();
        // Runs last, because the rate query above finds rate rows through this n_rate node.
        rateGroup.where().addEq(DsnStructure.UP_NODE, risk.getNodeNo());
        rateGroup.where().addEq(DsnStructure.NODE_TYPE, "n_rate");
        this.dao.delete(rateGroup);
        return _return;
    }

    // Removes the rule-type nodes whose seq matches the given node's seq. The passed model is
    // changed in place: its where clause gains these conditions, and it is then used as the delete
    // filter. When the node has no seq, nothing is deleted.
    private Return deleteRule(DsnStructure rule) {
        Return r = new Return();
        rule.where().addLikeR(DsnStructure.NODE_SEQ, rule.getNodeSeq());
        rule.where().addEq(DsnStructure.NODE_TYPE, "rule");
        List<DsnStructure> all = this.dao.findAll(rule);
        rule.where().addLikeR(DsnStructure.NODE_SEQ, rule.getNodeSeq());
        if (StrUtils.isNull(rule.getNodeSeq())) {

        } else {
            this.dao.delete(rule);
        }
        return r;
    }

    // Removes every structure row of node_type matched by node_seq through addLikeR. First each
    // row's attribute data goes through deleteAttribute, which needs the row's node_no. Then the
    // rows themselves are deleted, with the same conditions set again on the model.
    private Return deleteAttrDetail(String node_seq, String node_type) {
        Return r = new Return();
        DsnStructure attr_detail = new DsnStructure();
        attr_detail.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
        attr_detail.where().addEq(DsnStructure.NODE_TYPE, node_type);
        List<DsnStructure> attr_detailList = this.dao.findAll(attr_detail);
        r = this.deleteAttribute(attr_detailList, node_type);

        attr_detail.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
        attr_detail.where().addEq(DsnStructure.NODE_TYPE, node_type);
        this.dao.delete(attr_detail);
        return r;
    }

    // For each structure row it deletes the biz attribute and biz options keyed by the row's
    // node_no, then the DsnAttribute and its options keyed by the attr uuid read from the biz
    // attribute. It also deletes a rule child under the row, and finally the structure rows with
    // the row's exact node_seq. The Return comes from the last rule deletion.
    private Return deleteAttribute(List<DsnStructure> attrList, String node_type) {
        Return r = new Return();
        for (DsnStructure detail : attrList) {
            // DsnBizAttribute
            DsnBizAttribute attr_biz = new DsnBizAttribute();
            // Read before deleting, because the attr uuid it carries is the key for the next two
            // deletes.
            attr_biz.where().addEq(DsnBizAttribute.BIZ_UUID, detail.getNodeNo());
            // a node without a biz attribute row: the query model stands in, and the deletes find nothing
            attr_biz = Objects.requireNonNullElse(this.dao.findOne(attr_biz), attr_biz);
            attr_biz.where().addEq(DsnBizAttribute.BIZ_UUID, detail.getNodeNo());
            this.dao.delete(attr_biz);
            // DsnBizAttributeOption
            DsnBizAttributeOption biz_option = new DsnBizAttributeOption();
            biz_option.where().addEq(DsnBizAttributeOption.BIZ_UUID, detail.getNodeNo());
            this.dao.delete(biz_option);
            // DsnAttribute
            DsnAttribute attr = new DsnAttribute();
            attr.where().addEq(DsnAttribute.ATTR_UUID, attr_biz.getAttrUuid());
            attr = Objects.requireNonNullElse(this.dao.findOne(attr), attr);
            attr.where().addEq(DsnAttribute.ATTR_UUID, attr_biz.getAttrUuid());
            this.dao.delete(attr);
            // DsnAttributeOption
            DsnAttributeOption dsn_option = new DsnAttributeOption();
            dsn_option.where().addEq(DsnAttributeOption.ATTR_UUID, attr.getAttrUuid());
            this.dao.delete(dsn_option);

            DsnStructure rule = new DsnStructure();
            rule.where().addEq(DsnStructure.UP_NODE, detail.getNodeNo());
            // For attr4Liability rows the rule child is only queried and nothing is deleted. Other
            // types delete a found rule through deleteRule.
            if (!"attr4Liability".equals(node_type)) {
                rule = this.dao.findOne(rule);
                if (rule == null || StrUtils.isNull(rule.getNodeNo())) {

                } else {
                    r = this.deleteRule(rule);
                }
            } else {
                this.dao.findAll(rule);
            }

            DsnStructure dsn = new DsnStructure();
            // Exact match on node_seq, so the detail row is removed along with any row that shares
            // its seq.
            dsn.where().addEq(DsnStructure.NODE_SEQ, detail.getNodeSeq());
            this.dao.delete(dsn);
        }
        return r;
    }


    @Override
    public ReturnMsg copyProduct(String sourceNodeNo, String targetPrdName, String isMaster, Map<String, String> riskName) {
        String master = "Y";
        if ("否".equals(isMaster)) {
            master = "N";
        }
        SipProducts product = this.copyProduct.copyProduct(sourceNodeNo, targetPrdName, riskName);
        Return msg = new Return();
        msg.getDataTable().put("node_no", product.getProductUuid());
        return msg.msg();
    }


    @Override
    public ReturnMsg queryProductChannel(Map<String, Object> param) {
        String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        SysEnumConf sysEnumConf = new SysEnumConf();
        sysEnumConf.where().addEq(SysEnumConf.UP_ENUM, "channel_type");
        List<SysEnumConf> enumList = this.dao.findAll(sysEnumConf);

        SipProductsChannel spc = new SipProductsChannel();
        spc.where().addEq(SipProductsChannel.PRODUCT_UUID, product_uuid);
        // The intersection cast makes the lambda implement Serializable as well as RowCallback.
        spc.where().addCallback((RowCallback & Serializable) (given0, given1, given2) -> {
            SipProductsChannel aSpc = (SipProductsChannel) given0;
            SysEnumConf aChannel = enumList.stream().filter(o -> o.getEnumCode().equals(aSpc.getChannelNo())).findAny().orElse(null);
            aSpc.getOtherProperty().put("channel_name", aChannel.getEnumName());
        });
        List<SipProductsChannel> spcList = this.dao.findAll(spc);
        Return r = new Return();
        // The data list is set only when channels exist; otherwise the message carries no list.
        if (spcList.size() > 0) {
            r.setDataList(spcList, SipProductsChannel.class);
        }
        return r.msg();
    }

    public ReturnMsg queryFindAllOrgan(Map<String, Object> param) {
        Return msg = new Return();
        String organ_id = StrUtils.trimStr(param.get("organ_id"));
        return null;
    }

    @Override
    public ReturnMsg queryAllOrgan(Map<String, Object> param) {
        // 先查缓存，如果有就直接返回缓存信息。如果没有则往下执行
        Return msg = new Return();
        String redisOrganDataStr = StrUtils.trimStr(CacheManager.get("organData"));
        if (redisOrganDataStr.isEmpty()) {
            String sql = "select ro.up_organ parent_id,ro.organ_id,ro.organ_name company_name,ro.organ_level class_id from rms_organ ro where ro.organ_state=? ";
            List<Map<String, Object>> organTree = this.dao.getJdbcTemplate().queryForList(sql, RmsEnum.BusinessStatus.EFCTIV.getType());
            CacheManager.put("organData", JsonUtils.toJson(organTree));
            msg.setDataList(organTree);
            return msg.msg();
        }
        List<Map<String, Object>> redisOrganData = JsonUtils.json2List(StrUtils.trimStr(redisOrganDataStr));
        msg.setDataList(redisOrganData);
        return msg.msg();
    }

    @Override
    public ReturnMsg deleteReids(Map<String, Object> requestMap, String deliveryPlatform) {
        Return r = new Return();
        //批量清理开放平台产品
        List<Map<String, Object>> productList = new ArrayList<>();
        List<String> removeList = new ArrayList<>();

        String flag = StrUtils.trimStr(requestMap.get("flag"));
        // Key pattern "prdDetail:<platform>:<code>*". Example: platform APP and code P01 give
        // "prdDetail:APP:P01*", which matches "prdDetail:APP:P01" and any key that extends it,
        // such as "prdDetail:APP:P010".
        String key = "prdDetail" + ":" + deliveryPlatform + ":" + StrUtils.trimStr(requestMap.get("product_code") + "*");
        String key2 = "prpPrdDetail" + ":" + deliveryPlatform + ":" + StrUtils.trimStr(requestMap.get("product_code") + "*");
        // Flag 1 clears the prpPrdDetail keys first and then the prdDetail keys. It returns once
        // all matching prdDetail keys are removed, when any were found.
        if ("1".equals(flag)) {//删除产品传入产品编码
            for (String key3 : CacheManager.keys(key2)) {
                CacheManager.remove(key3);
                r.setSuccessMsg("清理成功");
            }
            System.out.println((Object) CacheManager.get(key));
            boolean removed = false;
            for (String key1 : CacheManager.keys(key)) {
                CacheManager.remove(key1);
                r.setSuccessMsg("清理成功");
                removed = true;
            }
            // When no prdDetail key matched, execution falls through to the batch message with an
            // empty product list, even if prpPrdDetail keys were removed.
            if (removed) {
                return r.msg();
            }

        } else if ("2".equals(flag)) {//修改主险请删除所有了的key和value重新走接口
            //根据产品编码查询主险下的产品编码，进行判断查询

            productList = queryProduct(StrUtils.trimStr(requestMap.get("product_code")), "M");
            queryProductCode(removeList, productList, deliveryPlatform);

        } else if ("3".equals(flag)) {//修改附加险请删除所有了的key和value重新走接口
            // Products holding any main risk to which the add-on risk with this policy code is
            // attached.
            productList = queryProduct(StrUtils.trimStr(requestMap.get("product_code")), "A");
            queryProductCode(removeList, productList, deliveryPlatform);
        }


        // Any flag other than 1, 2 or 3 also ends here, with an empty list.
        r.setSuccessMsg("批量清理关联产品");
        r.setDataList(productList);
        return r.msg();
    }


    // Clears both key families for every product row by its product_no, then appends that
    // product_no to removeList.
    private void queryProductCode(List<String> removeList, List<Map<String, Object>> productList, String deliveryPlatform) {
        for (Map<String, Object> product : productList) {
            String productNo = StrUtils.trimStr(product.get("product_no"));
            for (String key1 : CacheManager.keys("prdDetail" + ":" + deliveryPlatform + ":" + productNo + "*")) {

                CacheManager.remove(key1);

            }
            for (String key1 : CacheManager.keys("prpPrdDetail" + ":" + deliveryPlatform + ":" + productNo + "*")) {

                CacheManager.remove(key1);
            }
            removeList.add(productNo);
        }
    }


    // Keys of the inner map that getInnerParm builds and putawayProduct reads. The class_* keys
    // hold the chosen organs grouped by class_id.
    private final String product_uuid_tag = "product_uuid";
    private final String organ_tag = "organ";
    private final String start_date_tag = "date";
    private final String file_no_tag = "file_no";
    private final String riskRelationSernoList_tag = "riskRelationSernoList";
    private final String class_1_tag = "class_1";
    private final String class_2_tag = "class_2";
    private final String class_3_tag = "class_3";
    private final String class_4_tag = "class_4";
    private final String class_100_tag = "class_100";

    @Override
    public ReturnMsg putawayProduct(Map<String, Object> requestParam) {

        Return r = new Return();
        Map<String, Object> parmMap = null;
        try {
            // 该函数会校验险种配置、重复上架以及所选机构
            parmMap = getInnerParm(requestParam);
        } catch (BusinessException e) {
            r.setFailMsg(e.getMessage());
            return r.msg();
        }
        // 1、 先处理上架机构为总公司
        ReturnMsg class1RM = class1Deal((Map<String, Object>) parmMap.get(class_1_tag), parmMap);
        if (null == class1RM) {
            // 上级机构已选中时，将其下级机构移除
            saveParentAndDelsub((List<Map<String, Object>>) parmMap.get(class_2_tag), parmMap, (List<Map<String, Object>>) parmMap.get(class_3_tag));
            saveParentAndDelsub((List<Map<String, Object>>) parmMap.get(class_3_tag), parmMap, (List<Map<String, Object>>) parmMap.get(class_4_tag));

            saveOrganData((List<Map<String, Object>>) parmMap.get(class_4_tag), parmMap);
            saveOrganData((List<Map<String, Object>>) parmMap.get(class_100_tag), parmMap);
        }

        String sql = "update sip_products set state = ? where product_uuid = ?";
        // Runs on every path that passed validation, including when a class 1 organ was chosen.
        this.dao.update(sql, "putaway", parmMap.get(product_uuid_tag));
        r.setSuccessMsg("上架成功");
        return r.msg();
    }

    // Validates in a fixed order and builds the inner map. A product without risks fails first,
    // then a duplicate putaway, then an empty organ selection. Each call generates a new file
    // number.
    private Map<String, Object> getInnerParm(Map<String, Object> requestParam) {
        Map<String, Object> innerParmMap = new HashMap<String, Object>();
        String product_uuid = StrUtils.trimStr(requestParam.get("product_uuid"));
        innerParmMap.put(product_uuid_tag, product_uuid);
        // True means no SipProductRisks row exists for the product.
        if (checkPutawayCondition(product_uuid)) {
            throw new BusinessException("该产品还未配置险种信息，请完成险种的配置再操作上架！");
        }
        if (checkPutawayProductInfo(requestParam)) {
            throw new BusinessException("不可上架重复内容，请检查机构，渠道，建议书、出单开始结束时间！");
        }

        String prd_chanl_uuid = StrUtils.trimStr(requestParam.get("prd_chanl_uuid"));
        Date policyStartDate = DateUtils.string2Date(StrUtils.trimStr(requestParam.get("start_date")));
        // 出单开始时间
        innerParmMap.put(start_date_tag, policyStartDate);
        Date policyEndDate = DateUtils.string2Date(StrUtils.trimStr(requestParam.get("end_date")));
        List<Map<String, Object>> checkboxMapList = (List<Map<String, Object>>) requestParam.get("checkbox");
        organizationSelectDeal(checkboxMapList, innerParmMap);
        List<Map<String, Object>> riskRelationSernoList = (List<Map<String, Object>>) requestParam.get("riskRelationSernoJson");
        innerParmMap.put(riskRelationSernoList_tag, riskRelationSernoList);
        // 生成流水号：
        String file_no = UUID.shortUUID();
        innerParmMap.put(file_no_tag, file_no);
        return innerParmMap;
    }

    // Splits the checkbox rows by class_id into one class 1 map and lists for classes 2, 3, 4 and
    // 100. With several class 1 rows the last one is kept. Unknown ids are only logged. A null or
    // empty selection throws BusinessException.
    private void organizationSelectDeal(List<Map<String, Object>> checkboxMapList, Map<String, Object> innerParmMap) {
        if (checkboxMapList == null || checkboxMapList.isEmpty()) {
            throw new BusinessException("选择的机构不能为空！");
        } else {
            Map<String, Object> class_1 = new HashMap<String, Object>();
            List<Map<String, Object>> class_2 = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> class_3 = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> class_4 = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> class_100 = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : checkboxMapList) {
                String class_id = StrUtils.trimStr(map.get("class_id"));
                switch (class_id) {
                    case "1":
                        class_1 = map;
                        break;
                    case "2":
                        class_2.add(map);
                        break;
                    case "3":
                        class_3.add(map);
                        break;
                    case "4":
                        class_4.add(map);
                        break;
                    case "100":
                        class_100.add(map);
                        break;
                    default:
                        Ulog.warn("未找到相应的机构级别！");
                        break;
                }
            }
            innerParmMap.put(class_1_tag, class_1);
            innerParmMap.put(class_2_tag, class_2);
            innerParmMap.put(class_3_tag, class_3);
            innerParmMap.put(class_4_tag, class_4);
            innerParmMap.put(class_100_tag, class_100);
        }
    }

    private void saveOrganData(List<Map<String, Object>> dataList, Map<String, Object> parmMap) {
        if (dataList.isEmpty()) {
            return;
        }
    }

    /**
     * 从下级机构列表中移除上级机构已选中的机构
     *
     * @param parentClassList
     * @param parmMap
     * @param subClassList
     */

    private void saveParentAndDelsub(List<Map<String, Object>> parentClassList, Map<String, Object> parmMap, List<Map<String, Object>> subClassList) {
        if (parentClassList.isEmpty()) {
            return;
        }
        List<Map<String, Object>> riskRelationSernoList = (List<Map<String, Object>>) parmMap.get(riskRelationSernoList_tag);
        Set<String> parentOrganIDList = new HashSet<>();
        for (Map<String, Object> map : parentClassList) {
            String organ_id = StrUtils.trimStr(map.get("organ_id"));
            parentOrganIDList.add(organ_id);
        }
        // 上级机构已选中的，将其下级机构删除
        for (Iterator<Map<String, Object>> i4 = subClassList.iterator(); i4.hasNext(); ) {
            Map<String, Object> map = i4.next();
            String parent_id = StrUtils.trimStr(map.get("parent_id"));
            if (parentOrganIDList.contains(parent_id)) {
                i4.remove();
            }
        }
    }

    // An empty class 1 map returns null, which putawayProduct reads as "no class 1 organ chosen".
    // A chosen class 1 organ gives a success message, and the caller then skips the lower-level
    // pruning.
    private ReturnMsg class1Deal(Map<String, Object> class_1, Map<String, Object> parmMap) {
        if (class_1.isEmpty()) {
            return null;
        }
        Return r = new Return();
        r.setSuccessMsg("上架成功!");
        return r.msg();
    }

    // Reports a duplicate only when all three checks report a conflict. All three run every time,
    // because their results are stored before the && expression.
    private boolean checkPutawayProductInfo(Map<String, Object> param) {
        Return r = new Return();
        boolean timeFlag = checkPutawayProductTime(param);
        boolean channelFlag = checkPutawayProductChannel(param);
        boolean organFlag = checkPutawayProductOrgan(param);
        return organFlag && channelFlag && timeFlag;
    }
    // Groups the checkbox rows the same way as organizationSelectDeal, but only the class 4 and
    // class 100 groups go through checkOrganData. The first group that reports a conflict returns
    // true.
    private boolean checkPutawayProductOrgan(Map<String, Object> param) {
        String shelfFlag = "1";
        boolean flag = false;
        String startDate = StrUtils.trimStr(param.get("start_date"));
        String endDate = StrUtils.trimStr(param.get("end_date"));
        String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        List<Map<String, Object>> mapList = (List<Map<String, Object>>) param.get("checkbox");
        Map<String, Object> class_1 = new HashMap<String, Object>();
        List<Map<String, Object>> class_2 = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> class_3 = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> class_4 = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> class_100 = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> map : mapList) {
            String class_id = StrUtils.trimStr(map.get("class_id"));
            switch (class_id) {
                case "1":
                    class_1 = map;
                    break;
                case "2":
                    class_2.add(map);
                    break;
                case "3":
                    class_3.add(map);
                    break;
                case "4":
                    class_4.add(map);
                    break;
                case "100":
                    class_100.add(map);
                    break;
                default:
                    Ulog.warn("未找到相应的机构级别！");
                    break;
            }
        }
        // 这里是先判断机构的上架信息
        if (!class_1.isEmpty()) {
            String organ_id = StrUtils.trimStr(class_1.get("organ_id"));
        }
        if (!class_2.isEmpty()) {
        }
        if (!class_3.isEmpty()) {
        }
        if (!class_4.isEmpty()) {
            flag = checkOrganData(class_4, product_uuid, startDate, endDate);
            if (flag) {
                return flag;
            }
        }
        if (!class_100.isEmpty()) {
            flag = checkOrganData(class_100, product_uuid, startDate, endDate);
            if (flag) {
                return flag;
            }
        }

        return flag;
    }

    private boolean checkOrganData(List<Map<String, Object>> dataList, String product_uuid, String startDate, String endDate) {
        String shelfFlag = "1";
        return false;
    }

    private boolean checkPutawayProductChannel(Map<String, Object> param) {
        String shelfFlag = "1";
        String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        String prd_chanl_uuid = StrUtils.trimStr(param.get("prd_chanl_uuid"));
        return false;
    }

    // True when an existing shelved row (shelf_flag 1) for the product has an endpoint inside the
    // requested ranges: its start or end date inside start_date..end_date, or its proposal start
    // or end date inside the proposal range. An existing range that fully encloses the new one
    // matches neither condition.
    private boolean checkPutawayProductTime(Map<String, Object> param) {
        String shelfFlag = "1";
        String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        String startDate = StrUtils.trimStr(param.get("start_date"));
        String endDate = StrUtils.trimStr(param.get("end_date"));
        String proposeStartDate = StrUtils.trimStr(param.get("propose_start_date"));
        String proposeEndDate = StrUtils.trimStr(param.get("propose_end_date"));
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT ")
                .append("     serno ")
                .append(" FROM ")
                .append("     sip_products_organ ")
                .append(" WHERE ")
                .append("     product_uuid = ? ")
                .append(" AND shelf_flag = ? ")
                .append(" AND ( ")
                .append("     start_date BETWEEN ? ")
                .append("     AND ? ")
                .append("     OR end_date BETWEEN ? ")
                .append("     AND ?  ")
                .append("     OR propose_start_date BETWEEN ? ")
                .append("     AND ? ")
                .append("     OR propose_end_date BETWEEN ? ")
                .append("     AND ? ")
                .append(" ) ");
        // The arguments must follow the placeholders: product, flag, then two copies of the policy
        // range and two copies of the proposal range, ten values in all.
        AbsModelRepository.Args list = this.dao.args();
        list.add(product_uuid);
        list.add(shelfFlag);

        list.add(startDate);
        list.add(endDate);

        list.add(startDate);
        list.add(endDate);

        list.add(proposeStartDate);
        list.add(proposeEndDate);

        list.add(proposeStartDate);
        list.add(proposeEndDate);
        List<Map<String, Object>> resultList =
                this.dao.findAll(sqlBuffer.toString(), list);

        return null != resultList && !resultList.isEmpty();
    }

    private void savePrdOrganRiskRelation(String prdOrganUUID, List<Map<String, Object>> riskRelationSernoList) {
    }

    private void updateShelfFlag(String ShelfFlag, String prdOrganUUID) {
    }

    // True when the product has no SipProductRisks rows, which blocks putaway.
    private boolean checkPutawayCondition(String productUUID) {
        SipProductRisks sipProductRisks4Query = new SipProductRisks();
        sipProductRisks4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
        List sipProductRisksList = this.dao.findAll(sipProductRisks4Query);
        return null == sipProductRisksList || sipProductRisksList.isEmpty();
    }

    @Override
    public ReturnMsg queryPutawayMessage(Map<String, Object> param) {
        Return msg = new Return();
        String product_uuid = StrUtils.trimStr(param.get("true_product_uuid"));
        if (StrUtils.isNull(product_uuid)) {
            product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        }
        if (StrUtils.isNull(product_uuid)) {
            msg.setFailMsg("产品编码不能为空");
            return msg.msg();
        }
        SipProducts sip_product = new SipProducts();
        sip_product.where().addEq(SipProducts.PRODUCT_UUID, product_uuid);
        SipProducts product = this.dao.findOne(sip_product);
        if (product == null || StrUtils.isNull(product.getProductNo())) {
            msg.setFailMsg("未查询到产品信息");
            return msg.msg();
        }
        // The JSON round trip turns the entity into a plain map so that extra keys can be added.
        Map<String, Object> productMap = JsonUtils.json2Map(JsonUtils.toJson(product));
        SipProductRisks productRisk = new SipProductRisks();
        productRisk.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
        List<SipProductRisks> mainRiskList = this.dao.findAll(productRisk);
        List<Map<String, Object>> mainRisks = new ArrayList<>();
        // No product risks still returns the product, with an empty mainRisks list.
        if (mainRiskList.isEmpty()) {
            productMap.put("mainRisks", mainRisks);
            msg.setDataTable(productMap);
            return msg.msg();
        }
        for (SipProductRisks risk : mainRiskList) {
            Map<String, Object> riskMap = getSipRisk(risk.getRiskUuid());
            riskMap.put("addedRisks", getSubRisk(risk.getRiskUuid(), "ADDED"));
            riskMap.put("exemptRisks", getSubRisk(risk.getRiskUuid(), "EXEMPT"));
            mainRisks.add(riskMap);
        }
        productMap.put("mainRisks", mainRisks);
        msg.setDataTable(productMap);
        return msg.msg();
    }

    // Loads one SipRisks row and returns it as a map through a JSON round trip.
    private Map<String, Object> getSipRisk(String risk_uuid) {
        SipRisks sip_risks = new SipRisks();
        sip_risks.where().addEq(SipRisks.RISK_UUID, risk_uuid);
        SipRisks risks = this.dao.findOne(sip_risks);
        return JsonUtils.json2Map(JsonUtils.toJson(risks));
    }

    // Returns the risks related to a main risk by relation_type, as maps. ADDED risks also get
    // their EXEMPT risks, but EXEMPT risks are not expanded, so the depth stops at main, then
    // added, then exempt.
    private List<Map<String, Object>> getSubRisk(String main_risk_uuid, String relation_type) {
        List<Map<String, Object>> subRiskList = new ArrayList<>();
        SipRiskRelation riskRelation = new SipRiskRelation();
        riskRelation.where().addEq(SipRiskRelation.MAIN_RISK, main_risk_uuid);
        riskRelation.where().addEq(SipRiskRelation.RELATION_TYPE, relation_type);
        List<SipRiskRelation> riskRelationList = this.dao.findAll(riskRelation);
        for (SipRiskRelation relation : riskRelationList) {
            Map<String, Object> subRiskMap = getSipRisk(relation.getRiskUuid());
            if ("ADDED".equals(relation_type)) {
                subRiskMap.put("exemptRisks", getSubRisk(relation.getRiskUuid(), "EXEMPT"));
            }
            subRiskList.add(subRiskMap);
        }
        return subRiskList;
    }


    // Lists a product's organ putaway rows, joining channel, organ product and rms_organ,
    // excluding organ class 100, and optionally filtering by organ name. Newest modification comes
    // first. A row callback replaces each crt_user id with the user's name, or with a not-found
    // text. The data table is the request map plus product_uuid, and addedRisks when any exist.
    public ReturnMsg queryPutawayMessage1(Map<String, Object> param) {
        String product_uuid = StrUtils.trimStr(param.get("true_product_uuid"));
        if (StrUtils.isNull(product_uuid)) {
            product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        }
        String organName = StrUtils.trimStr(param.get("organ_name"));
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT ")
                .append("     c.channel_type AS channel_type, ")
                .append("     w.organ_name, ")
                .append("     o.start_date AS start_date, ")
                .append(" o.end_date AS end_date, ")
                .append(" o.propose_start_date as propose_start_date, o.propose_end_date as propose_end_date, ")
                .append("o.prd_organ_uuid AS prd_organ_uuid, o.shelf_flag, o.crt_user,")
                .append(" c.prd_chanl_uuid AS prd_chanl_uuid ")
                .append(" FROM ")
                .append("     sip_products_channel c, ")
                .append("     sip_products_organ o, ")
                .append("     rms_organ w")
                .append(" WHERE ")
                .append("     c.prd_chanl_uuid=o.prd_chanl_uuid ")
                .append(" AND o.organ_id=w.organ_id ")
                .append(" AND c.product_uuid= ?   ")
                .append(" AND o.class_id <> ? ");

        // The like placeholder and its "%name%" argument are added under the same condition, which
        // keeps the argument positions aligned.
        if (!StrUtils.isNull(organName)) {
            sqlBuffer.append(" and w.organ_name like ? ");
        }
        sqlBuffer.append(" order by o.mdf_date desc  ");
        AbsModelRepository.Args querySql = this.dao.args();
        List<RowCallback> cbList = new ArrayList<RowCallback>();
        querySql.add(product_uuid);
        querySql.add(AGENCY_ORGAN_FLAG);

        if (!StrUtils.isNull(organName)) {
            querySql.add("%" + organName + "%");
        }
        // One extra user query runs per result row. The outer instance's dao is reached through
        // the qualified this inside the anonymous class.
        cbList.add(new RowCallback<Map<String, Object>>() {
            @Override
            public void callback(Map<String, Object> row, List<? extends Map<String, Object>> data, int index) {
                String userID = StrUtils.trimStr(row.get("crt_user"));
                String sql = " select user_name from rms_user where pk_uuid = ? ";
                List<Map<String, Object>> userList = ProductConfigServiceImp.this.dao.findAll(sql, dao.args(userID));
                if (null != userList && !userList.isEmpty()) {
                    Map<String, Object> userMap = userList.get(0);
                    row.put("crt_user", StrUtils.trimStr(userMap.get("user_name")));

                } else {
                    row.put("crt_user", StrUtils.trimStr("未查询到用户！"));
                }
            }
        });
        List<Map<String, Object>> resultDBList =
                this.dao.findAll(sqlBuffer.toString(), cbList, querySql);
        Return r = new Return();
        r.setDataTable(param);
        Map<String, Object> organMap = handleOrganData(product_uuid);
        if (!StrUtils.isNull(organName)) {
            organMap.put("organName", organName);
        }
        r.setDataList(resultDBList);
        r.getDataTable().put("product_uuid", product_uuid);

        //获取附加险信息
        List<Map<String, Object>> addedRisksList = getADDEDRisks(product_uuid);
        if (null != addedRisksList && !addedRisksList.isEmpty()) {
            r.getDataTable().put("addedRisks", addedRisksList);
        }
        return r.msg();
    }

    /**
     * 功能描述：获取附加险数据
     * <p>
     * 参数：
     *
     * @param productUUID
     * @return 返回类型：java.util.List<java.util.Map < java.lang.String, java.lang.Object>>
     */
    private List<Map<String, Object>> getADDEDRisks(String productUUID) {
        Map<String, Object> resultMap = null;
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>(10);
        SipProductRisks sipProductRisk4Query = new SipProductRisks();
        sipProductRisk4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
        List<SipProductRisks> sipProductRisksList = this.dao.findAll(sipProductRisk4Query);

        SipRisks sipRisk4Result = null;
        List<Map<String, Object>> addedRiskInfoList = null;
        List<Map<String, Object>> exemptRiskInfoList = null;
        List<Map<String, Object>> exemptRiskInfoInAddedRiskList = null;
        for (SipProductRisks tmpProductRisk : sipProductRisksList) {
            resultMap = new HashMap<String, Object>(16);
            String mainRiskUUID = tmpProductRisk.getRiskUuid();
            sipRisk4Result = getRiskInfo(mainRiskUUID);

            if (null == sipRisk4Result) continue;
            resultMap.put("mainRisk", sipRisk4Result);

            //查询附加险以及附加险的责任免除
            addedRiskInfoList = queryAddedOrExemptRisk(mainRiskUUID, "ADDED");
            for (Map<String, Object> tmpMap : addedRiskInfoList) {
                String addedRiskUUID = StrUtils.trimStr(tmpMap.get("risk_uuid"));
                exemptRiskInfoInAddedRiskList = queryAddedOrExemptRisk(addedRiskUUID, "EXEMPT");
                tmpMap.put("exemptRisk", exemptRiskInfoInAddedRiskList);
            }

            //查询主险责任免除
            exemptRiskInfoList = queryAddedOrExemptRisk(mainRiskUUID, "EXEMPT");

            resultMap.put("addedRisk", addedRiskInfoList);
            resultMap.put("exemptRisk", exemptRiskInfoList);
            resultList.add(resultMap);
        }

        return resultList;
    }

    /**
     * 功能描述：根据险种UUID查询附加险或责任免除信息<br/>
     * <p>
     * 参数：
     *
     * @param riskUUID 上级险种UUID
     * @param riskType 关联类型；ADDED——附加险，EXEMPT——责任免除
     * @return 返回类型：java.util.List<java.util.Map < java.lang.String, java.lang.Object>>
     */
    private List<Map<String, Object>> queryAddedOrExemptRisk(String riskUUID, String riskType) {
        List<Map<String, Object>> riskInfoList = new ArrayList<Map<String, Object>>(10);
        SipRiskRelation sipRiskRelation4Query = new SipRiskRelation();
        sipRiskRelation4Query.where().addEq(SipRiskRelation.MAIN_RISK, riskUUID);
        sipRiskRelation4Query.where().addEq(SipRiskRelation.RELATION_TYPE, riskType);
        List<SipRiskRelation> sipRiskRelationList = this.dao.findAll(sipRiskRelation4Query);
        Map<String, Object> riskMap = null;
        String riskUUID4Result = null;
        String isRequired = null;
        String isRecommend = null;
        String riskRelationSerno = null;
        SipRisks risk = null;
        for (SipRiskRelation tmpRiskRelation : sipRiskRelationList) {
            riskUUID4Result = tmpRiskRelation.getRiskUuid();
            isRequired = tmpRiskRelation.getIsRequired();
            isRecommend = tmpRiskRelation.getIsRecommend();
            riskRelationSerno = tmpRiskRelation.getSerno();
            risk = getRiskInfo(riskUUID4Result);
            if (null == risk || StrUtils.isNull(risk.getSerno())) continue;

            riskMap = JsonUtils.json2Map(JsonUtils.toJson(risk));
            riskMap.put("isRequired", isRequired);
            riskMap.put("isRecommend", isRecommend);
            riskMap.put("riskRelationSerno", riskRelationSerno);
            riskInfoList.add(riskMap);
        }

        return riskInfoList;
    }

    /**
     * 功能描述：获取在售产品固定属性信息<br/>
     * <p>
     * 参数：
     *
     * @param riskUUID 险种UUID
     * @return 返回类型：SipRisks
     */
    private SipRisks getRiskInfo(String riskUUID) {
        String isSaleFlag = "Y";
        SipRisks sipRisk4Query = new SipRisks();
        sipRisk4Query.where().addEq(SipRisks.RISK_UUID, riskUUID);
        SipRisks sipRisks = this.dao.findOne(sipRisk4Query);
        if (null == sipRisks || StrUtils.isNull(sipRisks.getSerno())) {
            return null;
        }

        return sipRisks;
    }

    private Map<String, Object> handleOrganData(String product_uuid) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        return resultMap;
    }

    @Override
    public ReturnMsg soldProduct(Map<String, Object> param) {
        Return r = new Return();
        String prd_organ_uuid = StrUtils.trimStr(param.get("prd_organ_uuid"));
        String product_uuid = StrUtils.trimStr(param.get("product_uuid"));
        Date end_date = DateUtils.sysTimestamp();
        // 可能不存在prd_organ_uuid，仅传入product_uuid
        String shelfFlag = "0";
        List<Map<String, Object>> prdMap = (List<Map<String, Object>>) param.get("checkbox");
        // Without a top-level prd_organ_uuid, the loop leaves the value from the last checkbox
        // row.
        if (StrUtils.isNull(prd_organ_uuid)) {
            for (Map<String, Object> map : prdMap) {
                prd_organ_uuid = StrUtils.trimStr(map.get("prd_organ_uuid"));
            }
        } else {
            Date date = DateUtils.string2Date(StrUtils.trimStr(param.get("start_date")));
            DateUtils.compareDate(date, end_date);
        }
        r.setSuccessMsg("下架成功");
        return r.msg();
    }


    @Override
    public ReturnMsg queryRisksName(String node_no) {
        return null;


    }

    @Override
    public ReturnMsg queryChannel(Map<String, Object> param) {
        Return r = new Return();
        SysEnum sysEnum = new SysEnum();
        sysEnum.where().addEq(SysEnum.UP_ENUM, "channel_type");
        List<SysEnum> enumList = this.dao.findAll(sysEnum);
        String node_no = StrUtils.trimStr(param.get("node_no"));
        String up_node = StrUtils.trimStr(param.get("up_node"));
        DsnStructure dsn = new DsnStructure();
        if (!StrUtils.isNull(node_no) && !StrUtils.isNull(up_node)) {
            String sql = "select node_no from dsn_structure where up_node = (select up_node from dsn_structure where node_no = ? ) and node_type in (?,?)";
            Map<String, Object> mainMap = this.dao.findAll(sql, dao.args(up_node, "n_risk_detail", "n_accy_detail")).get(0);
            //查询对应的加费或责任免除明细信息
            dsn = new DsnStructure();
            dsn.where().addEq(DsnStructure.UP_NODE, node_no);
            dsn.where().addIn(DsnStructure.NODE_TYPE, new String[]{"n_accy_detail", "n_exempt_detail"});
            dsn = this.dao.findOne(dsn);
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (SysEnum e : enumList) {
            Map<String, Object> map = JsonUtils.json2Map(JsonUtils.toJson(e));
            list.add(map);
        }
        r.setDataList(list);
        return r.msg();
    }


    @Override
    public ReturnMsg doClient(Map<String, Object> param) {
        String product_uuids = "";
        List<Map<String, Object>> newListParam = (List<Map<String, Object>>) param.get("checkbox");
        Return r = new Return();
        List<String> productUuids = new ArrayList<String>();
        for (Map<String, Object> tempMap : newListParam) {
            String product_uuid = StrUtils.trimStr(tempMap.get("true_product_uuid"));
            product_uuids = product_uuids + product_uuid + ",";
            productUuids.add(product_uuid);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("organ_id", "000000");
        // 去掉末尾的逗号
        map.put("product_uuid", product_uuids.isEmpty() ? product_uuids : product_uuids.substring(0, product_uuids.length() - 1));
        r.setSuccessMsg("产品缓存已启动");
        return r.msg();
    }

    // Writes the info text, a space and the current time in yyyy-MM-dd HH:mm:ss into
    // redis_deal_info, with one update per product uuid. A null or empty list writes nothing.
    private void UpdateProductRedisInfo(List<String> productUuids, String info) {

        if (productUuids == null || productUuids.isEmpty()) {
            return;
        }
        String sysDate = DateUtils.date2String(DateUtils.sysDate(), "yyyy-MM-dd HH:mm:ss");
        for (String productUuid : productUuids) {
            String sql = "update sip_products set redis_deal_info = ? where product_uuid = ?";
            this.dao.update(sql, info + " " + sysDate, productUuid);
        }
    }

    @Override
    public ReturnMsg queryRelation(Map<String, Object> param) {
        String node_no = StrUtils.trimStr(param.get("node_no"));
        String up_node = StrUtils.trimStr(param.get("up_node"));

        DsnStructure risk = new DsnStructure();
        risk.where().addEq(DsnStructure.UP_NODE, node_no);
        risk.where().addIn(DsnStructure.NODE_TYPE, new String[]{"n_accy_detail", "n_exempt_detail"});
        risk = this.dao.findOne(risk);
        // The first row found is taken as the main risk, whether it is a risk detail or an
        // accessory detail node.
        String sql = "select node_no from dsn_structure where up_node = (select up_node from dsn_structure where node_no = ?) and node_type in (?,?)";
        Map<String, Object> main = this.dao.findAll(sql, dao.args(up_node, "n_risk_detail", "n_accy_detail")).get(0);
        SipRiskRelation relation = new SipRiskRelation();
        relation.where().addEq(SipRiskRelation.MAIN_RISK, main.get("node_no"));
        relation.where().addEq(SipRiskRelation.RISK_UUID, risk.getNodeNo());
        relation = this.dao.findOne(relation);
        Return r = new Return();
        r.setDataTable(relation);
        return r.msg();
    }

    @Override
    public List<Map<String, Object>> queryProduct(String request, String flag) {
        List<Map<String, Object>> resultDao = null;
        if ("M".equals(flag)) {
            String sql = "select product_no from sip_products where product_uuid in(\n" +
                    "select product_uuid from sip_product_risks  where risk_uuid=?\n" +
                    ")";
            resultDao = this.dao.findAll(sql, this.dao.args(queryRiskUuid(request, flag)));
        } else if ("A".equals(flag)) {
            String sql = "select product_no from sip_products e right join (\n" +
                    "select * from sip_product_risks where risk_uuid in(\n" +
                    "select main_risk from sip_risk_relation  where risk_uuid=?\n" +
                    ")) s\n" +
                    "on  e.product_uuid = s.product_uuid";
            resultDao = this.dao.findAll(sql, this.dao.args((queryRiskUuid(request, flag))));
        }
        return resultDao;
    }

    // The flag doubles as the is_main_risk value, so M looks up main risks and A looks up add-on
    // risks with this policy code.
    private String queryRiskUuid(String request, String flag) {
        SipRisks risk = new SipRisks();
        risk.where().addEq(SipRisks.POLICY_CODE, request);
        risk.where().addEq(SipRisks.IS_MAIN_RISK, flag);
        risk = this.dao.findOne(risk);
        return risk.getRiskUuid();
    }

    // Adds three child nodes under dsn, all with dsn's node_no and seq. The same instance is
    // reused for each call, with only its name and type changed between them.
    private void addNode(DsnStructure dsn) {
        DsnStructure nlt = DsnStructure.n().setNodeName("利益演示指标").setNodeType("n_liability_target").setNodeNo(dsn.getNodeNo()).setUpNode(dsn.getNodeNo()).setNodeSeq(dsn.getNodeSeq());
        publicTreeService.addTreeNode(nlt);
        nlt.setNodeName("保障汇总指标").setNodeType("n_security_target");
        publicTreeService.addTreeNode(nlt);
        nlt.setNodeName("利益演示表头").setNodeType("n_liability_table");
        publicTreeService.addTreeNode(nlt);
    }


    @Override
    public ReturnMsg saveProductOrganConfig(Map<String, Object> requestParam) {
        Return r = new Return();
        Message message = new Message();
        // 提取传参
        String productUuid = StrUtils.trimStr(requestParam.get("product_uuid"));
        Map<String, Object> productConfiguration = (Map<String, Object>) requestParam.get("product_configuration");
        String organIdReq = StrUtils.trimStr(productConfiguration.get("organ_id"));
        String deliveryPlatform = StrUtils.trimStr(requestParam.get("delivery_platform"));
        // 开始校验传参
        if (StrUtils.isNull(productUuid)) {
            message = new Message("100002", "product_uuid参数不能为空");
            r.setFailMsg(message);
            return r.msg();
        }
        if (productConfiguration == null || productConfiguration.isEmpty()) {
            message = new Message("200901", "请填写配置信息");
            r.setFailMsg(message);
            return r.msg();
        }
        if (organIdReq.isEmpty()) {
            message = new Message("100002", "organ_id参数不能为空");
            r.setFailMsg(message);
            return r.msg();
        }
        if (deliveryPlatform.isEmpty()) {
            message = new Message("100002", "delivery_platform参数不能为空");
            r.setFailMsg(message);
            return r.msg();
        }
        if (StrUtils.trimStr(productConfiguration.get("channel_no")).isEmpty()) {
            message = new Message("100002", "channel_no参数不能为空");
            r.setFailMsg(message);
            return r.msg();
        }
        // 校验传参结束：处理传参
        String[] organList = organIdReq.split("#");

        String organPrdUuid = this.saveConfig(productUuid, organList, requestParam);
        message = new Message("000000", "成功");
        r.setSuccessMsg(message);
        Map<String, Object> res = new HashMap<String, Object>();
        res.put("organ_prd_uuid", organPrdUuid);
        r.setDataTable(res);
        return r.msg();
    }

    // Throws 200902 when an active (data_flag 1) row already exists for the product, the channel,
    // any listed organ and a delivery platform that matches through addLike.
    private void valideSaveInfo(String productUuid, String[] organList, Map<String, Object> productConfiguration, String deliveryPlatform) {
        SipOrganProducts sipOrganProducts = new SipOrganProducts();
        sipOrganProducts.where().addIn(SipOrganProducts.ORGAN_ID, organList);
        sipOrganProducts.where().addEq(SipOrganProducts.CHANNEL_NO, StrUtils.trimStr(productConfiguration.get("channel_no")));
        sipOrganProducts.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
        sipOrganProducts.where().addEq(SipOrganProducts.DATA_FLAG, "1");
        sipOrganProducts.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
        List<SipOrganProducts> sipOrganProductsExist = this.dao.findAll(sipOrganProducts);
        if (!sipOrganProductsExist.isEmpty()) {
            throw new BusinessException(new Message("200902", "同一渠道同一机构同一投放平台不可重复上架,请先下架相关配置"));
        }
    }

    // 根据是否存在批次号判断是上架信息的新增还是修改
    private String saveConfig(String productUuid, String[] organList, Map<String, Object> requestParam) {
        // Reusing add_batch as the id makes a repeated save replace the batch's rows, because each
        // step below first deletes the rows with this id.
        String addBatch = StrUtils.trimStr(requestParam.get("add_batch"));
        String organPrdUuid = UUID.uuid();
        if (!StrUtils.isNull(addBatch)) {
            organPrdUuid = addBatch;
        }
        Map<String, Object> productConfiguration = (Map<String, Object>) requestParam.get("product_configuration");
        String deliveryPlatform = StrUtils.trimStr(requestParam.get("delivery_platform"));
        // Steps run in this order: organ products, risk relations, product info, risk info, all
        // keyed by the same batch id.
        this.saveProductConfiguration(organPrdUuid, productUuid, organList, productConfiguration, deliveryPlatform);

        List<Map<String, Object>> riskConfiguration = (List<Map<String, Object>>) requestParam.get("risk_configuration");
        this.saveRiskConfiguration(organPrdUuid, productUuid, riskConfiguration, productConfiguration);
        List<Map<String, Object>> productInfo = (List<Map<String, Object>>) requestParam.get("product_info");
        this.saveProductInfo(organPrdUuid, productUuid, productInfo);
        List<Map<String, Object>> riskInfo = (List<Map<String, Object>>) requestParam.get("risk_info");
        this.saveRiskInfo(organPrdUuid, riskInfo);
        return organPrdUuid;
    }

    // Saves one row per organ and channel pair. Organs come '#'-separated and channels
    // ','-separated. Example: organs A#B and channels C1,C2 give four rows sharing the batch id.
    // Rows start as wait_ground, which queryProductOrganConfig excludes. Existing rows of the
    // batch are deleted before the new ones are saved.
    private void saveProductConfiguration(String organPrdUuid, String productUuid, String[] organList, Map<String, Object> productConfiguration, String deliveryPlatform) {
        String[] channelNos = StrUtils.trimStr(productConfiguration.get("channel_no")).split(",");
        List<SipOrganProducts> organProducts = new ArrayList<>();
        for (String tmpOrgan : organList) {
            for (String channelNo : channelNos) {
                SipOrganProducts organProduct = new SipOrganProducts();
                organProduct.setOrganPrdUuid(organPrdUuid);
                organProduct.setProductUuid(productUuid);
                organProduct.setOrganId(tmpOrgan);
                organProduct.setIsEnable("wait_ground");
                organProduct.setDeliveryPlatform(deliveryPlatform);
                organProduct.setChannelNo(channelNo);
                organProduct.setPrpStartDate(DateUtils.string2Date(productConfiguration.get("prp_start_date")));
                organProduct.setPrpEndDate(DateUtils.string2Date(productConfiguration.get("prp_end_date")));
                organProduct.setPolStartDate(DateUtils.string2Date(productConfiguration.get("pol_start_date")));
                organProduct.setPolEndDate(DateUtils.string2Date(productConfiguration.get("pol_end_date")));
                organProducts.add(organProduct);
            }
        }
        List<SipOrganProducts> sipOrganProducts = this.dao.findAll(SipOrganProducts.n().where().addEq(SipOrganProducts.ORGAN_PRD_UUID, organPrdUuid).model());
        if (!sipOrganProducts.isEmpty()) {
            this.dao.delete(SipOrganProducts.n().where().addEq(SipOrganProducts.ORGAN_PRD_UUID, organPrdUuid).model());
        }
        this.dao.save(organProducts);
    }

    // For each main risk entry it deletes that main risk's relations in the batch and then saves
    // new ones: added risks under the main risk, each added risk's exemptions under that added
    // risk, and the main risk's exemptions. A main risk that does not appear in the request keeps
    // its old rows, because the delete is scoped per main risk.
    private void saveRiskConfiguration(String organPrdUuid, String productUuid, List<Map<String, Object>> riskConfiguration, Map<String, Object> productConfiguration) {
        for (Map<String, Object> tmpMap : riskConfiguration) {
            String mainRisk = StrUtils.trimStr(tmpMap.get("main_risk"));
            List<Map<String, Object>> addedRisks = (List<Map<String, Object>>) tmpMap.get("added");
            List<Map<String, Object>> exemptRisks = (List<Map<String, Object>>) tmpMap.get("exempt");

            this.dao.delete(SipOrganRiskRelation.n()
                    .where().addEq(SipOrganRiskRelation.ORGAN_PRD_UUID, organPrdUuid)
                    .addEq(SipOrganRiskRelation.MAIN_RISK_UUID, mainRisk).model());
            // 附加险明细入库
            if (null != addedRisks && !addedRisks.isEmpty()) {
                for (Map<String, Object> tRiskAdded : addedRisks) {
                    this.dao.save(assembleSipOrganRiskRelation(tRiskAdded, organPrdUuid, mainRisk, mainRisk));
                    // 附加险的责任免除也存在,同样入库
                    List<Map<String, Object>> addedExemtRisks = (List<Map<String, Object>>) tRiskAdded.get("exempt");
                    if (null == addedExemtRisks || addedExemtRisks.isEmpty()) continue;
                    for (Map<String, Object> tAddedExemtRisk : addedExemtRisks) {
                        this.dao.save(assembleSipOrganRiskRelation(tAddedExemtRisk, organPrdUuid, (String) tRiskAdded.get("risk_uuid"), mainRisk));
                    }
                }
            }
            if (null != exemptRisks && !exemptRisks.isEmpty()) {
                for (Map<String, Object> tRiskExempt : exemptRisks) {
                    this.dao.save(assembleSipOrganRiskRelation(tRiskExempt, organPrdUuid, mainRisk, mainRisk));
                }
            }
            // The main risk gets a row of its own only when is_required is sent. Its dates come
            // from the product configuration, and it is marked not recommended.
            if (tmpMap.containsKey("is_required")) {
                tmpMap.put("risk_uuid", mainRisk);
                tmpMap.put("prp_start_date", productConfiguration.get("prp_start_date"));
                tmpMap.put("prp_end_date", productConfiguration.get("prp_end_date"));
                tmpMap.put("pol_start_date", productConfiguration.get("pol_start_date"));
                tmpMap.put("pol_end_date", productConfiguration.get("pol_end_date"));
                tmpMap.put("is_recommend", "N");
                this.dao.save(assembleSipOrganRiskRelation(tmpMap, organPrdUuid, mainRisk, mainRisk));
            }
        }
        Ulog.info("RiskRelation保存成功");
    }

    // main_risk holds the direct parent and main_risk_uuid the top main risk. Example: an
    // exemption of added risk R under main M gets main_risk R and main_risk_uuid M. Each of the
    // four dates is required and parsed as yyyy-MM-dd HH:mm:ss; a missing one throws
    // BusinessException.
    private SipOrganRiskRelation assembleSipOrganRiskRelation(Map<String, Object> subRiskParam, String organPrdUuid, String upRiskUuid, String mainRiskUuid) {
        SipOrganRiskRelation sipOrganRiskRelation = new SipOrganRiskRelation();
        sipOrganRiskRelation.setOrganPrdUuid(organPrdUuid);
        sipOrganRiskRelation.setMainRisk(upRiskUuid);
        sipOrganRiskRelation.setMainRiskUuid(mainRiskUuid);
        // 参数处理
        String riskUuid = StrUtils.trimStr(subRiskParam.get("risk_uuid"));
        sipOrganRiskRelation.setRiskUuid(riskUuid);
        String proposeStartDate = StrUtils.trimStr(subRiskParam.get("prp_start_date"));
        if (StrUtils.isNull(proposeStartDate)) {
            throw new BusinessException("建议书开始时间不能为空");
        } else {
        }
        sipOrganRiskRelation.setPrpStartDate(DateUtils.string2Date(proposeStartDate, "yyyy-MM-dd HH:mm:ss"));
        String proposeEndDate = StrUtils.trimStr(subRiskParam.get("prp_end_date"));
        if (StrUtils.isNull(proposeEndDate)) {
            throw new BusinessException("建议书结束时间不能为空");
        } else {
        }
        sipOrganRiskRelation.setPrpEndDate(DateUtils.string2Date(proposeEndDate, "yyyy-MM-dd HH:mm:ss"));
        String policyStartDate = StrUtils.trimStr(subRiskParam.get("pol_start_date"));
        if (StrUtils.isNull(policyStartDate)) {
            throw new BusinessException("出单开始时间不能为空");
        } else {
        }
        sipOrganRiskRelation.setPolStartDate(DateUtils.string2Date(policyStartDate, "yyyy-MM-dd HH:mm:ss"));
        String policyEndDate = StrUtils.trimStr(subRiskParam.get("pol_end_date"));
        if (StrUtils.isNull(policyEndDate)) {
            throw new BusinessException("出单结束时间不能为空");
        } else {
        }
        sipOrganRiskRelation.setPolEndDate(DateUtils.string2Date(policyEndDate, "yyyy-MM-dd HH:mm:ss"));
        String isRequired = StrUtils.trimStr(subRiskParam.get("is_required"));
        sipOrganRiskRelation.setIsRequired(isRequired);
        String isRecommend = StrUtils.trimStr(subRiskParam.get("is_recommend"));
        sipOrganRiskRelation.setIsRecommend(isRecommend);
        return sipOrganRiskRelation;
    }

    // Converts the maps to entities, stamps each with the batch id, deletes the batch's existing
    // info rows, then saves the new list.
    private void saveProductInfo(String organPrdUuid, String productUuid, List<Map<String, Object>> productInfo) {
        List<SipOrganProductInfo> sipOrganProductInfos = JsonUtils.listMap2ListClass(productInfo, SipOrganProductInfo.class);
        for (SipOrganProductInfo oneSipOrganProductInfo : sipOrganProductInfos) {
            oneSipOrganProductInfo.setOrganPrdUuid(organPrdUuid);
        }
        this.dao.delete(SipOrganProductInfo.n().where().addEq(SipOrganProductInfo.ORGAN_PRD_UUID, organPrdUuid).model());
        this.dao.save(sipOrganProductInfos);
    }

    // Same replace pattern as saveProductInfo, applied to the risk info rows.
    private void saveRiskInfo(String organPrdUuid, List<Map<String, Object>> riskInfo) {
        List<SipOrganRiskInfo> sipOrganRiskInfos = JsonUtils.listMap2ListClass(riskInfo, SipOrganRiskInfo.class);
        for (SipOrganRiskInfo oneRiskInfo : sipOrganRiskInfos) {
            oneRiskInfo.setOrganPrdUuid(organPrdUuid);
        }
        this.dao.delete(SipOrganRiskInfo.n().where().addEq(SipOrganRiskInfo.ORGAN_PRD_UUID, organPrdUuid).model());
        this.dao.save(sipOrganRiskInfos);
    }

    // 删除产品上架配置 上下架
    @Override
    public ReturnMsg delProductOrganConfig(Map<String, Object> requestParam) {
        Return r = new Return();
        Message message = new Message();
        String[] organPrdUuid = StrUtils.trimStr(requestParam.get("organ_prd_uuid")).split("#");
        String deliveryPlatform = StrUtils.trimStr(requestParam.get("delivery_platform"));
        if (StrUtils.isNull(organPrdUuid) || organPrdUuid.length == 0) {
            message = new Message("100002", "[organ_prd_uuid]参数不能为空");
            r.setFailMsg(message);
            return r.msg();
        }

        SipOrganProducts sipOrganProducts = new SipOrganProducts();
        sipOrganProducts.where().addIn(SipOrganProducts.ORGAN_PRD_UUID, organPrdUuid);
        sipOrganProducts.where().addEq(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
        sipOrganProducts.setDataFlag("0");
        this.dao.update(sipOrganProducts);
        SipOrganRiskRelation sipOrganRiskRelation = new SipOrganRiskRelation();
        sipOrganRiskRelation.where().addIn(SipOrganRiskRelation.ORGAN_PRD_UUID, organPrdUuid);
        sipOrganRiskRelation.setDataFlag("0");
        this.dao.update(sipOrganRiskRelation);
        SipOrganProductInfo sipOrganProductInfo = new SipOrganProductInfo();
        sipOrganProductInfo.where().addIn(SipOrganProductInfo.ORGAN_PRD_UUID, organPrdUuid);
        sipOrganProductInfo.setDataFlag("0");
        this.dao.update(sipOrganProductInfo);
        SipOrganRiskInfo sipOrganRiskInfo = new SipOrganRiskInfo();
        sipOrganRiskInfo.where().addIn(SipOrganRiskInfo.ORGAN_PRD_UUID, organPrdUuid);
        sipOrganRiskInfo.setDataFlag("0");
        this.dao.update(sipOrganRiskInfo);

        message = new Message("000000", "成功");
        r.setSuccessMsg(message);
        return r.msg();

    }


    // 条件查询产品上架配置 上下架
    @Override
    public ReturnMsg queryProductOrganConfig(Map<String, Object> requestParam, String queryScope) {
        Return r = new Return();
        Message message = new Message();
        String productUuid = StrUtils.trimStr(requestParam.get("product_uuid"));
        String deliveryPlatform = StrUtils.trimStr(requestParam.get("delivery_platform"));
        String channelNo = StrUtils.trimStr(requestParam.get("channel_no"));
        String organId = StrUtils.trimStr(requestParam.get("organ_id"));
        String flowUUid = StrUtils.trimStr(requestParam.get("flow_uuid"));

        SipOrganProductsHistory sipOrganProducts = new SipOrganProductsHistory();
        sipOrganProducts.where().addEq(SipOrganProductsHistory.PRODUCT_UUID, productUuid);
        // 查询出该条件下的
            sipOrganProducts.where().addNotEq(SipOrganProductsHistory.IS_ENABLE,"wait_ground");
            // 如果有投放平台
             if (!StrUtils.isNull(deliveryPlatform)) sipOrganProducts.where().addEq(SipOrganProductsHistory.DELIVERY_PLATFORM, deliveryPlatform);
             if (!StrUtils.isNull(channelNo)) sipOrganProducts.where().addEq(SipOrganProductsHistory.CHANNEL_NO, channelNo);
             if (!StrUtils.isNull(organId)) sipOrganProducts.where().addIn(SipOrganProductsHistory.ORGAN_ID,organId.split(","));

            if (queryScope.equals("1")) {
                // 查看该结构树下的产品
                sipOrganProducts.where().addEq(SipOrganProductsHistory.DATA_FLAG, "1");
            }
            sipOrganProducts.setOrderBy(new Sort.Order[]{SipOrganProductsHistory.MDF_DATE.desc()});

            List<SipOrganProductsHistory> sipOrganProductsList = this.dao.findAll(sipOrganProducts, Boolean.TRUE);
        List<Map<String, Object>> configurationList = assembleConfiguration(sipOrganProductsList);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("product_uuid", productUuid);
        resultMap.put("product_configuration_list", configurationList);
        resultMap.put("delivery_platform", deliveryPlatform);
        r.setDataTable(resultMap);
        message = new Message("000000", "成功");
        r.setSuccessMsg(message);
        return r.msg();
    }

    // Distinct batch ids in first-seen order. Example: batches u1, u1, u2 give [u1, u2].
    private List<String> findOrganPrdUuid(List<SipOrganProducts> sipOrganProductsList) {
        List<String> organPrdUuidList = new ArrayList<String>();
        for (SipOrganProducts sipOrganProducts : sipOrganProductsList) {
            String organPrdUuid = sipOrganProducts.getOrganPrdUuid();
            if (!organPrdUuidList.contains(organPrdUuid)) organPrdUuidList.add(organPrdUuid);
        }
        return organPrdUuidList;
    }

    // Builds one map per history row. Each map holds dates, the creator's user name (or the raw id
    // when no user is found), status text from is_enable ON or OFF, and a "state" key only for
    // FINISH rows. Organ and channel names are looked up and joined with '#'.
    private List<Map<String, Object>> assembleConfiguration(List<SipOrganProductsHistory> sipOrganProducts) {
        List<Map<String, Object>> configurationList = new ArrayList<Map<String, Object>>();
        // The two sets are made anew for each row. Each configuration lists the organs and channels
        // of its own row only. Example: rows with organs A and then B give "A" on the first row and
        // "B" on the second.
        for (SipOrganProductsHistory tSipOrganProducts : sipOrganProducts) {
            Map<String, Object> configuration = new HashMap<String, Object>();
            Set<String> organIdSet = new HashSet<String>();
            Set<String> channelNoSet = new HashSet<String>();

            organIdSet.add(tSipOrganProducts.getOrganId());
            channelNoSet.add(tSipOrganProducts.getChannelNo());

            configuration.put("prp_start_date", tSipOrganProducts.getPrpStartDate());
            configuration.put("prp_end_date", tSipOrganProducts.getPrpEndDate());
            configuration.put("pol_start_date", tSipOrganProducts.getPolStartDate());
            configuration.put("pol_end_date", tSipOrganProducts.getPolEndDate());
            configuration.put("crt_date", tSipOrganProducts.getCrtDate());
            configuration.put("mdf_date", tSipOrganProducts.getMdfDate());
            String crtUser = tSipOrganProducts.getCrtUser();
            RmsUser rmsUser = new RmsUser();
            rmsUser.where().addEq(RmsUser.PK_UUID, crtUser);
            rmsUser = this.dao.findOne(rmsUser);
            // A creator id without a matching user is shown as the id itself.
            configuration.put("crt_user", rmsUser == null ? crtUser : rmsUser.getUserName());
            configuration.put("data_flag", tSipOrganProducts.getDataFlag());
            configuration.put("zip_path",tSipOrganProducts.getZipPath());
            // 对于这里的data_flag 其实是上架下架的状态这里取是否可用字段
            if (tSipOrganProducts.getIsEnable().equals("ON")){
                configuration.put("data_flag_dec","产品已上架");
            }
            if (tSipOrganProducts.getIsEnable().equals("OFF")){
                configuration.put("data_flag_dec","产品已下架");
            }
            if ("FINISH".equals(tSipOrganProducts.getState())){
                configuration.put("state","完成");
            }
            configuration.put("organ_prd_uuid", tSipOrganProducts.getOrganPrdUuid());
            configuration.put("delivery_platform", tSipOrganProducts.getDeliveryPlatform());
            String organId = StringUtil.join(organIdSet.toArray(),"#");
            String channelNo = StringUtil.join(channelNoSet.toArray(),"#");
            // 查询机构的名称列表根据code
            List<WsLifeTCompanyOrgan> wsLifeTCompanyOrgan = this.dao.findAll(WsLifeTCompanyOrgan.n().where().addIn(WsLifeTCompanyOrgan.ORGAN_ID, new ArrayList<String>(organIdSet)).model());
            // 使用Java8流将所有机构的name筛选并且拼接一个字符串
            String organStr = wsLifeTCompanyOrgan.stream().map(WsLifeTCompanyOrgan::getCompanyName).collect(Collectors.joining("#"));
            // 查询渠道名字
            List<SysEnumConf> sysEnumConf = this.dao.findAll(SysEnumConf.n().where().addEq(SysEnumConf.UP_ENUM, "channel_type").addIn(SysEnumConf.ENUM_CODE, new ArrayList<String>(channelNoSet)).model());
            String channelStr = sysEnumConf.stream().map(SysEnumConf::getEnumName).collect(Collectors.joining("#"));
            configuration.put("organ_id", organId);
            configuration.put("channel_no", channelNo);

            // 放入上面拼接的字符串
            configuration.put("organ_name", organStr);
            configuration.put("channel_name", channelStr);

            configuration.put("rn", tSipOrganProducts.getOtherProperty("rn"));
            configurationList.add(configuration);
        }
        return configurationList;
    }

    @Override
    public void delProductOrganConfigByProductUuid(String productUuid) {
        if (productUuid.isEmpty()) {
            throw new BusinessException(new Message("100002", "[product_uuid]参数不能为空"));
        }
        SipOrganProducts sipOrganProducts = new SipOrganProducts();
        sipOrganProducts.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
        List<SipOrganProducts> sipOrganProductsList = this.dao.findAll(sipOrganProducts);
        List<String> organPrdUuidList = findOrganPrdUuid(sipOrganProductsList);
        if (organPrdUuidList.isEmpty()) {
            Ulog.info("此险种没有上架信息");
            return;
        }
        sipOrganProducts.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
        this.dao.delete(sipOrganProducts);
        SipOrganProductInfo sipOrganProductInfo = new SipOrganProductInfo();
        sipOrganProductInfo.where().addIn(SipOrganProductInfo.ORGAN_PRD_UUID, organPrdUuidList);
        this.dao.delete(sipOrganProductInfo);
        SipOrganRiskRelation sipOrganRiskRelation = new SipOrganRiskRelation();
        sipOrganRiskRelation.where().addIn(SipOrganRiskRelation.ORGAN_PRD_UUID, organPrdUuidList);
        this.dao.delete(sipOrganRiskRelation);
        SipOrganRiskInfo sipOrganRiskInfo = new SipOrganRiskInfo();
        sipOrganRiskInfo.where().addIn(SipOrganRiskInfo.ORGAN_PRD_UUID, organPrdUuidList);
        this.dao.delete(sipOrganRiskInfo);
        Ulog.info("上下架信息删除成功");
    }
}
