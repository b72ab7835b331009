/*
 * Declares the attribute-management operations: initialising and changing business attributes with
 * their options, querying attributes and options, checking for duplicates, deleting values, and
 * validating numbers, names, option values and option order. Nearly every method answers with a
 * ReturnMsg that carries a result or an error message. The two that do not are getAttrNodeNo,
 * which returns a plain String, and any caller that needs success or failure information must get
 * it elsewhere.
 */
package com.jalnerix.nms.sip.design.attribute.services;

import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

public interface IAttributeService {	
	
	//属性初始化
	ReturnMsg mdfAttributeInit(String param);	
	
	//修改业务要素及模型属性
	ReturnMsg mdfAttribute(DsnStructure structure,DsnBizAttribute bizAttribute,DsnAttribute attribute,List<DsnBizAttributeOption> options);
	
	//查询没有选中的属性选项
	ReturnMsg queryAttributeOption(String attrNo);
	
	//根据bizUuid查询已选中的属性选项
	ReturnMsg queryBizAttributeOption(String bizUuid);
	
	//属性查询
	ReturnMsg queryAttrList(String riskNo);

	
	//判断属性是否已存在
	ReturnMsg queryExistAttr(String riskNo,String parAttrNo,String attrNo,String attrName, String parttrNode);
	
	//选择属性保存
	ReturnMsg selectAttrToSave(String up_node,String attrno);
	
	//删除业务要素初始值 
	ReturnMsg bizAttrInfoDel(DsnStructure structure);
	
	//根据业务初始值表行唯一键删除业务要素对应的属性选项
	ReturnMsg attrOptionInfoDel(String bizUuid);
	
	/**
	 * Takes its parameters as one String, as doValidateAttrName does, while the option validators
	 * below take a Map.
	 */
	ReturnMsg doValidateAttrNo(String parmasMap);
	/**
	 * 校验Name是否已经存在
	 * @param parmasMap
	 * @return
	 */
	ReturnMsg doValidateAttrName(String parmasMap);
	/**
	 * 子选项的属性选项名称校验
	 * @param tmpMap
	 * @return
	 */
	public ReturnMsg validateOptionName(Map<String, Object> tmpMap);
	/**
	 * 子选项的属性选项值校验
	 * @param tmpMap
	 * @return
	 */
	public ReturnMsg validateOptionValue(Map<String, Object> tmpMap);
	/**
	 * 子选项的属性选项排列顺序校验
	 * @param tmpMap
	 * @return
	 */
	public ReturnMsg validateOptionOrder(Map<String, Object> tmpMap);
	
	/**
	 * Returns a bare String instead of a ReturnMsg, so callers get no success flag or message from
	 * it.
	 */
	String getAttrNodeNo(Map<String, Object> riskMap);

	/**
	 * 根据产品查询已绑定的风险---属性管理模块
	 * @param productUUID
	 * @return
	 */
	ReturnMsg queryRiskAttrByProductUuid(String productUUID);
	
	
}
