/*
 * Manages rate nodes in a design-structure tree, the dynamic-data record that holds each node's
 * rate settings, and the physical detail table that holds the node's rate rows. rateDetailQuery
 * gathers the input and output attributes under a rate node, rebuilds the detail table when its
 * columns no longer match, and caches the column list as JSON. queryRateDetail, exportExcel and
 * importAttribute take their columns from that cache entry. doRateSelfAdd replaces a node's
 * settings record and derives the table name from the prefix, risk number and rate code. Any
 * request that names a detail table is checked against relate_tab values before that name is
 * concatenated into SQL.
 */
package com.jalnerix.nms.sip.product.rate.services.impl;

import com.jalnerix.base.model.DsnRules;
import com.jalnerix.nms.sip.design.utils.ListUtil;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.excel.ExcelUtils;
import com.jalnerix.nms.sip.product.excel.pojo.Excel;
import com.jalnerix.nms.sip.product.excel.pojo.Sheet;
import com.jalnerix.nms.sip.product.rate.services.IRateService;
import com.jalnerix.nms.sip.product.risk.services.impl.RiskRelationServiceImpl;
import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.repository.core.utils.DBFunction;
import com.evvivex.repository.core.utils.SqlMapper;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stateless apart from the injected repository and constant keys, so one instance serves all
 * requests; per-request data such as the user and paging settings comes from ThreadLocalContext.
 */
@Service
public class RateServiceImpl implements IRateService {
    /**
     * Single data-access point: model queries and deletes go through it, while DDL, truncation and
     * batch statements use its JdbcTemplate.
     */
    @Autowired
    private AbsModelRepository dao;

    /**
     * Detail table names are this prefix, then the risk number, an underscore and the lowercased
     * rate code; riskNo "R01" with rateCode "Fee" gives dsn_rate_R01_fee.
     */
    private static final String TABLE_PREFIX = "dsn_rate_";

    /**
     * Callers append "." and then the table name to this prefix. The key for dsn_rate_R01_fee is
     * therefore this text followed by ".dsn_rate_R01_fee", and every reader and writer must build
     * the key the same way.
     */
    private static String TABLE_FIELD_CACHE_LIST_KEY = "RateServiceImp.TABLE_FIELD_CACHE_KEY.";

    /**
     * 描述：查询费率记录
     */
    @Override
    public ReturnMsg queryRateDetail(Map<String, Object> paramMap) {
        Return msg = new Return();
        // The table name is taken out of the map so that the entries left over are read only as
        // column filters; this changes the caller's map.
        String tableName = StrUtils.trimStr(paramMap.get("tableName"));
        paramMap.remove("tableName");
        // Only a name stored as some node's relate_tab passes, which keeps arbitrary names out of
        // the concatenated SELECT.
        if (!isRateTable(tableName)) {
            msg.setFailMsg("费率表不存在！");
            return msg.msg();
        }
        StringBuilder whereSb = new StringBuilder();
        List<Object> whereValue = new ArrayList<>();

        // Each cached entry pairs a column key with its display name; the pairs go back in the
        // data table so the client can label the columns.
        List<Map<String, Object>> titleList = getExcelTitleMap(tableName);

        for (Map<String, Object> obj : titleList) {
            msg.getDataTable().put((String) obj.get("nodeKey"), obj.get("nodeName"));
        }

        // Column names in the SQL come only from this cached list, and filter values are always
        // bound. With params {fee: "0.5", foo: "x"}, foo is skipped and the query gains " AND fee
        // LIKE ? " bound to "%0.5%".
        List<String> keyList = titleList.stream().map(map -> StrUtils.trimStr(map.get("nodeKey"))).collect(Collectors.toList());
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            if (!keyList.contains(entry.getKey()) || StrUtils.isNull(entry.getValue())) {
                continue;
            }
            whereSb.append(" AND  " + (entry.getKey()) + " LIKE ? ");
            whereValue.add("%" + entry.getValue() + "%");
        }

        // serno is added after the filters are built, so it is always selected (delRate needs it
        // to identify rows) but it can never be used as a filter.
        keyList.add(0, "serno");
        Integer rows4Page = ThreadLocalContext.get().getPageCount().getRows4Page();
        Integer nowPage = ThreadLocalContext.get().getPageCount().getNowPage();
        // Paging applies only when both rows-per-page and the current page are present in the
        // thread context; otherwise every matching row is returned.
        boolean isPaged = false;
        if (rows4Page != null && nowPage != null) {
            isPaged = true;
        }


        String sql = " SELECT " + keyList.stream().collect(Collectors.joining(",")) + " FROM " + tableName + " WHERE 1=1 " + whereSb;


        List<Map<String, Object>> dataList = dao.findAll(sql + "＃NOTCHECK", isPaged, dao.args(whereValue));

        msg.setDataList(dataList);

