/*
 * Reads and edits nodes of a tree stored as DsnStructure rows, where each row points to its
 * parent's node number through UP_NODE and siblings are ordered by DISPLAY_ORDER. Lookups find a
 * node by serno or by node number, list a node's children, or find the risk-detail child under a
 * node. getMaxDisplayOrder gives the highest child order so a new child can be placed after it.
 * Two helpers rename attribute fields inside a caller's map in place.
 */
package com.jalnerix.nms.sip.design.data.service.impl;

import com.jalnerix.nms.sip.design.data.service.StructureService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 类描述： 架构服务实现类
 *
 */
@Service
public class StructureServiceImpl implements StructureService {

    /**
     * The source key for the length field, shared by both field-change helpers.
     */
    private static final String ATTR_LENGTH = "attr_length";

    @Autowired
    private AbsModelRepository dao;

    /**
     * 查询下级属性
     */
    @Override
    public List<DsnStructure> getSubAttr(DsnStructure dsn) {
        DsnStructure detailAttr = new DsnStructure();
        // Children are the rows whose UP_NODE equals this node's number, returned in ascending
        // display order.
        detailAttr.where().addEq(DsnStructure.UP_NODE, dsn.getNodeNo());
        detailAttr.setOrderBy(new Sort.Order[]{DsnStructure.DISPLAY_ORDER.asc()});
        return dao.findAll(detailAttr, false);
    }

    @Override
    public List<DsnStructure> getSubAttr(String nodeNo) {
        // Same query as the overload above, taking the parent's node number directly.
        DsnStructure detailAttr = new DsnStructure();
        detailAttr.where().addEq(DsnStructure.UP_NODE, nodeNo);
        detailAttr.setOrderBy(new Sort.Order[]{DsnStructure.DISPLAY_ORDER.asc()});
        return dao.findAll(detailAttr, false);
    }

    /**
     * 根据serno(唯一键)查询dsn_structure表结构
     * @param serno
     * @return
     */
    @Override
    public DsnStructure getOneDsnBySerno(String serno) {
        DsnStructure dsn = new DsnStructure();
        dsn.where().addEq(DsnStructure.SERNO, serno);
        return dao.findOne(dsn);
    }

    /**
     * 根据节点编码查询dsn_structure表结构
     * @param nodeNo
     * @return
     */
    @Override
    public DsnStructure getOneDsnByNodeNo(String nodeNo) {
        DsnStructure dsn = new DsnStructure();
        dsn.where().addEq(DsnStructure.NODE_NO, nodeNo);
        List<DsnStructure> queryList = dao.findAll(dsn);
        // Answers null if no node has this node number; with duplicates, only the first row is returned.
        if (queryList.isEmpty()) {
            return null;
        }
        return queryList.get(0);
    }

    /**
     * 根据当前节点取出风险编码
     * @param dsn 当前节点
     * @return 风险编码
     */
    public String getRiskUuidByNode(DsnStructure dsn) {
        DsnStructure ds = new DsnStructure();
        // 当前节点下的风险明细节点
        ds.where().addEq(DsnStructure.UP_NODE, dsn.getNodeNo());
        // Only children whose type is N_RISK_DETAIL count. The first match's node number is
        // returned, not a uuid column.
        ds.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code());
        List<DsnStructure> queryList = dao.findAll(ds);
        if (queryList != null && (!queryList.isEmpty())) {
            return queryList.get(0).getNodeNo();
        }
        // Unlike getRiskUuidByNodeNo, which returns null, a node with no risk-detail child raises
        // a BusinessException that names the node.
        throw new BusinessException("险种[" + dsn.getNodeName() + "]数据异常，请联系管理员。");
    }

    /**
     * 根据产品要素节点找出风险节点
     *
     * @param upRiskNodeNo 上级风险节点
     * @return
     */
    public String getRiskUuidByNodeNo(String upRiskNodeNo) {
        DsnStructure ds = new DsnStructure();
        // 上级节点下的风险明细节点
        ds.where().addEq(DsnStructure.UP_NODE, upRiskNodeNo);
        ds.where().addEq(DsnStructure.NODE_TYPE, NodeType.N_RISK_DETAIL.code());
        List<DsnStructure> queryList = dao.findAll(ds);
        if (queryList != null && (!queryList.isEmpty())) {
            return queryList.get(0).getNodeNo();
        }
        return null;
    }

    /**
     * 根据节点编码获取子节点
     * @param upNodeNo
     * @return
     */
    @Override
    public List<DsnStructure> getSubNode(String upNodeNo) {
        DsnStructure dsn = new DsnStructure();
        dsn.where().addEq(DsnStructure.UP_NODE, upNodeNo);
        dsn.setOrderBy(new Sort.Order[]{DsnStructure.DISPLAY_ORDER.asc()});
        // Same ordering as getSubAttr, but findAll is called without the extra false argument.
        return dao.findAll(dsn);
    }

    /**
     * 根据节点流水删除节点
     * @param serno
     */
    @Override
    public void delNodeBySerno(String serno) {
        DsnStructure dsn = new DsnStructure();
        dsn.where().addEq(DsnStructure.SERNO, serno);
        dao.delete(dsn);
    }

    @Override
    public int getMaxDisplayOrder(String upNodeNo) {
        // 查询下级节点的最大展示顺序, 如果下级没有展示顺序, 则返回0
        DsnStructure maxOrder = new DsnStructure();
        maxOrder.where().addEq(DsnStructure.UP_NODE, upNodeNo);
        // A grouped max over the children's display orders. For children ordered 1, 3 and 7 the
        // result is 7.
        maxOrder.groupBy().max(DsnStructure.DISPLAY_ORDER);
        maxOrder = dao.findOne(maxOrder);
        Object maxDisplayOrder = maxOrder.getOtherProperty("max_display_order", String.class);
        // A missing or empty max, for example when the node has no children, gives 0. A
        // non-numeric value would make parseInt throw NumberFormatException.
        return Integer.parseInt(StrUtils.isNull(maxDisplayOrder)?"0":maxDisplayOrder.toString());
    }

    /**
     * 业务要素属性字段转换
     * @param tmpMap
     */
    @Override
    public void bizAttributeFieldChange(Map<String, Object> tmpMap){
        // Copies attr_length to "length" and attr_integer to "interger" (spelled this way),
        // keeping the original values and their types.
        tmpMap.put("length", tmpMap.get(ATTR_LENGTH));
        tmpMap.put("interger", tmpMap.get("attr_integer"));
        // attr_precision is written back under its own key.
        tmpMap.put("attr_precision", tmpMap.get("attr_precision"));
    }

    /**
     * 业务要素属性字段转换
     * @param tmpMap
     */
    @Override
    public void bizAttributeFieldChange2(Map<String, Object> tmpMap){
        String attrLength="";
        // A null value becomes an empty string and any other value becomes its toString text. For
        // example, an Integer 10 in attr_length is stored as "10" under "length".
        if(tmpMap.get(ATTR_LENGTH)!=null){
            attrLength = tmpMap.get(ATTR_LENGTH).toString();
        }
        tmpMap.put("length", attrLength);

        String interger="";
        if(tmpMap.get("attr_integer")!=null){
            interger = tmpMap.get("attr_integer").toString();
        }
        tmpMap.put("interger", interger);

        String attrPrecision="";
        if(tmpMap.get("attr_precision")!=null){
            attrPrecision = tmpMap.get("attr_precision").toString();
        }
        // Unlike bizAttributeFieldChange, attr_precision is overwritten here with its string form.
        tmpMap.put("attr_precision", attrPrecision);
    }
}
