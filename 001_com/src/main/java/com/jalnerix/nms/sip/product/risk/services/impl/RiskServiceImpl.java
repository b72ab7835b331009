/*
 * Serves insurance-risk data from the sip_risks table and the dsn_structure node tree: keyword
 * searches, paged and unpaged lists, and main → add-on → exempt trees built with a further SQL
 * query per risk at each level. A structure node is tied to its risk row through its n_risk_detail
 * child, whose node_no is used as the sip_risks risk_uuid. Detail views merge base attribute
 * values with organisation overrides, walking organ id prefixes two characters at a time from "86"
 * down to the requested organ so that the deepest level present wins. saveRiskInfo writes in a
 * fixed order: defaults, validation, node rename, product or parent link, dynamic attribute rows,
 * then insert or update of the risk row. querySubRisk and queryAdditionalRisk write keys into the
 * caller's param map, so later steps in queryRiskDetail(Map, Map) depend on the order of the
 * earlier calls.
 */
package com.jalnerix.nms.sip.product.risk.services.impl;

import com.jalnerix.base.service.RuleUsedService;
import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProductInfo;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipOrganRiskInfo;
import com.jalnerix.nms.sip.model.SipOrganRiskRelation;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.config.service.IProductConfigService;
import com.jalnerix.nms.sip.product.main.services.impl.ProductCopyServiceImpl;
import com.jalnerix.nms.sip.product.risk.dao.IRiskDao;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.jalnerix.nms.sip.product.structure.dao.IStructureDao;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service with no per-request fields besides injected collaborators and constants; apart
 * from the page settings it places in ThreadLocalContext, nothing is carried from one call to the
 * next.
 */
@Service
@SuppressWarnings("all")
public class RiskServiceImpl implements IRiskService {

    /**
     * Generic repository used in two ways: model queries built with
     * n().where().addEq(...).model(), and raw SQL whose ? placeholders are filled in order from
     * dao.args(...). All findOne, findAll, save, update and delete calls here go through it.
     */
    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private RuleUsedService ruleUsedService;

    /**
     * Supplies the main, add-on and exempt structure nodes that queryRiskDetail(Map) walks for a
     * product.
     */
    @Autowired
    private IStructureDao structureDaoImpl;

    /**
     * Used only in queryRiskInfo, where each attribute row passes through bizAttributeFieldChange2
     * before values are filled in.
     */
    @Autowired
    private StructureService structureService;

    /**
     * Used by delRiskCacheByNo to drop cached entries for the parent risks of the given risk
     * numbers.
     */
    @Autowired
    private IProductConfigService configService;

    @Autowired
    @Lazy
    private IRiskDao riskDao;


    /*** 文件后缀白名单 */
    private final String allowSuffix = "png,gif,jpg,jpeg,bmp,tiff,txt,xml,pdf,zip,rar,doc,ppt,xls"
            + ",docx,pptx,xlsx,html,htm,webp";

    /*** 文件大小限制 5M */
    private final long allowSize = 5 * 1024 * 1024;

    /**
     * Key under which attribute rows carry their resolved value; queryRiskInfo writes the same key
     * as the literal "field_value".
     */
    private final String FIELD_VALUE = "field_value";


    /**
     * Lists active risks (data_flag "1") with the given is_main_risk flag whose number or name
     * contains risk and that are not yet linked to productUuid in sip_product_risks.
     */
    @Override
    public ReturnMsg queryMainRiskUnderProduct(String risk, String productUuid, String isMainRisk) {
        // The five ? placeholders are filled in list order: product, flag, the two LIKE patterns,
        // then data_flag, so any change to the SQL must keep searchParam in the same order. risk
        // is wrapped as %risk%, a substring match on both columns.
        String sql = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid Not IN ( SELECT distinct sip_product_risks.risk_uuid FROM sip_product_risks WHERE sip_product_risks.product_uuid = ?) AND sip_risks.is_main_risk = ? "
                + " AND (  sip_risks.risk_no LIKE ? OR sip_risks.risk_name LIKE ?) AND sip_risks.data_flag = ?;";
        List<String> searchParam = new ArrayList<>();
        searchParam.add(productUuid);
        searchParam.add(isMainRisk);
        searchParam.add("%" + risk + "%");
        searchParam.add("%" + risk + "%");
        searchParam.add("1");
        List<SipRisks> riskList = dao.findAll(sql, SipRisks.class, dao.args(searchParam));
        Return msg = new Return();
        // Each row is cut to four columns; unlike queryRisk, risk_uuid is part of the output.
        msg.setDataList4includes(riskList, SipRisks.class,
                new String[]{"risk_name", "risk_no", "is_main_risk", "risk_uuid"});
        return msg.msg();
    }


    /**
     * 查询所有未被使用的附加险险种
     */
    @Override
    public ReturnMsg queryRisk(String risk, String riskUuid, String isMainRisk) {
        // Same search shape as queryMainRiskUnderProduct, but a risk is dropped when
        // sip_risk_relation already lists it as a child of riskUuid, so a risk is not offered
        // twice under one parent. Rows are cut to name, number and flag, without risk_uuid.
        String sql = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid Not IN ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                + " AND sip_risks.is_main_risk = ?"
                + "AND ( sip_risks.risk_no LIKE ? OR sip_risks.risk_name LIKE ?)"
                + "AND sip_risks.data_flag = ? ;";

        List<String> searchParam = new ArrayList<>();
        searchParam.add(riskUuid);
        searchParam.add(isMainRisk);
        searchParam.add("%" + risk + "%");
        searchParam.add("%" + risk + "%");
        searchParam.add("1");
        List<SipRisks> riskList = dao.findAll(sql, SipRisks.class, dao.args(searchParam));
        Return msg = new Return();
        msg.setDataList4includes(riskList, SipRisks.class,
                new String[]{"risk_name", "risk_no", "is_main_risk"});
        return msg.msg();
    }


