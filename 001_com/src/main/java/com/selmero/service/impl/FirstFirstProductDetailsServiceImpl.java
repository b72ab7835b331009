/*
 * Reads and writes the attribute values shown on a product detail page. Each attribute is a child
 * node in dsn_structure whose configuration names the table and column that store its value.
 * Saving walks the child nodes in display order and finds each node's storage through its related
 * table. It then upserts matching request values into Dsn_Dynamic_Data, keyed by node code, or
 * into Sip_Products, keyed by product_uuid, and renames the tree root when product_name changes.
 * Reading loads the attribute rows with their options and fills field_value from the configured
 * store. Both paths end by passing the node to IRiskService.
 */
package com.selmero.service.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.ClassUtils;
import com.evvivex.utils.StrUtils;
import com.selmero.service.IFirstProductDetailsService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class FirstFirstProductDetailsServiceImpl implements IFirstProductDetailsService {

    /**
     * Called last in both public methods: saveMarkDown after all values are stored, getFileInfo on
     * the finished attribute list.
     */
    @Autowired
    private IRiskService riskService;
    /**
     * 树形数据结构的相关服务
     */
    @Autowired
    private StructureService nodeService;

    /**
     * Repository for entity queries; the upserts bypass it through getJdbcTemplate to run
     * hand-built SQL.
     */
    @Autowired
    private AbsModelRepository dao;

    @Override
    public ReturnMsg saveFirstProductDetails(String currentNodeNo, Map<String, Object> productDetailMap) throws Exception {
        // productDetailMap must be non-null, because it is read here before any check. Its flag
        // entry marks a newly created product and only changes how Sip_Products rows are updated.
        String flag = StrUtils.trimStr(productDetailMap.get("flag"));
        Return rn = new Return();

        if (StrUtils.isNull(currentNodeNo)) {
            throw new BusinessException("[产品详情]节点编码不能为空。");
        }

        // 产品编码；取传过来的products.product_uuid
        String product_uuid = StrUtils.trimStr(productDetailMap.get("product_uuid"));

        if (StrUtils.isNull(product_uuid)) {
            throw new BusinessException("[产品编码]节点编码不能为空。");
        }

        /***********************************************************************/
        // 根据当前节点编码找子节点 也就是当前节点下的所有属性；取dsn_structure中的node_no
        DsnStructure dsnStructure = new DsnStructure();
        // Children of the current node are its attributes; ordering by display order fixes the
        // order in which values are written.
        dsnStructure.where().addEq(DsnStructure.UP_NODE, currentNodeNo);
        dsnStructure.setOrderBy(DsnStructure.DISPLAY_ORDER.asc());

        // 取所有可编辑的属性、属性值等信息，用于后面保存
        List<DsnStructure> dsnStructureList = dao.findAll(dsnStructure);


        /***********************************************************************/
        for (DsnStructure tmpDsn : dsnStructureList) {
            // 处理关联的存储表
            Map<String, String> attrMap = getAttrInfo(tmpDsn);
            // 没有关联存储表的节点不用保存
            if (null == attrMap) continue;

            // key ：filed名称，value是上一步取到的关联的表名称
            String storedTab = attrMap.get("stored_tab");
            // Every entry in the request map is compared with this column name, so a request key
            // is saved only when some child node stores into a column of exactly that name,
            // case-sensitive.
            String storedField = attrMap.get("stored_field");

            // 保存所有编辑内容，用于后面保存
            // 遍历入参数据，将用户编辑的内容进行保存
            for (Map.Entry<String, Object> entry : productDetailMap.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = StrUtils.trimStr(entry.getValue());
                if (!storedField.equals(entryKey))  continue;

                // 属性标签数据处理，属性标签的值是在dsn_Dynamic_Data 存的
                if ("Dsn_Dynamic_Data".equalsIgnoreCase(storedTab)) {
                    // 根据field，node_no，以及上级节点product_uuid
                    storeValue4DsnDynamicData(storedTab, storedField, entryValue, currentNodeNo);
                }

                // 产品属性数据处理，快接存在dsn_dymamic_data，其他的值的表是sip_products
                else if ("Sip_Products".equalsIgnoreCase(storedTab)) {
                    // A BusinessException aborts the whole save: values already written stay
                    // written, saveMarkDown is skipped and the message returns at once. The check
                    // looks for the 9999 code that storeValue4SipProducts uses for an unparsable
                    // date; for any other BusinessException the message is returned unchanged.
                    try {
                        storeValue4SipProducts(storedTab, storedField, entryValue, product_uuid, flag);
                    } catch (BusinessException e) {
                        if(e.getMessage().startsWith("9999")){
                            rn.msg().setFailMessage(new Message("保存数据应为日期格式，请确认数据无误后保存"));
                        }
                        return rn.msg();
                    }

                }
                // 如果是产品名称的话，需要同步修改产品目录树树根节点的名称
                if ("Sip_Products".equalsIgnoreCase(storedTab) && "product_name".equals(storedField)) {
                    // Runs only after the Sip_Products write has succeeded, because a failed write
                    // has already returned.
                    modifyProductTreeRootName(entryValue, currentNodeNo);
                }
            }
        }

        riskService.saveMarkDown(currentNodeNo, productDetailMap);
        // Every path that gets past the loops returns the message normally.
        return rn.msg();
    }

    /**
     * Renames the dsn_structure row whose node_no equals upNode; the only filter is that node
     * code.
     */
    private void updateStructureName(String upNode, String nodeName) {
        DsnStructure struct = new DsnStructure();
        struct.setNodeName(nodeName);
        struct.where().addEq(DsnStructure.NODE_NO, upNode);
        dao.update(struct);
    }



    /***********************************************************************/
    @Override
    public ReturnMsg getFirstProductDetails(DsnStructure dsnStructure) {
        Return msg = new Return();
        // The node code sent by the client; the queries below treat it as the parent of the
        // attribute nodes.
        String up_node = dsnStructure.getNodeNo();

        // 取pruduct_uuid用
        StringBuilder str1 = new StringBuilder();
        // Reads the parent of the requested node as product_uuid and returns the first row as the
        // data table, so the page can send it back when saving.
        str1.append(" select up_node as product_uuid from dsn_structure WHERE node_no = ? ");
        AbsModelRepository.Args list1 = dao.args();
        list1.args().add(up_node);

        List<Map<String, Object>> productUUIDList = dao.findAll(String.valueOf(str1), list1);

        if (null != productUUIDList && !productUUIDList.isEmpty()) {
            Map<String, Object> attrValueMap = productUUIDList.isEmpty() ? null : productUUIDList.get(0);
            msg.setDataTable(attrValueMap);
        }

        // 取当前节点编码下的所有属性标签信息
        StringBuilder queryAttr = new StringBuilder();
        // Attribute definitions are matched to child nodes through biz_uuid equal to the child's
        // node_no.
        queryAttr.append("select * from dsn_biz_attribute where biz_uuid in " +
                "( SELECT node_no from dsn_structure where up_node = ? ) order by display_order ");

        AbsModelRepository.Args list = dao.args();
        list.args().add(up_node);

        List<Map<String, Object>> attrList =  dao.findAll(String.valueOf(queryAttr), list);
        // With no attributes, the file info is still attached and an empty list is returned.
        if (attrList.isEmpty()) {
            riskService.getFileInfo(attrList, up_node);
            msg.setDataList(attrList);
            return msg.msg();
        }
        for (Map<String, Object> tmpMap : attrList) {

            // 1 转换属性字段
            nodeService.bizAttributeFieldChange2(tmpMap);

            // 2 取当前属性的子选项值
            DsnBizAttributeOption bizAttributeOption = new DsnBizAttributeOption();
            bizAttributeOption.where().addEq(DsnBizAttributeOption.BIZ_UUID, tmpMap.get("biz_uuid"));
            List<Map<String, Object>> attrOptValueList = dao.findAll4Map(bizAttributeOption);

            // Attributes with no options get no attrOptValueList key at all, not an empty list.
            if(!attrOptValueList.isEmpty()) {
                tmpMap.put("attrOptValueList", attrOptValueList);
            }
            String stored_tab = StrUtils.trimStr(tmpMap.get("stored_tab"));
            String stored_field = StrUtils.trimStr(tmpMap.get("stored_field"));

            // 3 取属性值
            AbsModelRepository.Args queryAttrList1 = dao.args();
            StringBuilder queryAttrValueBuffer = new StringBuilder();
            // Each storage table needs its own key. sip_products is looked up through the parent
            // of the attribute's own node. dsn_dynamic_data uses data_flag 1 and serno equal to
            // the requested node. sys_file_repostry uses file_no equal to the requested node.
            if ("sip_products".equalsIgnoreCase(stored_tab)) {
                queryAttrValueBuffer.append(
                        " SELECT     *   FROM    sip_products    WHERE   product_uuid in ( ")
                        .append("         SELECT ").append("             up_node ")
                        .append("         FROM    dsn_structure    WHERE    node_no = ?     ) ");
                queryAttrList1.args().add(StrUtils.trimStr(tmpMap.get("biz_uuid")));
            }
            else if ("dsn_dynamic_data".equalsIgnoreCase(stored_tab)) {
                queryAttrValueBuffer.append("SELECT * from dsn_dynamic_data where data_flag = ? and serno = ?");
                queryAttrList1.args().add("1");
                queryAttrList1.args().add(up_node);
            }
            else if ("sys_file_repostry".equalsIgnoreCase(stored_tab)) {
                queryAttrValueBuffer.append("SELECT * from sys_file_repostry where file_no = ?");
                queryAttrList1.args().add(up_node);
            }
            // stored_tab中存的是text_data所在的表名
            else if("dsn_dynamic_text_data".equalsIgnoreCase(stored_tab)){
                // Attributes kept in dsn_dynamic_text_data skip the value lookup and get no
                // field_value here.
                continue;
            }
            else {
                // An unknown storage table stops the whole read with a BusinessException, not just
                // this attribute.
                throw new BusinessException("在数据库中配置的存储表是[" +
                        stored_tab + "]未找到该属性所配置的存储表！！！");
            }
            List<Map<String, Object>> reslutList =  dao.findAll(String.valueOf(queryAttrValueBuffer), queryAttrList1);
            // Only the first matching row is used; the value is the column named by stored_field.
            // When no row is found, field_value is left unset.
            Map<String, Object> attrValueMap1 = reslutList.isEmpty() ? null : reslutList.get(0);
            if (null != attrValueMap1 && !attrValueMap1.isEmpty()) {
                tmpMap.put("field_value", attrValueMap1.get(stored_field));
            }
        }
        riskService.getFileInfo(attrList, up_node);

        msg.setDataList(attrList);
        return msg.msg();
    }

    /**
     * Loads the same attribute rows as getFirstProductDetails as DsnBizAttribute objects, then
     * attaches their options with one extra query.
     */
    private List<DsnBizAttribute> queryAllAttr(DsnStructure dsnNode) {
        // 取当前节点下的所有属性
        String queryAttr = "SELECT * FROM dsn_biz_attribute  WHERE biz_uuid in        (" +
                "SELECT node_no FROM dsn_structure WHERE up_node = ? )  ORDER BY display_order ";

        List<DsnBizAttribute> allAttrList = dao.findAll(queryAttr,
                DsnBizAttribute.class, dao.args(dsnNode.getNodeNo()));

        // 初始化属性下的所有选项值
        this.initBizAttributeOptions(dsnNode, allAttrList);
        return allAttrList;
    }

    /**
     * 分组
     */
    private Map<String, List<DsnBizAttribute>> groupbyAttr4Table(List<DsnBizAttribute> allAttrList) {
        // 根据stored_tab进行分类
        Map<String, List<DsnBizAttribute>> attrGroup = allAttrList.stream()
                .collect(Collectors.groupingBy(DsnBizAttribute::getStoredTab));
        // Collectors.groupingBy throws NullPointerException when an attribute has a null stored
        // table.
        return attrGroup;
    }

    /**
     * 设置入参List中的属性字段的属性值
     */
    private void setAttrValue(List<DsnBizAttribute> attrList, Object attrValueMap) {
        // 设置数据库中该属性的值到传过来的结果Map中的field_value中
        for (DsnBizAttribute bizAttr : attrList) {
            // The value is read from attrValueMap under the attribute's stored field name and put
            // into the attribute's extra properties as field_value.
            bizAttr.getOtherProperty().put("field_value", ClassUtils.getProperty(attrValueMap, bizAttr.getStoredField()));
        }
    }

    /**
     * 初始化属性下的所有选项值
     */
    private void initBizAttributeOptions(DsnStructure dsnNode, List<DsnBizAttribute> allAttrList) {
        // 用一条sql取所有属性实例的所有选项值
        String queryAttrOptValue = " SELECT dbao.*    FROM dsn_biz_attribute dba, dsn_biz_attribute_option dbao   " +
                "WHERE dba.biz_uuid = dbao.biz_uuid      AND dba.biz_uuid IN (SELECT node_no FROM dsn_structure WHERE up_node = ? ) " +
                "  ORDER BY dbao.option_order ";
        // A single query fetches the options of every attribute under the node, in option order.
        // Grouping by biz_uuid then hands each attribute its own list without a query per
        // attribute.
        List<DsnBizAttributeOption> attrOptValueList = dao.findAll(queryAttrOptValue,
                DsnBizAttributeOption.class, dao.args(dsnNode.getNodeNo()));

        Map<String, List<DsnBizAttributeOption>> optionGroup = attrOptValueList.stream()
                .collect(Collectors.groupingBy(DsnBizAttributeOption::getBizUuid));

        // 拿到当前节点下的所有属性的所有选项值，在这里再拼起来
        for (DsnBizAttribute bizAttr : allAttrList) {
            // Attributes without options are skipped, so they carry no attrOptValueList.
            if(optionGroup.get(bizAttr.getBizUuid()) == null) continue;
            bizAttr.putOtherProperty("attrOptValueList", optionGroup.get(bizAttr.getBizUuid()));
        }

    }

    /**
     * 取属性的关联表
     * 例如 在属性表中的属性relate_tab字段中存了 sip_product_clause，而关联的sip_product_clause的relate_filed的属性
     * field里 存的是 product_clause_name，那么可以根据 product_clause_name 在 sip_product_clause表里 进行undate
     * */
    private Map<String, String> getAttrInfo(DsnStructure tmpDsn) {
        // A node with no related table has no storage to write to, and the caller skips it.
        String relate_tab = tmpDsn.getRelateTab();
        if (StrUtils.isNull(relate_tab)) return null;
        String relateFk = tmpDsn.getRelateFk();
        String relate_field = tmpDsn.getRelateField();

        StringBuilder str = new StringBuilder();
        // The table and column names come from the node's configuration and are placed into the
        // SQL text; only relate_fk is bound as a parameter.
        str.append(" select * from ").append(relate_tab).append(" where ").append(relate_field).append(" = ?");
        AbsModelRepository.Args list = dao.args();
        list.args().add(relateFk);

        List<Map<String, Object>> attrList =  dao.findAll(String.valueOf(str), list);

        if (null == attrList || attrList.isEmpty()) return null; //如果没有指定关联表的话就不用填了

        // Only the first matching row counts; an empty stored_tab or stored_field also makes the
        // node unsavable.
        String stored_tab = StrUtils.trimStr(attrList.get(0).get("stored_tab"));
        String stored_field = StrUtils.trimStr(attrList.get(0).get("stored_field"));
        if (StrUtils.isNull(stored_tab) || StrUtils.isNull(stored_field)) return null;

        Map<String, String> result = new HashMap<>();
        result.put("stored_tab", stored_tab);
        result.put("stored_field", stored_field);
        return result;
    }

    /**
     * 专门处理动态标签的情况,将入参数据保存在dsn_dynamic_data表中
     * 该标签的节点编码是导入的对象编码，也用该值作为serno
     *
     */
    private void storeValue4DsnDynamicData(String storedTab, String stored_field, String value, String currentNodeNo) throws Exception {
        // SQL语句
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer insertBuffer = new StringBuffer();
        StringBuffer updateBuffer = new StringBuffer();

        // 时间类型的值特殊处理
        if (stored_field.toLowerCase().endsWith("_date")) {
            // A date column's value is normalized to yyyy-MM-dd HH:mm:ss and wrapped as a
            // to_timestamp call. It therefore goes into the SQL text, and the argument arrays
            // below leave it out. Unlike storeValue4SipProducts, no catch here turns a parse
            // failure into the 9999 error.
            value = DateUtil.date2String(
                    DateUtil.string2Date(value), "yyyy-MM-dd HH:mm:ss");
            value = this.getFunctionStr2Date(value);
        }

        queryBuffer.append("select * from ").append(storedTab).append(" where serno = ?");
        Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
        // 查询是否存在
        List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString(), currentNodeNo);
        // Upsert keyed by serno, which is the current node code: an existing row is updated,
        // otherwise a row is inserted.
        if (null != queryResultList && !queryResultList.isEmpty()) {
            // 更新，保存
            String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            updateBuffer.append("update ").append(storedTab).append(" set ")
                    .append(stored_field).append("=").append(stored_field.toLowerCase().endsWith("_date") ? value : "?")
                    .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                    .append(" where serno = ?");
            Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
            // 日期值已拼成函数，其余值作为参数传入
            Object[] updateArgs = stored_field.toLowerCase().endsWith("_date")
                    ? new Object[]{currentNodeNo} : new Object[]{value, currentNodeNo};
            // Parameter order follows the placeholders: the value first for non-date columns, then
            // the serno in the where clause.
            dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
        } else {
            // 插入
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // New rows get the same timestamp for creation and modification, the fixed user text
            // login_user and data_flag 1.
            insertBuffer.append(" insert into " ).append(storedTab)
                    .append(" (serno, " )
                    .append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ")
                    .append(stored_field).append(" ) values( ")
                    .append("?, ").append(this.getFunctionStr2Date(date)+" , ")
                    .append(this.getFunctionStr2Date(date)+" , ")
                    .append(" 'login_user', 'login_user', '1', ")
                    .append(stored_field.toLowerCase().endsWith("_date") ? value : "?").append(") ");
            Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
            Object[] insertArgs = stored_field.toLowerCase().endsWith("_date")
                    ? new Object[]{currentNodeNo} : new Object[]{currentNodeNo, value};
            dao.getJdbcTemplate().update(insertBuffer.toString(), insertArgs);
        }
    }

    /**
     * 产品属性数据处理
     * 入参product_uuid提前赋好值 并非空
     */
    private void storeValue4SipProducts(String storedTab, String storedField, String value, String productUuid, String flag) throws Exception, BusinessException {
        // SQL语句
        StringBuffer queryBuffer = new StringBuffer();
        StringBuffer insertBuffer = new StringBuffer();
        StringBuffer updateBuffer = new StringBuffer();

        // 时间类型的值特殊处理
        if (storedField.toLowerCase().endsWith("_date"))
        {
            try {
                // Any failure while parsing or formatting the date becomes a BusinessException
                // with code 9999, which saveFirstProductDetails turns into a fail message.
                value = DateUtil.date2String(
                        DateUtil.string2Date(value), "yyyy-MM-dd HH:mm:ss");
                value = this.getFunctionStr2Date(value);
            }
            catch (Exception e) {
                throw new BusinessException(new Message("9999","保存数据应为日期格式，请确认数据无误后保存"));
            }

        }

        queryBuffer.append("select * from ").append(storedTab).append(" where product_uuid = ?");
        Ulog.info("\t动态查询数据的sql===>" + queryBuffer.toString());
        // 查询是否存在
        List<Map<String, Object>> queryResultList = dao.getJdbcTemplate().queryForList(queryBuffer.toString(), productUuid);
        // 日期值已拼成函数，其余值作为参数传入
        Object[] updateArgs = storedField.toLowerCase().endsWith("_date")
                ? new Object[]{productUuid} : new Object[]{value, productUuid};
        if (null != queryResultList && !queryResultList.isEmpty()) {
            // 新建
            if (null != flag && !"".equalsIgnoreCase(flag)) {
                Map<String, Object> map = queryResultList.get(0);
                String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // 新建产品时候填写的属性值，名称和编码不用判空处理更新数据
                // 新建产品时没填过的，不用更新数据，清空
                if (!("product_name".equalsIgnoreCase(storedField) || "product_no".equalsIgnoreCase(storedField)) && !StrUtils.isNull(map.get(storedField))) {
                    updateBuffer.append("update ").append(storedTab).append(" set ")
                                .append(" mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                                .append(" where product_uuid = ?");
                    Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                    // The update has a single placeholder in the where clause, so only the product
                    // uuid is bound.
                    updateArgs = new Object[]{productUuid};
                } else {
                    updateBuffer.append("update ").append(storedTab).append(" set ")
                            .append(storedField).append("=")
                            .append(storedField.toLowerCase().endsWith("_date") ? value : "?")
                            .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                            .append(" where product_uuid = ?");
                    Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                }
                dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
            } else {
                // 非新建产品
                String updateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                // Without the flag, the column is always overwritten with the submitted value,
                // empty values included.
                updateBuffer.append("update ").append(storedTab).append(" set ")
                        .append(storedField).append("=").append(storedField.toLowerCase().endsWith("_date") ? value : "?")
                        .append(", mdf_date=").append(this.getFunctionStr2Date(updateDate) + " ")
                        .append(" where product_uuid = ?");

                Ulog.info("\t动态更新数据的sql===>" + updateBuffer.toString());
                dao.getJdbcTemplate().update(updateBuffer.toString(), updateArgs);
            }
        } else {
            // 插入
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Inserts one row keyed by product_uuid with the single submitted column. It uses the
            // same creation defaults as the dynamic data insert.
            insertBuffer.append(" insert into " ).append(storedTab)
                    .append(" (product_uuid, " )
                    .append(" crt_date, mdf_date, crt_user, mdf_user, data_flag, ")
                    .append(storedField).append(" ) values( ")
                    .append("?, ").append(this.getFunctionStr2Date(date)+", ")
                    .append(this.getFunctionStr2Date(date)+", ")
                    .append(" 'login_user', 'login_user', '1', ")
                    .append(storedField.toLowerCase().endsWith("_date") ? value : "?").append(") ");
            Ulog.info("\t动态插入数据的sql===>" + insertBuffer.toString());
            Object[] insertArgs = storedField.toLowerCase().endsWith("_date")
                    ? new Object[]{productUuid} : new Object[]{productUuid, value};
            dao.getJdbcTemplate().update(insertBuffer.toString(), insertArgs);
        }
    }

    /**
     * Returns the text of a to_timestamp call with dateStr inside single quotes. Callers pass
     * strings already formatted as yyyy-MM-dd HH:mm:ss to match the format mask.
     */
    public String getFunctionStr2Date(String dateStr) {
        return "to_timestamp('" + dateStr + "', 'YYYY-MM-DD HH24:MI:SS') ";
    }

    /**
     * 修改产品目录树树根名称
     *
     */
    private void modifyProductTreeRootName(String productName, String nodeNo) {
        // nodeNo是当前产品的目录树节点编码，不一定是树根的编码，需要根据nodeNo，进行查询树根
        DsnStructure dsnStructure4Query = new DsnStructure();
        dsnStructure4Query.where().addEq(DsnStructure.NODE_NO, nodeNo);
        DsnStructure dsnStructure4Result = dao.findOne(dsnStructure4Query);
        // Nothing is renamed when the node is missing or has an empty serno.
        if (null != dsnStructure4Result && !StrUtils.isNull(dsnStructure4Result.getSerno())) {
            // 树根的节点字符，例如0001.0001.0001，产品树根就是0001
            String nodeSeq = dsnStructure4Result.getNodeSeq();
            // The root is taken as the first dot-separated segment of node_seq. For 0003.0012 the
            // root node_no is 0003. This works only when the root's node_no equals that segment.
            String[] nodeSeqArray = nodeSeq.split("\\.");

            // 修改产品目录树树根的名称
            DsnStructure dsnStructure4Update = new DsnStructure();
            dsnStructure4Update.setNodeName(productName);
            dsnStructure4Update.where().addEq(DsnStructure.NODE_NO, nodeSeqArray[0]);
            dao.update(dsnStructure4Update);
        }
    }
}
