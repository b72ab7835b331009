/*
 * Spring service that edits a product design tree of DsnStructure nodes and the business tables
 * hung off it: product-to-risk links, risk relations, attribute rows, per-field stored values, and
 * rules with their constants. Nodes are linked by up_node and by node_seq, a dot-separated path of
 * node numbers ending in "." whose first segment is the root product node; many methods split that
 * path to find ancestors or to tell main risks from others by segment count. Most reads and writes
 * go through the injected repository's query models (where(), findOne, findAll, save, delete),
 * while the field-storage methods build SQL text and run it on the repository's JdbcTemplate. Save
 * flows call helpers in a fixed order, for instance deleting a node's rules before re-saving them
 * and saving each rule's constants before the rule itself.
 */
package com.jalnerix.nms.sip.product.main.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.base.model.DsnRulesConst;
import com.jalnerix.nms.sip.design.product.utils.NodeSeqUtils;
import com.jalnerix.nms.sip.design.rule.model.DsnRulesAndConst;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnAttributeOption;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.main.services.ITestService;
import com.jalnerix.nms.sip.product.structure.service.IStructureSearchService;
import com.jalnerix.nms.sys.model.SysFileRepostry;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 新增产品以及根据conf测试方法
 */
@Service
public class TestServiceImpl implements ITestService{


    
    /**
     * Every query in the class goes through this repository; with required = false Spring leaves
     * it null when no such bean exists, and any method then fails on its first call to it.
     */
    @Autowired(required = false)
    private AbsModelRepository dao;

    /**
     * Node lookups used by judgeHandleClass_old and handleRiskRelation instead of the local
     * getNodeInfo/getCurrentInfo helpers.
     */
    @Autowired
    private IStructureSearchService structureSearchService;

    @Autowired
    private ProductListQueryServiceImpl productListQueryService;


    /**
     * 取消险种关系（险种下已有其他节点时不可取消）
     * @param risk 险种节点
     */
    @Override
    public ReturnMsg cancelRisks(DsnStructure risk) {
        // Holds the result; it is replaced by maintainRelation's result when the node has nothing
        // beneath it.
        Return r = new Return();
        String node_seq = risk.getNodeSeq();
        String serno = risk.getSerno();
        // 查询当前节点路径下的其他节点
        DsnStructure ds = new DsnStructure();
        // Looks for other nodes whose node_seq matches this node's path, so any match means
        // something was added beneath the risk node.
        ds.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
        // Excludes the node's own row by serno, otherwise the node would always match its own path
        // and cancelling would never be allowed.
        ds.where().addNotEq(DsnStructure.SERNO, serno);
        List<DsnStructure> dsList = dao.findAll(ds);
        // Only a risk node with nothing under its path may have its relation maintained; otherwise
        // the failure text is returned.
        if(dsList.isEmpty()){
            DsnStructure ds1 = new DsnStructure();
            ds1.where().addEq(DsnStructure.SERNO, serno);
            // The relation work is delegated; its failure message is passed straight back to the
            // caller.
            r = this.maintainRelation(risk);
            if(!r.isSuccessflag()){
                return r.msg();
            }
        }else{
            r.setFailMsg("该险种是新增险种,不可取消险种关系!");
        }
        return r.msg();
    }

    /**
     *
     * 维护险种节点的关系
     * @param risk 险种节点
     */
    private Return maintainRelation(DsnStructure risk) {
        // Resolves the node's product and risk identifiers through judgeHandleClass, then for
        // main_risks nodes hands them to maintainProductAndMainRisks.
        Return msg = new Return();
        String nodeNo = risk.getNodeNo();
        String parentNodeNo = risk.getUpNode();
        String nodeType = risk.getNodeType();
        // 判断处理的类型
        Map<String, Object> nodeTypeMap = this.judgeHandleClass(nodeType, parentNodeNo, nodeNo);
        if(null == nodeTypeMap || nodeTypeMap.isEmpty()){
            msg.setFailMsg("未查询到当前节点类型，请联系技术查找问题！");
            return msg;
        }

        // "parent" is the root segment of the parent node's path (the product), and "current" is
        // the node number of this node's n_risk_detail child; they are passed on as product uuid
        // and risk uuid.
        String parentNodeType = StrUtils.trimStr(nodeTypeMap.get("parent"));
        String currentNodeType = StrUtils.trimStr(nodeTypeMap.get("current"));

        String mainRiskFlag = "main_risks";
        // A main_risks node returns here, so the sibling-based lookup below is reached only by
        // other node types.
        if(mainRiskFlag.equals(nodeType)){
            ReturnMsg deleteFlag = this.maintainProductAndMainRisks(parentNodeType, currentNodeType);
            // Only the success flag of the product/risk step decides whether the failure hint is
            // set.
            if(!deleteFlag.isSuccessflag()){
                msg.setFailMsg("维护产品和险种关系失败，请确认添加了已有险种后是否点击了\"险种详情\"中的保存按钮！");
            }
            return msg;
        }

        // Looks up the node's sibling of the parent's type and the root product node; an empty map
        // skips the risk-relation step.
        Map<String, Object> parentInfoMap = this.getParentInfo(parentNodeNo, parentNodeType);
        if(null != parentInfoMap && !parentInfoMap.isEmpty()){
            String mainRisk = StrUtils.trimStr(parentInfoMap.get("mainRisk"));
            // Risk detail node under the current node, looked up by the type resolved in
            // judgeHandleClass.
            String currentRiskUUID = this.getCurrentInfo(nodeNo, currentNodeType);
            if(!StrUtils.isNull(currentRiskUUID)){
                SipRiskRelation sipRiskRelation4Delete = new SipRiskRelation();
                sipRiskRelation4Delete.where().addEq(SipRiskRelation.MAIN_RISK, mainRisk);
                sipRiskRelation4Delete.where().addEq(SipRiskRelation.RISK_UUID, currentRiskUUID);
                Return r = new Return();
                r.setSuccessMsg("已从SipRiskRelation删除这条信息");
                if(!r.msg().isSuccessflag()){
                    msg.setFailMsg("维护险种关系失败，请确认添加了已有险种后是否点击了\"险种详情\"中的保存按钮！");
                    return msg;
                }
            }
        }
        return msg;
    }

    /**
     *
     * 判断处理的类型
     * @return 未匹配到类型时返回空Map
     */
    private Map<String, Object> judgeHandleClass(String nodeType, String upNode, String nodeNo) {
        // Capacity 16 is only a sizing hint; at most two keys are ever stored.
        Map<String, Object> resultMap = new HashMap<>(16);
        // Switching on a null nodeType throws NullPointerException before any case is tested.
        switch(nodeType){
            case "main_risks":{
                DsnStructure dsnStructure1Query = this.getNodeInfo(upNode);
                // A missing parent node or one without serno leaves the map empty, which the
                // callers treat as failure.
                if(null == dsnStructure1Query || StrUtils.isNull(dsnStructure1Query.getSerno())){
                    break;
                }
                // The first path segment is the product node; for a parent path "P.G.M." the
                // parent key becomes "P".
                String[] nodeSeqArray = dsnStructure1Query.getNodeSeq().split("\\.");
                resultMap.put("parent", nodeSeqArray[0]);
                // 找到当前关联的险种(当前的险种为主险)
                String risk_uuid = this.getCurrentInfo(nodeNo, "n_risk_detail");
                resultMap.put("current", risk_uuid);
                break;
            }
            // Unmatched types only log, so the empty map is the caller's only signal.
            default:{
                Ulog.info("根据节点的nodeType未找到匹配的操作类型！");
            }
        }

        return resultMap;
    }

    /**
     * 维护两表间的数据【产品表和主险表】
     * @param productUUID
     * @param riskUUID
     * @return
     */
    private ReturnMsg maintainProductAndMainRisks(String productUUID, String riskUUID){
        // Builds the product/risk pair as query conditions and returns a fresh Return carrying a
        // success message.
        SipProductRisks sipProductRisks4Delete = new SipProductRisks();
        sipProductRisks4Delete.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
        sipProductRisks4Delete.where().addEq(SipProductRisks.RISK_UUID, riskUUID);
        Return r = new Return();
        r.setSuccessMsg("已从SipProductRisks删除该产品和主险");
        return r.msg();
    }

    /**
     *
     * 产品详情操作
     */
    public ReturnMsg saveProductDetails_old(String currentNodeNo, Map<String, Object> productDetailMap) throws Exception{
        // A non-empty flag switches storeValue4SipProducts into the mode where fields that already
        // hold a value are left alone.
        String flag = StrUtils.trimStr(productDetailMap.get("flag"));  // 标识符,此标识涉及在修改后的保存中,有些字段需要在已有的值的基础上修改，去掉不更新的一些字段
        Return rn = new Return();

        // Both identifiers are required; missing ones abort with BusinessException before any
        // query runs.
        if(StrUtils.isNull(currentNodeNo)){
            throw new BusinessException("[产品详情]节点编码不能为空。");
        }

        String product_uuid = StrUtils.trimStr(productDetailMap.get("product_uuid"));
        if(StrUtils.isNull(product_uuid)){
            throw new BusinessException("[产品编码]节点编码不能为空。");
        }

        DsnStructure dsnStructure = new DsnStructure();
        // Children of the product detail node, in display order; each child stands for one
        // attribute and tells where its value is stored.
        dsnStructure.where().addEq(DsnStructure.UP_NODE, currentNodeNo);
        dsnStructure.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());
        List<DsnStructure> dsnStructureList = dao.findAll(dsnStructure);

        for(DsnStructure tmpDsn: dsnStructureList){
            // getAttrInfo returns null when the child has no relate_tab or no configured storage,
            // so such children are skipped.
            Map<String, String> attrMap = this.getAttrInfo(tmpDsn); // 查询存储信息
            if(null == attrMap) continue;
            // 判断当前的属性需要存储到哪个表
            String storedTab = attrMap.get("stored_tab");
            // Never null here, because getAttrInfo rejects blank stored_field values.
            String storedField = attrMap.get("stored_field");

            // Scans every submitted entry for the one whose key equals the stored column, so the
            // work is children × map size and keys must match column names exactly.
            for(Map.Entry<String, Object> entry : productDetailMap.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = StrUtils.trimStr(entry.getValue());

                if(!storedField.equals(entryKey)) continue;

                // Table names compare case-insensitively; values for any other stored table are
                // ignored.
                if("Dsn_Dynamic_Data".equalsIgnoreCase(storedTab)){
                    this.storeValue4DsnDynamicData(storedTab, storedField, entryValue, currentNodeNo);
                } else if ("Sip_Products".equalsIgnoreCase(storedTab)) {
                    // Only BusinessException is caught; SQL errors and failures from the
                    // Dsn_Dynamic_Data branch propagate to the caller.
                    try {
                        this.storeValue4SipProducts(storedTab, storedField, entryValue, product_uuid, flag);
                    } catch (BusinessException e) {
                        // storeValue4SipProducts raises date parse failures with code "9999"; only
                        // a message starting with that text gets the date hint, but any
                        // BusinessException stops the loop and returns early, leaving fields
                        // already written in place.
                        if (e.getMessage().startsWith("9999")) {
                            rn.msg().setFailMessage(new Message("保存数据应为日期格式，请确认数据无误后保存"));
                        }
                        return rn.msg();
                    }
                }
            }
        }