    @Override
    public ReturnMsg queryMainRiskPage(String riskName, String riskNo, String isMainRisk, String row4Page, String nowPage) {
        // Starts from active rows only; each optional filter is added just when its argument is
        // non-empty, so all-null arguments list every active risk. Name and number use addLike,
        // the flag uses addEq, and rows come newest-modified first.
        SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
        if (!StrUtils.isNull(riskName)) {
            risk.where().addLike(SipRisks.RISK_NAME, riskName);
        }
        if (!StrUtils.isNull(riskNo)) {
            risk.where().addLike(SipRisks.RISK_NO, riskNo);
        }

        if (!StrUtils.isNull(isMainRisk)) {
            risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
        }
        risk.setOrderBy(SipRisks.MDF_DATE.desc());

        // Per-row callback run while rows load: copies risk_uuid and risk_name into the extra
        // properties "code" and "name". The intersection cast makes the lambda implement
        // Serializable as well as RowCallback.
        risk.where().addCallback((RowCallback<SipRisks> & Serializable) (aRisk, riskList, i) -> {
            aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
            aRisk.getOtherProperty().put("name", aRisk.getRiskName());
        });

        // Paging is passed through ThreadLocalContext rather than as arguments, so both settings
        // must be made on the same thread before the paged findAll(risk, true) below.
        // Integer.valueOf throws NumberFormatException when nowPage or row4Page is null or not
        // numeric.
        ThreadLocalContext.get().getPageCount().setNowPage(Integer.valueOf(nowPage));
        ThreadLocalContext.get().getPageCount().setRows4Page(Integer.valueOf(row4Page));

        List<Map<String, Object>> mainRiskList = new ArrayList<>();
        // Each main risk on the page costs two more queries plus one per add-on: a page of 10 main
        // risks with 3 add-ons each runs 1 + 10 × (2 + 3) = 51 queries.
        List<SipRisks> riskMainList = dao.findAll(risk, true);

        // One map per main risk, with its four fields plus accy_risk (add-on children, flag "A")
        // and exempt_risk (exempt children, flag "W"). Every child lookup goes through
        // sip_risk_relation.main_risk equal to the parent's risk_uuid.
        riskMainList.stream().forEach(mainRisk -> {
            Map<String, Object> mapMain = new HashMap<>();
            mapMain.put("risk_no", mainRisk.getRiskNo());
            mapMain.put("risk_name", mainRisk.getRiskName());
            mapMain.put("is_main_risk", mainRisk.getIsMainRisk());
            mapMain.put("risk_uuid", mainRisk.getRiskUuid());
            //附加险查询条件为主险的一级子节点
            String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                    + " AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";

            // Child query arguments: parent uuid, child flag "A", active flag "1"; a child linked
            // in sip_risk_relation but carrying another flag is left out.
            List<String> searchAddParam = new ArrayList<>();
            searchAddParam.add(mainRisk.getRiskUuid());
            searchAddParam.add("A");
            searchAddParam.add("1");
            List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
            List<Map<String, Object>> aRiskList = new ArrayList<>();
            riskSubList.stream().forEach(aRisk -> {
                Map<String, Object> mapAdd = new HashMap<>();
                mapAdd.put("risk_no", aRisk.getRiskNo());
                mapAdd.put("risk_name", aRisk.getRiskName());
                mapAdd.put("is_main_risk", aRisk.getIsMainRisk());
                mapAdd.put("risk_uuid", aRisk.getRiskUuid());
                //附加险查询条件为附加险的一级子节点（豁免险）
                String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                        + " AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";

                List<String> searchExeParam = new ArrayList<>();
                searchExeParam.add(aRisk.getRiskUuid());
                // The same child query one level down: exempt risks ("W") whose relation parent is
                // this add-on, stored under the add-on's own exempt_risk key.
                searchExeParam.add("W");
                searchExeParam.add("1");
                List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class, dao.args(searchExeParam));
                List<Map<String, Object>> exemptsRiskList1 = new ArrayList<>();
                riskExemptsList1.stream().forEach(exemptsRisk -> {
                    Map<String, Object> mapExe = new HashMap<>();
                    mapExe.put("risk_no", exemptsRisk.getRiskNo());
                    mapExe.put("risk_name", exemptsRisk.getRiskName());
                    mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
                    mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
                    exemptsRiskList1.add(mapExe);
                });
                mapAdd.put("exempt_risk", exemptsRiskList1);
                aRiskList.add(mapAdd);
            });
            mapMain.put("accy_risk", aRiskList);


            //豁免险查询条件为主险的一级子节点
            String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                    + " AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
            // Exempt risks linked directly to the main risk; they sit beside accy_risk and are
            // separate from the exempt lists nested under each add-on.
            List<String> searchExemptsParam = new ArrayList<>();
            searchExemptsParam.add(mainRisk.getRiskUuid());
            searchExemptsParam.add("W");
            searchExemptsParam.add("1");
            List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
            List<Map<String, Object>> exemptsRiskList = new ArrayList<>();
            riskExemptsList.stream().forEach(exemptsRisk -> {
                Map<String, Object> mapExe = new HashMap<>();
                mapExe.put("risk_no", exemptsRisk.getRiskNo());
                mapExe.put("risk_name", exemptsRisk.getRiskName());
                mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
                mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
                exemptsRiskList.add(mapExe);
            });
            mapMain.put("exempt_risk", exemptsRiskList);
            mainRiskList.add(mapMain);
        });
        Return msg = new Return();
        msg.setDataList(mainRiskList);
        return msg.msg();
    }

    /**
     * Builds the same main → add-on → exempt tree as queryMainRiskPage, but over every matching
     * active risk and without setting page values, so the query count grows with the whole result
     * rather than one page.
     */
    @Override
    public ReturnMsg queryMainRiskUnPage(String riskName, String riskNo, String isMainRisk) {
        SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
        if (!StrUtils.isNull(riskName)) {
            risk.where().addLike(SipRisks.RISK_NAME, riskName);
        }
        if (!StrUtils.isNull(riskNo)) {
            risk.where().addLike(SipRisks.RISK_NO, riskNo);
        }

        if (!StrUtils.isNull(isMainRisk)) {
            risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
        }
        risk.setOrderBy(SipRisks.MDF_DATE.desc());

        risk.where().addCallback((RowCallback<SipRisks> & Serializable) (aRisk, riskList, i) -> {
            aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
            aRisk.getOtherProperty().put("name", aRisk.getRiskName());
        });

        List<Map<String, Object>> mainRiskList = new ArrayList<>();
        List<SipRisks> riskMainList = dao.findAll(risk);

        riskMainList.stream().forEach(mainRisk -> {
            Map<String, Object> mapMain = new HashMap<>();
            mapMain.put("risk_no", mainRisk.getRiskNo());
            mapMain.put("risk_name", mainRisk.getRiskName());
            mapMain.put("is_main_risk", mainRisk.getIsMainRisk());
            mapMain.put("risk_uuid", mainRisk.getRiskUuid());
            //附加险查询条件为主险的一级子节点
            String sqlSubRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                    + " AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";

            List<String> searchAddParam = new ArrayList<>();
            searchAddParam.add(mainRisk.getRiskUuid());
            searchAddParam.add("A");
            searchAddParam.add("1");
            List<SipRisks> riskSubList = dao.findAll(sqlSubRisk, SipRisks.class, dao.args(searchAddParam));
            List<Map<String, Object>> aRiskList = new ArrayList<>();
            riskSubList.stream().forEach(aRisk -> {
                Map<String, Object> mapAdd = new HashMap<>();
                mapAdd.put("risk_no", aRisk.getRiskNo());
                mapAdd.put("risk_name", aRisk.getRiskName());
                mapAdd.put("is_main_risk", aRisk.getIsMainRisk());
                mapAdd.put("risk_uuid", aRisk.getRiskUuid());
                //附加险查询条件为附加险的一级子节点（豁免险）
                String sqlExemptsRisk1 = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                        + " AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";

                List<String> searchExeParam = new ArrayList<>();
                searchExeParam.add(aRisk.getRiskUuid());
                searchExeParam.add("W");
                searchExeParam.add("1");
                List<SipRisks> riskExemptsList1 = dao.findAll(sqlExemptsRisk1, SipRisks.class, dao.args(searchExeParam));
                List<Map<String, Object>> exemptsRiskList1 = new ArrayList<>();
                riskExemptsList1.stream().forEach(exemptsRisk -> {
                    Map<String, Object> mapExe = new HashMap<>();
                    mapExe.put("risk_no", exemptsRisk.getRiskNo());
                    mapExe.put("risk_name", exemptsRisk.getRiskName());
                    mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
                    mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
                    exemptsRiskList1.add(mapExe);
                });
                mapAdd.put("exempt_risk", exemptsRiskList1);
                aRiskList.add(mapAdd);
            });
            mapMain.put("accy_risk", aRiskList);


            //豁免险查询条件为主险的一级子节点
            String sqlExemptsRisk = "SELECT * FROM sip_risks WHERE sip_risks.risk_uuid In ( SELECT distinct sip_risk_relation.risk_uuid FROM sip_risk_relation WHERE sip_risk_relation.main_risk = ?)"
                    + " AND sip_risks.is_main_risk = ? AND sip_risks.data_flag = ?;";
            List<String> searchExemptsParam = new ArrayList<>();
            searchExemptsParam.add(mainRisk.getRiskUuid());
            searchExemptsParam.add("W");
            searchExemptsParam.add("1");
            List<SipRisks> riskExemptsList = dao.findAll(sqlExemptsRisk, SipRisks.class, dao.args(searchExemptsParam));
            List<Map<String, Object>> exemptsRiskList = new ArrayList<>();
            riskExemptsList.stream().forEach(exemptsRisk -> {
                Map<String, Object> mapExe = new HashMap<>();
                mapExe.put("risk_no", exemptsRisk.getRiskNo());
                mapExe.put("risk_name", exemptsRisk.getRiskName());
                mapExe.put("is_main_risk", exemptsRisk.getIsMainRisk());
                mapExe.put("risk_uuid", exemptsRisk.getRiskUuid());
                exemptsRiskList.add(mapExe);
            });
            mapMain.put("exempt_risk", exemptsRiskList);
            mainRiskList.add(mapMain);
        });
        Return msg = new Return();
        msg.setDataList(mainRiskList);
        return msg.msg();
    }

    /**
     * Flat paged search with the same filters and ordering as queryMainRiskPage but no child
     * lookups; rows are cut to name, number and flag.
     */
    @Override
    public ReturnMsg queryRiskPage(String riskName, String riskNo, String isMainRisk, String row4Page, String nowPage) {
        SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
        if (!StrUtils.isNull(riskName)) {
            risk.where().addLike(SipRisks.RISK_NAME, riskName);
        }
        if (!StrUtils.isNull(riskNo)) {
            risk.where().addLike(SipRisks.RISK_NO, riskNo);
        }

        if (!StrUtils.isNull(isMainRisk)) {
            risk.where().addEq(SipRisks.IS_MAIN_RISK, isMainRisk);
        }
        risk.setOrderBy(SipRisks.MDF_DATE.desc());

        risk.where().addCallback((RowCallback<SipRisks> & Serializable) (aRisk, riskList, i) -> {
            aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
            aRisk.getOtherProperty().put("name", aRisk.getRiskName());
        });

        // As in queryMainRiskPage, page number and size must be in ThreadLocalContext on this
        // thread before the paged findAll runs.
        ThreadLocalContext.get().getPageCount().setNowPage(Integer.valueOf(nowPage));
        ThreadLocalContext.get().getPageCount().setRows4Page(Integer.valueOf(row4Page));
        List<SipRisks> riskList = dao.findAll(risk, true);

        Return msg = new Return();
        msg.setDataList4includes(riskList, SipRisks.class, new String[]{"risk_name", "risk_no", "is_main_risk"});
        return msg.msg();
    }

    /**
     * 获取險种列表
     */
    @Override
    public ReturnMsg queryRisk4Ajax(DsnStructure node, String riskName) {
        // Lists active risks of the kind that fits the node, minus those already placed under it,
        // packed in one map with leftSelect, ajaxtype "select" and blankline false; addRisk reads
        // the chosen items back under "rigthSelect".
        String isMainRisk = "M";
        // Flag by node type: N_SUB_RISKS → "S", N_ACCY_RISKS → "A", N_EXEMPT → "W", any other type
        // keeps "M". NodeType.valueOf on the upper-cased type throws IllegalArgumentException for
        // a name outside the enum, and a null type throws NullPointerException.
        switch (NodeType.valueOf(node.getNodeType().toUpperCase())) {
            case N_SUB_RISKS:
                isMainRisk = "S";
                break;
            case N_ACCY_RISKS:
                isMainRisk = "A";
                break;
            case N_EXEMPT:
                isMainRisk = "W";
                break;
            default:
                break;
        }
        // The node's existing children; each child's name is excluded below, so a risk already
        // placed under the node is not offered again.
        List<DsnStructure> riskNameList =
                dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node.getNodeNo()).model());
        SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").addEq(SipRisks.IS_MAIN_RISK, isMainRisk).model();

        // Each child adds its own one-element NOT IN condition on risk_name, e.g. children named
        // "A1" and "B2" exclude both names. The match is by name, so distinct risks that share a
        // name are hidden together.
        riskNameList.forEach(dsn ->
                risk.where().addNotIn(SipRisks.RISK_NAME, new String[]{dsn.getNodeName()}));

        risk.where().addCallback((RowCallback<SipRisks> & Serializable) (aRisk, riskList, i) -> {
            aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
            aRisk.getOtherProperty().put("name", aRisk.getRiskName());
        });
        List<SipRisks> riskList = dao.findAll(risk);
        Map<String, Object> map = new HashMap<>();
        map.put("leftSelect", riskList);
        map.put("ajaxtype", "select");
        map.put("blankline", false);
        Return msg = new Return();
        msg.getDataList().add(map);
        return msg.msg();
    }

    /**
     * 保存險种列表
     */
    @Override
    public ReturnMsg addRisk(DsnStructure node, Map<String, Object> paramMap) {
        // Adds each selected risk under node. A missing or empty selection returns a warning
        // before anything is written.
        Return msg = new Return();
        List<Map<String, Object>> rightSelectList =
                (List<Map<String, Object>>) paramMap.get("rigthSelect");
        if (null == rightSelectList || rightSelectList.isEmpty()) {
            msg.setWarnMsg("请选择要添加的险种！");
            return msg.msg();
        }
        // Counts node's existing children (a group-by count of node_no, read from the extra
        // property count_node_no) so that new entries follow them in display order: with 3
        // children, the first two selections get display orders 3 and 4.
        int countNum = Integer.parseInt(dao.findOne(
                DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node.getNodeNo()).model().groupBy()
                        .count(DsnStructure.NODE_NO)).getOtherProperty("count_node_no").toString());
        for (Map<String, Object> tmpMap : rightSelectList) {
            // Each selected value is the node number of a risk's detail node; its parent, loaded
            // next, is the risk node placed under node. The selected node must exist, since its
            // getUpNode is read directly.
            String riskNodeNo = StrUtils.trimStr(tmpMap.get("rigthSelect"));
            DsnStructure riskDetailsNode =
                    dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskNodeNo).model());
            DsnStructure riskNode = dao.findOne(DsnStructure.n().where()
                    .addEq(DsnStructure.NODE_NO, riskDetailsNode.getUpNode()).model());
            // A fresh serno makes save store a second row for the same node_no rather than change
            // the original. Because children point to their parent by node_no, the new placement
            // shares the original's subtree, detail node included.
            riskNode.setSerno(UUID.shortUUID());
            // The path is the target's node_seq followed by this node's number and a dot, e.g.
            // node_seq "0.5." and node "R9" give "0.5.R9.".
            riskNode.setNodeSeq(node.getNodeSeq() + riskNode.getNodeNo() + ".");
            riskNode.setUpNode(node.getNodeNo());
            riskNode.setDisplayOrder(countNum++);
            dao.save(riskNode);
            ProductCopyServiceImpl.saveRiskRelation(riskDetailsNode, dao);
        }
        msg.setSuccessMsg("添加险种成功！");
        return msg.msg();
    }


    /**
     * Returns structure rows whose node_no equals the nodeType argument and whose node_name equals
     * nodeName. No warning is set, so the result is only the matching list, empty when there is no
     * such row.
     */
    @Override
    public ReturnMsg doValidateProductName(String nodeType, String nodeName) {
        Return msg = new Return();
        msg.setDataList(
                dao.findAll(
                        DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeType)
                                .addEq(DsnStructure.NODE_NAME, nodeName).model()),
                DsnStructure.class);
        return msg.msg();
    }

    /**
     * 按险种编码清除所属主险的缓存
     */
    @Override
    public ReturnMsg delRiskCacheByNo(String riskNos) {
        // Clears cache entries for the parents of the given risks: risk numbers → risk rows →
        // relation rows where they are the child → parent risk rows → one deleteReids call per
        // parent. A blank argument fails before any lookup.
        Return msg = new Return();
        if (StrUtils.isNull(riskNos)) {
            msg.setFailMsg("riskNo不能为空");
            return msg.msg();
        }
        // Parts are not trimmed, so "R1, R2" looks up " R2" with its leading space.
        String[] riskNo = riskNos.split(",");
        List<String> strings = Arrays.asList(riskNo);
        List<SipRisks> wRisks = dao.findAll(SipRisks.n().where()
                .addIn(SipRisks.RISK_NO, strings).model());

        List<SipRiskRelation> relations = dao.findAll(SipRiskRelation.n().where()
                .addIn(SipRiskRelation.RISK_UUID, wRisks.stream().map(SipRisks::getRiskUuid).collect(Collectors.toList()))
                .model());
        List<SipRisks> mRisks = dao.findAll(SipRisks.n().where()
                .addIn(SipRisks.RISK_UUID, relations.stream().map(SipRiskRelation::getMainRisk).collect(Collectors.toList())).model());

        // Each parent gets its own call with flag "1" and product_code "PK" plus its risk_no, e.g.
        // parent number "M01" gives "PKM01". Only risks found as main_risk in the relations are
        // cleared; a given risk with no parent clears nothing.
        mRisks.forEach(o -> {
            Map<String, Object> map = new HashMap<>();
            map.put("flag", "1");
            map.put("product_code", "PK" + o.getRiskNo());
            configService.deleteReids(map, "eTong");
        });
        return msg.setSuccessMsg("成功").msg();
    }

    /**
     * 保存险种信息
     */
    @Override
    public ReturnMsg saveRiskInfo(
            Map<String, Object> paramMap,
            SipRisks sipRisks4Save) {
        // Defaults come first so that checkValue validates the model after blank fields have been
        // filled.
        preDeal(sipRisks4Save);
        //0.参数校验
        Return checkMsg = sipRisks4Save.checkValue();
        // On a validation failure the method returns before any tree, relation or risk row is
        // written.
        if (!checkMsg.isSuccessflag()) {
            return checkMsg.msg();
        }


        //0.保存附件信息
        String currentNodeNo = StrUtils.trimStr(paramMap.get("current_node_no"));
        // current_node_no is the risk's detail node and is also used as its risk_uuid;
        // product_node_no matters only when the risk is a main risk.
        String productNodeNo = StrUtils.trimStr(paramMap.get("product_node_no"));
        String bizUUUD4RiskType = StrUtils.trimStr(paramMap.get("bizUUUD4RiskType"));

        // Puts each stored file attribute's downLoadfileKey into paramMap under its attr_no before
        // the rest of the save reads paramMap.
        exchangFileInfo(currentNodeNo, paramMap);
        //保存树节点相关信息
        //1.保存险种名称树节点
        String riskName = sipRisks4Save.getRiskName();
        // A non-empty name is copied onto every tree row of the risk node above the detail node.
        this.renameRiskNode(riskName, currentNodeNo);

        //3.是否主险
        String isMainRisk = sipRisks4Save.getIsMainRisk();
        if (StrUtils.isNull(isMainRisk)) {
            checkMsg.setFailMsg("【是否主险】|主附险类型必须设置！");
            return checkMsg.msg();
        }
        // Only "M" and "A" touch link tables: "M" upserts the product-risk link, "A" writes the
        // parent relation from paramMap; other flags such as "W" or "S" write no link here.
        if ("M".equals(isMainRisk)) {//M:主险
            this.maintainProductAndRiskRelation(productNodeNo, currentNodeNo);
        } else if ("A".equals(isMainRisk)) {//A:附加险
            this.maintainSipRiskRelation(paramMap);
        }
        //4.隶属险种
        String parenntiect = null;
        if (StrUtils.isNull(paramMap.get("no_channel"))) {
            parenntiect = StrUtils.trimStr(paramMap.get("parent_risk_uuid"));
        }
        //5.dsn_dynamic_data存储表值,非静态属性
        this.dealdsn_dynamic_data(paramMap, currentNodeNo);

        //更新
        sipRisks4Save.where().addEq(SipRisks.RISK_UUID, sipRisks4Save.getRiskUuid());

        // Looks up the stored row by risk_uuid. findOne must return a model here, not null, since
        // getSerno is read directly.
        SipRisks sipRisks = new SipRisks();
        sipRisks.where().addEq(SipRisks.RISK_UUID, sipRisks4Save.getRiskUuid());

        SipRisks old = dao.findOne(sipRisks);//存在的表值

        // A blank serno means no stored row, so the model is inserted; otherwise it is updated
        // through the risk_uuid condition put on sipRisks4Save's where clause just above.
        if (StrUtils.isNull(old.getSerno())) {
            dao.save(sipRisks4Save);
        } else {
            dao.update(sipRisks4Save);
        }
        return new Return().msg();
    }

    /**
     * Fills blank fields in place: policy id gets the placeholder text "未知", is_main_risk gets
     * "M", start and end dates get the current time. Values are trimmed only for the blank test;
     * non-blank values, and a blank number or name, are left as they are.
     */
    private void preDeal(SipRisks sipRisks4Save) {
        String policyId = StrUtils.trimStr(sipRisks4Save.getPolicyId());
        if (StrUtils.isNull(policyId)) {
            sipRisks4Save.setPolicyId("未知");
        }
        String riskNo = StrUtils.trimStr(sipRisks4Save.getRiskNo());
        if (StrUtils.isNull(riskNo)) {
        }
        String isMainRisk = StrUtils.trimStr(sipRisks4Save.getIsMainRisk());
        if (StrUtils.isNull(isMainRisk)) {
            sipRisks4Save.setIsMainRisk("M");
        }
        String riskName = StrUtils.trimStr(sipRisks4Save.getRiskName());
        if (StrUtils.isNull(riskName)) {
        }
        String startDate = StrUtils.trimStr(sipRisks4Save.getStartDate());
        if (StrUtils.isNull(startDate)) {
            sipRisks4Save.setStartDate(new Date());
        }
        String endDate = StrUtils.trimStr(sipRisks4Save.getEndDate());
        if (StrUtils.isNull(endDate)) {
            sipRisks4Save.setEndDate(new Date());
        }
    }

    /**
     * Reads the node's current attribute rows through queryRiskInfo and, for each row whose
     * ui_type is "file", writes its downLoadfileKey into request under its attr_no, replacing any
     * value the caller sent. Every row must carry ui_type, since equals is called on it.
     */
    public void exchangFileInfo( String currentNodeNo , Map<String, Object> request){
        DsnStructure dsnstructure =new DsnStructure();
        dsnstructure.setNodeNo(currentNodeNo);
        ReturnMsg returnMsg = this.queryRiskInfo(dsnstructure);
        if(returnMsg.isSuccessflag()){
            List<Map<String,Object>> list_map = returnMsg.getDataList();
            list_map.parallelStream().forEach( param ->{
                if(param.get("ui_type").equals("file")){
                    String tableParam = (String) param.get("attr_no");
                    String downLoadfileKey = (String) param.get("downLoadfileKey");
                    request.put(tableParam,downLoadfileKey) ;
                }
            });
        }
    }

    /**
     * Stores the node's markdown attributes: each value given under an attribute's stored_field goes
     * to dsn_dynamic_text_data under the attribute's biz_uuid (text_key), as doGetMarkDownData reads it.
     */
    @Override
    public void saveMarkDown(String currentNodeNo,Map<String,Object> productDetailMap){
        // Picks markdown attributes attached to child nodes of currentNodeNo, ordered by
        // display_order; the two arguments fill the ? placeholders in order.
        StringBuilder querySql = new StringBuilder();
        querySql.append("select attr.stored_field,attr.ui_type,attr.biz_uuid from dsn_biz_attribute attr , dsn_structure str")
                .append(" where attr.biz_uuid = str.node_no and up_node = ? and attr.ui_type = ? ")
                .append("order by attr.display_order ");
        AbsModelRepository.Args list = dao.args();
        list.args().add(currentNodeNo);
        list.args().add("markdown");
        List<Map<String, Object>> attrList = dao.findAll(String.valueOf(querySql), list);
        // Keyed by biz_uuid, so rows repeating a biz_uuid collapse into the last one read.
        Map<String, Object> uiTypeAttrMap = new HashMap<>();
        for (Map<String, Object> map : attrList) {
            uiTypeAttrMap.put((String) map.get("biz_uuid"), map);
        }
        for (Map.Entry<String, Object> attr : uiTypeAttrMap.entrySet()) {
            Object text = productDetailMap.get(((Map) attr.getValue()).get("stored_field"));
            // A missing key leaves the stored text as it is; any value present in
            // productDetailMap, even an empty one, replaces it.
            if (text == null) {
                continue;
            }
            // Delete-then-insert leaves one text row per text_key after each save; the new row
            // gets a fresh short serno, and both dates are set by the database's now().
            dao.update("DELETE FROM dsn_dynamic_text_data WHERE text_key = ?", attr.getKey());
            dao.update("INSERT INTO dsn_dynamic_text_data (serno, text_key, text_value, crt_date, mdf_date) VALUES (?, ?, ?, now(), now())",
                    UUID.shortUUID(), attr.getKey(), text);
        }

    }

    /**
     * Builds the detail tree of one product for an organ, channel and platform: for each main
     * risk, its detail attributes, extra attributes and risk row, then the configured add-ons with
     * their exempt risks, then the main risk's own exempt risks. Only risks listed in
     * risk_configuration, matched by their detail node's uuid, are included.
     */
    @Override
    public ReturnMsg queryRiskDetail(Map<String, Object> param) {
        Return msg = new Return();
        String productUuid = (String) param.get("product_uuid");
        String organIds = (String) param.get("organ_id");
        // organ_id may hold several ids joined by "#"; only the first is used, e.g. "A01#B02"
        // gives "A01". organ_id must be present, since split is called on it.
        String[] organIdList = organIds.split("#");
        String organId = organIdList[0];
        String deliveryPlatform = (String) param.get("delivery_platform");
        String channelNo = (String) param.get("channel_no");
        List<Map<String,Object>> riskConfiguration = (List<Map<String, Object>>) param.get("risk_configuration");
        // Configuration entries keyed by trimmed risk_uuid; Collectors.toMap throws
        // IllegalStateException when two entries share a uuid. Each entry may carry an "added"
        // list of add-on entries, each of which may carry an "exempt" list, in the same shape.
        Map<String,Map<String,Object>> mainRiskMap = riskConfiguration.stream().collect(Collectors.toMap(p -> StrUtils.trimStr(p.get("risk_uuid")),Function.identity()));
        String addBatch = "";
        // add_batch, when given, is passed to every level lookup as a ready organ product uuid,
        // used in place of the lookup at the requested organ.
        if (param.containsKey("add_batch")) {
            addBatch = (String) param.get("add_batch");
        }
        List<Map<String, Object>> mainRiskList = structureDaoImpl.queryMainRiskByProductUuid(productUuid);
        List<Map<String, Object>> mainRiskDetailList = new ArrayList<>();
        // Copied into an effectively final variable because the lambdas below capture it, while
        // addBatch itself is reassigned.
        String finalAddBatch = addBatch;
        mainRiskList.forEach(map -> {
            Map<String, Object> riskDetailMap = new HashMap<>();
            String nodeNo = (String) map.get("node_no");
            // The main risk node must have an n_risk_detail child, since its node number is read
            // directly; a main risk whose detail uuid is not configured is skipped by the return
            // inside forEach.
            DsnStructure mainRiskStru = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
            if (!mainRiskMap.containsKey(mainRiskStru.getNodeNo())) return;
            List<Map<String, Object>> mainRiskDetail = queryRiskDetailByLevel(productUuid, organId, channelNo, nodeNo, NodeType.N_RISK_DETAIL.code(), deliveryPlatform, finalAddBatch);
            List<Map<String, Object>> mainRiskAttrDetail = queryRiskAttrByLevel(productUuid, organId, channelNo, nodeNo, deliveryPlatform, finalAddBatch);
            riskDetailMap.put("mainRiskDetail", mainRiskDetail);
            riskDetailMap.put("mainRiskAttrDetail", mainRiskAttrDetail);
            // getRiskInfo resolves the same detail child and loads the sip_risks row by that uuid,
            // so when the row exists its risk_uuid equals the key checked above and the
            // configuration entry below is found.
            SipRisks mainRisk = getRiskInfo(nodeNo);
            riskDetailMap.put("riskInfo", mainRisk);
            Map<String,Object> mainRiskObj = mainRiskMap.get(mainRisk.getRiskUuid());
            List<Map<String, Object>> addedList = (List<Map<String, Object>>) mainRiskObj.get("added");
            Map<String,Map<String,Object>> addRiskMap = new HashMap<>();
            // A missing or empty "added" list leaves the map empty, which filters out every add-on
            // of this main risk.
            if (!CollectionUtils.isEmpty(addedList)) {
                addRiskMap = addedList.stream().collect(Collectors.toMap(p -> StrUtils.trimStr(p.get("risk_uuid")),Function.identity()));
            }
            List<Map<String, Object>> accyRiskDetailList = new ArrayList<>();
            List<DsnStructure> accyDsnStructureList = structureDaoImpl.queryAccyRiskByMainRiskUuid(nodeNo);
            Map<String, Map<String, Object>> finalAddRiskMap = addRiskMap;
            accyDsnStructureList.forEach(accy -> {
                Map<String, Object> accyDetailMap = new HashMap<>();
                String accyNodeNo = accy.getNodeNo();
                DsnStructure accyRiskStru = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, accyNodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
                // Add-ons are filtered against the main entry's "added" list, and their exempt
                // risks against that add-on entry's own "exempt" list.
                if (!finalAddRiskMap.containsKey(accyRiskStru.getNodeNo())) return;
                List<Map<String, Object>> accyRiskDetail = queryRiskDetailByLevel(productUuid, organId, channelNo, accyNodeNo, NodeType.N_RISK_DETAIL.code(), deliveryPlatform, finalAddBatch);
                accyDetailMap.put("accyRiskDetail", accyRiskDetail);
                List<Map<String, Object>> accyRiskAttrDetail = queryRiskAttrByLevel(productUuid, organId, channelNo, accyNodeNo, deliveryPlatform, finalAddBatch);
                accyDetailMap.put("accyRiskAttrDetail", accyRiskAttrDetail);
                SipRisks accyRisk = getRiskInfo(accyNodeNo);
                accyDetailMap.put("riskInfo", accyRisk);
                Map<String,Object> accyRiskObj = finalAddRiskMap.get(accyRisk.getRiskUuid());
                List<Map<String, Object>> exemptList1 = (List<Map<String, Object>>) accyRiskObj.get("exempt");
                Map<String,Map<String,Object>> exemptRiskMap1 = new HashMap<>();
                if (!CollectionUtils.isEmpty(exemptList1)) {
                    exemptRiskMap1 = exemptList1.stream().collect(Collectors.toMap(p -> StrUtils.trimStr(p.get("risk_uuid")),Function.identity()));
                }
                List<Map<String, Object>> exemptRiskDetailList1 = new ArrayList<>();
                List<DsnStructure> exemptDsnStructureList1 = structureDaoImpl.queryExemptRiskByAccRiskUuid(accyNodeNo);
                Map<String,Map<String,Object>> finalExemptRiskMap1 = exemptRiskMap1;
                exemptDsnStructureList1.forEach(exempt -> {
                    Map<String,Object> exemptDetailMap = new HashMap<>();
                    String exemptNodeNo = exempt.getNodeNo();
                    DsnStructure exemptRiskStru = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, exemptNodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
                    if (!finalExemptRiskMap1.containsKey(exemptRiskStru.getNodeNo())) return;
                    List<Map<String, Object>> exemptRiskDetail = queryRiskDetailByLevel(productUuid, organId, channelNo, exemptNodeNo, NodeType.N_RISK_DETAIL.code(), deliveryPlatform, finalAddBatch);
                    exemptDetailMap.put("exemptRiskDetail", exemptRiskDetail);
                    List<Map<String, Object>> exemptRiskAttrDetail = queryRiskAttrByLevel(productUuid, organId, channelNo, exemptNodeNo, deliveryPlatform, finalAddBatch);
                    exemptDetailMap.put("exemptRiskAttrDetail", exemptRiskAttrDetail);
                    SipRisks exemptRisk = getRiskInfo(exemptNodeNo);
                    exemptDetailMap.put("riskInfo",exemptRisk);
                    exemptRiskDetailList1.add(exemptDetailMap);
                });
                accyDetailMap.put("exemptRisk", exemptRiskDetailList1);
                accyRiskDetailList.add(accyDetailMap);
            });
            riskDetailMap.put("accyRisk", accyRiskDetailList);
            // Exempt risks hanging directly under the main risk are filtered by the main entry's
            // own "exempt" list, separate from those nested under add-ons.
            List<Map<String, Object>> exemptList = (List<Map<String, Object>>) mainRiskObj.get("exempt");
            Map<String,Map<String,Object>> exemptRiskMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(exemptList)) {
                exemptRiskMap = exemptList.stream().collect(Collectors.toMap(p -> StrUtils.trimStr(p.get("risk_uuid")),Function.identity()));
            }
            List<Map<String, Object>> exemptRiskDetailList = new ArrayList<>();
            List<DsnStructure> exemptDsnStructureList = structureDaoImpl.queryExemptRiskByMainRiskUuid(nodeNo);
            Map<String, Map<String,Object>> finalExemptRiskMap = exemptRiskMap;
            exemptDsnStructureList.forEach(exempt -> {
                Map<String,Object> exemptDetailMap = new HashMap<>();
                String exemptNodeNo = exempt.getNodeNo();
                DsnStructure exemptRiskStru = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, exemptNodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
                if (!finalExemptRiskMap.containsKey(exemptRiskStru.getNodeNo())) return;
                List<Map<String, Object>> exemptRiskDetail = queryRiskDetailByLevel(productUuid, organId, channelNo, exemptNodeNo, NodeType.N_RISK_DETAIL.code(), deliveryPlatform, finalAddBatch);
                exemptDetailMap.put("exemptRiskDetail", exemptRiskDetail);
                List<Map<String, Object>> exemptRiskAttrDetail = queryRiskAttrByLevel(productUuid, organId, channelNo, exemptNodeNo, deliveryPlatform, finalAddBatch);
                exemptDetailMap.put("exemptRiskAttrDetail", exemptRiskAttrDetail);
                SipRisks exemptRisk = getRiskInfo(exemptNodeNo);
                exemptDetailMap.put("riskInfo",exemptRisk);
                exemptRiskDetailList.add(exemptDetailMap);
            });
            riskDetailMap.put("exemptRisk", exemptRiskDetailList);
            mainRiskDetailList.add(riskDetailMap);
        });
        // The tree is returned under the data table key riskDetail, one map per included main
        // risk, in the order queryMainRiskByProductUuid returned them.
        msg.getDataTable().put("riskDetail", mainRiskDetailList);
        return msg.msg();
    }

    /**
     * Returns the sip_risks row for a structure node by way of its n_risk_detail child, whose
     * node_no is the risk_uuid; null when the node has no such child.
     */
    private SipRisks getRiskInfo(String upNodeNo) {
        SipRisks sipRisk = null;
        DsnStructure nExemptRiskDetail = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, upNodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
        if (nExemptRiskDetail != null) {
            sipRisk = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_UUID, nExemptRiskDetail.getNodeNo()).model());
        }
        return sipRisk;
    }

    /**
     * Builds the exempt list for the main risk node in param's risk_uuid: finds its N_EXEMPT
     * container child, then each EXEMPT node under it, and assembles relations, detail, extra
     * attributes, rules and rates for each. An empty list comes back when there is no container.
     */
    private List<Map<String, Object>> queryExemptRisk(Map<String, Object> param, Map<String, Object> product) {
        List<Map<String, Object>> exemptList = new ArrayList<>();
        DsnStructure dsnStruct = new DsnStructure();
        String riskUuid = (String) param.get("risk_uuid");
        String source = (String) param.get("source");
        String organRiskUuid = (String) param.get("organ_prd_uuid");
        String productUuid = (String) param.get("product_uuid");
        String organId = (String) param.get("organ_id");
        String channelNo = (String) param.get("channel_no");
        String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
        //根据主险 riskUuid 查询豁免险
        //查询条件没有添加产品或者机构
        dsnStruct.where().addEq(DsnStructure.UP_NODE, riskUuid);
        // One query model, dsnStruct, serves every lookup in this method; up_node and node_type
        // are set again before each findOne or findAll.
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_EXEMPT.code());
        DsnStructure exemptRisk = dao.findOne(dsnStruct);
        if (exemptRisk == null) return exemptList;
        dsnStruct.where().addEq(DsnStructure.UP_NODE, exemptRisk.getNodeNo());
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code());
        List<DsnStructure> exemptInfo = dao.findAll(dsnStruct);
        for (DsnStructure exempt : exemptInfo) {
            Map<String, Object> exemptResult = new HashMap<>();

            Map<String, Object> request = new HashMap<>();
            request.put("organ_prd_uuid", organRiskUuid);
            // Both ends of the relation are given as n_risk_detail node numbers, the main risk's
            // and this exempt's.
            String mainRisk = this.queryRiskInfoRoot(riskUuid, NodeType.N_RISK_DETAIL.code());
            String riskId = this.queryRiskInfoRoot(exempt.getNodeNo(), NodeType.N_RISK_DETAIL.code());

            request.put("main_risk", mainRisk);
            request.put("risk_uuid", riskId);
            SipOrganRiskRelation queryRiskReational = this.queryRiskReational(request);
            // queryRiskReational returns an object without risk uuid only when neither the
            // organ-level nor the base relation exists, so an exempt with no relation to the main
            // risk is left out.
            if (null == queryRiskReational || StrUtils.isNull(queryRiskReational.getRiskUuid())) {
                continue;
            }
            SipRiskRelation companyReational = this.queryReational(request);
            exemptResult.put("riskRelation", queryRiskReational);
            exemptResult.put("companyRelation", companyReational);

            //豁免险详情
            List<Map<String, Object>> exemptRiskDetail = riskDao.queryRiskDetail(param, exempt.getNodeNo(), NodeType.MAIN_EXEMPT.code());
            // The flattened attr_no → value map is both the non-organ output and the context for
            // the rule lookup below; "organ" callers get the raw attribute rows.
            Map<String, Object> fieldValueApp = riskDao.getFieldValueApp(exemptRiskDetail);
            if (!"organ".equals(source)) {
                exemptResult.put("riskDetail", fieldValueApp);
            } else {
                exemptResult.put("riskDetail", exemptRiskDetail);
            }
            // organ_prd_uuid is passed as addBatch, so the requested organ's level uses it
            // directly rather than looking up sip_organ_products.
            List<Map<String, Object>> queryRiskAttr = this.queryRiskAttrByLevel(productUuid, organId, channelNo, exempt.getNodeNo(), deliveryPlatform, organRiskUuid);
            dealAttrRuleNode(queryRiskAttr);
            //规则信息包括关联规则
            dsnStruct.where().addEq(DsnStructure.UP_NODE, exempt.getNodeNo());
            dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code());
            DsnStructure rule = dao.findOne(dsnStruct);
            // Rule data is merged straight into the result with putAll, so its keys can replace
            // riskRelation, companyRelation or riskDetail set earlier, while riskAttr and the rate
            // key are put afterwards.
            if (rule != null) {
                String ruleUuid = rule.getNodeNo();
                Map<String, Object> riskRule = riskDao.queryRuleNew(riskId, product, fieldValueApp);
                exemptResult.putAll(riskRule);
            }
            exemptResult.put("riskAttr", queryRiskAttr);
            // Rates are stored under the N_RATE type code.
            List<Map<String, Object>> riskRate = riskDao.queryRiskRate(exempt.getNodeNo(), NodeType.N_RATE.code());
            exemptResult.put(NodeType.N_RATE.code(), riskRate);
            exemptList.add(exemptResult);
        }
        return exemptList;
    }

    /**
     * Builds the sub-risk list under structure node riskUuid from its N_SUB_RISKS container's
     * SUB_RISKS children. The container must exist, since its node number is read without a null
     * check.
     */
    private List<Map<String, Object>> querySubRisk(Map<String, Object> param, String riskUuid, Map<String, Object> product) {
        List<Map<String, Object>> subList = new ArrayList<>();
        DsnStructure dsnStruct = new DsnStructure();
        String source = (String) param.get("source");
        String organRiskUuid = (String) param.get("organ_prd_uuid");
        //根据主险 riskUuid 查询子险
        //查询条件没有添加产品或者机构
        dsnStruct.where().addEq(DsnStructure.UP_NODE, riskUuid);
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_SUB_RISKS.code());
        DsnStructure subRisk = dao.findOne(dsnStruct);
        dsnStruct.where().addEq(DsnStructure.UP_NODE, subRisk.getNodeNo());
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.SUB_RISKS.code());
        List<DsnStructure> subInfo = dao.findAll(dsnStruct);

        for (DsnStructure sub : subInfo) {
            Map<String, Object> subResult = new HashMap<>();
            //子险详情
            dsnStruct.where().addEq(DsnStructure.UP_NODE, sub.getNodeNo());
            dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code());
            DsnStructure subRiskUuid = dao.findOne(dsnStruct);
            // Writes the sub risk's detail-node uuid into the caller's param as "subRiskUuid"; the
            // riskDao calls below receive param, and the key stays in the map after this method
            // returns.
            param.put("subRiskUuid", subRiskUuid.getNodeNo());
            List<Map<String, Object>> subRiskDetail = riskDao.queryRiskDetail(param, sub.getNodeNo(), NodeType.N_RISK_DETAIL.code());
            Map<String, Object> fieldValueApp = riskDao.getFieldValueApp(subRiskDetail);
            // Non-organ callers get the flattened values with risk_uuid set to the sub risk's
            // detail-node uuid; "organ" callers get the raw attribute rows.
            if (!"organ".equals(source)) {
                String mainRisk = this.queryRiskInfoRoot(sub.getNodeNo(), NodeType.N_RISK_DETAIL.code());
                fieldValueApp.put("risk_uuid", mainRisk);
                subResult.put("riskDetail", fieldValueApp);
            } else {
                subResult.put("riskDetail", subRiskDetail);
            }

            List<Map<String, Object>> querySubAttr = riskDao.queryRiskAttr(param, sub.getNodeNo());
            for (Map<String, Object> attrRule : querySubAttr) {
                Object jsonToList = attrRule.get("ruleOption");
                JsonUtils.toJson(jsonToList);
            }

            //规则信息包括关联规则
            if ("app".equals(source) || "rule".equals(source)) {
                // For "app" and "rule" sources an empty riskRule map is attached; the N_RULE child
                // must exist for those sources, since its node number is read.
                dsnStruct.where().addEq(DsnStructure.UP_NODE, sub.getNodeNo());
                dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code());
                DsnStructure rule = dao.findOne(dsnStruct);
                String ruleUuid = rule.getNodeNo();
                Map<String, Object> riskRule = new HashMap<>();
                subResult.put("riskRule", riskRule);
            }
            // For "relation" and "app" sources the organ-level relation is attached even when it
            // has no risk uuid, unlike the add-on and exempt lists, which skip such entries.
            if ("relation".equals(source) || "app".equals(source)) {
                //查询子险关联关系表
                Map<String, Object> request = new HashMap<>();
                String mainRisk = this.queryRiskInfoRoot(riskUuid, NodeType.N_RISK_DETAIL.code());
                String riskId = this.queryRiskInfoRoot(sub.getNodeNo(), NodeType.N_RISK_DETAIL.code());
                request.put("organ_prd_uuid", organRiskUuid);
                request.put("main_risk", mainRisk);
                request.put("risk_uuid", riskId);
                SipOrganRiskRelation queryRiskReational = this.queryRiskReational(request);
                subResult.put("riskRelation", queryRiskReational);
            }
            subResult.put("riskAttr", querySubAttr);
            subList.add(subResult);
        }
        return subList;

    }

    /**
     * Builds the add-on list for the main risk node in param's risk_uuid from its N_ACCY_RISKS
     * container's ACCY_RISKS children; the container must exist.
     */
    private List<Map<String, Object>> queryAdditionalRisk(Map<String, Object> param, Map<String, Object> product) {
        List<Map<String, Object>> additionList = new ArrayList<>();
        DsnStructure dsnStruct = new DsnStructure();
        String riskUuid = (String) param.get("risk_uuid");
        String source = (String) param.get("source");
        String organRiskUuid = (String) param.get("organ_prd_uuid");
        String productUuid = (String) param.get("product_uuid");
        String organId = (String) param.get("organ_id");
        String channelNo = (String) param.get("channel_no");
        String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
        String addBatch = StrUtils.trimStr(param.get("add_batch"));
        //根据主险 riskUuid 查询附加险
        //查询条件没有添加产品或者机构
        dsnStruct.where().addEq(DsnStructure.UP_NODE, riskUuid);
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_ACCY_RISKS.code());
        DsnStructure additionalRisk = dao.findOne(dsnStruct);
        dsnStruct.where().addEq(DsnStructure.UP_NODE, additionalRisk.getNodeNo());
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.ACCY_RISKS.code());
        List<DsnStructure> additionalInfo = dao.findAll(dsnStruct);

        for (DsnStructure addition : additionalInfo) {
            Map<String, Object> additional = new HashMap<>();
            // For "relation" and "app" sources an add-on with neither an organ nor a base relation
            // to the main risk is skipped; other sources include every add-on without relation
            // data.
            if ("relation".equals(source) || "app".equals(source)) {
                //查询附加险关联关系表
                Map<String, Object> request = new HashMap<>();
                request.put("organ_prd_uuid", organRiskUuid);
                String mainRisk = this.queryRiskInfoRoot(riskUuid, NodeType.N_RISK_DETAIL.code());
                String riskId = this.queryRiskInfoRoot(addition.getNodeNo(), NodeType.N_RISK_DETAIL.code());
                request.put("main_risk", mainRisk);
                request.put("risk_uuid", riskId);
                SipOrganRiskRelation queryRiskReational = this.queryRiskReational(request);
                if (null == queryRiskReational || StrUtils.isNull(queryRiskReational.getRiskUuid())) {
                    continue;
                }
                SipRiskRelation companyReational = this.queryReational(request);
                additional.put("riskRelation", queryRiskReational);
                additional.put("companyRelation", companyReational);
            }

            //附加险重要性详情
            Map<String, Object> fieldValueApp = riskDao.queryRiskDetailInfo(param, addition.getNodeNo(), NodeType.N_RISK_DETAIL.code());
            dsnStruct.where().addEq(DsnStructure.UP_NODE, addition.getNodeNo());
            dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code());
            DsnStructure addRiskUuid = dao.findOne(dsnStruct);
            String addUuid = addRiskUuid.getNodeNo();
            // Overwrites addRiskUuid and risk_uuid in the caller's param with this add-on's detail
            // uuid and structure node; queryAccyExemptRisk below reads risk_uuid to find this
            // add-on's exempt container, and the caller must restore risk_uuid afterwards.
            param.put("addRiskUuid", addUuid);
            param.put("risk_uuid", addition.getNodeNo());
            // Non-organ callers get the flattened values with risk_uuid set to the add-on's detail
            // uuid; "organ" callers get the raw rows from riskDao.
            if (!"organ".equals(source)) {
                String mainRisk = this.queryRiskInfoRoot(addition.getNodeNo(), NodeType.N_RISK_DETAIL.code());
                fieldValueApp.put("risk_uuid", mainRisk);
                additional.put("riskDetail", fieldValueApp);
            } else {
                List<Map<String, Object>> queryRiskDetail = riskDao.queryRiskDetail(param, addition.getNodeNo(), NodeType.N_RISK_DETAIL.code());
                additional.put("riskDetail", queryRiskDetail);
            }

            // organ_prd_uuid serves as addBatch, so the requested organ's level uses it directly.
            List<Map<String, Object>> queryRiskAttr = this.queryRiskAttrByLevel(productUuid, organId, channelNo, addition.getNodeNo(), deliveryPlatform, organRiskUuid);
            dealAttrRuleNode(queryRiskAttr);

            //规则信息包括关联规则
            if ("app".equals(source) || "rule".equals(source)) {
                // For "app" and "rule" sources rules and rates are merged in; the N_RULE child
                // must exist for those sources, since its node number is read.
                dsnStruct.where().addEq(DsnStructure.UP_NODE, addition.getNodeNo());
                dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code());
                DsnStructure rule = dao.findOne(dsnStruct);
                String ruleUuid = rule.getNodeNo();
                Map<String, Object> riskRule = riskDao.queryRuleNew(addUuid, product, fieldValueApp);
                additional.putAll(riskRule);

                List<Map<String, Object>> riskRate = riskDao.queryRiskRate(addition.getNodeNo(), NodeType.N_RATE.code());
                additional.put(NodeType.N_RATE.code(), riskRate);
            }

            //豁免险信息
            if (!"relation".equals(source)) {
                List<Map<String, Object>> queryAccyExemptRisk = queryAccyExemptRisk(param, product, deliveryPlatform);
                //子险信息
                List<Map<String, Object>> querySubRisk = querySubRisk(param, addition.getNodeNo(), product);
                additional.put("riskAttr", queryRiskAttr);
                additional.put("pol_waiver_risk", queryAccyExemptRisk);
                additional.put("sub_risk", querySubRisk);
            }
            additionList.add(additional);
        }
        return additionList;
    }

    /**
     * Exempt risks of the add-on node currently in param's risk_uuid, found through its N_EXEMPT
     * container, which must exist, and that container's EXEMPT children. An entry is kept only
     * when a relation between the add-on and the exempt exists.
     */
    private List<Map<String, Object>> queryAccyExemptRisk(Map<String, Object> param, Map<String, Object> product, String deliveryPlatform) {
        List<Map<String, Object>> additionList = new ArrayList<>();
        DsnStructure dsnStruct = new DsnStructure();
        String riskUuid = (String) param.get("risk_uuid");
        String source = (String) param.get("source");
        String organRiskUuid = (String) param.get("organ_prd_uuid");
        String productUuid = (String) param.get("product_uuid");
        String organId = (String) param.get("organ_id");
        String channelNo = (String) param.get("channel_no");
        //根据附加险 riskUuid 查询豁免险
        //查询条件没有添加产品或者机构
        dsnStruct.where().addEq(DsnStructure.UP_NODE, riskUuid);
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_EXEMPT.code());
        DsnStructure additionalRisk = dao.findOne(dsnStruct);
        dsnStruct.where().addEq(DsnStructure.UP_NODE, additionalRisk.getNodeNo());
        dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.EXEMPT.code());
        List<DsnStructure> exemptInfo = dao.findAll(dsnStruct);

        for (DsnStructure exempt : exemptInfo) {
            Map<String, Object> additional = new HashMap<>();
            Map<String, Object> request = new HashMap<>();
            request.put("organ_prd_uuid", organRiskUuid);
            String mainRisk = this.queryRiskInfoRoot(riskUuid, NodeType.N_RISK_DETAIL.code());
            String riskId = this.queryRiskInfoRoot(exempt.getNodeNo(), NodeType.N_RISK_DETAIL.code());

            request.put("main_risk", mainRisk);
            request.put("risk_uuid", riskId);
            SipOrganRiskRelation queryRiskReational = this.queryRiskReational(request);
            if (null == queryRiskReational || StrUtils.isNull(queryRiskReational.getRiskUuid())) {
                continue;
            }
            SipRiskRelation companyReational = this.queryReational(request);
            additional.put("riskRelation", queryRiskReational);
            additional.put("companyRelation", companyReational);

            //豁免险详情
            List<Map<String, Object>> additionalRiskDetail = riskDao.queryRiskDetail(param, exempt.getNodeNo(), NodeType.N_ACCY_EXEMPT.code());

            Map<String, Object> fieldValueApp = riskDao.getFieldValueApp(additionalRiskDetail);
            // riskDetail depends on source: "app" gives the flattened map with risk_uuid set to
            // the exempt's detail uuid, "rule" gives no riskDetail at all, any other source gives
            // the raw attribute rows.
            if (!"rule".equals(source)) {
                if ("app".equals(source)) {
                    fieldValueApp.put("risk_uuid", riskId);
                    additional.put("riskDetail", fieldValueApp);
                } else {
                    additional.put("riskDetail", additionalRiskDetail);
                }

            }
            List<Map<String, Object>> queryRiskAttr = this.queryRiskAttrByLevel(productUuid, organId, channelNo, exempt.getNodeNo(), deliveryPlatform, organRiskUuid);
            // The list is stored before dealAttrRuleNode runs, but it is the same list object, so
            // the n_rule entries added next still show in the result.
            additional.put("riskAttr", queryRiskAttr);
            dealAttrRuleNode(queryRiskAttr);

            List<Map<String, Object>> riskRate = riskDao.queryRiskRate(exempt.getNodeNo(), NodeType.N_RATE.code());
            additional.put(NodeType.N_RATE.code(), riskRate);


            dsnStruct.where().addEq(DsnStructure.UP_NODE, exempt.getNodeNo());
            dsnStruct.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code());
            DsnStructure rule = dao.findOne(dsnStruct);
            // Rule data is merged only when the exempt node has an N_RULE child, unlike the add-on
            // path, which reads that child for "app" and "rule" without a check.
            if (rule != null) {
                String ruleUuid = rule.getNodeNo();
                Map<String, Object> riskRule = riskDao.queryRuleNew(riskId, product, fieldValueApp);
                additional.putAll(riskRule);
            }
            additionList.add(additional);
        }
        return additionList;
    }

    /**
     * Returns the relation between main_risk and risk_uuid for organ product organ_prd_uuid, with
     * the base sip_risk_relation row as fallback. No organ row: a new object holding the base
     * row's four fields, or no fields at all when there is no base row. Organ row found: its keys
     * are set from the request and blank flags are filled as below.
     */
    public SipOrganRiskRelation queryRiskReational(Map<String, Object> param) {
        String organPrdUuid = (String) param.get("organ_prd_uuid");
        String mainRisk = (String) param.get("main_risk");
        String riskUuid = (String) param.get("risk_uuid");

        SipRiskRelation sipRelation = new SipRiskRelation();
        sipRelation.where().addEq(SipRiskRelation.MAIN_RISK, mainRisk);
        sipRelation.where().addEq(SipRiskRelation.RISK_UUID, riskUuid);
        SipRiskRelation sipRiskRelation = dao.findOne(sipRelation);

        SipOrganRiskRelation relation = new SipOrganRiskRelation();
        relation.where().addEq(SipOrganRiskRelation.ORGAN_PRD_UUID, organPrdUuid);
        relation.where().addEq(SipOrganRiskRelation.RISK_UUID, riskUuid);
        relation.where().addEq(SipOrganRiskRelation.MAIN_RISK, mainRisk);
        SipOrganRiskRelation organRiskRelation = dao.findOne(relation);
        if (organRiskRelation == null) {
            SipOrganRiskRelation organRiskRelation1 = new SipOrganRiskRelation();
            if (sipRiskRelation != null) {
                organRiskRelation1.setMainRisk(sipRiskRelation.getMainRisk());
                organRiskRelation1.setRiskUuid(sipRiskRelation.getRiskUuid());
                organRiskRelation1.setIsRequired(sipRiskRelation.getIsRequired());
                organRiskRelation1.setIsRecommend(sipRiskRelation.getIsRecommend());
            }
            return organRiskRelation1;
        }
        // Blank is_recommend or is_required come from the base row, or "" without one: an organ
        // row with blank is_required and a base row with "Y" returns "Y".
        organRiskRelation.setRiskUuid(riskUuid);
        organRiskRelation.setMainRisk(mainRisk);
        if (StrUtils.isNull(organRiskRelation.getIsRecommend())) {
            organRiskRelation.setIsRecommend(sipRiskRelation != null ? sipRiskRelation.getIsRecommend() : "");
        }
        if (StrUtils.isNull(organRiskRelation.getIsRequired())) {
            organRiskRelation.setIsRequired(sipRiskRelation != null ? sipRiskRelation.getIsRequired() : "");
        }
        return organRiskRelation;
    }

    /**
     * Returns a new empty map whatever arguments are given.
     */
    public Map<String, Object> queryRiskRule2222(String ruleNo, String orgProduct, Map<String, Object> parm, String attrNo) {

        Map<String, Object> riskRule = new HashMap<>();
        return riskRule;
    }

   /**
    * Returns the extra attributes (ATTR nodes under the node's N_RISK_ATTR child) with options and
    * values, overriding field_value and allow_mdf from sip_organ_risk_info at each organ level
    * from "86" down to organId. organId must be non-null and the N_RISK_ATTR child must exist.
    */
   public List<Map<String, Object>> queryRiskAttrByLevel(String productUuid,String organId, String channelNo, String nodeNo, String deliveryPlatform, String addBatch) {
        List<Map<String, Object>> optionList = null;
        DsnStructure riskAttr = new DsnStructure();
        riskAttr = getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_ATTR.code());
        // The ? placeholders take the N_RISK_ATTR node's number and the ATTR type code.
        String queryProduct = "SELECT *,str.display_order as display_order FROM dsn_structure str  join dsn_biz_attribute attr on str.node_no = attr.biz_uuid WHERE str.up_node = ? and str.node_type = ? order by str.display_order";
        AbsModelRepository.Args list = dao.args();
        list.args().add(riskAttr.getNodeNo());
        list.args().add(NodeType.ATTR.code());
        List<Map<String, Object>> riskAttrInfo = dao.findAll(queryProduct,list);
        // One option query per attribute row.
        for (Map<String, Object> attrVo : riskAttrInfo) {
            String bizUuid = (String) attrVo.get("biz_uuid");
            optionList = queryAttrOption(bizUuid);
            attrVo.put("attrOption", optionList);
        }
       // Index by trimmed attr_no keeping the first row of each group. The values are the same map
       // objects held in riskAttrInfo, so writing through coll changes the returned list, and a
       // later row repeating an attr_no never receives overrides.
       Map<String,Map<String,Object>> coll =   riskAttrInfo.stream().collect(Collectors.groupingBy(map -> StrUtils.trimStr(map.get("attr_no")),
                Collectors.collectingAndThen(Collectors.toList(),
                        val -> val != null && !val.isEmpty() ? val.get(0) : null)));
        // Organ-level rows are matched on the risk's detail-node uuid, not on nodeNo.
        DsnStructure  nRiskDetailNode = this.getDsnStructureByUpNodeAndNodeType(nodeNo,NodeType.N_RISK_DETAIL.code());
        // Level walk: curOrganId starts at "86", and each step takes two more leading characters
        // of organId, e.g. organId "ABCDEF" gives "86", "ABCD", "ABCDEF". Each level's overrides
        // are applied in turn, so the deepest level that has a row wins.
        String curOrganId = "86";
        int endIndex = 2;
        while (true) {
            String organPrdUuid = "";
            // The sip_organ_products lookup runs at every level except the final one when addBatch
            // is given; there addBatch itself is the organ product uuid.
            if (StrUtils.isNull(addBatch) || !organId.equals(curOrganId)) {
                SipOrganProducts sipOrganProducts = dao.findOne(
                        SipOrganProducts.n()
                                .where()
                                .addEq(SipProducts.ORGAN_ID,curOrganId)
                                .addEq(SipOrganProducts.CHANNEL_NO,channelNo)
                                .addEq(SipOrganProducts.PRODUCT_UUID,productUuid)
                                .addEq(SipOrganProducts.DELIVERY_PLATFORM,deliveryPlatform)
                                .addEq(SipOrganProducts.DATA_FLAG,"1")
                                .model()
                );
                if(sipOrganProducts != null){
                    organPrdUuid = sipOrganProducts.getOrganPrdUuid();
                }
              }else{
                organPrdUuid = addBatch;
            }
            if(!StrUtils.isNull(organPrdUuid)){
                // Active "riskAttr" rows for this organ product and risk, indexed by attr_no,
                // keeping the first row of each.
                List<SipOrganRiskInfo>  organRiskInfoList = dao.findAll( SipOrganRiskInfo
                        .n()
                        .where()
                        .addEq(SipOrganRiskInfo.ORGAN_PRD_UUID,organPrdUuid)
                        .addEq(SipOrganRiskInfo.ATTR_TYPE,"riskAttr")
                        .addEq(SipOrganRiskInfo.RISK_UUID, nRiskDetailNode.getNodeNo())
                        .addEq(SipOrganRiskInfo.DATA_FLAG,"1")
                        .model());
                Map<String , SipOrganRiskInfo> needReplaceCollect = organRiskInfoList.stream().collect(Collectors.groupingBy(SipOrganRiskInfo::getAttrNo,Collectors.collectingAndThen(Collectors.toList(),
                        val -> val != null && !val.isEmpty() ? val.get(0) : null)));
                Iterator i = coll.entrySet().iterator();
                while(i.hasNext()) {
                    Map.Entry<String,Map<String,Object>> next = (Map.Entry) i.next();
                    Map<String,Object>  value = next.getValue();
                    SipOrganRiskInfo  organRiskInfo = needReplaceCollect.get(next.getKey());
                    // Only attributes with a matching organ row change; the rest keep the value
                    // set at an earlier level, or none.
                    if(organRiskInfo != null){
                        value.put(FIELD_VALUE,organRiskInfo.getAttrValue());
                        value.put("allow_mdf",organRiskInfo.getAllowMdf());
                        next.setValue(value);
                    }
                }
            }
            // The walk ends here, after the requested organ's own level has been applied; with
            // organId equal to "86" only one level runs.
            if(organId.equals(curOrganId)) return riskAttrInfo;
            endIndex = endIndex +2;
            // endIndex grows 4, 6, 8 …; the new value is organId's prefix of that length, so once
            // endIndex reaches organId's length curOrganId equals organId and the loop ends. An
            // empty organId ends after one more pass.
            curOrganId = organId.substring(0, Math.min(endIndex, organId.length())).concat(curOrganId.substring(Math.min(endIndex, curOrganId.length())));
        }
    }

    /**
     * Flattens attribute rows into attr_no → field_value, copying a "risk_no" value to "risk_code"
     * as well; a repeated attr_no keeps the last value. Rows (risk_no, "X") and (term, 5) give
     * {risk_no: X, risk_code: X, term: 5}.
     */
    public Map<String, Object> getFieldValueApp2222(List<Map<String, Object>> attrList) {
        Map<String, Object> attrValueNew = new HashMap<String, Object>();
        for (Map<String, Object> attrValue : attrList) {
            String key = StrUtils.trimStr(attrValue.get("attr_no"));
            Object value = attrValue.get("field_value");
            attrValueNew.put(key, value);
            if ("risk_no".equals(key)) {
                attrValueNew.put("risk_code", value);
            }
        }
        return attrValueNew;
    }
   /**
    * Returns the detail attributes (ATTR_DETAIL nodes under the detail child resolved from nodeNo
    * and type) with option lists and organ-level values, or null when no detail node is found.
    */
   public List<Map<String, Object>> queryRiskDetailByLevel(
            String productUuid, String organId, String channelNo, String nodeNo, String type, String deliveryPlatform, String addBatch) {
        DsnStructure riskVo = this.getDsnStructureInfo(nodeNo,type);
        if (riskVo == null) {
            return null;
        }
        List<Map<String, Object>> attrList = null;
        List<Map<String, Object>> optionList = null;
        StringBuilder str = new StringBuilder();
        str.append("SELECT attr.* FROM dsn_structure str   join dsn_biz_attribute attr on str.node_no = attr.biz_uuid " +
                "WHERE str.up_node = ? and str.node_type = ? order by str.display_order");
        List<String> list = new ArrayList<>();
        list.add(riskVo.getNodeNo());
        list.add(NodeType.ATTR_DETAIL.code());
        attrList = dao.findAll(String.valueOf(str), dao.args(list));
        for (Map<String, Object> attr : attrList) {
            String ui_type = StrUtils.trimStr(attr.get("ui_type"));
            // Options are loaded for every ui_type except date, text and number.
            if (!"date".equals(ui_type) && !"text".equals(ui_type) && !"number".equals(ui_type)) {
                String bizUuid = (String) attr.get("biz_uuid");
                optionList = queryAttrOption(bizUuid);
                attr.put("attrOption", optionList);
            }
        }
        // Values are filled in place, so the returned list is the one built above.
        getFieldValueOrgan(attrList, riskVo, organId, channelNo, productUuid, deliveryPlatform, addBatch);
        return attrList;
    }

    /**
     * Option rows of one attribute as maps, ascending by option_order; empty when there are none.
     */
    private List<Map<String, Object>> queryAttrOption(String bizUuid) {
        List<Map<String, Object>> optionList = dao
                .findAll4Map(DsnBizAttributeOption.n()
                        .where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUuid)
                        .model().setOrderBy(DsnBizAttributeOption.OPTION_ORDER.asc()));
        return optionList;
    }

    /**
     * Fills field_value, allow_mdf and allow_switch on each attribute row in three passes: base
     * values from the sip_risks row, organ overrides for each level above organId, then the organ
     * product of organId itself or addBatch.
     */
    private void getFieldValueOrgan(List<Map<String, Object>> attrList, DsnStructure riskVo, String organId, String channelNo,
                                    String productUuid, String deliveryPlatform, String addBatch) {
        String nodeNo = riskVo.getNodeNo();
        // riskVo's node_no is used as the sip_risks risk_uuid; without such a row the base values
        // stay unset.
        List<Map<String, Object>> riskInfo = dao.findAll4Map(SipRisks.n().where().addEq(SipRisks.RISK_UUID, nodeNo).model());
        Map<String, Object> risk = riskInfo.isEmpty() ? null : riskInfo.get(0);
        for (Map<String, Object> attrValue : attrList) {
            String storedTab = StrUtils.trimStr(attrValue.get("stored_tab"));
            String storedField = StrUtils.trimStr(attrValue.get("stored_field"));
            String attrNo = StrUtils.trimStr(attrValue.get("attr_no"));
            if ("sip_risks".equalsIgnoreCase(storedTab) && null != risk) {
                // The risk_no attribute shows the row's policy_code column; other sip_risks
                // attributes read the column named by stored_field.
                if ("risk_no".equals(attrNo)) {
                    String policyId = StrUtils.trimStr(risk.get("policy_code"));
                    attrValue.put(FIELD_VALUE, policyId);
                } else
                    attrValue.put(FIELD_VALUE, risk.get(storedField));
            }
        }
        String curOrganId = "86";
        int endIndex = 2;
        // Walks only the levels above organId ("86", then two more characters per step); the
        // requested organ's own level is handled after the loop.
        while (!organId.equals(curOrganId)) {
            SipOrganProducts sipOrganProducts = dao.findOne(
                    SipOrganProducts.n()
                            .where()
                            .addEq(SipOrganProducts.ORGAN_ID, curOrganId)
                            .addEq(SipOrganProducts.CHANNEL_NO, channelNo)
                            .addEq(SipOrganProducts.PRODUCT_UUID, productUuid)
                            .addEq(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform)
                            .addEq(SipOrganProducts.DATA_FLAG, "1")
                            .model()
            );
            for (Map<String, Object> attrValue : attrList) {
                // allow_switch is copied before detalFieldData changes allow_mdf at this level, so
                // it carries the previous level's value; a level without an organ product still
                // gets the copy.
                attrValue.put("allow_switch", attrValue.get("allow_mdf"));
                if (sipOrganProducts == null) continue;
                this.detalFieldData(riskVo, sipOrganProducts.getOrganPrdUuid(), attrValue);
            }
            endIndex +=2;
            curOrganId = organId.substring(0, Math.min(endIndex, organId.length())).concat(curOrganId.substring(Math.min(endIndex, curOrganId.length())));
        }
        // The loop ends only with curOrganId equal to organId, so this always syncs allow_switch
        // with the allow_mdf left by the last upper level.
        if (organId.equals(curOrganId)) {
            attrList.forEach(o ->
                    o.put("allow_switch", o.get("allow_mdf")));
        }
        String organPrdUuid = "";
        // For the requested organ, addBatch, when given, is used directly as the organ product
        // uuid.
        if (StrUtils.isNull(addBatch)) {
            SipOrganProducts sipOrganProducts = dao.findOne(
                    SipOrganProducts.n()
                            .where()
                            .addEq(SipOrganProducts.ORGAN_ID, curOrganId)
                            .addEq(SipOrganProducts.CHANNEL_NO, channelNo)
                            .addEq(SipOrganProducts.PRODUCT_UUID, productUuid)
                            .addEq(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform)
                            .addEq(SipOrganProducts.DATA_FLAG, "1")
                            .model()
            );
            if(!StrUtils.isNull(sipOrganProducts))

             organPrdUuid = sipOrganProducts.getOrganPrdUuid();
        } else {
            organPrdUuid = addBatch;
        }
        if (!StrUtils.isNull(organPrdUuid)) {
            for (Map<String, Object> attrValue : attrList) {
                String attrUuid = StrUtils.trimStr(attrValue.get("attr_uuid"));
                // Product-level rows are listed before risk-level rows, so when both exist the
                // product-level value is the one used.
                List<Map<String, Object>> productOrganInfo = dao.findAll4Map(SipOrganProductInfo.n().where()
                        .addEq(SipOrganProductInfo.ORGAN_PRD_UUID, organPrdUuid)
                        .addEq(SipOrganProductInfo.ATTR_UUID, attrUuid).model());
                productOrganInfo.addAll(dao.findAll4Map(SipOrganRiskInfo.n().where()
                        .addEq(SipOrganRiskInfo.ORGAN_PRD_UUID, organPrdUuid)
                        .addEq(SipOrganRiskInfo.RISK_UUID, nodeNo)
                        .addEq(SipOrganRiskInfo.ATTR_UUID, attrUuid).model()));
                // The first match sets field_value and allow_switch from its attr_value and
                // allow_mdf.
                Map<String, Object> organProduct = productOrganInfo.isEmpty() ? null : productOrganInfo.get(0);
                if (null != organProduct) {
                    attrValue.put(FIELD_VALUE, organProduct.get("attr_value"));
                    attrValue.put("allow_switch", organProduct.get("allow_mdf"));
                }
                // A row whose allow_mdf, as left by the base data or an upper level, is "N" always
                // ends with allow_switch "N"; every row must carry allow_mdf here, since equals is
                // called on it.
                if (attrValue.get("allow_mdf").equals("N")) {
                    attrValue.put("allow_switch", "N");
                }
            }
        }
    }

    /**
     * Overrides field_value and allow_mdf from the first sip_organ_risk_info row for this organ
     * product, risk and attribute; does nothing for a blank organPrdUuid or when no row matches.
     */
    private void detalFieldData(DsnStructure riskVo, String organPrdUuid, Map<String, Object> attrValue) {
        String attrUuid = StrUtils.trimStr(attrValue.get("attr_uuid"));
        if (!StrUtils.isNull(organPrdUuid)) {
            List<Map<String, Object>> riskOrganInfo = dao.findAll4Map(SipOrganRiskInfo.n().where()
                    .addEq(SipOrganRiskInfo.ORGAN_PRD_UUID, organPrdUuid)
                    .addEq(SipOrganRiskInfo.RISK_UUID, riskVo.getNodeNo())
                    .addEq(SipOrganRiskInfo.ATTR_UUID, attrUuid).model());
            Map<String, Object> organRisk = riskOrganInfo.isEmpty() ? null : riskOrganInfo.get(0);
            if (null != organRisk) {
                attrValue.put(FIELD_VALUE, organRisk.get("attr_value"));
                attrValue.put("allow_mdf", organRisk.get("allow_mdf"));
            }
        }
    }

    /**
     * Returns the node number of the child picked by getDsnStructureInfo; that child must exist,
     * since getNodeNo is read without a null check.
     */
    private String queryRiskInfoRoot(String riskUuid, String type) {
        DsnStructure riskVo = this.getDsnStructureInfo(riskUuid, type);
        return riskVo.getNodeNo();
    }

    /**
     * The four type codes tested all resolve to the node's N_RISK_DETAIL child, so MAIN_EXEMPT and
     * N_ACCY_RISKS, for example, give the same node; any other type returns a child of nodeNo of
     * any type.
     */
    public DsnStructure getDsnStructureInfo(String nodeNo, String type) {
        if (NodeType.N_RISK_DETAIL.code().equals(type) || NodeType.N_ACCY_EXEMPT.code().equals(type)) {
            return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
        } else if (NodeType.MAIN_EXEMPT.code().equals(type)) {
            return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
        } else if (NodeType.N_ACCY_RISKS.code().equals(type)) {
            return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
        } else if (NodeType.N_SUB_RISKS_DETAIL.code().equals(type)) {
            return this.getDsnStructureByUpNodeAndNodeType(nodeNo, NodeType.N_RISK_DETAIL.code());
        }
        return this.getDsnStructureByUpNode(nodeNo);
    }

    /**
     * Child of nodeNo with the given node_type, as findOne returns it.
     */
    public DsnStructure getDsnStructureByUpNodeAndNodeType(String nodeNo, String type) {
        DsnStructure dsnStructure = new DsnStructure();
        dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
        dsnStructure.where().addEq(DsnStructure.NODE_TYPE, type);
        dsnStructure = dao.findOne(dsnStructure);
        return dsnStructure;
    }

    /**
     * Child of nodeNo with no type filter; with several children, which one comes back depends on
     * findOne.
     */
    public DsnStructure getDsnStructureByUpNode(String nodeNo) {
        DsnStructure dsnStructure = new DsnStructure();
        dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
        dsnStructure = dao.findOne(dsnStructure);
        return dsnStructure;
    }

    /**
     * 查询险种基本信息
     */
    @Override
    public ReturnMsg queryRiskInfo(DsnStructure dsnStructure) {
        // Returns every attribute of the child nodes of dsnStructure's node, with field_value read
        // from the store named by each attribute's stored_tab and option lists attached; file
        // attributes also get file-name fields.
        Return msg = new Return();
        String upNode = dsnStructure.getNodeNo();
        StringBuilder str = new StringBuilder();
        str.append("select * from dsn_biz_attribute where biz_uuid in ( SELECT node_no from dsn_structure where up_node = ? ) order by display_order ");
        AbsModelRepository.Args list = dao.args();
        list.args().add(upNode);
        List<Map<String, Object>> attrList = dao.findAll(String.valueOf(str), list);
        // Every row passes through bizAttributeFieldChange2 here; rows pass a second time in the
        // first pass below when the risk row exists.
        attrList.stream().forEach(map -> {
            structureService.bizAttributeFieldChange2(map);
        });
        if (null != attrList && !attrList.isEmpty()) {
            //1.整理属性节点的属性选项值列表
            //1-1.查询数据库获得属性选项信息
            StringBuilder attrOptSql = new StringBuilder();
            // The left join yields an all-null row for an attribute without options; such a row
            // has no biz_uuid and matches no attribute in getThisAttrOptValueList.
            attrOptSql.append(" select dbao.* from dsn_biz_attribute dba  left join dsn_biz_attribute_option dbao  on dba.biz_uuid=dbao.biz_uuid  where dba.biz_uuid in ( select node_no from dsn_structure where up_node = ? ) order by option_order ");
            AbsModelRepository.Args attrOptSqlList = dao.args();
            attrOptSqlList.args().add(upNode);
            List<Map<String, Object>> attrOptValueList = dao.findAll(String.valueOf(attrOptSql), list);
            //1-2.查询数据库获得属性值信息
            SipRisks sipRisks = new SipRisks();
            // The node number serves as the risk_uuid key.
            sipRisks.where().addEq(SipRisks.RISK_UUID, upNode);

            List<Map<String, Object>> attrValueMapList = dao.findAll4Map(sipRisks);
            Map<String, Object> attrValueMap = attrValueMapList.isEmpty() ? null : attrValueMapList.get(0);
            if (null != attrValueMap && !attrValueMap.isEmpty()) {
                //1-3.将属性值和属性选项值装配进对应属性节点
                for (Map<String, Object> tmpMap : attrList) {
                    structureService.bizAttributeFieldChange2(tmpMap);
                    // First pass: only attributes stored in sip_risks get their value, from the
                    // column named by stored_field, and their option list.
                    if ("sip_risks".equalsIgnoreCase(StrUtils.trimStr(tmpMap.get("stored_tab")))) {
                        tmpMap.put("field_value", attrValueMap.get(tmpMap.get("stored_field")));
                        if (null != attrOptValueList && !attrOptValueList.isEmpty()) {
                            tmpMap.put("attrOptValueList", getThisAttrOptValueList(StrUtils.trimStr(tmpMap.get("biz_uuid")), attrOptValueList));
                        }
                    }
                }
            }

            for (Map<String, Object> tmpMap : attrList) {
                // The second pass skips any row that already has the field_value key, even with a
                // null value, so sip_risks attributes are not looked up twice.
                if (tmpMap.containsKey("field_value")) {
                    continue;
                }
                if (null != attrOptValueList && !attrOptValueList.isEmpty()) {
                    tmpMap.put("attrOptValueList", getThisAttrOptValueList(StrUtils.trimStr(tmpMap.get("biz_uuid")), attrOptValueList));
                }

                String stored_tab = StrUtils.trimStr(tmpMap.get("stored_tab"));
                String stored_field = StrUtils.trimStr(tmpMap.get("stored_field"));

                StringBuilder queryAttrValueSql = new StringBuilder();
                AbsModelRepository.Args dynamicSqlList = dao.args();
                if ("dsn_dynamic_data".equalsIgnoreCase(stored_tab)) {
                    // stored_field is placed into the SQL text as the column to read, while filter
                    // values go in as ? arguments; the dynamic row is keyed by relate_tab
                    // dsn_biz_attribute, relate_field biz_uuid and relate_fk the attribute's
                    // biz_uuid, as dealdsn_dynamic_data writes it.
                    queryAttrValueSql.append("SELECT " + stored_field + " from dsn_dynamic_data WHERE ");
                    queryAttrValueSql.append(" data_flag = ? and relate_tab =?  and relate_field =?  and relate_fk =?  ");
                    dynamicSqlList.args().add("1");
                    dynamicSqlList.args().add("dsn_biz_attribute");
                    dynamicSqlList.args().add("biz_uuid");
                    dynamicSqlList.args().add(StrUtils.trimStr(tmpMap.get("biz_uuid")));
                } else if ("sys_file_repostry".equalsIgnoreCase(stored_tab)) {
                    // File attributes look up the repository by file_no equal to the node number.
                    queryAttrValueSql.append("SELECT * from sys_file_repostry where file_no = ?");
                    dynamicSqlList.args().add(upNode);
                } else if ("sip_risk_relation".equalsIgnoreCase(stored_tab)) {
                    // Relation attributes need the parent: its node number comes from the extra
                    // property tId of the incoming node, and its n_risk_detail or n_accy_detail
                    // child supplies main_risk; that child must exist.
                    String parentNo = StrUtils.trimStr(dsnStructure.getOtherProperty().get("tId"));
                    DsnStructure dsn = new DsnStructure();
                    dsn.where().addEq(DsnStructure.UP_NODE, parentNo);
                    dsn.where().addIn(DsnStructure.NODE_TYPE, new String[]{"n_risk_detail", "n_accy_detail"});
                    dsn = dao.findOne(dsn);

                    queryAttrValueSql.append("SELECT * from sip_risk_relation where risk_uuid = ? and main_risk = ?");
                    dynamicSqlList.args().add(upNode);
                    dynamicSqlList.args().add(dsn.getNodeNo());

                } else if ("dsn_dynamic_text_data".equalsIgnoreCase(stored_tab)) {
                    // Markdown text lives in dsn_dynamic_text_data, which saveMarkDown writes; it
                    // is not loaded here.
                    continue;
                } else {
                    // Any other stored_tab is logged and the attribute is left without a value.
                    Ulog.error("在数据库中配置的存储表是[" + stored_tab + "]未找到该属性所配置的存储表！！！");
                    continue;
                }
                // Only the first result row is used, and field_value is taken from its
                // stored_field column.
                List<Map<String, Object>> reslutList2 = dao.findAll(String.valueOf(queryAttrValueSql), dynamicSqlList);
                attrValueMap = reslutList2.isEmpty() ? null : reslutList2.get(0);

                if (null != attrValueMap && !attrValueMap.isEmpty()) {
                    tmpMap.put("field_value", attrValueMap.get(stored_field));
                }
            }
        }
        // Runs on every call, also when no attributes were found.
        this.getFileInfo(attrList,upNode);
        msg.setDataList(attrList);
        return msg.msg();
    }

    /**
     * 保存险种名称树节点
     */
    private void renameRiskNode(String riskName, String riskDetailNodeno) {
        // Nothing happens for a blank name. Otherwise the detail node's parent node_no is found
        // and every tree row carrying it, one per placement made by addRisk, is renamed, each
        // update matched on node_no, up_node and serno.
        if (!StrUtils.isNull(riskName)) {
            DsnStructure dsn = new DsnStructure();
            dsn.where().addEq(DsnStructure.NODE_NO, riskDetailNodeno);
            dsn = dao.findOne(dsn);
            dsn.where().addEq(DsnStructure.NODE_NO, dsn.getUpNode());
            List<DsnStructure> dsnList = dao.findAll(dsn);
            for (DsnStructure dsn1 : dsnList) {
                DsnStructure mdfDsn = new DsnStructure();
                mdfDsn.where().addEq(DsnStructure.NODE_NO, dsn1.getNodeNo());
                mdfDsn.where().addEq(DsnStructure.UP_NODE, dsn1.getUpNode());
                mdfDsn.where().addEq(DsnStructure.SERNO, dsn1.getSerno());
                mdfDsn.setNodeName(riskName);
                dao.update(mdfDsn);
            }
        }
    }

    /**
     * Marks each attribute whose ui_type is "file" with node_no and file_no_url equal to its
     * biz_uuid and file_name from the file repository, in place, and returns the same list. Every
     * row must carry ui_type.
     */
    @Override
    public List<Map<String, Object>> getFileInfo(List<Map<String, Object>> params, String currentNodeNo) {
        params.stream().forEach(x -> {
            if (x.get("ui_type").equals("file")) {
                x.put("node_no", x.get("biz_uuid"));
                x.put("file_no_url", x.get("biz_uuid"));
                x.put("file_name", this.findFileName((String) x.get("biz_uuid")));
            }
        });
        return params;
    }

    /**
     * First matching file_name, or "" when the repository has no row with that file_no.
     */
    public String findFileName(String fileNo) {
        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("SELECT s.file_name from sys_file_repostry s where file_no = ? ");
        AbsModelRepository.Args list = dao.args();
        list.args().add(fileNo);
        List<Map<String, Object>> attrList = dao.findAll(String.valueOf(sqlStr), list);
        if (attrList != null && attrList.size() > 0) {
            return (String) attrList.get(0).get("file_name");
        } else {
            return "";
        }
    }

    /**
     * 维护产品和险种关联关系
     */
    private void maintainProductAndRiskRelation(String productNodeNo, String currentNodeNo) {
        // Upsert of the product-risk link: an existing pair gets an update matched on the same two
        // keys, and only a missing pair is inserted, so saving the same main risk again adds no
        // duplicate link.
        SipProductRisks sip_product_risks4Query = new SipProductRisks();
        sip_product_risks4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productNodeNo);
        sip_product_risks4Query.where().addEq(SipProductRisks.RISK_UUID, currentNodeNo);
        List<SipProductRisks> sip_product_riskses = dao.findAll(sip_product_risks4Query);

        if (null != sip_product_riskses && !sip_product_riskses.isEmpty()) {
            SipProductRisks sip_product_risks4Update = new SipProductRisks();
            sip_product_risks4Update.where().addEq(SipProductRisks.PRODUCT_UUID, productNodeNo);
            sip_product_risks4Update.where().addEq(SipProductRisks.RISK_UUID, currentNodeNo);
            dao.update(sip_product_risks4Update);
        } else {
            SipProductRisks sip_product_risks4Insert = new SipProductRisks();
            sip_product_risks4Insert.setProductUuid(productNodeNo);
            sip_product_risks4Insert.setRiskUuid(currentNodeNo);
            dao.save(sip_product_risks4Insert);
        }
    }

    /**
     * 校验是否为主险
     */
    public boolean checkMainRisk(String isMainRisk, String bizUUUD4RiskType) {
        // True when the risk-type dictionary has an option whose value equals isMainRisk and whose
        // name is "主险"; with no options, "M", "1" or "是" (after trimming) count as main. With
        // options present, isMainRisk must be non-null.
        boolean mainRiskFlag = false;

        List<DsnBizAttributeOption> dsnBizAttributeOptionList = queryDic4RiskType(bizUUUD4RiskType);
        if (null != dsnBizAttributeOptionList && !dsnBizAttributeOptionList.isEmpty()) {
            for (DsnBizAttributeOption dsnBizAttributeOption : dsnBizAttributeOptionList) {
                String optionValue = dsnBizAttributeOption.getOptionValue();
                String optionName = dsnBizAttributeOption.getOptionName();
                if (isMainRisk.equals(optionValue) && "主险".equals(optionName)) {
                    mainRiskFlag = true;
                }
            }
        } else {
            if ("M".equals(StrUtils.trimStr(isMainRisk)) || "1".equals(StrUtils.trimStr(isMainRisk)) || "是".equals(StrUtils.trimStr(isMainRisk))) {
                mainRiskFlag = true;
            }
        }

        return mainRiskFlag;
    }

    /**
     * Returns null, not an empty list, when the attribute has no options; callers test for both.
     */
    private List<DsnBizAttributeOption> queryDic4RiskType(String bizUUID) {
        DsnBizAttributeOption dsnBizAttributeOption4Query = new DsnBizAttributeOption();
        dsnBizAttributeOption4Query.where().addEq(DsnBizAttributeOption.BIZ_UUID, bizUUID);
        List<DsnBizAttributeOption> dsnBizAttributeOptionList = dao.findAll(dsnBizAttributeOption4Query);

        if (null != dsnBizAttributeOptionList && !dsnBizAttributeOptionList.isEmpty()) {
            return dsnBizAttributeOptionList;
        } else {
            return null;
        }
    }

    /**
     * 维护主附险配置表
     */
    private void maintainSipRiskRelation(Map<String, Object> paramMap) {
        // Reads the relation from paramMap: parent_risk_uuid is the main risk and current_node_no
        // the child.
        String mainRisk = StrUtils.trimStr(paramMap.get("parent_risk_uuid"));
        String riskUUID = StrUtils.trimStr(paramMap.get("current_node_no"));
        String riskOrderRelation = StrUtils.trimStr(paramMap.get("risk_order_relation"));
        String isMainRisk = StrUtils.trimStr(paramMap.get("is_main_risk"));
        String bizUUUD4RiskType = StrUtils.trimStr(paramMap.get("bizUUUD4RiskType"));
        String relationType = this.getRelationType(StrUtils.trimStr(paramMap.get("bizUUUD4RiskType")), isMainRisk);
        String isRequired = StrUtils.trimStr(paramMap.get("is_required"));
        String isRecommend = StrUtils.trimStr(paramMap.get("is_recommend"));
        // is_required arrives as "S" or "M" and is stored as "N" or "Y"; other values pass through
        // unchanged.
        if ("S".equals(isRequired)) isRequired = "N";
        else if ("M".equals(isRequired)) isRequired = "Y";
        // Dates default to the system date when blank and are passed on to dealRiskRelation.
        Date startDate =
                StrUtils.isNull(paramMap.get("start_date"))
                        ? DateUtil.sysDate()
                        : DateUtil.object2Date(paramMap.get("start_date"));

        Date endDate =
                StrUtils.isNull(paramMap.get("end_date"))
                        ? DateUtil.sysDate()
                        : DateUtil.object2Date(paramMap.get("end_date"));

        this.dealRiskRelation(
                mainRisk, riskUUID, riskOrderRelation, relationType, isRequired, isRecommend, startDate, endDate);
    }

    /**
     * Derives the relation type from the risk-type dictionary: the first option whose value equals
     * isMainRisk and whose name is one of the three risk-kind names gives ADDED, EXEMPT or SUB.
     * Without options, "2" or "A" give ADDED and "3" or "W" give EXEMPT; anything else gives "".
     */
    private String getRelationType(String bizUUUD4RiskType, String isMainRisk) {

        List<DsnBizAttributeOption> dsnBizAttributeOptionList = queryDic4RiskType(bizUUUD4RiskType);
        String relationType = "";
        if (null != dsnBizAttributeOptionList && !dsnBizAttributeOptionList.isEmpty()) {
            for (DsnBizAttributeOption dsnBizAttributeOption : dsnBizAttributeOptionList) {
                String optionName = dsnBizAttributeOption.getOptionName();
                String optionValue = dsnBizAttributeOption.getOptionValue();
                if (optionName.equals("附加险") && isMainRisk.equals(optionValue)) {
                    relationType = "ADDED";
                    break;
                } else if (optionName.equals("豁免险") && isMainRisk.equals(optionValue)) {
                    relationType = "EXEMPT";
                    break;
                } else if (optionName.equals("子险") && isMainRisk.equals(optionValue)) {
                    relationType = "SUB";
                    break;
                }
            }
        } else {
            if ("2".equals(isMainRisk) || "A".equals(isMainRisk)) {
                relationType = "ADDED";
            } else if ("3".equals(isMainRisk) || "W".equals(isMainRisk)) {
                relationType = "EXEMPT";
            }
        }

        return relationType;
    }


    /**
     * 动态表存储险种信息
     */
    private void dealdsn_dynamic_data(Map<String, Object> paramMap, String currentNodeNo) {
        // Attributes of the node's children stored in dsn_dynamic_data; returns early when there
        // are none.
        StringBuilder str = new StringBuilder();
        str.append("select * from dsn_biz_attribute where biz_uuid in ( SELECT node_no from dsn_structure where up_node = ? )  and stored_tab = ?  order by display_order ");
        AbsModelRepository.Args list = dao.args();
        list.args().add(currentNodeNo);
        list.args().add("dsn_dynamic_data");
        List<Map<String, Object>> attrList = dao.findAll(String.valueOf(str), list);
        if (attrList == null || attrList.isEmpty()) {
            return;
        }

        String biz_uuid = "";
        String RELATE_FIELD_FIXED = "biz_uuid";
        String RELATE_TAB_FIXED = "dsn_biz_attribute";
        String storedField = "";
        for (Map<String, Object> dsn_biz_attribute : attrList) {
            // Attributes without biz_uuid are skipped.
            if (StrUtils.isNull(dsn_biz_attribute.get("biz_uuid"))) {
                continue;
            }
            biz_uuid = StrUtils.trimStr(dsn_biz_attribute.get("biz_uuid"));
            //1.删除已存在的动态表值
            DsnDynamicData dynamicData = new DsnDynamicData();
            // Each attribute keeps one dynamic row keyed by relate_tab, relate_field and
            // relate_fk; the existing one is deleted by serno before the new one is saved. findOne
            // must return a model here, since getSerno is read without a null check.
            dynamicData.where().addEq(DsnDynamicData.RELATE_TAB, RELATE_TAB_FIXED);
            dynamicData.where().addEq(DsnDynamicData.RELATE_FIELD, RELATE_FIELD_FIXED);
            dynamicData.where().addEq(DsnDynamicData.RELATE_FK, biz_uuid);
            dynamicData = dao.findOne(dynamicData);
            if (!StrUtils.isNull(dynamicData.getSerno())) {
                DsnDynamicData dsn_Dynamic4Delete = new DsnDynamicData();
                dsn_Dynamic4Delete.where().addEq(DsnDynamicData.SERNO, dynamicData.getSerno());
                dao.delete(dsn_Dynamic4Delete);
            }

            //2.保存新的动态表值
            DsnDynamicData dynamicDataSave = new DsnDynamicData();
            dynamicDataSave.setRelateTab(RELATE_TAB_FIXED);
            dynamicDataSave.setRelateField(RELATE_FIELD_FIXED);
            dynamicDataSave.setRelateFk(biz_uuid);
            storedField = StrUtils.trimStr(dsn_biz_attribute.get("stored_field"));
            try {
                // The bean property name is stored_field with underscores removed, e.g.
                // "attr_value1" becomes "attrvalue1"; the value is paramMap's trimmed entry under
                // stored_field.
                BeanUtils.setProperty(dynamicDataSave, storedField.replace("_", ""), StrUtils.trimStr(paramMap.get(storedField)));
            } catch (Exception e) {
                Ulog.error("动态表存储险种信息异常：：动态表字段[" + storedField + "]内容【" + StrUtils.trimStr(paramMap.get("attr_no")) + "】");

                e.printStackTrace();
            }
            dao.save(dynamicDataSave);
        }
    }

    /**
     * Writes the main/child relation row. With a non-blank isRequired any existing row for the
     * pair is deleted and a new one inserted; with a blank isRequired a row is inserted only when
     * none exists, and an existing one is left as it is.
     */
    private void dealRiskRelation(
            String mainRiskUUid,
            String subRiskUUID,
            String riskOrderRelation,
            String relationType,
            String isRequired,
            String isRecommend,
            Date startDate,
            Date endDate
    ) {

        SipRiskRelation sipRiskRelation4Query = new SipRiskRelation();
        sipRiskRelation4Query.where().addEq(SipRiskRelation.MAIN_RISK, mainRiskUUid);
        sipRiskRelation4Query.where().addEq(SipRiskRelation.RISK_UUID, subRiskUUID);
        // Read before the delete below, so the existence check reflects the state at the start of
        // the call.
        SipRiskRelation sipRiskRelation4Result = dao.findOne(sipRiskRelation4Query);

        if(!StrUtils.isNull(isRequired)) {
            SipRiskRelation sipRiskRelation4Delete = new SipRiskRelation();
            sipRiskRelation4Delete.where().addEq(SipRiskRelation.MAIN_RISK, mainRiskUUid);
            sipRiskRelation4Delete.where().addEq(SipRiskRelation.RISK_UUID, subRiskUUID);
            dao.delete(sipRiskRelation4Delete);
        }
        if(
                StrUtils.isNull(
                        sipRiskRelation4Result.getSerno()
                )
                        ||
                        !StrUtils.isNull(isRequired)
                ) {
            SipRiskRelation sipRiskRelation4Insert = new SipRiskRelation();
            sipRiskRelation4Insert.setMainRisk(mainRiskUUid);
            sipRiskRelation4Insert.setRiskUuid(subRiskUUID);
            // An empty relation type is stored as the text "null".
            sipRiskRelation4Insert.setRelationType(relationType.equals("") ? "null" : relationType);
            sipRiskRelation4Insert.setIsRequired(isRequired);
            sipRiskRelation4Insert.setIsRecommend(isRecommend);

            dao.save(sipRiskRelation4Insert);
        }
    }

    /**
     * Option rows whose biz_uuid equals object, in their original order; an empty list when none
     * match.
     */
    private Object getThisAttrOptValueList(Object object, List<Map<String, Object>> attrOptValueList) {
        List<Map<String, Object>> thisAttrOptValueList = new LinkedList<Map<String, Object>>();

        for (Map<String, Object> attrOptValue : attrOptValueList) {
            if (object.equals(attrOptValue.get("biz_uuid"))) {
                thisAttrOptValueList.add(attrOptValue);
            }
        }

        return thisAttrOptValueList;
    }

    /**
     * Assembles the full view of a main risk node (param's risk_uuid): detail, rates, extra
     * attributes with their rule nodes, rules, its relation for the organ product, then add-ons,
     * sub risks and exempt risks.
     */
    @Override
    public ReturnMsg queryRiskDetail(Map<String, Object> param, Map<String, Object> product) {
        String source = (String) param.get("source");
        String nodeNo = (String) param.get("risk_uuid");

        String useScene = StrUtils.trimStr(param.get("use_scene"));
        String productUuid = StrUtils.trimStr(param.get("product_uuid"));
        String organId = StrUtils.trimStr(param.get("organ_id"));
        String channelNo = StrUtils.trimStr(param.get("channel_no"));
        String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
        String organPrdUuid = StrUtils.trimStr(param.get("organ_prd_uuid"));
        Return msg = new Return();
        //主险重要性详情
        Map<String, Object> fieldValueApp = riskDao.queryRiskDetailInfo(param, nodeNo, NodeType.N_RISK_DETAIL.code());
        // Non-organ callers get the flattened detail map; "organ" callers get level-resolved rows
        // with organ_prd_uuid as addBatch.
        if (!"organ".equals(source)) {
            msg.getDataTable().put("riskDetail", fieldValueApp);
        } else {
            List<Map<String, Object>> queryRiskDetail = queryRiskDetailByLevel(productUuid, organId, channelNo, nodeNo, NodeType.N_RISK_DETAIL.code(), deliveryPlatform, organPrdUuid);
            msg.getDataTable().put("riskDetail", queryRiskDetail);
        }
        // Rates are added for "propose" and "insure" scenes, and again for "app" or "rule"
        // sources, where the second put replaces the first under the same key.
        if ("propose".equals(useScene) || "insure".equals(useScene)) {
            List<Map<String, Object>> riskRate = riskDao.queryRiskRate(nodeNo, NodeType.N_RATE.code());
            msg.getDataTable().put(NodeType.N_RATE.code(), riskRate);
        }
        DsnStructure mainRiskUuid = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code()).model());
        String mainUuid = mainRiskUuid.getNodeNo();
        // The detail uuid is put into param as mainRiskUuid for the riskDao calls that receive
        // param.
        param.put("mainRiskUuid", mainUuid);
        List<Map<String, Object>> queryRiskAttr = this.queryRiskAttrByLevel(productUuid, organId, channelNo, nodeNo, deliveryPlatform, organPrdUuid);
        dealAttrRuleNode(queryRiskAttr);
        msg.getDataTable().put("riskAttr", queryRiskAttr);
        // For "app" and "rule" sources the N_RULE child must exist, since its node number is read.
        if ("app".equals(source) || "rule".equals(source)) {
            DsnStructure rule = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code()).model());
            String ruleUuid = rule.getNodeNo();
            Map<String, Object> riskRule = riskDao.queryRuleNew(mainUuid, product, fieldValueApp);
            msg.getDataTable().putAll(riskRule);

            List<Map<String, Object>> riskRate = riskDao.queryRiskRate(nodeNo, NodeType.N_RATE.code());
            msg.getDataTable().put(NodeType.N_RATE.code(), riskRate);
        }
        // The main risk is related to itself here: main_risk and risk_uuid are both the detail
        // uuid, and riskRelation is set only when a relation exists.
        Map<String, Object> request = new HashMap<>();
        request.put("organ_prd_uuid", organPrdUuid);
        request.put("main_risk", mainUuid);
        request.put("risk_uuid", mainUuid);
        SipOrganRiskRelation queryRiskReational = this.queryRiskReational(request);
        if (queryRiskReational != null && !StrUtils.isNull(queryRiskReational.getRiskUuid())) {
            msg.getDataTable().put("riskRelation", queryRiskReational);
        }
        // queryAdditionalRisk rewrites param's risk_uuid for each add-on, which is why risk_uuid
        // is reset to nodeNo before queryExemptRisk; querySubRisk takes nodeNo as an argument and
        // is not affected.
        List<Map<String, Object>> queryAdditionalRisk = queryAdditionalRisk(param, product);
        //子险信息
        List<Map<String, Object>> querySubRisk = querySubRisk(param, nodeNo, product);
        msg.getDataTable().put("additional_risk", queryAdditionalRisk);
        param.put("risk_uuid", nodeNo);
        List<Map<String, Object>> queryExemptRisk = queryExemptRisk(param, product);
        msg.getDataTable().put("pol_waiver_risk", queryExemptRisk);
        msg.getDataTable().put("sub_risk", querySubRisk);
        return msg.msg();
    }

    /**
     * For each attribute row, takes a child of its node_no (any type) and stores the rule data
     * queryRuleNew returns for that child under ruleOption.
     */
    private void dealAttrRule(Map<String, Object> param, Map<String, Object> product, Map<String, Object> fieldValueApp, List<Map<String, Object>> queryRiskAttr) {
        for (Map<String, Object> attrVo : queryRiskAttr) {
            DsnStructure dsnStructure = DsnStructure.n();
            dsnStructure.where().addEq(DsnStructure.UP_NODE, StrUtils.trimStr(attrVo.get("node_no")));
            DsnStructure ruleNo = dao.findOne(dsnStructure);
            Map<String, Object> ruleInfo = riskDao.queryRuleNew(ruleNo.getNodeNo(), product, fieldValueApp);
            attrVo.put("ruleOption", ruleInfo);
        }
    }

    /**
     * Attaches to each attribute row, under n_rule, the N_RULE child of its node_no as findOne
     * returns it.
     */
    private void dealAttrRuleNode(List<Map<String, Object>> queryRiskAttr) {
        for (Map<String, Object> attrVo : queryRiskAttr) {
            DsnStructure dsnStructure = DsnStructure.n();
            dsnStructure.where().addEq(DsnStructure.UP_NODE, StrUtils.trimStr(attrVo.get("node_no")));
            dsnStructure.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code());
            DsnStructure ruleNo = dao.findOne(dsnStructure);
            attrVo.put("n_rule", ruleNo);
        }
    }

    /**
     * Looks up the base sip_risk_relation row for main_risk and risk_uuid, with no organ-level
     * data involved.
     */
    public SipRiskRelation queryReational(Map<String, Object> param) {
        String organPrdUuid = (String) param.get("organ_prd_uuid");
        String mainRisk = (String) param.get("main_risk");
        String riskUuid = (String) param.get("risk_uuid");

        SipRiskRelation sipRiskRelation = dao.findOne(SipRiskRelation.n().where().addEq(SipRiskRelation.MAIN_RISK, mainRisk).addEq(SipRiskRelation.RISK_UUID, riskUuid).model());
        return sipRiskRelation;
    }
}
