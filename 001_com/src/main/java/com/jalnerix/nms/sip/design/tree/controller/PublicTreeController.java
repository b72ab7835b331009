/*
 * Serves HTTP endpoints under /tree that read request parameters, pass them to the tree service,
 * and return the resulting ReturnMsg as JSON through RequestUtils.return2Json. The query endpoints
 * append column names to the message's data list includes before returning it. The risk attribute
 * endpoint chains two services: it adds a tree node first, reads that node back from the result's
 * data table, copies its display order onto the business attribute, and then calls the attribute
 * service. The controller holds no state of its own beyond the injected services.
 */
package com.jalnerix.nms.sip.design.tree.controller;

import com.jalnerix.nms.sip.design.attribute.services.IAttributeService;
import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.rate.services.IRateService;
import com.jalnerix.nms.sys.model.SysTreeMenu;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestParam;
import com.evvivex.web.utils.RequestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tree")
public class PublicTreeController {
	/**
	 * Tree service that every endpoint calls, including the risk attribute endpoint, which uses it
	 * to create the node before saving attributes.
	 */
	@Autowired
	private IPublicTreeService pubTree;
	@Autowired
	private IRateService rateService;
	/**
	 * 树公共新增修改service
	 */
	@Autowired
	private IAttributeService attrservice;