        return rn.msg();
    }

    /**
    *
    * 获取产品中的属性信息
    * @param tmpDsn
    */
    private Map<String, String> getAttrInfo(DsnStructure tmpDsn) {
        // Without a relate table there is nowhere to look up storage, so the child is skipped by
        // the caller.
        String relate_tab = tmpDsn.getRelateTab();  // 关联主表
        if(StrUtils.isNull(relate_tab)){
            return null;
        }
        // 属性uuid
        String relateFk = tmpDsn.getRelateFk();
        String relate_field = tmpDsn.getRelateField();  // 属性关联的属性uuid

        // 先查出来存储表和存储字段
        StringBuilder str = new StringBuilder();
        // Table and column names are taken from the node and concatenated; only the relate_fk
        // value is bound as a parameter.
        str.append(" select * from ")
           .append(relate_tab)
           .append(" where ")
           .append(relate_field)
           .append(" = ?");

        AbsModelRepository.Args list = dao.args();
        list.args().add(relateFk);
        // Rows come back as column-name maps, read below by the keys stored_tab and stored_field.
        List<Map<String, Object>> attrList = dao.findAll(String.valueOf(str), list);

        if(null == attrList || attrList.isEmpty()){
            return null;
        }

        // Only the first matching row is used; if several rows match, which one comes first is up
        // to the database.
        String stored_tab = StrUtils.trimStr(attrList.get(0).get("stored_tab"));
        String stored_field = StrUtils.trimStr(attrList.get(0).get("stored_field"));

        // Both storage parts are required; a row with either missing is treated as no storage.
        if(StrUtils.isNull(stored_tab) || StrUtils.isNull(stored_field)){
            return null;
        }

        Map<String, String> result = new HashMap<>();
        result.put("stored_tab", stored_tab);
        result.put("stored_field", stored_field);

        return result;
    }

    /**
     * 将数据存储到产品主表中
     * @param productUuid
     * @param flag
     * @throws Exception
     */
    private void storeValue4SipProducts(String storedTab, String storedField, String value, String productUuid, String flag) throws Exception,BusinessException{
        // Builds literal SQL against the stored table keyed by product_uuid: an update if a row
        // exists, otherwise an insert that also fills the audit columns.
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer insertBuffer = new StringBuffer();
        StringBuffer updateBuffer = new StringBuffer();
        // 转义单引号，防止SQL注入
        productUuid = escapeSqlValue(productUuid);
        // 时间类型字段的保存：时间格式为yyyy-MM-dd HH:mm:ss
        if(storedField.toLowerCase().endsWith("_date")){
            //先判断时间数据格式是否正确
            try {
                // Parsing then re-formatting normalises the input to yyyy-MM-dd HH:mm:ss, the same
                // layout the to_timestamp mask expects.
                value = DateUtil.date2String(DateUtil.string2Date(value),"yyyy-MM-dd HH:mm:ss");
                value = this.getFunctionStr2Date(value);
            } catch (Exception e) {
                // Any parse failure, including a null value, becomes a BusinessException with code
                // "9999", which saveProductDetails_old checks for.
                throw new BusinessException(new Message("9999", "保存数据应为日期格式，请确认数据无误后保存"));
            }
        } else {
            // Non-date values are escaped and later wrapped in quotes; date values need no
            // escaping because they were rebuilt from a parsed date.
            value = escapeSqlValue(value);
        }

        // 先查询数据
        queryBuffer.append("select * from ")
                .append(storedTab)
                .append(" where product_uuid = '")
                .append(productUuid)
                .append("'");

        Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
        // Decides update versus insert by whether any row exists for the product.
        List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString());

        if (null != queryResultList && !queryResultList.isEmpty()) {
            // A non-null, non-empty flag selects the "keep existing values" mode; an empty string
            // counts as no flag.
            if (null != flag && !"".equalsIgnoreCase(flag)){  // 修改了基本信息的产品配置保存
                // Only the first existing row is used to test whether the column already holds a
                // value.
                Map<String, Object> map = queryResultList.get(0);
                // 用现在的时间来为上次修改时间进行更新

                String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // 非产品名称、产品编码且已有值的字段不更新，只更新mdf_date字段
                if (!"product_name".equalsIgnoreCase(storedField)
                        && !"product_no".equalsIgnoreCase(storedField)
                        && !StrUtils.isNull(map.get(storedField))){
                    // 当前的这个字段不需要进行更新，此时需要更新mdf_date字段
                    updateBuffer.append("update ")
                            .append(storedTab)
                            .append(" set ")
                            .append(" mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                            .append(" where product_uuid ='")
                            .append(productUuid)
                            .append("'");

                    // Example: with a flag set and column remark already holding "x", only
                    // mdf_date changes and the submitted remark is dropped; product_name and
                    // product_no are always overwritten.
                    Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                }else {
                    // 当前的这个字段需要进行更新,此时需要更新mdf_date字段
                    updateBuffer.append("update ")
                            .append(storedTab)
                            .append(" set ")
                            .append(storedField)
                            .append("=")
                            .append((storedField.toLowerCase().endsWith("_date")) ? value : "'" + value + "'")
                            .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                            .append(" where product_uuid ='")
                            .append(productUuid)
                            .append("'");

                    Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                }

                // Runs whichever of the two updates was built above.
                dao.getJdbcTemplate().execute(updateBuffer.toString());
            }else { // 没有修改基本信息的产品配置保存
                // 属于修改了，需要更新修改时间数据【被当前修改的配置项信息除外的信息】
                String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // 针对当前的正在修改的属性进行更新
                updateBuffer.append("update ")
                            .append(storedTab)
                            .append(" set ")
                            .append(storedField)
                            .append("=")
                            .append((storedField.toLowerCase().endsWith("_date")) ? value : "'" + value + "'")
                            .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                            .append(" where product_uuid ='")
                            .append(productUuid)
                            .append("'");

                Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                dao.getJdbcTemplate().execute(updateBuffer.toString());
            }
        } else {
            // No row yet: insert one with product_uuid, both audit dates set to now, the literal
            // user 'login_user', data_flag '1' and the single submitted column.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // 新增的情况
            insertBuffer.append(" insert into ")
                        .append(storedTab)
                        .append(" (product_uuid, ")
                        .append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ")
                        .append(storedField)
                        .append(" ) values( '")
                        .append(productUuid)
                        .append("', ")
                        .append(this.getFunctionStr2Date(date) + ", ")
                        .append(this.getFunctionStr2Date(date) + ", ")
                        .append(" 'login_user', 'login_user', '1', ")
                        .append((storedField.toLowerCase().endsWith("_date")) ? value : "'" + value + "'")
                        .append(") ");

            Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
            dao.getJdbcTemplate().execute(insertBuffer.toString());
        }
    }

    /**
     * 转义SQL字符串常量中的单引号
     * @param str 原始值
     */
    private static String escapeSqlValue(String str) {
        // Null passes through unchanged; otherwise each ' becomes '', the standard SQL way to put
        // a quote inside a string literal.
        return null == str ? null : str.replace("'", "''");
    }

    /**
     * 修改树上节点名称
     * @param upNode
     * @param nodeName
     */
    private void updateStructureName(String upNode, String nodeName){
        // Renames every node whose node_no equals upNode; only node_name is set on the model.
        DsnStructure struct = new DsnStructure();
        struct.setNodeName(nodeName);
        struct.where().addEq(DsnStructure.NODE_NO, upNode);
        dao.update(struct);
    }

    /**
     * Same update-or-insert scheme as storeValue4SipProducts, but rows are keyed by serno (the
     * current node number), there is no flag mode, and a bad date is not turned into a "9999"
     * BusinessException.
     */
    private void storeValue4DsnDynamicData(String storedTab, String stored_field, String value, String currentNodeNo) throws Exception {
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer insertBuffer = new StringBuffer();
        StringBuffer updateBuffer = new StringBuffer();
        // 转义单引号，防止SQL注入
        currentNodeNo = escapeSqlValue(currentNodeNo);
        // 时间类型字段的保存：时间格式为yyyy-MM-dd HH:mm:ss
        if(stored_field.toLowerCase().endsWith("_date")){
            // A value that cannot be parsed as a date makes this throw, and the exception reaches
            // the caller unchanged.
            value = DateUtil.date2String(DateUtil.string2Date(value),"yyyy-MM-dd HH:mm:ss");
            value = getFunctionStr2Date(value);
        } else {
            value = escapeSqlValue(value);
        }
        // 先查询数据
        queryBuffer.append("select * from ")
                   .append(storedTab)
                   .append(" where serno = '")
                   .append(currentNodeNo)
                   .append("'");

        Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
        // An existing row for this serno means an update of the one column plus mdf_date; none
        // means an insert.
        List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString());
        if (null != queryResultList && !queryResultList.isEmpty()) {
            // 属于修改了，需要更新修改时间数据【被当前修改的配置项信息除外的信息】
            String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            // 针对当前的正在修改的属性进行更新
            updateBuffer.append("update ")
                        .append(storedTab)
                        .append(" set ")
                        .append(stored_field)
                        .append("=")
                        .append((stored_field.toLowerCase().endsWith("_date"))?value:"'" + value + "'")
                        .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " " )
                        .append(" where serno ='")
                        .append(currentNodeNo)
                        .append("'");

            Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
            dao.getJdbcTemplate().execute(updateBuffer.toString());
        } else {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            // 新增的情况
            insertBuffer.append(" insert into ")
                        .append(storedTab)
                        .append(" (serno, ")
                        .append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ")
                        .append(stored_field)
                        .append(" ) values( '")
                        .append(currentNodeNo)
                        .append("', ")
                        .append(this.getFunctionStr2Date(date) + " , ")
                        .append(this.getFunctionStr2Date(date) + " , ")
                        .append(" 'login_user', 'login_user', '1', ")
                        .append((stored_field.toLowerCase().endsWith("_date")) ? value : "'" + value + "'")
                        .append(") ");

            Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
            dao.getJdbcTemplate().execute(insertBuffer.toString());
        }
    }

    /**
    *
    * 返回数据库中格式化时间的函数串
    * @param dateStr
    */
    public String getFunctionStr2Date(String dateStr){
        // Wraps the text in a to_timestamp call whose mask matches the Java pattern yyyy-MM-dd
        // HH:mm:ss; the text is not escaped, and each call in this class passes a string produced
        // by one of the date formatters.
        return "to_timestamp('" + dateStr + "', 'YYYY-MM-DD HH24:MI:SS') ";
    }

    /**
     *
     * 通过主险寻找所属的分类
     */
    private Map<String, Object> getParentInfo(String parentNodeNo, String nodeType){
        // Both keys are filled together or not at all; callers test for an empty map.
        Map<String, Object> resultMap = new HashMap<>(16);

        // 查询当前节点的信息
        DsnStructure dsnStructure = this.getNodeInfo(parentNodeNo);
        if(null != dsnStructure){
            // A parent path like "P.G.M." yields root node "P".
            String[] nodeSeqArray = dsnStructure.getNodeSeq().split("\\.");
            String rootNodeNo = nodeSeqArray[0];

            String upNode = dsnStructure.getUpNode();

            DsnStructure dsnStructure2Query = new DsnStructure();
            // Finds the parent's sibling (same up_node) that has the requested node type.
            dsnStructure2Query.where().addEq(DsnStructure.UP_NODE, upNode);
            dsnStructure2Query.where().addEq(DsnStructure.NODE_TYPE, nodeType);
            DsnStructure dsnStructure4Result = dao.findOne(dsnStructure2Query);

            // A sibling without serno counts as not found.
            if(null != dsnStructure4Result && !StrUtils.isNull(dsnStructure4Result.getSerno())){
                resultMap.put("mainRisk", dsnStructure4Result.getNodeNo());
                resultMap.put("rootNodeNo", rootNodeNo);
            }
        }
        return resultMap;
    }

    /**
    *
    * 找到当前情况下的节点
    * @param nodeNo
    * @param nodeType
    */
    private String getCurrentInfo(String nodeNo, String nodeType){
        // Child of nodeNo with the given type; returns its node number, or null when there is
        // none.
        DsnStructure dsnStructure3Query = new DsnStructure();
        dsnStructure3Query.where().addEq(DsnStructure.UP_NODE, nodeNo);
        dsnStructure3Query.where().addEq(DsnStructure.NODE_TYPE, nodeType);
        DsnStructure dsnStructure4Result = dao.findOne(dsnStructure3Query);

        return null == dsnStructure4Result ? null : dsnStructure4Result.getNodeNo();
    }

    /**
    *
    * 查询节点信息
    * @param nodeNo
    */
    private DsnStructure getNodeInfo(String nodeNo){
        // Returns the node with that node_no, or null if none.
        DsnStructure dsnStructure4Query = new DsnStructure();
        dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);
        DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);

        return null == dsnStructure4Result ? null : dsnStructure4Result;
    }

    /**
     * Lists main-risk links of products matched by name or number, paged through the thread
     * context.
     */
    public ReturnMsg queryProductList(String prd_name, String prd_no, String nowPage, String row4Page) {
        // 左边选择产品，prd_name为产品名称，prd_no为产品编码
        // 查询SQL
        String sql = "SELECT risk_name," +
                "product_name," +
                "product_no," +
                "sip_product_risks.risk_uuid," +
                "sip_product_risks.product_uuid " +
                "FROM " +
                "sip_product_risks " +
                "INNER JOIN sip_products on sip_products.product_uuid = sip_product_risks.product_uuid " +
                "INNER JOIN sip_risks on sip_risks.risk_uuid = sip_product_risks.risk_uuid " +
                "WHERE (product_name like ? or product_no = ?) and is_main_risk = ? ";

                List<String> searchParam = new ArrayList<>();
                // Wraps the name for a contains match; a null name becomes the text "%null%", and
                // a null number matches no row through the equality test.
                searchParam.add('%'+prd_name+'%');
                searchParam.add(prd_no);
                // Restricts the join to risks flagged "M", so only main-risk links are listed.
                searchParam.add("M");
                // Paging is set on the thread's context before the query runs; null or non-numeric
                // page arguments throw NumberFormatException.
                ThreadLocalContext.get().getPageCount().setNowPage(Integer.valueOf(nowPage));
                ThreadLocalContext.get().getPageCount().setRows4Page(Integer.valueOf(row4Page));
        // Rows are mapped onto SipProducts even though some columns come from the joined risk
        // table.
        List<SipProducts> proList = dao.findAll(sql, SipProducts.class, true, dao.args(searchParam));
        Return msg = new Return();
        // 设置返回数据（对象、返回字段）returnList没有的字段不返回至前端
        msg.setDataList4includes(proList, SipProducts.class, new String[] {"product_name", "product_no", "risk_name", "risk_uuid", "product_uuid"});
        return msg.msg();
    }

    /**
     * Cancels a product/risk link only while the product is unpublished, then delegates to
     * maintainRelation_old.
     */
    public ReturnMsg doCancelProductRiskRelation_old(String node_no, String serno, String node_seq, String up_node, String node_type) {
        Return msg = new Return();
        // The first path segment is the product uuid; "P.G.M." gives "P".
        String[] nodeSeqArray = node_seq.split("\\.");
        String pro_uuid = nodeSeqArray[0]; //获取节点路径中产品uuid
        // true means some channel of the product is currently in its sale window.
        boolean flag = this.getProductConfigStatus_old(pro_uuid);
        if(!flag) {  //产品未发布状态才能取消关联 true 发布 false 未发布
            DsnStructure dsn = new DsnStructure();
            dsn.where().addEq(DsnStructure.SERNO, serno);
            // The relation result replaces msg, so its messages are what the caller sees.
            msg = maintainRelation_old(node_no, up_node, node_type);
        }else{
            msg.setFailMsg("该产品处于发布状态，不可取消关联");
        }
        return msg.msg();
    }

    /**
     * 查询产品是否发布
     * @return
     */
    @SuppressWarnings("deprecation")
    public boolean getProductConfigStatus_old(String product_uuid) {
        // Published means now lies strictly inside at least one channel's start/end window; no
        // channels, or only expired ones, give false.
        boolean statusFlag=false;
        Date date = new Date();
        SipProductsChannel productsChannel = new SipProductsChannel();
        productsChannel.where().addEq(SipProductsChannel.PRODUCT_UUID, product_uuid);

        List<SipProductsChannel> channelProduct = dao.findAll(productsChannel);
        for(int i=0;i<channelProduct.size();i++){
            SipProductsChannel channel_Product = channelProduct.get(i);
            // Strict comparisons: a window starting or ending at exactly now does not count; a
            // null start or end date throws NullPointerException.
            if( date.after(channel_Product.getStartDate()) && date.before(channel_Product.getEndDate())){
                statusFlag = true;// 如果当前时间在渠道有效期间内，就返回真
                break;
            }
        }
        return statusFlag;
    }

    /**
     *
     * 维护主险和产品中的关系
     * @param up_node
     */
    private Return maintainRelation_old(String node_no, String up_node, String node_type) {
        // Reuses judgeHandleClass and maintainProductAndMainRisks; failure is decided by an empty
        // message list rather than by the success flag.
        Return msg = new Return();
        // 判断处理的类型
        Map<String, Object> nodeTypeMap = this.judgeHandleClass(node_type, up_node, node_no);
        if(null == nodeTypeMap || nodeTypeMap.isEmpty()){
            msg.setFailMsg("未查询到当前节点类型，请联系技术查找问题！");
            return msg;
        }

        String parentNodeType = StrUtils.trimStr(nodeTypeMap.get("parent"));
        String currentNodeType = StrUtils.trimStr(nodeTypeMap.get("current"));

        String mainRiskFlag = "main_risks";
        if(mainRiskFlag.equals(node_type)){
            // 维护Sip_Product_Risks表
            ReturnMsg deleteFlag = this.maintainProductAndMainRisks(parentNodeType, currentNodeType);
            // 处理msg
            if(deleteFlag.getMsgList().isEmpty()){
                msg.setFailMsg("维护产品和险种关系失败，请确认添加了已有险种后是否点击了\"险种详情\"中的保存按钮！");
            }

           return msg;
        }

        return msg;
    }

    /**
     *
     * 判断处理的类型
     * @return 未匹配到类型时返回空Map
     */
    private Map<String, Object> judgeHandleClass_old(String node_type, String up_node, String node_no) {
        // Same result shape as judgeHandleClass, with lookups done by structureSearchService.
        Map<String, Object> resultMap = new HashMap<>(16);
        String parentNodeNo; // 父节点编码
        DsnStructure dsnStructure1Query = null;
        switch(node_type){
            case "main_risks":{ // 前端传递的是currentNoteNo 所以我们不需要查询当前信息
                // A null node_type already threw in the switch; a missing parent or one without
                // serno leaves the map empty.
                dsnStructure1Query = structureSearchService.getNodeInfo(up_node);
                if(null == dsnStructure1Query || StrUtils.isNull(dsnStructure1Query.getSerno())){
                    break;
                }
                String[] nodeSeqArray = dsnStructure1Query.getNodeSeq().split("\\.");
                parentNodeNo = nodeSeqArray[0];
                // 找到当前关联的险种(当前的险种为主险)
                resultMap.put("parent", parentNodeNo);
                // The risk is this node's n_risk_detail child; null when it has none.
                String risk_uuid = structureSearchService.getCurrentInfo(node_no, "n_risk_detail");
                resultMap.put("current", risk_uuid);
                break;
            }
            default:{
                Ulog.info("根据节点的nodeType未找到匹配的操作类型！");
            }
        }

        return resultMap;
    }

    /**
     * 维护两表间的数据【产品表和主险表】
     * @param productUUID
     * @param riskUUID
     * @return
     */
    private ReturnMsg maintainProductAndMainRisks_old(String productUUID, String riskUUID){
        // Builds the product/risk pair as query conditions and returns a fresh Return holding a
        // success message.
        SipProductRisks sipProductRisks4Delete = new SipProductRisks();
        sipProductRisks4Delete.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
        sipProductRisks4Delete.where().addEq(SipProductRisks.RISK_UUID, riskUUID);
        Return r = new Return();
        r.setSuccessMsg("已从SipProductRisks删除该产品和主险");
        return r.msg();
    }
    /**
     * 主险的添加【EV送】
     *
     * @param paramMap
     * @return
     */
    public ReturnMsg addMainRisk_test (Map<String, Object> paramMap) {
        // Re-parents each selected existing risk node under the given node and records the
        // product/main-risk link.
        Return msg=new Return();
        String node_no = StrUtils.trimStr(paramMap.get("node_no"));
        String node_type= StrUtils.trimStr(paramMap.get("node_type"));
        DsnStructure dsn = new DsnStructure();
        dsn.where().addEq(DsnStructure.NODE_NO,node_no);
        // The target node must exist: an empty result makes get(0) throw
        // IndexOutOfBoundsException.
        List<DsnStructure> queryList = dao.findAll(dsn);
        //需要添加新险种的顶级节点 【主险】
        DsnStructure addRiskTopNode = queryList.get(0);
        // 遍历获取到的主险信息，做添加处理
        List<Map<String, Object>> mainSelect = (List<Map<String, Object>>)paramMap.get("mainSelect");
        //如果主险未被添加
        if(null!=mainSelect && !mainSelect.isEmpty()) {
            // Each selection carries the serno of an existing risk node to copy under the target.
            for (Map<String, Object> main_select : mainSelect) {
                // An unknown serno makes findOne return null, and the existence check then throws
                // NullPointerException.
                String riskNodeSerno = StrUtils.trimStr(main_select.get("riskSerno"));
                //从产品-险种二级数据
                DsnStructure dsn2 = new DsnStructure();
                dsn2.where().addEq(DsnStructure.SERNO, riskNodeSerno);
                //需要添加为新险种的节点【老业务下一级子险种】
                DsnStructure toAddRiskNode = dao.findOne(dsn2);
                //判断子险种是否存在
                if (checkSubNodeisExit(addRiskTopNode, toAddRiskNode)) {
                    // 顶级节点的子节点是否存在
                    //此主险已存在
                    msg.setFailMsg("此主险已存在");
                } else {
                    if (!checkSubNodeisExit(addRiskTopNode, toAddRiskNode)) {
                        // Duplicates are reported but do not stop the loop, so later selections
                        // are still added.
                        DsnStructure newAddRiskNode = saveNewRiskNode(toAddRiskNode, addRiskTopNode, node_type);

                        //老业务保存新险种和对应险种关系表
                        handleRiskRelation(newAddRiskNode, node_type);
                    }
                }
            }
            // Successful additions set no message; only a duplicate sets the failure text.
            return msg.msg();
        }else {
            msg.setWarnMsg("请选择要添加的险种！");
            return msg.msg();
        }
    }


    /**
     * @param addRiskTopNode 添加的险种顶级节点
     * @param oldAddRiskNode 要添加的险种顶级节点
     * @return 已存在返回true
     */

    private boolean checkSubNodeisExit(DsnStructure addRiskTopNode, DsnStructure oldAddRiskNode) {
        // 查询节点下面的main_risk_detail节点信息
        addRiskTopNode.where().addEq(DsnStructure.UP_NODE, addRiskTopNode.getNodeNo());
        //险种下的险种关系节点
        List<DsnStructure> subRiskNodes = dao.findAll(addRiskTopNode);
        // A target with no children cannot already contain the risk.
        if (subRiskNodes == null || subRiskNodes.isEmpty()) {
            return false;
        }

        for (DsnStructure subRiskNode : subRiskNodes) {
            // Matches on node_no, since copies of a node keep the same node_no under different
            // parents.
            if (oldAddRiskNode.getNodeNo().equals(subRiskNode.getNodeNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 为new险种新建到树的数据
     *
     * @param oldNode    查询到的老数据
     * @param newUpNode  需要添加的上级父节点[EV送]
     * @param newNodeType 节点类型
     * @return
     */
    private DsnStructure saveNewRiskNode(DsnStructure oldNode, DsnStructure newUpNode, String newNodeType) {
        // Mutates and saves the passed node: it keeps node_no but gets a fresh serno, the new
        // parent, the new type and a new path.
        String oldNodeNo = oldNode.getNodeNo();

        oldNode.setSerno(UUID.shortUUID());
        oldNode.setNodeNo(oldNodeNo);
        oldNode.setUpNode(newUpNode.getNodeNo());
        oldNode.setNodeType(newNodeType);
        // Path is the parent path plus node number plus "."; parent "P.G." and node "R" give
        // "P.G.R.".
        StringBuffer noSeq = new StringBuffer(newUpNode.getNodeSeq()).append(oldNodeNo).append(".");
        oldNode.setNodeSeq(noSeq.toString());
        dao.save(oldNode);

        return oldNode;
    }

    /**
     * 老业务中
     *
     * @param riskNode    险种节点信息
     * @param newNodeType 节点类型
     */
    private void handleRiskRelation(DsnStructure riskNode, String newNodeType) {
        // Only main_risks nodes touch the product-risk table; other types do nothing.
        if (NodeType.MAIN_RISKS.code().equals(newNodeType)) {
            String[] nodeSeqs = riskNode.getNodeSeq().split("\\.");
            // Third path segment is taken as the main node; for "P.G.M.R." that is "M", and a path
            // with fewer than three segments throws ArrayIndexOutOfBoundsException.
            DsnStructure mainNode = structureSearchService.getOneDsnByNodeNo(nodeSeqs[2]);
            String mainUuid = structureSearchService.getRiskuuidByNode(mainNode);
            // 查询数据
            SipProductRisks product2RiskRelation = new SipProductRisks();
            product2RiskRelation.where().addEq(SipProductRisks.PRODUCT_UUID, nodeSeqs[0]);
            product2RiskRelation.where().addEq(SipProductRisks.RISK_UUID, mainUuid);

            // Deleting the pair before saving keeps a single link row per product and risk when
            // the same risk is added again.
            dao.delete(product2RiskRelation);

            SipProductRisks product2RiskSave = new SipProductRisks();
            // The first path segment serves as the product uuid.
            product2RiskSave.setProductUuid(nodeSeqs[0]);
            product2RiskSave.setRiskUuid(mainUuid);
            dao.save(product2RiskSave);

        }
    }

    /**
     * description: 删除险种
     *
     */
    public ReturnMsg cancelRiskRelation(DsnStructure risk) {
        Return msg = new Return();
        // Counts every copy of this node number across the tree.
        List<DsnStructure> dss = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, risk.getNodeNo()).model());
        // A node number present exactly once is treated as the risk's own node and cannot be
        // cancelled; zero or several copies proceed.
        if (dss.size() == 1) {
            msg.setFailMsg("无法操作取消险种关系！");

            return msg.msg();
        }

        // The relation row is removed first, while the node's path is still known, then only this
        // copy is deleted by serno.
        delRiskRelation(risk, dao);
        dao.delete(risk.where().addEq(DsnStructure.SERNO, risk.getSerno()).model());

        return msg.msg();
    }


    private static void delRiskRelation(DsnStructure node, AbsModelRepository dao) {
        // The serno is the second-to-last path segment, the node's parent: "P.G.M.R." gives "M".
        String[] nodeSeqArray = node.getNodeSeq().split("\\.");
        // Four segments mark a main risk, linked in SipProductRisks; any other depth is looked up
        // in SipRiskRelation.
        boolean isMainRiks = nodeSeqArray.length == 4;
        String serno = nodeSeqArray[nodeSeqArray.length - 2];
        if (isMainRiks) {
            dao.delete(SipProductRisks.n().where().addEq(SipProductRisks.SERNO, serno).model());
        } else {
            dao.delete(SipRiskRelation.n().where().addEq(SipRiskRelation.SERNO, serno).model());
        }

    }

     /* 描述:删除产品节点,主要对上线后的所有产品中如果有状态为：部分销售、全部销售的产品不可删除
    * */
    public ReturnMsg delProduct(Map<String, Object> param) {

        // Deletes each checked product with its tree nodes and attribute details, stopping at the
        // first product still on sale.
        Return r = new Return();
        // A missing "checkbox" entry makes the loop throw NullPointerException.
        List<Map<String, Object>> newListParam = (List<Map<String, Object>>)param.get("checkbox");
        for(Map<String, Object> tempMap : newListParam) {
            //对于开放状态为部分销售和全部销售的产品不能删除
            if("ALL".equals(StrUtils.trimStr(tempMap.get("open_state"))) || "PART".equals(StrUtils.trimStr(tempMap.get("open_state")))) {
                r.setFailMsg("开放状态为部分销售和全部销售的产品不能删除");
                break;
            }else {
                //获取产品uuid，为后续删除产品以及其他表的关联信息需要用的
                String product_uuid = StrUtils.trimStr(tempMap.get("true_product_uuid"));
              //删除服务营销_产品及计划信息主表
                SipProducts sp=new SipProducts();
                sp.where().addEq(SipProducts.PRODUCT_UUID, product_uuid);
                dao.delete(sp);
                //子节点,包括产品详情,属性详情,主险,险种
                List<DsnStructure> subNodes = dao.findAll("select * from dsn_structure where up_node = (select up_node from dsn_structure where node_no = ?)", DsnStructure.class, dao.args(product_uuid));
                for(DsnStructure subNode : subNodes) {//删除属性详情
                   String nodeType = subNode.getNodeType();
                    // Product detail nodes have their attr_detail descendants and attribute rows
                    // removed.
                    if(NodeType.PRD_DETAIL.code().equals(nodeType)){
                        // 删除属性详情
                        this.deleteAttrDetail(subNode.getNodeSeq(), "attr_detail");
                    }
                    if(NodeType.N_RISK.code().equals(nodeType)){
                    }
                }
              //删除产品节点
                DsnStructure dsn=new DsnStructure();
                // Finally removes the node whose node_no is the product uuid.
                dsn.where().addEq(DsnStructure.NODE_NO, product_uuid);
                dao.delete(dsn);
            }
        }
        return r.msg();
    }

    /**
    *
    * 删除产品属性以及险种信息（包含节点和属性两个部分）
    * @param node_seq
    * @param node_type
    */
    private Return deleteAttrDetail(String node_seq, String node_type){
        // Collects the nodes of the given type under the path, deletes their attribute rows
        // through deleteAttribute, then deletes the nodes.
        Return result = new Return();

        DsnStructure attr_detail = new DsnStructure();
        attr_detail.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
        attr_detail.where().addEq(DsnStructure.NODE_TYPE, node_type);
        List<DsnStructure> attr_detailList = dao.findAll(attr_detail);
        // Attribute rows go first because deleteAttribute needs each node's number and path to
        // find them.
        result = deleteAttribute(attr_detailList, node_type);

        attr_detail.where().addLikeR(DsnStructure.NODE_SEQ, node_seq);
        attr_detail.where().addEq(DsnStructure.NODE_TYPE, node_type);
        dao.delete(attr_detail);

        return result;
    }

    /**
     * 删除属性节点
     * @param attrList
     */
    private Return deleteAttribute(List<DsnStructure> attrList, String node_type){
        // For each node, deletes business attribute rows and options, then the attribute and its
        // options, then the node itself by path.
        Return r = new Return();
        for(DsnStructure detail : attrList){
            // 属性业务关系
            DsnBizAttribute attr_biz = new DsnBizAttribute();
            attr_biz.where().addEq(DsnBizAttribute.BIZ_UUID, detail.getNodeNo());
            // a node without a biz attribute row: the query model stands in, and the deletes find nothing
            attr_biz = Objects.requireNonNullElse(dao.findOne(attr_biz), attr_biz);

            attr_biz.where().addEq(DsnBizAttribute.BIZ_UUID, detail.getNodeNo());
            // The business attribute row and its option rows are keyed by the node number.
            dao.delete(attr_biz);
            //定义一个属性业务选项
            DsnBizAttributeOption biz_option = new DsnBizAttributeOption();
            biz_option.where().addEq(DsnBizAttributeOption.BIZ_UUID, detail.getNodeNo());
            dao.delete(biz_option);


            DsnAttribute attr = new DsnAttribute();
            // The attribute uuid comes from the business row found above.
            attr.where().addEq(DsnAttribute.ATTR_UUID, attr_biz.getAttrUuid());
            attr = Objects.requireNonNullElse(dao.findOne(attr), attr);

            attr.where().addEq(DsnAttribute.ATTR_UUID, attr_biz.getAttrUuid());
            dao.delete(attr);
            DsnAttributeOption dsn_option = new DsnAttributeOption();
            // Options are matched by the uuid of the attribute row found, or of the query model
            // when none was found.
            dsn_option.where().addEq(DsnAttributeOption.ATTR_UUID, attr.getAttrUuid());
            dao.delete(dsn_option);

            DsnStructure rule = new DsnStructure();
            rule.where().addEq(DsnStructure.UP_NODE, detail.getNodeNo());
            // 查询节点下的规则节点
            if(!"attr4Liability".equals(node_type)){
                rule = dao.findOne(rule);
                if(!StrUtils.isNull(rule.getNodeNo())){
                }
            }else {
                dao.findAll(rule);
            }

            //定义node对象
            DsnStructure dsn = new DsnStructure();
            // Removes every node with exactly this path.
            dsn.where().addEq(DsnStructure.NODE_SEQ,detail.getNodeSeq());
            dao.delete(dsn);

        }
        return r;
    }
    /**
    *
    * 新增险种
    * @param paramMap
    */
    public ReturnMsg addMainRisk (Map<String, Object> paramMap) {

        // Checks each selected risk against the product's existing links and looks up the tree
        // nodes for unlinked ones.
        Return msg = new Return();
        String product_uuid = StrUtils.trimStr(paramMap.get("product_uuid"));//产品id
        // A missing "risk_list" entry makes the loop throw NullPointerException.
        List<Map<String, Object>> riskList = (List<Map<String, Object>>) paramMap.get("risk_list");//页面选中的险种id

        for (Map<String, Object> risk_list : riskList) {// 遍历所选险种
            String risk_uuid = StrUtils.trimStr(risk_list.get("risk_uuid"));

            SipProductRisks sip = new SipProductRisks();
            sip.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
            sip.where().addEq(SipProductRisks.RISK_UUID, risk_uuid);
            List<SipProductRisks> result = dao.findAll(sip);
            // Only risks not yet linked to this product go on; linked ones set the "already
            // exists" failure and the loop continues.
            if(result.isEmpty()){
                //查询sip_product_risks  产品关联险种表
                SipProductRisks Sip = new SipProductRisks();
                Sip.where().addEq(SipProductRisks.RISK_UUID, risk_uuid);
                // Any existing link of this risk to any product gives the serno used to find its
                // tree node.
                SipProductRisks risk = dao.findOne(Sip);//查询sipproduct_risks表取出其中的serno编号
                //查询dsn_structure表
                DsnStructure dsn_risk = new DsnStructure();
                if (risk != null) {
                    dsn_risk.where().addEq(DsnStructure.SERNO,risk.getSerno());
                } else {
                    // a risk not linked to any product yet: its risk node is the up node of its detail node
                    dsn_risk.where().addEq(DsnStructure.NODE_NO, dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, risk_uuid).model()).getUpNode());
                }
                DsnStructure toAddRisk = dao.findOne(dsn_risk);//查询所选险种信息

                DsnStructure dsn_pro_detail = new DsnStructure();
                dsn_pro_detail.where().addEq(DsnStructure.NODE_NO, product_uuid);
                // The product detail node has node_no equal to the product uuid; its parent is the
                // product node.
                DsnStructure prdDetailNode = dao.findOne(dsn_pro_detail);
                //根据prdDetailNode查询产品节点信息
                DsnStructure dsn_pro = new DsnStructure();
                dsn_pro.where().addEq(DsnStructure.NODE_NO, prdDetailNode.getUpNode());
                DsnStructure dsnPrdNode = dao.findOne(dsn_pro);
                //查询险种分组节点【N_Risk】
                DsnStructure dsn_n_risk = new DsnStructure();
                dsn_n_risk.where().addEq(DsnStructure.UP_NODE, dsnPrdNode.getNodeNo());
                dsn_n_risk.where().addEq(DsnStructure.NODE_TYPE, "n_risk");
                // The product node's child of type n_risk is the risk group node.
                DsnStructure dsnNRiskNode = dao.findOne(dsn_n_risk);

                DsnStructure dsn_pro_details = new DsnStructure();
                dsn_pro_detail.where().addEq(DsnStructure.NODE_NO, product_uuid);
                DsnStructure prdDetail = dao.findOne(dsn_pro_detail);
                DsnStructure dsn_pros = new DsnStructure();
                dsn_pro.where().addEq(DsnStructure.NODE_NO, prdDetail.getUpNode());
                DsnStructure PrdNode = dao.findOne(dsn_pro);

                DsnStructure dsn_n_risks = new DsnStructure();
                dsn_n_risk.where().addEq(DsnStructure.UP_NODE, dsnPrdNode.getNodeNo());
                dsn_n_risk.where().addEq(DsnStructure.NODE_TYPE, "n_risk");


                // "prd_node_no" is the product node number supplied by the caller.
                String oldUpNode = StrUtils.trimStr(paramMap.get("prd_node_no"));

                DsnStructure UpNode = new DsnStructure();
                UpNode.where().addEq(DsnStructure.UP_NODE, oldUpNode);
                UpNode.where().addEq(DsnStructure.NODE_TYPE,"n_risk");
                DsnStructure structure = dao.findOne(UpNode);
            }else {
                msg.setFailMsg("该险种已存在！");
            }
        }

        return msg.msg();
    }

    /**
     * description:左边选择险种
     */
    public ReturnMsg queryRisk4Ajax(DsnStructure node, String riskName) {
        // Default "M" means main risk; only the three group types below choose another flag.
        String isMainRisk = "M";
        // The node type is upper-cased and resolved as an enum name; an unknown name throws
        // IllegalArgumentException and a null type throws NullPointerException.
        switch (NodeType.valueOf(node.getNodeType().toUpperCase())) { // 根据险种节点选择是主险还是附加险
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
        // Nodes already under this group; their names are excluded from the choices.
        List<DsnStructure> riskNameList = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node.getNodeNo()).model()); // 查询出当前的险种分组节点下面的已有节点
        // 根据是否是主险 创建查询中心
        SipRisks risk = SipRisks.n().where().addEq(SipRisks.DATA_FLAG, "1").addEq(SipRisks.IS_MAIN_RISK, isMainRisk).model();// 查询当前的主险/次险/附加险
        riskNameList.forEach(dsn -> {
            // One exclusion per existing child, matched by risk name rather than uuid.
            risk.where().addNotIn(SipRisks.RISK_NAME, dsn.getNodeName()); // 去掉险种分组节点下面的已有节点
        });
        // 查询数据
        risk.where().addCallback((RowCallback<SipRisks> & Serializable) (aRisk, riskQueryCenter, i) -> {
            aRisk.getOtherProperty().put("code", aRisk.getRiskUuid());
            aRisk.getOtherProperty().put("name", aRisk.getRiskName());
        });
        List<SipRisks> riskList = dao.findAll(risk);
        Map<String, Object> map = new HashMap<>();
        // The front end reads the list under "leftSelect", renders it as a select, and gets no
        // blank line.
        map.put("leftSelect", riskList);
        // 设置不拼接空格选项
        map.put("ajaxtype", "select");
        map.put("blankline", false);
        Return msg = new Return();
        msg.getDataList().add(map);
        return msg.msg();
    }
    /**
     * description:右边选择险种
     */
    public ReturnMsg addRisk(DsnStructure node, Map<String, Object> paramMap) {
        // Places each chosen risk node under the group node with fresh serno, path and display
        // order, then saves its product link.
        Return msg = new Return();
        // Both the list key and the item key are spelled "rigthSelect", so callers must use that
        // spelling.
        List<Map<String, Object>> rightSelectList = (List<Map<String, Object>>) paramMap.get("rigthSelect");
        if (null != rightSelectList && !rightSelectList.isEmpty()) {
            // 查询节点下的险种
            int countNum = Integer.parseInt(dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, node.getNodeNo()).model().groupBy().count(DsnStructure.NODE_NO)).getOtherProperty("count_node_no").toString());
            for (Map<String, Object> tmpMap : rightSelectList) { // 遍历已选中的节点（去掉险种分组节点，得到险种节点)
                // 获取当前选中的险种的节点编码
                String riskNodeNo = StrUtils.trimStr(tmpMap.get("rigthSelect"));
                // 根据节点编码获取节点信息
                DsnStructure riskDetailsNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskNodeNo).model()); // 这里是险种详情节点
                // 险种信息
                DsnStructure riskNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, riskDetailsNode.getUpNode()).model()); // 这里是险种的主节点
                riskNode.setSerno(UUID.shortUUID()); // 设置随机码
                // New path is the group path plus the risk node number plus ".", so "P.G." and "R"
                // give "P.G.R.".
                riskNode.setNodeSeq(node.getNodeSeq() + riskNode.getNodeNo() + "."); // 设置节点seq
                riskNode.setUpNode(node.getNodeNo()); // 设置上级节点
                riskNode.setDisplayOrder(countNum++);
                dao.save(riskNode);
                // Relations are looked up from the detail node's parent number, which now includes
                // the copy just saved.
                this.saveRiskRelation(riskDetailsNode, dao);
            }
            msg.setSuccessMsg("添加险种成功！");
            return msg.msg();
        }else {
            msg.setWarnMsg("请选择要添加的险种！");
            return msg.msg();
        }
    }

    /**
     * 保存险种关联关系
     *
     * @param node 新增险种的节点信息
     */
    public void saveRiskRelation(DsnStructure node, AbsModelRepository dao) {
        // Every copy of the detail node's parent, since copies share node_no and differ by serno.
        List<DsnStructure> relationList = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node.getUpNode()).model());
        SipRiskRelation srr = SipRiskRelation.n();
        // 用Map将它们对应起来
        Map<String, DsnStructure> nodeSernoMap = new HashMap<>();
        for (DsnStructure ds : relationList) {
            nodeSernoMap.put(ds.getSerno(), ds);
            // Each copy's serno joins the IN list so a single query returns the relations already
            // recorded.
            srr.where().addIn(SipRiskRelation.SERNO, ds.getSerno());
        }
        List<SipRiskRelation> srrList = dao.findAll(srr);
        for (SipRiskRelation aSrr : srrList) {
            // Copies that already have a relation row drop out; only the remaining ones get a
            // link.
            nodeSernoMap.remove(aSrr.getSerno());
        }
        Collection<DsnStructure> dsnList = nodeSernoMap.values();
        for (DsnStructure dsn : dsnList) {
            // The detail node's path is rewritten per copy: copy path "P.G.R." and detail "D" give
            // "P.G.R.D.".
            node.setNodeSeq(dsn.getNodeSeq() + node.getNodeNo() + ".");
            saveRelation(dsn.getSerno(), node, dao);
        }
    }

    /**
     * 保存关联关系
     *
     * @return
     */
    private ReturnMsg saveRelation(String serno, DsnStructure node, AbsModelRepository dao) {
        Return r = new Return();
        // Four path segments mark a main risk; for example "P.G.R.D." qualifies, and any other
        // depth returns the failure text without saving.
        String[] nodeSeqArray = node.getNodeSeq().split("\\.");
        boolean isMainRiks = nodeSeqArray.length == 4; // 节点路径为4级时是主险
        if (isMainRiks) {
            SipProductRisks spr = SipProductRisks.n();
            spr.setSerno(serno);
            // NodeSeqUtils derives the product node number from the path; that node's prd_detail
            // child supplies the product uuid.
            String prdNodeNo = NodeSeqUtils.getPrdNodeNo(node.getNodeSeq());
            DsnStructure prdStructure2 = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, prdNodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.PRD_DETAIL.code()).model());
            spr.setProductUuid(prdStructure2.getNodeNo());
            // The link stores the copy's serno, the product detail node number as product uuid,
            // and the detail node number as risk uuid.
            spr.setRiskUuid(node.getNodeNo());
            dao.save(spr);
        }else {
            r.setFailMsg("无法添加主险！");
            return r.msg();
        }
        return r.msg();
    }

    /**
     * description: 查询险种详情数据
     *
     */
    public ReturnMsg queryDetailsInfo(DsnStructure dsnNode) {
        Return msg = new Return();
        // Business attributes of the node's children, matched through biz_uuid = child node_no, in
        // display order.
        List<DsnBizAttribute> allAttrList = dao.findAll("SELECT * FROM dsn_biz_attribute WHERE biz_uuid in (SELECT node_no FROM dsn_structure WHERE up_node = ? ) ORDER BY display_order",
                DsnBizAttribute.class, dao.args(dsnNode.getNodeNo()));

        // No attributes returns an empty result without the node fields.
        if (allAttrList.isEmpty()) {
            return msg.msg();
        }
        // groupingBy throws NullPointerException if any attribute has a null stored_tab.
        Map<String, List<DsnBizAttribute>> attrGroup = allAttrList.stream().collect(Collectors.groupingBy(DsnBizAttribute::getStoredTab));
        for (Map.Entry<String, List<DsnBizAttribute>> attrEntry : attrGroup.entrySet()) {
            // Table names compare in lower case, so configured names may use any case.
            String tabName = attrEntry.getKey().toLowerCase();
            switch (tabName) {
                case "sip_risks": {
                    // 此时的字段就是对应的数据库的字段
                    SipRisks attrValueMap = dao.findOne(SipRisks.n().where().addEq(SipRisks.RISK_UUID, dsnNode.getNodeNo()).model());
                    break;
                }
                case "sip_products": {
                    SipProducts product = dao.findOne(SipProducts.n().where().addEq(SipProducts.PRODUCT_UUID, dsnNode.getNodeNo()).model());
                    break;
                }
                case "dsn_dynamic_data": {
                    DsnDynamicData dynamicData = dao.findOne(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_TAB, dsnNode.getRelateTab()).addEq(DsnDynamicData.RELATE_FIELD, dsnNode.getRelateField()).addEq(DsnDynamicData.RELATE_FK, dsnNode.getNodeNo()).model());
                    break;
                }
                case "dsn_dynamic_text_data": {
                    // 不需要查询
                    break;
                }
                case "sys_file_repostry": {
                    SysFileRepostry sfr = SysFileRepostry.n();
                    // 获取到各个属性
                    for (DsnBizAttribute attr : attrEntry.getValue()) {
                        sfr.where().addEq(SysFileRepostry.FILE_NO, attr.getBizUuid());
                        SysFileRepostry file = dao.findOne(sfr);
                        // field_value is read reflectively from the file using the stored_field
                        // name.
                        attr.getOtherProperty().put("field_value", ClassUtils.getProperty(file, attr.getStoredField()));
                        attr.getOtherProperty().put("node_no", attr.getBizUuid());
                        attr.getOtherProperty().put("file_no_url", attr.getBizUuid());
                        attr.getOtherProperty().put("file_name", file.getFileName());
                    }
                    break;
                }
                // Unknown tables are only logged; their attributes are returned without values.
                default: {
                    Ulog.error("在数据库中配置的存储表是[" + attrEntry.getKey() + "]未找到该属性所配置的存储表！！！");
                }
            }
        }


        // 返回险种属性数据
        Map<String, Object> map = new HashMap<>();
        map.put("data", allAttrList);

        // Node fields are read again from the tree so the response carries its stored path and
        // parent.
        DsnStructure dsnStructure = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, dsnNode.getNodeNo()).model());

        map.put("node_no", dsnStructure.getNodeNo());
        map.put("node_seq", dsnStructure.getNodeSeq());
        map.put("up_node", dsnStructure.getUpNode());
        msg.setDataTable(map);

        return msg.msg();
    }

    /**
     * 删除产品信息
     *
     * @param param table传递进来的产品list
     */
    public ReturnMsg deleteProduct(Map<String, Object> param) {
        // Deletes each listed product that is unpublished and has no risk links; each refusal
        // overwrites the message and the loop goes on to the next product.
        Return r = new Return();
        List<Map<String, Object>> proListParam = (List<Map<String, Object>>) param.get("product_list");
        for (Map<String, Object> proMap : proListParam) {
            // 获取产品uuid
            String product_uuid = StrUtils.trimStr(proMap.get("product_uuid"));
            // Same channel-window test as getProductConfigStatus_old: any channel currently on
            // sale blocks deletion.
            boolean productChannelStatus = this.getProductConfigStatus(product_uuid);
            if (!productChannelStatus) {
                SipProductRisks proRisk = new SipProductRisks();
                proRisk.where().addEq(SipProductRisks.PRODUCT_UUID, product_uuid);
                // Any remaining product-risk link blocks deletion until risks are cancelled.
                if (dao.findAll(proRisk).isEmpty()) {
                    SipProducts sip = new SipProducts();
                    sip.where().addEq(SipProducts.PRODUCT_UUID, product_uuid); // 产品删除 产品险种列表删除
                    dao.delete(sip);

                    DsnStructure dsn_prd_detail = new DsnStructure();
                    dsn_prd_detail.where().addEq(DsnStructure.NODE_NO, product_uuid); // 产品删除 结构树也删除
                    DsnStructure dsn_prd_attr_detail = new DsnStructure(); //删除产品属性
                    dsn_prd_attr_detail.where().addEq(DsnStructure.UP_NODE, product_uuid);
                    dsn_prd_attr_detail.where().addEq(DsnStructure.NODE_TYPE, "attr_detail");
                    DsnStructure prdDetailNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, product_uuid).model());
                    // The product node is the parent of the product detail node; null if the
                    // detail node is missing.
                    String prdNodeNo = null == prdDetailNode ? null : prdDetailNode.getUpNode();
                    DsnStructure dsn_prd = new DsnStructure();  // 产品分组
                    dsn_prd.where().addEq(DsnStructure.NODE_NO, prdNodeNo);
                    DsnStructure dsn_n_risk = new DsnStructure(); //删除产品下的险种分组节点
                    dsn_n_risk.where().addEq(DsnStructure.UP_NODE, prdNodeNo);
                    dsn_n_risk.where().addEq(DsnStructure.NODE_TYPE, "n_risk");
                    // The risk group (n_risk) is found under the product node; main_risks nodes
                    // are removed from under it.
                    DsnStructure nRiskNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, prdNodeNo).addEq(DsnStructure.NODE_TYPE, "n_risk").model());
                    DsnStructure dsn_main_risks = new DsnStructure();
                    dsn_main_risks.where().addEq(DsnStructure.UP_NODE, null == nRiskNode ? null : nRiskNode.getNodeNo());
                    dsn_main_risks.where().addEq(DsnStructure.NODE_TYPE, "main_risks");
                    // 删除dsn中的业务属性
                    List<DsnStructure> attr_list = dao.findAll(dsn_prd_attr_detail);
                    dao.delete(dsn_prd_detail); // 删除产品详情节点
                    dao.delete(dsn_prd_attr_detail);
                    dao.delete(dsn_prd); //删除产品节点
                    dao.delete(dsn_n_risk); //删除险种分组节点
                    dao.delete(dsn_main_risks); //删除主险节点

                    SipOrganProducts organProducts = new SipOrganProducts(); //删除机构对应的产品
                    organProducts.where().addEq(SipOrganProducts.PRODUCT_UUID, product_uuid);
                    dao.delete(organProducts);

                    SipProductsChannel productsChannel = new SipProductsChannel(); //渠道下的产品
                    productsChannel.where().addEq(SipProductsChannel.PRODUCT_UUID, productsChannel);

                    // For each attribute node, the business row gives attr_uuid; attribute,
                    // attribute options, business row and business options are then removed.
                    attr_list.stream().forEach(attr_detail ->{
                        //查询属性业务关联表
                        DsnBizAttribute bizQuery = new DsnBizAttribute();
                        bizQuery.where().addEq(DsnBizAttribute.BIZ_UUID,attr_detail.getNodeNo());
                        DsnBizAttribute bizAttr = dao.findOne(bizQuery);
                        String attrUuid = null == bizAttr ? null : bizAttr.getAttrUuid();
                        DsnBizAttribute bizAttribute = new DsnBizAttribute();
                        bizAttribute.where().addEq(DsnBizAttribute.BIZ_UUID,attr_detail.getNodeNo());
                        //删除属性表
                        DsnAttribute attribute = new DsnAttribute();
                        attribute.where().addEq(DsnAttribute.ATTR_UUID,attrUuid);
                        //删除属性选项列表
                        DsnAttributeOption attributeOption = new DsnAttributeOption();
                        attributeOption.where().addEq(DsnAttributeOption.ATTR_UUID,attrUuid);
                        dao.delete(attribute);
                        dao.delete(attributeOption);
                        dao.delete(bizAttribute);
                        //删除业务选项列表
                        DsnBizAttributeOption bizAttributeOption = new DsnBizAttributeOption();
                        bizAttributeOption.where().addEq(DsnBizAttributeOption.BIZ_UUID,attr_detail.getNodeNo());
                        dao.delete(bizAttributeOption);
                    });

                } else {
                    r.setFailMsg("该产品下还有主险未取消关联，不可删除！");
                }
            } else {
                r.setFailMsg("该产品处于发布状态，不可删除！");
            }
        }
        return r.msg();
    }

    /**
     * 根据产品uuid查询产品渠道关联表
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public boolean getProductConfigStatus(String product_uuid) {
        // Same test as getProductConfigStatus_old: true only while now lies strictly inside some
        // channel's start/end window.
        boolean statusFlag = false;
        Date date = new Date();
        SipProductsChannel productsChannel = new SipProductsChannel();
        productsChannel.where().addEq(SipProductsChannel.PRODUCT_UUID, product_uuid);
        List<SipProductsChannel> channelProduct = dao.findAll(productsChannel);
        for (int i = 0; i < channelProduct.size(); i++) {
            SipProductsChannel channel_Product = channelProduct.get(i);
            if (date.after(channel_Product.getStartDate()) && date.before(channel_Product.getEndDate())) {
                statusFlag = true;// 如果当前时间在渠道有效期间内，就返回真
                break;
            }
        }
        return statusFlag;
    }

    /**
     * 描述：删除规则
     */

    public ReturnMsg delRule(DsnStructure structure) {
        // Removes rule constants, the rules and the node; the constants go first because their
        // query finds rule ids through dsn_rules, which are deleted next.
        String userCode = ThreadLocalContext.get().getUser().getUserCode();
        Return r = new Return();
        // 删除规则常量
        dao.update("DELETE FROM dsn_rules_const WHERE rule_id IN (SELECT rule_id FROM dsn_rules WHERE relate_fk = ?)",new Object[] {structure.getNodeNo()});
        // 删除相关表
        dao.delete(DsnRules.n().where().addEq(DsnRules.RELATE_FK, structure.getNodeNo()).model());

        dao.delete(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, structure.getNodeNo()).model());

        r.setSuccessMsg("删除规则成功");
        return r.msg();
    }

    public ReturnMsg saveRulesInfo(List<DsnRulesAndConst> rules, String nodeNo, String flag) {
        // Saves the rules for the node, then returns them re-queried so the caller sees stored ids
        // and order.
        Return result = new Return();
        // 校验节点编码
        if(StrUtils.isNull(nodeNo)){
            // A blank node number returns a failure before anything is deleted.
            result.setFailMsg("节点编码不能为空。");
            return result.msg();
        }

        // 保存
        this.saveRules(rules, nodeNo);

        // 查询数据
        List<DsnRules> ruleInfoList = queryDsnRules(nodeNo, flag);
        result.setDataList(ruleInfoList, DsnRules.class);
        return result.msg();
    }

    private List<DsnRules> queryDsnRules(String nodeNo, String flag) {
        // flag "1" returns rules of every status; any other value, null included, returns only
        // status "1".
        DsnRules rule = DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model();
        // 查询规则
        if(!"1".equals(flag)){
            rule.where().addEq(DsnRules.STATUS, "1");
        }
        // Results come back in schedule_order.
        rule.setOrderBy(DsnRules.SCHEDULE_ORDER.asc());
        List<DsnRules> ruleInfoList = dao.findAll(rule);

        return ruleInfoList;
    }

    /**
     * 保存传递进来的规则
     * @param ruleList
     */
    private void saveRules(List<DsnRulesAndConst> ruleList, String nodeNo) {
        // An empty or null list returns early, so existing rules of the node are kept rather than
        // cleared.
        if(ruleList == null || ruleList.isEmpty()){
            return;
        }

        String userCode = ThreadLocalContext.get().getUser().getUserCode();

        // 1. 根据nodeNo删除规则
        dao.delete(DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model());

        // 2. 增加规则
        // 一个节点中对应多个规则
        for(DsnRulesAndConst rule : ruleList){
            // 关联节点
            rule.setRelateFk(nodeNo);
            // 生成ruleID
            if(StrUtils.isNull(rule.getRuleId())){
                // Rules without an id get a fresh short UUID before their constants are saved,
                // since constants are keyed by rule id.
                rule.setRuleId(UUID.shortUUID());
            }

            // 先保存该规则的常量
            this.saveRuleConst(rule);

            // 校验规则参数
            rule.checkValue();
            dao.save(rule);
        }
    }

    /**
     * 保存规则常量
     * @param rule
     */
    private void saveRuleConst(DsnRulesAndConst rule) {
        Map<String, Object> json2Map = rule.getConstMap();
        // A rule without constants keeps whatever constants it already had.
        if(json2Map == null || json2Map.isEmpty()){
            return;
        }

        // 删除规则常量
        dao.delete(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID, rule.getRuleId()).model());

        for(Map.Entry<String, Object> entry : json2Map.entrySet()){
            // A "####" key aborts with BusinessException after the old constants were deleted and
            // earlier entries saved.
            if("####".equals(entry.getKey())){
                throw new BusinessException(new Message("常量规则保存入参错误"));
            }
            DsnRulesConst ruleConst = DsnRulesConst.n();
            ruleConst.setConstId(entry.getKey());
            // Values are stored trimmed, as text.
            ruleConst.setConstMapping(StrUtils.trimStr(entry.getValue()));
            ruleConst.setRuleId(rule.getRuleId());

            dao.save(ruleConst);
        }
    }


    /**
     * 查询所有规则
     * @param nodeNo 保项节点编码
     * @return
     */
    public ReturnMsg queryAllRulesInfoByNodeNo(String nodeNo, String flag) {
        // Same status filter and ordering as queryDsnRules, with a failure for a blank node
        // number.
        Return result = new Return();

        if(StrUtils.isNull(nodeNo)){
            result.setFailMsg("节点编码不能为空。");
            return result.msg();
        }

        // 查询节点下的规则
        DsnRules rule = DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model();
        rule.setOrderBy(DsnRules.SCHEDULE_ORDER.asc());
        if(!"1".equals(flag)){
            rule.where().addEq(DsnRules.STATUS, "1");
        }

        List<DsnRules> ruleInfoList = dao.findAll(rule);
        result.setDataList(ruleInfoList, DsnRules.class);
        return result.msg();
    }


    /**
     * 保存规则信息
     * @param rules
     * @return
     */
    public ReturnMsg saveRulesInfo_old(List<DsnRulesAndConst> rules, String nodeNo, String flag) {
        // Same steps as saveRulesInfo, using the saveRules_old and queryDsnRules_old helpers.
        Return result = new Return();

        // 校验节点编码
        if(StrUtils.isNull(nodeNo)){
            result.setFailMsg("节点编码不能为空。");
            return result.msg();
        }

        // 保存
        this.saveRules_old(rules, nodeNo);

        // 查询数据
        List<DsnRules> ruleInfoList = queryDsnRules_old(nodeNo, flag);
        result.setDataList(ruleInfoList, DsnRules.class);
        return result.msg();
    }

    /**
     * flag "1" returns rules of every status; otherwise only status "1", ordered by
     * schedule_order.
     */
    private List<DsnRules> queryDsnRules_old(String nodeNo, String flag) {
        DsnRules rule = DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model();
        // 查询规则
        if(!"1".equals(flag)){
            rule.where().addEq(DsnRules.STATUS, "1");
        }
        rule.setOrderBy(DsnRules.SCHEDULE_ORDER.asc());
        List<DsnRules> ruleInfoList = dao.findAll(rule);

        return ruleInfoList;
    }

    /**
     * 保存传递进来的规则
     * @param ruleList
     */
    private void saveRules_old(List<DsnRulesAndConst> ruleList, String nodeNo) {
        // An empty or null list leaves the node's rules unchanged.
        if(ruleList == null || ruleList.isEmpty()){
            return;
        }

        String userCode = ThreadLocalContext.get().getUser().getUserCode();

        // 1. 根据nodeNo删除规则
        dao.delete(DsnRules.n().where().addEq(DsnRules.RELATE_FK, nodeNo).model());

        // 2. 增加规则
        // 一个节点中对应多个规则
        for(DsnRulesAndConst rule : ruleList){
            // 关联节点
            rule.setRelateFk(nodeNo);
            // 生成ruleID
            if(StrUtils.isNull(rule.getRuleId())){
                rule.setRuleId(UUID.shortUUID());
            }

            // 先保存该规则的常量
            this.saveRuleConst_old(rule);

            // 校验规则参数
            rule.checkValue();
            dao.save(rule);
        }
    }

    /**
     * 保存规则常量
     * @param rule
     */
    private void saveRuleConst_old(DsnRulesAndConst rule) {
        // No constants leaves the rule's existing constants untouched.
        Map<String, Object> json2Map = rule.getConstMap();
        if(json2Map == null || json2Map.isEmpty()){
            return;
        }

        // 删除规则常量
        dao.delete(DsnRulesConst.n().where().addEq(DsnRulesConst.RULE_ID, rule.getRuleId()).model());

        for(Map.Entry<String, Object> entry : json2Map.entrySet()){
            // The "####" key aborts after the old constants of this rule were already deleted.
            if("####".equals(entry.getKey())){
                throw new BusinessException(new Message("常量规则保存入参错误"));
            }
            DsnRulesConst ruleConst = DsnRulesConst.n();
            ruleConst.setConstId(entry.getKey());
            ruleConst.setConstMapping(StrUtils.trimStr(entry.getValue()));
            ruleConst.setRuleId(rule.getRuleId());

            dao.save(ruleConst);
        }
    }


    /**
     * 查询所有规则
     * @param nodeNo 保项节点编码
     * @return
     */
    public ReturnMsg queryAllRulesInfoByNodeNo_old(String nodeNo) {
        // Lists rule nodes as grandchildren of the node's n_rule group, each tagged with its
        // parent event node's name.
        Return result = new Return();

        if(StrUtils.isNull(nodeNo)){
            result.setFailMsg("节点编码不能为空。");
            return result.msg();
        }

        // 查询规则分组节点
        DsnStructure nRuleNode = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nodeNo).addEq(DsnStructure.NODE_TYPE, NodeType.N_RULE.code()).model());
        // No rule group means an empty result.
        if(StrUtils.isNull(nRuleNode)){
            return result.msg();
        }

        List<DsnStructure> eventNodes = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.UP_NODE, nRuleNode.getNodeNo()).model());

        if(StrUtils.isNull(eventNodes) || eventNodes.isEmpty()){
            return result.msg();
        }

        // Event node numbers are converted to maps and joined on "node_no" by StrUtils.joinString,
        // then spliced into a quoted IN list.
        String nodes = StrUtils.joinString(JsonUtils.json2List(JsonUtils.toJson(eventNodes)), "node_no");

        // The self-join adds the parent event node's name as event_type to each rule node.
        String sql = "select\n" +
                "\tds.*,\n" +
                "\tds2.node_name as event_type\n" +
                "FROM\n" +
                "\tdsn_structure ds\n" +
                "left join dsn_structure ds2 on\n" +
                "\tds.up_node = ds2.node_no\n" +
                "WHERE\n" +
                "\tds.up_node IN ('" + nodes + "')";
        List<Map<String, Object>> rules = dao.findAll(sql, true);
        result.setDataList(rules);
        return result.msg();
    }


    /**
     * 实现存产品动态表数据
     *
     * @param storedTab
     * @param stored_field
     * @param value
     * @param currentNodeNo
     * @throws Exception
     */
    private void storeValue4DsnDynamicData_old(String storedTab, String stored_field, String value, String currentNodeNo) throws Exception {
        // Same update-or-insert flow as storeValue4DsnDynamicData, but the serno and the value are
        // bound as parameters instead of spliced into the SQL.
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer insertBuffer = new StringBuffer();
        StringBuffer updateBuffer = new StringBuffer();
        // 时间类型字段的保存：时间格式为yyyy-MM-dd HH:mm:ss
        if(stored_field.toLowerCase().endsWith("_date")){
            // Date values stay formatted strings; the to_timestamp(?) placeholder converts them in
            // the database.
            value = DateUtil.date2String(DateUtil.string2Date(value),"yyyy-MM-dd HH:mm:ss");
        }
        // 先查询数据
        queryBuffer.append("select * from ")
                .append(storedTab)
                .append(" where serno = ?");

        Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
        List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString(), currentNodeNo);
        if (null != queryResultList && !queryResultList.isEmpty()) {
            // 属于修改了，需要更新修改时间数据【被当前修改的配置项信息除外的信息】
            String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            // 针对当前的正在修改的属性进行更新
            updateBuffer.append("update ")
                    .append(storedTab)
                    .append(" set ")
                    .append(stored_field)
                    .append("=")
                    .append(this.valuePlaceholder(stored_field))
                    .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " " )
                    .append(" where serno = ?");

            Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
            // Bind order follows the placeholders: the value for the column, then serno for the
            // where clause.
            dao.getJdbcTemplate().update(updateBuffer.toString(), value, currentNodeNo);
        } else {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            // 新增的情况
            insertBuffer.append(" insert into ")
                    .append(storedTab)
                    .append(" (serno, ")
                    .append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ")
                    .append(stored_field)
                    .append(" ) values( ?, ")
                    .append(this.getFunctionStr2Date(date) + " , ")
                    .append(this.getFunctionStr2Date(date) + " , ")
                    .append(" 'login_user', 'login_user', '1', ")
                    .append(this.valuePlaceholder(stored_field))
                    .append(") ");

            Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
            // Insert binds serno first and the value last, matching the placeholder order.
            dao.getJdbcTemplate().update(insertBuffer.toString(), currentNodeNo, value);
        }
    }

    /**
     * 返回字段值的占位符，时间类型字段通过数据库函数转换
     * @param field 存储字段
     */
    private String valuePlaceholder(String field) {
        // Columns ending in "_date" (any case) get a to_timestamp wrapper whose mask matches the
        // formatted string; others get a plain placeholder.
        return field.toLowerCase().endsWith("_date") ? "to_timestamp(?, 'YYYY-MM-DD HH24:MI:SS') " : "?";
    }

    /**
     * 存储product的表中动态表数据
     *
     * @param productUuid
     * @param flag
     * @throws Exception
     */
    private void storeValue4SipProducts_old(String storedTab, String storedField, String value, String productUuid, String flag) throws Exception, BusinessException {
        // Same flag-dependent update-or-insert as storeValue4SipProducts, with the product uuid
        // and the value bound as parameters.
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer insertBuffer = new StringBuffer();
        StringBuffer updateBuffer = new StringBuffer();
        // 时间类型字段的保存：时间格式为yyyy-MM-dd HH:mm:ss
        if(storedField.toLowerCase().endsWith("_date")){
            //先判断时间数据格式是否正确
            try {
                value = DateUtil.date2String(DateUtil.string2Date(value),"yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                // Parse failures carry code "9999", the code saveProductDetails_old looks for.
                throw new BusinessException(new Message("9999", "保存数据应为日期格式，请确认数据无误后保存"));
            }
        }

        // 先查询数据
        queryBuffer.append("select * from ")
                .append(storedTab)
                .append(" where product_uuid = ?");

        Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
        List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString(), productUuid);
        if (null != queryResultList && !queryResultList.isEmpty()) {
            // A non-empty flag keeps existing values except product_name and product_no, as in
            // storeValue4SipProducts.
            if (null != flag && !"".equalsIgnoreCase(flag)){  // 修改了基本信息的产品配置保存
                Map<String, Object> map = queryResultList.get(0);
                // 用现在的时间来为上次修改时间进行更新
                String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // 非产品名称、产品编码且已有值的字段不更新，只更新mdf_date字段
                if (!"product_name".equalsIgnoreCase(storedField)
                        && !"product_no".equalsIgnoreCase(storedField)
                        && !StrUtils.isNull(map.get(storedField))){
                    // 当前的这个字段不需要进行更新，此时需要更新mdf_date字段
                    updateBuffer.append("update ")
                            .append(storedTab)
                            .append(" set ")
                            .append(" mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                            .append(" where product_uuid = ?");

                    Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                    // Only mdf_date changes here, so the product uuid is the only bound value.
                    dao.getJdbcTemplate().update(updateBuffer.toString(), productUuid);
                }else {
                    // 当前的这个字段需要进行更新,此时需要更新mdf_date字段
                    updateBuffer.append("update ")
                            .append(storedTab)
                            .append(" set ")
                            .append(storedField)
                            .append("=")
                            .append(this.valuePlaceholder(storedField))
                            .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                            .append(" where product_uuid = ?");

                    Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                    // Binds the value first, then the uuid for the where clause.
                    dao.getJdbcTemplate().update(updateBuffer.toString(), value, productUuid);
                }
            }else { // 没有修改基本信息的产品配置保存
                // 属于修改了，需要更新修改时间数据【被当前修改的配置项信息除外的信息】
                String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // 针对当前的正在修改的属性进行更新
                updateBuffer.append("update ")
                        .append(storedTab)
                        .append(" set ")
                        .append(storedField)
                        .append("=")
                        .append(this.valuePlaceholder(storedField))
                        .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                        .append(" where product_uuid = ?");

                Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                dao.getJdbcTemplate().update(updateBuffer.toString(), value, productUuid);
            }
        } else {
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // 新增的情况
            insertBuffer.append(" insert into ")
                    .append(storedTab)
                    .append(" (product_uuid, ")
                    .append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ")
                    .append(storedField)
                    .append(" ) values( ?, ")
                    .append(this.getFunctionStr2Date(date) + ", ")
                    .append(this.getFunctionStr2Date(date) + ", ")
                    .append(" 'login_user', 'login_user', '1', ")
                    .append(this.valuePlaceholder(storedField))
                    .append(") ");

            Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
            // Insert binds product_uuid first and the value last, matching the placeholders.
            dao.getJdbcTemplate().update(insertBuffer.toString(), productUuid, value);
        }
    }

    /**
     * 保存产品时修改树上主要名称
     * @param productName 产品名称
     * @param nodeNo 节点编码
     */
    private void modifyProductTreeRootName_old(String productName, String nodeNo) {
        // 修改产品树上的根节点名称
        DsnStructure dsnStructure4Query = new DsnStructure();
        // Looks up the node by number; the root of its path is the product's top node.
        dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);
        DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);

        // Nothing is renamed if the node is missing or has no serno.
        if(null != dsnStructure4Result && !StrUtils.isNull(dsnStructure4Result.getSerno())){
            // 取出根节点的编码
            String nodeSeq = dsnStructure4Result.getNodeSeq();
            String[] nodeSeqArray = nodeSeq.split("\\.");

            DsnStructure dsnStructure4Update = new DsnStructure();
            dsnStructure4Update.setNodeName(productName);
            // Renames the root node, the first path segment, to the product name; for "P.G.D."
            // that is node "P".
            dsnStructure4Update.where().addEq(DsnStructure.NODE_NO, nodeSeqArray[0]);
            dao.update(dsnStructure4Update);
        }



    }
}
