/*
 * Declares the operation that adds a node to the product structure tree.
 */
package com.jalnerix.nms.sip.product.structure.service;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface IStructureManagerService {
	
	
	/**
	 * 新增定义结构节点
	 */
	ReturnMsg doStructureTreeNodeAdd(Map<String, Object> param) ;
}
