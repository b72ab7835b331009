/*
 * Creates products under the /prd prefix: copying a product from a chosen template, adding main
 * and rider risk configuration, creating a new product node, and the lookups the creation screens
 * need. Each handler reads request parameters through RequestUtils, passes them to
 * IProductAddService or IProductMainService, and serializes the returned ReturnMsg to a JSON
 * string with RequestUtils.return2Json. No state is kept between requests beyond the injected
 * services. The node-creation handler chains two calls: it adds the node first, then queries the
 * tree from the node_no that the add returned.
 */
package com.jalnerix.nms.sip.product.main.controller;

import com.jalnerix.nms.insure.model.enums.YNType;
import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.product.main.services.IProductAddService;
import com.jalnerix.nms.sip.product.main.services.IProductMainService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/prd")
public class ProductAddController {
	
	@Autowired
	private IProductMainService mainService;
	@Autowired
	private IProductAddService addService;
	@Autowired
	private IPublicTreeService tree;
	
	@Autowired
	private IPublicTreeService treeService;
	
	/**
	 * Returns a fixed string with no service call, so a GET here shows only that the controller is
	 * mapped and answering.
	 */
	@GetMapping("/test.do")
	public String test(){
		return "hello acme";
	}
	
	
	/**
	 * 通过选中的产品和模板新增产品
	 */
	@RequestMapping({"/doProductAdd4Template.do","/doProductConfigAddition.do"})
	public String doProductAdd4Template(HttpServletRequest request, HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		String sourcePrdUuid = param.get("product_uuid");
		String targetPrdName = param.get("product_name");
		// The risk map handed to addProduct4Template from this endpoint is always empty, because
		// nothing from the request is put into it.
		Map<String,String> riskList = new HashMap<String,String>();
		
		ReturnMsg msg = addService.addProduct4Template(sourcePrdUuid, targetPrdName,riskList);
		
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 创建新产品的主险配置
	 */
	@RequestMapping({"/doRiskAdd4Template.do","/doRiskConfigAddition.do"})
	public String doRiskAdd4Template(HttpServletRequest request, HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		String sourcePrdUuid = param.get("product_uuid"); //产品模板UUID
		
		String mainRiskUuid = param.get("main_risk_node_no"); //关联主险UUID
		String accyRisksNodeNo = param.get("accy_risks_node_no"); //目录结构选中代码
		
		String targetPrdName = param.get("product_name");
		String addType = param.get("add_type");
		// add_type is required. A, M_W and A_W also need main_risk_node_no, and A_W alone needs
		// accy_risks_node_no as well. For example, A_W with a main node but no rider node fails at
		// the second check. Any other add_type value skips both checks.
		if(StrUtils.isNull(addType)){
			throw new BusinessException("入参新增类型为空");
		}
		if("A".equals(addType) || "M_W".equals(addType) || "A_W".equals(addType)){
			if(StrUtils.isNull(mainRiskUuid)){
				throw new BusinessException("入参main_risk_uuid为空");
			}
		}
		if("A_W".equals(addType)){
			if(StrUtils.isNull(accyRisksNodeNo)){
				throw new BusinessException("入参选中的附加险节点accy_risks_node_no为空");
			}
		}
		// risk_list is read as a raw Map and its values are taken to be strings without checking.
		// When it is absent, an empty map is used instead, so the service never receives null for
		// it.
		@SuppressWarnings("unchecked")
		Map<String,String> riskList = param.get("risk_list",Map.class);
		if(riskList == null){
			riskList = new HashMap<String,String>();
		}
		ReturnMsg msg = addService.addMainRisk4Template(addType, sourcePrdUuid, targetPrdName,riskList,mainRiskUuid,accyRisksNodeNo);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 创建新产品节点
	 */
	@RequestMapping("/doTemplateAdd.do")
	public String doProductConfigParent(HttpServletRequest request, HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		ReturnMsg msg = addService.addTemplate(param.get("product_name"));
		// The tree is queried only when the add succeeded. It starts from the trimmed node_no in
		// the add result's data table. The add result is then replaced by the tree result, so only
		// the tree data reaches the caller, limited to the listed columns.
		if(msg.isSuccessflag()){
			msg = tree.queryTree(StrUtils.trimStr(msg.getDataTable().get("node_no")));
			msg.getDataListIncludes().addAll(Arrays.asList("serno","node_no","node_name","node_type","display_order","node_code","node_seq","up_node"));
		}
		
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 查询产品模板
	 */
	@RequestMapping({"/doFindParentProduct.do","/doQueryPrdTemplate.do"})
	public String doQueryPrdTemplate(HttpServletRequest request, HttpServletResponse response){
		// Name and number are passed as empty strings and the master flag is fixed to Y, so this
		// differs from the general product query, which takes all three from the request.
		ReturnMsg msg = mainService.queryProduct("", "", YNType.Y.code());
		msg.getDataListIncludes().add(SipProducts.PRODUCT_NO.column());
		msg.getDataListIncludes().add(SipProducts.PRODUCT_UUID.column());
		msg.getDataListIncludes().add(SipProducts.PRODUCT_NAME.column());
		msg.getDataListIncludes().add("prd_node_no");
		return RequestUtils.return2Json(msg);
	}
	
	
	/**
	 * 查询附加险版本
	 */
	@RequestMapping("/doQueryRisksName.do")
	public String doQueryRisksName(HttpServletRequest request, HttpServletResponse response){
		// Reads just the one node_no value rather than building the full RequestMap.
		String nodeNo =RequestUtils.getRequestMap(request,"node_no");
		  
		
		ReturnMsg msg = addService.queryRisksName(nodeNo);
			
		return RequestUtils.return2Json(msg);	
		
		
	}
	
	
	
	
	
	/**
	 * 查询产品名
	 */
	@RequestMapping("/doQueryProductName.do")
	public String doQueryProductName(HttpServletRequest request,HttpServletResponse response){
		
		// The raw product_name value is passed on as read, with no empty check here.
		String productName= RequestUtils.getRequestMap(request, "product_name");
		ReturnMsg msg = addService.queryProductName(productName);
		return RequestUtils.return2Json(msg);
	}
	
	
	
}