	@RequestMapping("/goPublicTree.do")
	public String goProductAdd(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		// The value read from node_no is passed to queryTree as its product uuid argument;
		// doReloadTree calls the same method but reads a different parameter name.
		String param = RequestUtils.getRequestMap(req, "node_no");
		ReturnMsg msg = pubTree.queryTree(param);
		// Appends eight column names; the same literal list is repeated in the four product uuid
		// endpoints below, so a change to the tree columns has to be made in each copy.
		msg.getDataListIncludes().addAll(Arrays
				.asList(new String[] { "serno", "node_no", "node_name", "node_type", "display_order", "node_code","node_seq","up_node" }));
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 获取一般责任子节点
	 */
	@RequestMapping("/getMainRiskByProductUuid.do")
	public String getMainRiskByProductUuid(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String productUuid= RequestUtils.getRequestMap(req, "product_uuid");
		// Rejects the request with a BusinessException when StrUtils.isNull reports the product
		// uuid missing, so the service is never called without one.
		if(StrUtils.isNull(productUuid)){
			throw new BusinessException("入参productUuid为空");
		}
		ReturnMsg msg = pubTree.getMainRiskByProductUuid(productUuid);
		msg.getDataListIncludes().addAll(Arrays
				.asList(new String[] { "serno", "node_no", "node_name", "node_type", "display_order", "node_code","node_seq","up_node" }));
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 获取附加责任子节点
	 */
	@RequestMapping("/getAccyRiskByProductUuid.do")
	public String getAccyRiskByProductUuid(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String productUuid= RequestUtils.getRequestMap(req, "product_uuid");
		// Same product uuid guard as the main risk endpoint, here ahead of the accessory risk
		// query.
		if(StrUtils.isNull(productUuid)){
			throw new BusinessException("入参productUuid为空");
		}
		ReturnMsg msg = pubTree.getAccyRiskByProductUuid(productUuid);
		msg.getDataListIncludes().addAll(Arrays
				.asList(new String[] { "serno", "node_no", "node_name", "node_type", "display_order", "node_code","node_seq","up_node" }));
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 获取附加责任免赔子节点
	 */
	@RequestMapping("/getAccyExemptByProductUuid.do")
	public String getAccyExemptByProductUuid(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String productUuid= RequestUtils.getRequestMap(req, "product_uuid");
		// Same guard, ahead of the accessory exemption query.
		if(StrUtils.isNull(productUuid)){
			throw new BusinessException("入参productUuid为空");
		}
		ReturnMsg msg = pubTree.getAccyExemptByProductUuid(productUuid);
		msg.getDataListIncludes().addAll(Arrays
				.asList(new String[] { "serno", "node_no", "node_name", "node_type", "display_order", "node_code","node_seq","up_node" }));
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 获取一般责任免赔子节点
	 */
	@RequestMapping("/getMainExemptByProductUuid.do")
	public String getMainExemptByProductUuid(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String productUuid= RequestUtils.getRequestMap(req, "product_uuid");
		// Same guard, ahead of the main exemption query.
		if(StrUtils.isNull(productUuid)){
			throw new BusinessException("入参productUuid为空");
		}
		ReturnMsg msg = pubTree.getMainExemptByProductUuid(productUuid);
		msg.getDataListIncludes().addAll(Arrays
				.asList(new String[] { "serno", "node_no", "node_name", "node_type", "display_order", "node_code","node_seq","up_node" }));
		return RequestUtils.return2Json(msg);
	}
	

	@RequestMapping("/doReloadTree.do")
	public String doReloadTree(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String param = RequestUtils.getRequestMap(req, "prdUUID4NodeNo");
		ReturnMsg msg = pubTree.queryTree(param);
		// Only serno is added here, not the eight-name list that goPublicTree.do adds for the same
		// queryTree call.
		msg.getDataListIncludes().add("serno");
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/doTreeMenuQuery.do")
	public String doTreeMenuQuery(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String node_type= RequestUtils.getRequestMap(req, "node_type");
		// Neither node_type nor user_no is checked here; both go straight to queryTreeMenu.
		String userNo= RequestUtils.getRequestMap(req, "user_no");
		ReturnMsg msg = pubTree.queryTreeMenu(node_type, userNo);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * goDefNodeAdd 查看初始化
	 */
	@RequestMapping("/goDefNodeAdd.do")
	public String goTreeNodeAdd(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		Map<String, Object> param = RequestUtils.getRequestMap(req);
		// The same request map is bound twice: the top-level fields as a DsnStructure and the
		// nested menu_info entry as a SysTreeMenu. The cast below assumes menu_info arrives as a
		// map.
		DsnStructure node = RequestUtils.getRequestMap(param, DsnStructure.class);
		SysTreeMenu menuInfo = RequestUtils.getRequestMap((Map) param.get("menu_info"), SysTreeMenu.class);
		ReturnMsg msg = pubTree.queryRootMenu(node, menuInfo);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 新增树节点
	 */
	@RequestMapping("/doDefNodeAdd.do")
	public String doTreeNodeAdd(HttpServletRequest req, HttpServletResponse resp) {
		// The whole request is bound to one DsnStructure and handed to addTreeNode without any
		// checks here.
		DsnStructure node = RequestUtils.getRequestMap(req, DsnStructure.class);
		ReturnMsg msg = pubTree.addTreeNode(node);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 风险-属性修改
	 */
	@RequestMapping("/doRiskAttibuteAddNew.do")
	public String doAttibuteAddNew(HttpServletRequest req, HttpServletResponse resp) {
		 Map<String,Object>requestMap=RequestUtils.getRequestMap( req );
		 // Binds the request map into three typed parameters that are read back below by index 0,
		 // 1 and 2 in the order the classes are listed, so reordering these class arguments
		 // changes which index holds which type.
		 RequestParam requestParam = RequestUtils.getRequestMap(requestMap,
				 DsnStructure.class,DsnBizAttribute.class,DsnAttribute.class);
		//获取dsn_structure的 struct_uuid,但需进行转换
		DsnStructure structure=requestParam.getParam(0,DsnStructure.class);
		// 添加子节点
		DsnStructure dsnStructure = RequestUtils.getRequestMap(pubTree.addTreeNode(structure).getDataTable(), DsnStructure.class);
		
		// The display order is taken from the node that addTreeNode returned, so the node has to
		// be added before the attribute is saved; this keeps the attribute in the same position as
		// its new tree node.
		DsnBizAttribute attribute = requestParam.getParam(1,DsnBizAttribute.class);
		attribute.setDisplayOrder(dsnStructure.getDisplayOrder());

		// 获取dsn_attribute相关属性
		DsnAttribute allattribute = requestParam.getParam(2,DsnAttribute.class);
		// Starts as an empty list, so mdfAttribute receives an empty list rather than null when
		// the request carries no dsn_biz_attribute_option.
		List<DsnBizAttributeOption> optionList = new ArrayList<DsnBizAttributeOption>();
		// 获取dsn_biz_attribute_option相关属性
		if (!StrUtils.isNull(requestMap.get("dsn_biz_attribute_option"))) {
			// Options arrive as a list of maps and are converted to typed objects; the cast
			// assumes that shape.
			optionList = JsonUtils.listMap2ListClass((List) requestMap.get("dsn_biz_attribute_option"), DsnBizAttributeOption.class);
		}
		// 添加风险属性，dsn_biz_attributeOption，dsn_attribute
		ReturnMsg msg = attrservice.mdfAttribute(dsnStructure, attribute, allattribute, optionList);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 节点拖动后顺序调整
	 */
	@RequestMapping("/doNodeDisplayOrderMdf.do")
	public String doNodeDisplayOrderMdf(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(req);

		// Each map in structure_list is converted to a DsnStructure, and the whole list goes to
		// the service in one call.
		List<DsnStructure> structureList = JsonUtils.listMap2ListClass((List) requestMap.get("structure_list"), DsnStructure.class);
		ReturnMsg msg = pubTree.doNodeDisplayOrderMdf(structureList);

		return RequestUtils.return2Json(msg);
	}

}
