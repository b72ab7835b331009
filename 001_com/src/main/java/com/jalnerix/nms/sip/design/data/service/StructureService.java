package com.jalnerix.nms.sip.design.data.service;

import com.jalnerix.nms.sip.model.DsnStructure;

import java.util.List;
import java.util.Map;

/**
 * 配置架构相关服务
 */
public interface StructureService {

    /**
     * 获取下级属性
     * @param dsn
     * @return
     */
    List<DsnStructure> getSubAttr(DsnStructure dsn);

    /**
     * 获取下级属性
     * @param nodeNo
     * @return
     */
    List<DsnStructure> getSubAttr(String nodeNo);

    /**
     * 根据节点流水号查询节点信息
     * @param serno
     * @return
     */
    DsnStructure getOneDsnBySerno(String serno);

    /**
     * 根据节点编码查询节点信息
     * @param nodeNo
     * @return
     */
    DsnStructure getOneDsnByNodeNo(String nodeNo);

    /**
     * 根据当前节点找出风险编码
     * @param dsn
     * @return
     */
    String getRiskUuidByNode(DsnStructure dsn);

    /**
     * 根据产品要素节点找出风险节点
     * @param riskNode
     * @return
     */
    String getRiskUuidByNodeNo(String riskNode);

    /**
     * 根据节点编码获取下级节点
     * @param upNodeNo
     * @return
     */
    List<DsnStructure> getSubNode(String upNodeNo);

    /**
     * 根据节点流水删除节点
     * @param serno
     */
    void delNodeBySerno(String serno);

    /**
     * Returns 0 when the parent node has no children with a display order.
     */
    int getMaxDisplayOrder(String upNodeNo);

    /**
     * Both variants copy attr_length and attr_integer into the keys length and interger; the
     * second variant also turns nulls into empty strings.
     */
    void bizAttributeFieldChange(Map<String, Object> tmpMap);
    void bizAttributeFieldChange2(Map<String, Object> tmpMap);

}