        return msg.msg();
    }

    /**
     * 描述：根据树划分父节点查询参数实体属性
     */
    @Override
    public ReturnMsg rateDetailQuery(DsnStructure node) {
        // The node is reloaded by its number so that relate_tab and node_seq come from the
        // database, not from the caller. A node with no relate_tab has had no rate code saved
        // through doRateSelfAdd.
        node = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node.getNodeNo()).model());
        Return msg = new Return();
        if (StrUtils.isNull(node.getRelateTab())) {
            msg.setFailMsg("请先配置费率编码，并添加输入输出项！");
            return msg.msg();
        }
        List<DsnBizAttribute> dsnList = new LinkedList<DsnBizAttribute>();

        //根据节点顺序获取输入节点下所有的数据
        DsnStructure inputDsnStruc = dao.findOne(DsnStructure.n().where().addLikeR(DsnStructure.NODE_SEQ, node.getNodeSeq())
                .addEq(DsnStructure.NODE_TYPE, NodeType.INPUT.code()).model());
        // Joins ATTR4RATE structure nodes to their business attributes through node_no = biz_uuid
        // and orders them by display order. The same text serves both groups; only the bound
        // sequence prefix changes.
        String sql = "SELECT dba.* FROM dsn_structure ds, dsn_biz_attribute dba" +
                "       WHERE ds.node_no = dba.biz_uuid" +
                "         AND ds.node_type = ?" +
                "         AND ds.node_seq like ?" +
                " ORDER BY dba.display_order";
        // The bound value is the group's sequence plus "%", so the attributes of every node whose
        // sequence starts with the input group's sequence are included.
        List<DsnBizAttribute> inDsnList = dao.findAll(sql, DsnBizAttribute.class, dao.args(NodeType.ATTR4RATE.code(), inputDsnStruc.getNodeSeq() + "%"));

        // 输入项的列长度固定为32
        inDsnList.forEach(p -> {
            // createTable reads this value as the column length. Output attributes carry no length
            // here, so they get createTable's default of 4000 on PostgreSQL or 1024 otherwise.
            p.getOtherProperty().put("length", "32");
        });

        dsnList.addAll(inDsnList);
        //根据节点顺序获取输出节点下所有的数据
        DsnStructure outputDsnStruc = dao.findOne(DsnStructure.n().where().addLikeR(DsnStructure.NODE_SEQ, node.getNodeSeq())
                .addEq(DsnStructure.NODE_TYPE, NodeType.OUTPUT.code()).model());
        List<DsnBizAttribute> outDsnList = dao.findAll(sql, DsnBizAttribute.class, dao.args(NodeType.ATTR4RATE.code(), outputDsnStruc.getNodeSeq() + "%"));
        dsnList.addAll(outDsnList);

        // Every attribute becomes a column, so attribute numbers must be unique. With five
        // attributes and two of them numbered "FEE", grouping yields four keys, and the request is
        // refused before any table change.
        Map<String, List<DsnBizAttribute>> listMap = dsnList.stream().collect(Collectors.groupingBy(DsnBizAttribute::getAttrNo));
        if (dsnList.size() != listMap.size()) {
            msg.setFailMsg("费率编码存在重复项");
            return msg.msg();
        }
        // The table is checked or rebuilt before the column list is cached, so the cache describes
        // the table as it now stands.
        createTable(node, dsnList);

        List<Map<String, Object>> clmList = new ArrayList<>();

        inDsnList.forEach(attr -> {
            Map<String, Object> clm = new HashMap<>();
            // Keys are lowercased in the same way createTable names its columns, so the cached
            // keys match the real column names used in queries and inserts.
            clm.put("nodeKey", attr.getAttrNo().toLowerCase());
            clm.put("nodeName", attr.getAttrName());
            clm.put("nodeType", "input");
            clmList.add(clm);
        });

        outDsnList.forEach(attr -> {
            Map<String, Object> clm = new HashMap<>();
            clm.put("nodeKey", attr.getAttrNo().toLowerCase());
            clm.put("nodeName", attr.getAttrName());
            clm.put("nodeType", "output");
            clmList.add(clm);
        });

        // This JSON string is the only source of columns for querying, template export and import
        // on this table; inputs come first and outputs after, in display order.
        CacheManager.put(TABLE_FIELD_CACHE_LIST_KEY + "." + node.getRelateTab(), JsonUtils.toJson(clmList));
        msg.getDataTable().put("tableName", node.getRelateTab());
        msg.getDataTable().put("nodeList", clmList);
        return msg.msg();
    }


    /**
     * 费率详情表不存在、为空或列与属性不一致时重建该表
     *
     * @param node
     * @param attrList
     */
    private void createTable(DsnStructure node, List<DsnBizAttribute> attrList) {
        // Only the first row is needed, to learn the table's current columns.
        List<Map<String, Object>> list = new ArrayList<>();
        // rate_index is the node's saved index specification (field_4 of its dynamic-data record);
        // it is passed on to the rebuild.
        String rateIndex = StrUtils.trimStr(goRateModify(node.getNodeNo()).get("rate_index"));
        try {
            SqlMapper sqlMapper = new SqlMapper();
            sqlMapper.setSql("SELECT * FROM " + node.getRelateTab());
            // Paging is requested so that only one page of rows is read; if the table does not
            // exist, the query throws and the catch branch builds the table.
            list.addAll(dao.findAll(sqlMapper.getSql() + " ＃NOTCHECK", true, dao.args(sqlMapper.getValue())));
        } catch (Exception e) {
            e.printStackTrace();
            // DataSourceUtils returns the connection bound to the current transaction, if there is
            // one. Rolling it back clears the failed statement before the DDL runs, and the
            // connection is then released through the same utility.
            Connection connection = DataSourceUtils.getConnection(dao.getJdbcTemplate().getDataSource());
            try {
                connection.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                DataSourceUtils.releaseConnection(connection, dao.getJdbcTemplate().getDataSource());
            }
            createTable(node.getRelateTab(), rateIndex, attrList);
            return;
        }

        // An empty table has no row to read column names from, so it is rebuilt; dropping an empty
        // table loses no data.
        if (list.isEmpty()) {
            createTable(node.getRelateTab(), rateIndex, attrList);
            return;
        }
        // The key set belongs to the first row's map, so removeAll strips the audit columns and rn
        // from that row, leaving only attribute columns to compare.
        Set<String> dbSet = list.get(0).keySet();
        dbSet.removeAll(Arrays.asList("serno", "crt_date", "mdf_date", "crt_user", "mdf_user", "data_flag", "patch_memo", "rn"));
        int clmSize = dbSet.size();
        // A count mismatch forces a rebuild; six data columns against five attributes drops and
        // recreates the table, and every existing rate row goes with it.
        if (clmSize != attrList.size()) {
            createTable(node.getRelateTab(), rateIndex, attrList);
            return;
        }

        List<String> clmList = new ArrayList<>();
        attrList.forEach(attr -> {
            clmList.add(attr.getAttrNo().toLowerCase());
        });
        // Same count but different names, such as one renamed attribute, also rebuilds. The
        // comparison ignores order but counts each name.
        boolean isEqual = CollectionUtils.isEqualCollection(clmList, dbSet);
        if (!isEqual) {
            createTable(node.getRelateTab(), rateIndex, attrList);
            return;
        }
    }

    /**
     * 按数据库类型生成建表语句，删除旧表后重新建表
     *
     * @param tableName
     * @param index
     * @param tableClm
     */
    private void createTable(String tableName, String index, List<DsnBizAttribute> tableClm) {
        // If the driver name cannot be read, this default keeps it, and the non-PostgreSQL branch
        // is used.
        String driverName = "MYSQL";
        // This connection is opened only to read the driver name and is closed by
        // try-with-resources before any SQL is run.
        try (Connection connection = dao.getJdbcTemplate().getDataSource().getConnection()) {
            driverName = connection.getMetaData().getDriverName();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        StringBuilder crtTabSql = new StringBuilder();
        // The PostgreSQL driver reports a name that starts with "PostgreSQL", which selects the
        // dialect with separate COMMENT ON statements.
        if (driverName.startsWith(DBTypes.PostgreSQL.name())) {
            // PostgreSQL has no inline column comments, so the comments are collected here and
            // appended after CREATE TABLE in the same script.
            StringBuilder commentSql = new StringBuilder();
            crtTabSql.append("CREATE TABLE " + tableName + " ( ");
            crtTabSql.append("serno " + DBFunction.F.dataType(String.class, "32", dao.getDbType()) + " NOT NULL, ");
            commentSql.append("COMMENT ON COLUMN " + tableName + ".serno IS '01.serno';");
            for (DsnBizAttribute attr : tableClm) {
                // When an attribute has no length, 4000 is used; input attributes always arrive
                // with 32 from rateDetailQuery.
                String s = StrUtils.isNull(attr.getOtherProperty().get("length")) ? "4000" : StrUtils.trimStr(attr.getOtherProperty().get("length"));
                crtTabSql.append(" " + attr.getAttrNo().toLowerCase() + " " + DBFunction.F.dataType(String.class, s, dao.getDbType()) + ", ");
                commentSql.append("COMMENT ON COLUMN " + tableName + "." + attr.getAttrNo().toLowerCase() + " IS '" + attr.getAttrName() + "';");
            }
            crtTabSql.append(" crt_date timestamp NOT NULL, ").append("  mdf_date timestamp NOT NULL, ").
                    append("  crt_user " + DBFunction.F.dataType(String.class, "64", dao.getDbType()) + "  NOT NULL, ").
                    append("  mdf_user " + DBFunction.F.dataType(String.class, "64", dao.getDbType()) + "  NOT NULL, ").
                    append("  data_flag " + DBFunction.F.dataType(String.class, "4", dao.getDbType()) + "  NOT NULL, ").
                    append("  patch_memo " + DBFunction.F.dataType(String.class, "32", dao.getDbType()));

            commentSql.append("COMMENT ON COLUMN " + tableName + ".crt_date IS '05.创建日期';").
                    append("COMMENT ON COLUMN " + tableName + ".mdf_date IS '06.修改日期';").
                    append("COMMENT ON COLUMN " + tableName + ".crt_user IS '07.创建操作员';").
                    append("COMMENT ON COLUMN " + tableName + ".mdf_user IS '08.修改操作员';").
                    append("COMMENT ON COLUMN " + tableName + ".data_flag IS '09.有效性标志';").
                    append("COMMENT ON COLUMN " + tableName + ".patch_memo IS '10.数补备注';");

            // Each statement ends with ";" and the whole script goes to a single execute call
            // after the DROP.
            crtTabSql.append(");");
            crtTabSql.append(commentSql.toString());

            if (!StrUtils.isNull(index)) {
                // The specification is a list of groups split on "|", each a comma list of
                // columns: "age,sex|fee" yields one index on (age,sex) and one on (fee), each
                // named with a short UUID.
                String[] indexArray = index.split("\\|");
                for (String aIndex : indexArray) {
                    // A group that names a column the table will not have is logged and skipped,
                    // so the CREATE TABLE script still runs.
                    if (!isIndexColumns(aIndex, tableClm)) {
                        Ulog.warn("费率索引字段不在表列中，已忽略==> " + aIndex);
                        continue;
                    }
                    crtTabSql.append("CREATE INDEX " + UUID.shortUUID() + " ON " + tableName + "(" + aIndex + ");");
                }
            }
            Ulog.info("费率详情建表sql==> " + crtTabSql);
        } else {
            crtTabSql.append("CREATE TABLE " + tableName + " ( ");
            // In this dialect serno is the primary key and comments are written inline; attributes
            // without a length default to 1024.
            crtTabSql.append("serno " + DBFunction.F.dataType(String.class, "32", dao.getDbType()) + " PRIMARY KEY NOT NULL COMMENT '01.serno', ");
            for (DsnBizAttribute attr : tableClm) {
                String s = StrUtils.isNull(attr.getOtherProperty().get("length")) ? "1024" : StrUtils.trimStr(attr.getOtherProperty().get("length"));
                crtTabSql.append(" " + attr.getAttrNo().toLowerCase() + " " + DBFunction.F.dataType(String.class, s, dao.getDbType()) +
                        "  COMMENT '" + attr.getAttrName() + "', ");
            }
            crtTabSql.append(" crt_date " + DBFunction.F.dataType(Timestamp.class, "", dao.getDbType()) + " NOT NULL COMMENT '05.创建日期', ").
                    append("  mdf_date " + DBFunction.F.dataType(Timestamp.class, "", dao.getDbType()) + " NOT NULL COMMENT '06.修改日期', ").
                    append("  crt_user " + DBFunction.F.dataType(String.class, "64", dao.getDbType()) + "  NOT NULL COMMENT '07.创建操作员', ").
                    append("  mdf_user " + DBFunction.F.dataType(String.class, "64", dao.getDbType()) + "  NOT NULL COMMENT '08.修改操作员', ").
                    append("  data_flag " + DBFunction.F.dataType(String.class, "4", dao.getDbType()) + "  NOT NULL COMMENT '09.有效性标志', ").
                    append("  patch_memo " + DBFunction.F.dataType(String.class, "32", dao.getDbType()) + " COMMENT '10.数补备注' ");

            if (!StrUtils.isNull(index)) {
                String[] indexArray = index.split("\\|");
                for (String aIndex : indexArray) {
                    // Each "|" group becomes a KEY clause inside the CREATE TABLE body, named "i"
                    // followed by a short UUID.
                    crtTabSql.append(",  KEY  i" + UUID.shortUUID() + " (" + aIndex + ") ");
                }
            }
            crtTabSql.append(")");


            Ulog.info("费率详情建表sql==> " + crtTabSql);
        }
        try {
            // Errors from the drop are ignored, so a missing table does not stop the create; a
            // failed create is rethrown unchecked.
            dao.getJdbcTemplate().execute("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception ignored) {
        }
        try {
            dao.getJdbcTemplate().execute(crtTabSql.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isIndexColumns(String aIndex, List<DsnBizAttribute> tableClm) {
        // The allowed names are the audit columns plus every attribute number in lowercase. Each
        // comma-separated name is trimmed and lowercased first, so "Age, FEE" passes when the
        // attributes are AGE and FEE.
        Set<String> clmSet = new HashSet<>(Arrays.asList("serno", "crt_date", "mdf_date", "crt_user", "mdf_user", "data_flag", "patch_memo"));
        tableClm.forEach(attr -> clmSet.add(attr.getAttrNo().toLowerCase()));
        for (String clm : aIndex.split(",")) {
            if (!clmSet.contains(clm.trim().toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 描述：导出模板
     *
     * @param paramMap
     * @return
     */
    @Override
    public ReturnMsg exportExcel(Map<String, Object> paramMap) {
        // The template has one header per cached column, with the column key as the field and the
        // display name as the heading text. The Excel object is returned in the data table for the
        // caller to write out.
        Return msg = new Return();
        String tableName = StrUtils.trimStr(paramMap.get("tableName"));
        List<Map<String, Object>> list = getExcelTitleMap(tableName);
        Sheet sheet = new Sheet();
        sheet.setSheetName("sheet1");
        for (Map<String, Object> head : list) {
            sheet.addHead(StrUtils.trimStr(head.get("nodeKey")), StrUtils.trimStr(head.get("nodeName")));
        }
        Excel excel = new Excel();
        excel.addSheets(sheet);
        excel.setExcelName("ImportRateData.xls");
        msg.getDataTable().put("excel", excel);
        return msg.msg();
    }

    private List<Map<String, Object>> getExcelTitleMap(String tableName) {
        // Reads the JSON written by rateDetailQuery and parses it into maps with nodeKey, nodeName
        // and nodeType.
        String json = (String) CacheManager.get(TABLE_FIELD_CACHE_LIST_KEY + "." + tableName, String.class);
        return JsonUtils.json2List(json);
    }

    /**
     * 判断表名是否为已配置的费率详情表
     */
    private boolean isRateTable(String tableName) {
        // A null or empty name is rejected before any query; otherwise the name must equal some
        // node's relate_tab exactly.
        if (StrUtils.isNull(tableName)) {
            return false;
        }
        List<DsnStructure> nodes = dao.findAll(DsnStructure.n().where().addEq(DsnStructure.RELATE_TAB, tableName).model());
        return nodes != null && !nodes.isEmpty();
    }


    /**
     * 描述：Excel导入
     *
     * @param paramMap
     * @return
     */
    @Override
    public ReturnMsg importAttribute(Map<String, Object> paramMap) throws IOException {
        String tableName = StrUtils.trimStr(paramMap.get("tableName"));
        if (!isRateTable(tableName)) {
            Return msg = new Return();
            msg.setFailMsg("费率表不存在！");
            return msg.msg();
        }
        List<Map<String, Object>> list = getExcelTitleMap(tableName);
        // The two lists stay parallel in cached order, so titles[i] is the column key for the
        // heading titleName[i].
        List<String> arrayTitle = new ArrayList<String>();
        List<String> arrayName = new ArrayList<String>();

        list.forEach((Map<String, Object> m) -> {
            arrayTitle.add(StrUtils.trimStr(m.get("nodeKey")));
            arrayName.add(StrUtils.trimStr(m.get("nodeName")));
        });
        // The upload arrives in the parameter map under "file".
        MultipartFile mFile = (MultipartFile) paramMap.get("file");

        String[] titles = arrayTitle.toArray(new String[]{});
        String[] titleName = arrayName.toArray(new String[]{});
        ExcelUtils excel = new ExcelUtils();
        excel.setExcleName(mFile.getOriginalFilename());
        Map<String, List<Map<String, Object>>> excelMap = excel.initSheet4Stream(mFile.getInputStream(), titles, titleName, false);
        List<Map<String, Object>> excelData = null;
        // The first sheet the parser returns is used, whatever its name.
        if (excelMap.size() >= 1) {
            String key = excelMap.keySet().iterator().next();
            excelData = excelMap.get(key);
        } else {
            excelData = excelMap.get("sheet1");
        }
        if (excelData == null || excelData.isEmpty()) {
            Return msg = new Return();
            msg.setFailMsg("导入信息为空，请填写数据！");
            return msg.msg();
        } else {
            // titles is passed along as the list of insert columns, so imported cells are written
            // only into cached columns.
            return importData(excelData, tableName, titles);
        }
    }

    private ReturnMsg valid(Map<String, List<Map<String, Object>>> excelMap, String[] titles, Map<String, Object> paramMap) {
        Return rm = new Return();
        rm.setAutoRollback(false);
        Message m = new Message();
        if (excelMap.get("sheet1").size() == 0) {
            m.setMsgRemark("导入信息为空，请导入数据！");
            rm.setFailMsg(m);
            return rm.msg();
        }
        for (int i = 0; i < excelMap.get("sheet1").size(); i++) {
            Map<String, Object> row = excelMap.get("sheet1").get(i);
            for (int o = 0; o < titles.length; o++) {
                String title = titles[o];
                String cellValue = StrUtils.trimStr(row.get(title));
                if (StrUtils.isNull(cellValue)) {
                    m.setMsgRemark("第" + (i + 1) + "行导入数据存在空值");
                    rm.setFailMsg(m);
                }
            }
        }
        return rm.msg();
    }


    private ReturnMsg importData(List<Map<String, Object>> excelData, String tableName, String[] titles) {
        Return returnMsg = new Return();
        // One timestamp string, taken once, fills crt_date and mdf_date for every imported row.
        String timestamp = DateUtils.date2String(new Date(), "yyyy-MM-dd HH:mm:ss");
        // With titles [age, fee] the statement is INSERT INTO t (serno, crt_user, mdf_user,
        // data_flag, crt_date, mdf_date, age, fee) VALUES(?, 'user', 'user', '1', 'ts', 'ts', ?,
        // ?); serno and the cells are the only bound values.
        StringBuilder sql = new StringBuilder("INSERT INTO " + tableName + " (serno, crt_user, mdf_user, data_flag, crt_date, mdf_date");
        StringBuilder value = new StringBuilder(" VALUES(?, '" +
                ThreadLocalContext.get().getUser().getPkUuid() + "', '" +
                ThreadLocalContext.get().getUser().getPkUuid() + "', '1', '" +
                timestamp + "', '" +
                timestamp + "'");
        for (String clm : titles) {
            sql.append(", " + clm);
            value.append(", ?");
        }
        String insertSql = sql.append(") ").append(value).append(")").toString();
        // 每行的流水号和单元格值作为绑定参数
        List<Object[]> insertList = new ArrayList<>();
        excelData.forEach(map -> {
            // Slot 0 holds a fresh serno and slot i+1 holds titles[i]. String.valueOf turns a
            // missing cell into the text "null" rather than a SQL NULL.
            Object[] args = new Object[titles.length + 1];
            args[0] = UUID.shortUUID();
            for (int i = 0; i < titles.length; i++) {
                args[i + 1] = String.valueOf(map.get(titles[i]));
            }
            insertList.add(args);
        });
        // 分组, 设定每组数据量
        List<List<Object[]>> taskList = ListUtil.splitList(insertList, 1000, Object[].class);
        Ulog.info("数据总量为===>" + insertList.size() + "  分组数量为===>" + taskList.size());
        // 任务线程池, 设定同时允许任务数
        ScheduledExecutorService fixedThreadPool = new ScheduledThreadPoolExecutor(5, new CustomizableThreadFactory("rateDataImport-%d"));
        // The latch starts at the batch count and each task counts down in its finally block, so
        // await returns even when batches fail.
        CountDownLatch countDownLatch = new CountDownLatch(taskList.size());
        AtomicBoolean failed = new AtomicBoolean(false);
        Date start = DateUtils.sysTimestamp();
        for (List<Object[]> date : taskList) {
            fixedThreadPool.execute(() -> {
                try {
                    // Spring binds transactions to threads, so these batches run on pool threads
                    // outside any transaction held by the calling thread.
                    dao.getJdbcTemplate().batchUpdate(insertSql, date);
                } catch (Exception e) {
                    // The flag is shared by all tasks and only ever set to true, so a single
                    // failed batch marks the whole import as failed.
                    failed.set(true);
                    Ulog.error(e);
                } finally {
                    countDownLatch.countDown();
                }

            });
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Ulog.error(e);
        } finally {
            fixedThreadPool.shutdown();
            Ulog.info("excel数据导入完成,用时[" + DateUtils.dateBetween(new Date(), start, DateUtils.DateType.SS) + "]秒");
        }
        if (failed.get()) {
            // Batches that succeeded stay written; the message only reports that some rows did not
            // go in.
            returnMsg.setFailMsg("部分数据导入失败！");
        }
        return returnMsg.msg();
    }

    /**
     * 描述：批量删除费率信息
     *
     * @param paramMap
     * @return
     */
    @Override
    public ReturnMsg delRate(Map<String, Object> paramMap) {

        Return msg = new Return();
        // "checkbox" holds the selected rows, each a map with its serno; each serno becomes a
        // one-element parameter array for the batch.
        List<Map<String, Object>> delList = (List<Map<String, Object>>) paramMap.get("checkbox");
        String tableName = StrUtils.trimStr(paramMap.get("tableName"));
        if (!isRateTable(tableName)) {
            msg.setFailMsg("删除失败！");
            return msg.msg();
        }

        List<Object[]> sernoList = new ArrayList<Object[]>();
        for (Map<String, Object> tmpMap : delList) {
            sernoList.add(new String[]{StrUtils.trimStr(tmpMap.get("serno"))});
        }
        String sql = "DELETE FROM " + tableName + " WHERE serno = ? ";
        try {
            // A failure anywhere in the batch is caught and turned into the same failure message
            // as an unknown table.
            dao.getJdbcTemplate().batchUpdate(sql, sernoList);
            msg.setSuccessMsg("删除成功！");
        } catch (Exception e) {
            e.printStackTrace();
            msg.setFailMsg("删除失败！");
        }
        return msg.msg();
    }

    /**
     * 描述：删除费率节点，flag为true时只返回确认提示
     */
    @Override
    public Return doDelRateNode(DsnStructure node, boolean flag) {
        Return r = new Return();
        // With flag true this is only the confirmation step: nothing is deleted, auto-rollback is
        // off, and the node is echoed back for the second call.
        r.setAutoRollback(!flag);
        if (flag) {
            r.setSuccessMsg("该操作将会删除该节点所在的费率信息<br />确认删除吗?");
            r.setDataTable(new Object[]{node});
            return r;
        }
        // The node's parent number goes to RiskRelationServiceImpl.queryChildNodeAndDel; the node
        // itself and its settings record are then deleted by node number.
        RiskRelationServiceImpl.queryChildNodeAndDel(node.getUpNode(), dao);
        dao.delete(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, node.getNodeNo()).model());
        dao.delete(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_FK, node.getNodeNo()).model());
        return r;
    }

    /**
     * 描述：查询费率列表
     */
    @Override
    public ReturnMsg doRateListQuery(String upNodeNo) {
        List<Object> queryValue = new ArrayList<Object>();
        // Joins structure nodes under the given parent to their dynamic-data records and aliases
        // field_1 to field_7 using the same mapping that doRateSelfAdd writes and goRateModify
        // reads.
        StringBuilder sql = new StringBuilder("SELECT ddd.serno, ds.node_no, ds.node_seq, ds.display_order, ds.relate_tab, ddd.field_1 rate_name, ddd.field_2 rate_code, ddd.field_3 rate_order, ddd.field_4 rate_index, ddd.field_5 risk_no, ddd.field_6 risk_name, ddd.field_7 rate_type FROM dsn_structure ds, dsn_dynamic_data ddd WHERE ds.node_no = ddd.relate_fk AND ds.up_node = ?");
        queryValue.add(upNodeNo);

        sql.append(" ORDER BY ddd.field_3 ASC");
        List<Map<String, Object>> list = dao.findAll(sql.toString(), dao.args(queryValue));
        Return r = new Return();
        // Only the listed columns are put into the returned data list.
        r.setDataList4includes(list, new String[]{DsnStructure.SERNO.column(),
                DsnStructure.NODE_NO.column(), DsnStructure.NODE_SEQ.column(),
                DsnStructure.DISPLAY_ORDER.column(), DsnStructure.RELATE_TAB.column(),
                "rate_name", "rate_code", "rate_order", "rate_index", "risk_no", "risk_name", "rate_type"});
        return r.msg();
    }

    /**
     * 描述：多选删除费率节点
     */
    @Override
    public ReturnMsg doMultiDelRateNode(List<DsnStructure> nodeList, boolean flag) {
        // Every node is passed the same flag. The Return from each call is not collected, so the
        // caller gets an empty result, including in confirmation mode.
        for (DsnStructure node : nodeList) {
            doDelRateNode(node, flag);
        }
        Return r = new Return();
        return r.msg();
    }

    /**
     * 描述：调整费率顺序
     */
    @Override
    public ReturnMsg updateRateIndex(DsnDynamicData dynamicData) {
        // The match is on relate_fk alone, so whatever fields the caller set are written to that
        // node's settings record.
        dynamicData.where().addEq(DsnDynamicData.RELATE_FK, dynamicData.getRelateFk());
        dao.update(dynamicData);
        Return r = new Return();
        return r.msg();
    }

    /**
     * 描述：清空费率详情表
     */
    @Override
    public ReturnMsg clearRateRecord(Map<String, Object> paramMap) {
        String tableName = StrUtils.trimStr(paramMap.get("tableName"));
        Return r = new Return();
        if (!isRateTable(tableName)) {
            r.setFailMsg("费率表不存在！");
            return r.msg();
        }
        // The table is emptied but keeps its structure, so the cached column list stays valid.
        String sql = "TRUNCATE " + tableName;
        dao.getJdbcTemplate().update(sql);
        return r.msg();
    }

    /**
     * 描述：跳转编辑界面
     */
    @Override
    public Map<String, Object> goRateModify(String nodeNo) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // A missing record is only logged, and the fields read from it go into the map unchecked;
        // createTable reads rate_index from this map.
        DsnDynamicData result = dao.findOne(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_FK, nodeNo).model());
        if (StrUtils.isNull(result.getSerno())) {
            Ulog.warn("dsn_dynamic_data表中未查到relate_fk为" + nodeNo + "的记录");
        }
        // The key says serno but holds the node number.
        resultMap.put("dsn_structure_serno", nodeNo);
        resultMap.put("rate_name", result.getField1());
        resultMap.put("rate_code", result.getField2());
        resultMap.put("rate_order", result.getField3());
        resultMap.put("rate_index", result.getField4());
        return resultMap;
    }

    /**
     * 描述：费率编辑保存方法
     */
    @Override
    public ReturnMsg doRateSelfAdd(String serno, String nodeNo, String rateCode, String rateName, String rateOrder, String rateIndex, String bizType, String riskNo, String riskName, String rateType) {
        Return msg = new Return();
        if (StrUtils.isNull(rateName)) {
            msg.setFailMsg("费率名称不能为空！");
            return msg.msg();
        }
        if (StrUtils.isNull(rateCode)) {
            msg.setFailMsg("费率编码不能为空！");
            return msg.msg();
        }
        // rateCode must be one or more word characters and riskNo, when not null, zero or more:
        // "FEE_01" passes and "FEE-01" fails. Both values later form part of a table name.
        if (!rateCode.matches("\\w+") || (riskNo != null && !riskNo.matches("\\w*"))) {
            msg.setFailMsg("费率编码或险种编号格式不正确！");
            return msg.msg();
        }
        // When editing, another record for this node with the same code and risk number but a
        // different serno counts as a duplicate.
        if ("费率编辑".equals(bizType)) {
            DsnDynamicData ddd = new DsnDynamicData();
            ddd.where().addEq(DsnDynamicData.RELATE_TAB, "dsn_structure").addEq(DsnDynamicData.RELATE_FIELD, "node_no").addEq(DsnDynamicData.RELATE_FK, nodeNo).addEq(DsnDynamicData.FIELD_2, rateCode).addNotEq(DsnDynamicData.SERNO, serno).addEq(DsnDynamicData.FIELD_5, riskNo);
            List<DsnDynamicData> dddList = dao.findAll(ddd);
            if (!dddList.isEmpty()) {
                msg.setFailMsg("费率编码已存在，不能重复");
                return msg.msg();
            }
        }

        // The same rate code and risk number cannot be used on any other node.
        List<DsnDynamicData> dddList = dao.findAll(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_TAB, "dsn_structure").addEq(DsnDynamicData.RELATE_FIELD, "node_no").addNotEq(DsnDynamicData.RELATE_FK, nodeNo).addEq(DsnDynamicData.FIELD_2, rateCode).addEq(DsnDynamicData.FIELD_5, riskNo).model());
        if (!dddList.isEmpty()) {
            msg.setFailMsg("费率编码已存在，不能重复");
            return msg.msg();
        }
        // The node's settings are replaced rather than updated: the old record is deleted and a
        // new one is saved with its own serno.
        dao.delete(DsnDynamicData.n().where().addEq(DsnDynamicData.RELATE_TAB, "dsn_structure").addEq(DsnDynamicData.RELATE_FIELD, "node_no").addEq(DsnDynamicData.RELATE_FK, nodeNo).model());
        DsnDynamicData rateData = new DsnDynamicData();
        rateData.setRelateTab("dsn_structure");
        rateData.setRelateField("node_no");
        rateData.setBizType("费率编辑");
        rateData.setRelateFk(nodeNo);
        rateData.setField1(rateName);
        rateData.setField2(rateCode);
        rateData.setField3(rateOrder);
        rateData.setField4(rateIndex);
        rateData.setField5(riskNo);
        rateData.setField6(riskName);
        rateData.setField7(rateType);
        dao.save(rateData);

        DsnStructure node = dao.findOne(DsnStructure.n().where().addEq(DsnStructure.NODE_NO, nodeNo).model());
        // Only RATE nodes get a detail table. The old table is dropped, with errors ignored, when
        // its name does not end with the new lowercased code, and relate_tab is then reset. A null
        // riskNo is concatenated as the text "null".
        if (node.getNodeType().equals(NodeType.RATE.code())) {
            if (!StrUtils.isNull(node.getRelateTab())) {
                if (!node.getRelateTab().endsWith(rateCode.toLowerCase())) {
                    try {
                        dao.getJdbcTemplate().execute("DROP TABLE " + node.getRelateTab());
                    } catch (Exception ignored) {
                    }
                }
            }
            String tableName = TABLE_PREFIX + riskNo + "_" + rateCode.toLowerCase();
            node.setRelateTab(tableName);
            node.where().addEq(DsnStructure.NODE_NO, nodeNo);
            dao.update(node);
        }
        return msg.msg();
    }

    /**
     * 描述：删除指标节点及其数据，flag为1时只返回确认提示
     */
    @Override
    public Return goDropTargTable(Map<String, Object> param) {
        Return r = new Return();
        // Only the string "1" triggers the confirmation step, which echoes the parameters back
        // without deleting anything.
        if ("1".equals(param.get("flag"))) {
            r.setSuccessMsg("该操作将会删除该节点所在的指标信息<br />确认删除吗?");
            r.setDataTable(param);
            return r;
        }
        String nodeNo = StrUtils.trimStr(param.get("node_no"));
        DsnDynamicData data = new DsnDynamicData();
        // Removes dynamic-data rows whose relate_field equals the node number.
        data.where().addEq(DsnDynamicData.RELATE_FIELD, nodeNo);
        dao.delete(data);

        DsnStructure dsnStructure = new DsnStructure();
        dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
        DsnStructure structure = dao.findOne(dsnStructure);
        DsnRules rule = new DsnRules();
        rule.where().addEq(DsnRules.RELATE_FK, structure.getNodeNo());
        // One DsnStructure object is reused for each step, with clear() called before the next
        // condition is set. Child nodes of nodeNo are deleted first, then the node itself.
        dsnStructure.clear();
        dsnStructure.where().addEq(DsnStructure.UP_NODE, nodeNo);
        dao.delete(dsnStructure);
        dsnStructure.clear();
        dsnStructure.where().addEq(DsnStructure.NODE_NO, nodeNo);
        dao.delete(dsnStructure);
        dsnStructure.clear();
        r.setSuccessMsg("利益演示指标删除成功");
        return r;
    }
}
