package com.jalnerix.nms.sip.product.detail.service;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

import java.util.Map;

/*******************************************************************************
 * 产品详情
 * 
 */
public interface IProductDetailsService {

	/**
	 * 查询流程节点里的产品详情
	 * 
	 * @param dsnNode
	 * @return
	 */
	public ReturnMsg getProductDetails(DsnStructure dsnNode);

	/**
	 * 保存流程节点里的产品详情
	 * 
	 * @param currentNodeNo
	 * @param productDetailMap
	 * @return
	 * @throws Exception
	 */
	public ReturnMsg saveProductDetails(String currentNodeNo, Map<String, Object> productDetailMap) throws Exception;

}
