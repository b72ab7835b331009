/*
 * Declares lookups on structure tree nodes: by serial number, by node number or id, a type name
 * for a node, and the risk uuid a node belongs to.
 */
package com.jalnerix.nms.sip.product.structure.service;

import com.jalnerix.nms.sip.model.DsnStructure;

public interface IStructureSearchService {

	/**
	 * 根据节点流水号查询节点信息
	 */
	DsnStructure getOneDsnBySerno(String serno);

	/**
	 * 根据主键编号获取节点信息
     */
	DsnStructure getNodeInfo(String nodeNo);

    /**
     * 根据主键编号获取类型名称
     */
    String getCurrentInfo(String nodeNo, String nodeType);

    /**
     * 根据节点ID获取节点信息
     */
    DsnStructure getOneDsnByNodeNo(String id);

    /**
     * 根据节点获取险种编号
     */
    String getRiskuuidByNode(DsnStructure node);
}
