/*
 * Declares the tree operations the controller delegates to: querying a product's tree and its main
 * or accessory risk and exemption child nodes by product uuid, loading root and menu data, adding
 * nodes, choosing required fee data, and storing display order after a drag. Every method except
 * saveChildNode returns a ReturnMsg.
 */
package com.jalnerix.nms.sip.design.tree.services;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * 查询树公共节点属性
 */
public interface IPublicTreeService {
	/**
	 * 查询树公共方法
	 */
	public ReturnMsg queryTree(String prdUuid);

	/**
	 * 查询树公共方法
	 */
	public ReturnMsg getAccyRiskByProductUuid(String prdUuid);
	/**
	 * 查询树公共方法
	 */
	public ReturnMsg getMainRiskByProductUuid(String prdUuid);

	/**
	 * 查询树公共方法
	 */
	public ReturnMsg getAccyExemptByProductUuid(String prdUuid);
	
	/**
	 * 查询树公共方法
	 */
	public ReturnMsg getMainExemptByProductUuid(String prdUuid);
	
	/**
	 * 查询树根方法
	 */
	public ReturnMsg queryRootMenu(DsnStructure node, SysTreeMenu menuInfo);

	/**
	 * 查询树公共菜单；
	 */
	public ReturnMsg queryTreeMenu(String node_type, String user_no);

	/**
	 * 新增树节点；
	 */
	public ReturnMsg addTreeNode(DsnStructure node);

	/**
	 * 选择手续费必录信息
	 */
	public ReturnMsg doChooseRequired(Map<String, Object> requestMap);

	/**
	 * 托拽后更新顺序
	 */
	public ReturnMsg doNodeDisplayOrderMdf(List<DsnStructure> structureList);

	/**
	 * Unlike the other operations, this one returns nothing, so a caller gets no ReturnMsg or data
	 * table back from it.
	 */
	public void saveChildNode(DsnStructure node);
}
