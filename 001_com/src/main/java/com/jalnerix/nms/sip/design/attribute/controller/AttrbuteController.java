/*
 * Spring REST endpoints for attribute design: each handler reads request parameters through
 * RequestUtils, hands them to IAttributeService (and, for one endpoint, the public tree service)
 * and returns the service's ReturnMsg as JSON via RequestUtils.return2Json. The uniqueness checks
 * take a different path: they write the plain text "true" or "false" straight to the response
 * writer and return null. The option-lookup endpoints chain several service calls: they resolve an
 * attribute node number from relate_fk, list the attributes under it, pick one using the request's
 * fact parameters, and then load that attribute's options.
 */
package com.jalnerix.nms.sip.design.attribute.controller;

import com.jalnerix.nms.sip.design.attribute.services.IAttributeService;
import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnBizAttributeOption;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.rate.services.IRateService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestParam;
import com.evvivex.web.utils.RequestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Raw List casts are passed to JsonUtils.listMap2ListClass and the results are cast unchecked,
 * which is why these warnings are suppressed for the whole class.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@RestController
public class AttrbuteController {

	// Used only by queryDsnAttrByRate to load the structure nodes under a product node.
	@Autowired
	private IPublicTreeService pubTree;

	// Every handler except queryDsnAttrByRate's tree lookup delegates its actual query or update
	// to this service.
	@Autowired
	private IAttributeService attrservice;

	@Autowired
	private IRateService rateService;

	/**
	 * 描述：属性定义
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/queryDsnAttrByName.do")
	public String doQueryDsnAttrByName(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		String checked = param.get("checked");
		String upNode = param.get("up_node_select");
		String upName = param.get("up_name_select");
		String queryName = param.get("attr_name_query");
		String queryNo = param.get("attr_no_query");
		// The client sends "0" to mean no name filter, so it is turned into an empty string before
		// the query. For example, attr_name_query=0 queries with "" while attr_no_query is passed
		// unchanged.
		if ("0".equals(queryName)) {
			queryName = "";
		}

		ReturnMsg msg = attrservice.queryExistAttr(checked, upNode, upName, queryName, queryNo);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 描述：6度控制-风险判定定义
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/queryDsnAttrByRisk.do")
	public String doQueryDsnAttrByRisk(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		String nodeNo = param.get("node_no");
		ReturnMsg msg = attrservice.queryAttrList(nodeNo);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 描述：产品投资标的关联
	 *      标的关联
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/queryDsnAttrByRate.do")
	public String queryDsnAttrByRate(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);

		/*
		 * 根据产品自然树的products结构NodeNo去查询其下的输入输出下的属性
		 */
		Return r = new Return();

		// The tree under node_no must contain at least one INPUT and one OUTPUT node. Otherwise
		// get(0) throws IndexOutOfBoundsException. When there are several of a type, the first in
		// the returned order is used.
		ReturnMsg msg = pubTree.queryTree(param.get("node_no"));
		List<DsnStructure> structureList = msg.getDataList(DsnStructure.class);
		DsnStructure inputStructure = structureList.stream().filter(p -> NodeType.INPUT.code().equals(p.getNodeType()))
				.collect(Collectors.toList()).get(0);
		DsnStructure outputStructure = structureList.stream().filter(p -> NodeType.OUTPUT.code().equals(p.getNodeType()))
				.collect(Collectors.toList()).get(0);
		/*
		 * 输入参数的属性节点号
		 */
		ReturnMsg intputMsg = attrservice.queryAttrList(inputStructure.getNodeNo());
		// The response data table carries four keys: input and output hold the attribute lists,
		// and input_structure and output_structure hold the matching structure nodes, so the
		// client gets both the nodes and their attributes.
		r.getDataTable().put("input", intputMsg.getDataList());
		r.getDataTable().put("input_structure", inputStructure);
		// 输出参数
		ReturnMsg outputMsg = attrservice.queryAttrList(outputStructure.getNodeNo());
		r.getDataTable().put("output", outputMsg.getDataList());
		r.getDataTable().put("output_structure", outputStructure);
		return RequestUtils.return2Json(r.msg());
	}

	/**
	 * 描述:属性管理-从已有属性中选择（列表区）
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doDsnSelectAttrAdd.do")
	public String doDsnSelectAttrAdd(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		String upNode = param.get("up_node_select");
		String rightSelect = param.get("rightSelect");
		// rightSelect is forwarded as received, so its format is set by selectAttrToSave.
		ReturnMsg msg = attrservice.selectAttrToSave(rightSelect, upNode);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 描述：删除叶子节点(明细）
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doDelAttrDetail.do")
	public String doAttrDetailDel(HttpServletRequest request, HttpServletResponse response) {

		// The request fields are bound onto a DsnStructure, which identifies the leaf to delete.
		DsnStructure param = (DsnStructure) RequestUtils.getRequestMap(request, DsnStructure.class);

		ReturnMsg msg = attrservice.bizAttrInfoDel(param);

		return RequestUtils.return2Json(msg);
	}

	/**
	 * 描述：批量删除叶子节点(明细）
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doMultiDelAttrDetail.do")
	public String doMultiDelAttrDetail(HttpServletRequest request, HttpServletResponse response) {

		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);

		// structure_list must arrive as a list of maps, each converted into a DsnStructure and
		// deleted one by one. The result of each delete is ignored, so the reply is always a
		// fresh, empty Return message.
		List<DsnStructure> structureList = JsonUtils.listMap2ListClass((List)requestMap.get("structure_list"), DsnStructure.class);
		for (DsnStructure structure : structureList) {
			attrservice.bizAttrInfoDel(structure);
		}

		ReturnMsg msg = new Return().msg();
		return RequestUtils.return2Json(msg);
	}


	/**
	 * 描述:删除属性选项信息。
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doAttrOptionDel.do")
	public String doAttrOptionDel(HttpServletRequest request, HttpServletResponse response) {


		// Only the single option_no parameter is read; the service decides what happens when it is
		// absent.
		String optionNo = RequestUtils.getRequestMap(request, "option_no");

		ReturnMsg msg = attrservice.attrOptionInfoDel(optionNo);

		return RequestUtils.return2Json(msg);
	}


	/**
	 * 描述：前端-验证属性编号的唯一性
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("/goValidateAttrNo.do")
	public String validateAttrNo(HttpServletRequest request, HttpServletResponse response) throws IOException {

		// The reply is the bare text used by a front-end remote check. It is "false" when the
		// service returns any record with this attr_no (taken), and "true" when the list is empty.
		// Null is returned because the body is already written.
		String attrNo = RequestUtils.getRequestMap(request, "attr_no");

		ReturnMsg msg = attrservice.doValidateAttrNo(attrNo);
		if (msg.getDataList().size() > 0) {
			response.getWriter().write("false");
		} else {
			response.getWriter().write("true");
		}
		return null;
	}


	/**
	 * 描述：前端-验证属性名称的唯一性
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("/goValidateAttrName.do")
	public String validateAttrName(HttpServletRequest request, HttpServletResponse response) throws IOException {
		RequestMap param = RequestUtils.getRequest(request);
		// Same protocol as validateAttrNo: any record with the same node_name means the name is
		// taken.
		String nodeName = param.get("node_name");

		ReturnMsg msg = attrservice.doValidateAttrName(nodeName);
		if (msg.getDataList().size() > 0) {
			response.getWriter().write("false");
		} else {
			response.getWriter().write("true");
		}
		return null;
	}

	/**
	 * 描述：属性选型名称唯一性验证
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("/validateOptionName.do")
	public String validateOptionName(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// With no attr_uuid or option_name there is nothing to compare, so the value is reported
		// as valid without querying.
		if (StrUtils.isNull(param.get("attr_uuid")) || StrUtils.isNull(param.get("option_name"))) {
			response.getWriter().write("true");
			return null;
		}
		// The whole request map, including attr_uuid, is passed, so the service can scope
		// uniqueness to one attribute.
		ReturnMsg msg = attrservice.validateOptionName(param);
		if (msg.getDataList().size() > 0) {
			response.getWriter().write("false");
		} else {
			response.getWriter().write("true");
		}
		return null;
	}

	/**
	 * 描述：属性选型值唯一性验证
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("/validateOptionValue.do")
	public String validateOptionValue(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// Same short-circuit as validateOptionName: a missing attribute or value counts as valid.
		if (StrUtils.isNull(param.get("attr_uuid")) || StrUtils.isNull(param.get("option_value"))) {
			response.getWriter().write("true");
			return null;
		}
		ReturnMsg msg = attrservice.validateOptionValue(param);
		if (msg.getDataList().size() > 0) {
			response.getWriter().write("false");
		} else {
			response.getWriter().write("true");
		}
		return null;
	}


	/**
	 * 描述：属性选型次序唯一性验证
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping("/validateOptionOrder.do")
	public String validateOptionOrder(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// option_order follows the same rules; an empty order is accepted without a lookup.
		if (StrUtils.isNull(param.get("attr_uuid")) || StrUtils.isNull(param.get("option_order"))) {
			response.getWriter().write("true");
			return null;
		}
		ReturnMsg msg = attrservice.validateOptionOrder(param);
		if (msg.getDataList().size() > 0) {
			response.getWriter().write("false");
		} else {
			response.getWriter().write("true");
		}
		return null;
	}


	/**
	 * 描述：属性维护-属性初始化
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/attr/goAttrbuteMdf.do")
	public String goAttributAdd(HttpServletRequest request, HttpServletResponse response) {
		// Loads the data used to fill the attribute edit form for the given node_no.
		String nodeNo = RequestUtils.getRequestMap(request, "node_no");
		ReturnMsg msg = attrservice.mdfAttributeInit(nodeNo);
		return RequestUtils.return2Json(msg);
	}


	/**
	 * 描述：属性维护保存
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/attr/doAttrbuteMdf.do")
	public String doAttrbuteMdf(HttpServletRequest request, HttpServletResponse response) {

		// 获取打包后的实体列表
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		// The request map is split into three entities. The getParam indices below must match this
		// Class array's order: 0 DsnStructure, 1 DsnBizAttribute, 2 DsnAttribute.
		RequestParam requestParam = RequestUtils.getRequestMap(
				requestMap,
				new Class[]{DsnStructure.class, DsnBizAttribute.class, DsnAttribute.class});

		// 获取分解后的实体对象
		DsnStructure structure = (DsnStructure) requestParam.getParam(0, DsnStructure.class);
		DsnBizAttribute attribute = (DsnBizAttribute) requestParam.getParam(1, DsnBizAttribute.class);
		DsnAttribute allattribute = (DsnAttribute) requestParam.getParam(2, DsnAttribute.class);

		// 取选项参数
		List<DsnBizAttributeOption> optionList = new ArrayList<DsnBizAttributeOption>();
		// Options are optional. When dsn_biz_attribute_option is absent, mdfAttribute still
		// receives an empty, non-null list.
		if (!StrUtils.isNull(requestMap.get("dsn_biz_attribute_option"))) {
			optionList = JsonUtils.listMap2ListClass((List)requestMap.get("dsn_biz_attribute_option"), DsnBizAttributeOption.class);
		}

		ReturnMsg msg = attrservice.mdfAttribute(structure, attribute, allattribute, optionList);

		return RequestUtils.return2Json(msg);
	}



	/**
	 * 描述：查询属性选项信息
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/attr/doAttributeOptionQuery.do")
	public String doAttributeOptionQuery(HttpServletRequest request, HttpServletResponse response) {
		// Looks up options by attribute uuid, unlike doBizAttributeOptionQuery, which uses the
		// business uuid.
		String attr_uuid = RequestUtils.getRequestMap(request, "attr_uuid");

		ReturnMsg msg = attrservice.queryAttributeOption(attr_uuid);

		return RequestUtils.return2Json(msg);
	}


	/**
	 * 描述：查询业务属性选项信息
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/attr/doBizAttributeOptionQuery.do")
	public String doBizAttributeOptionQuery(HttpServletRequest request, HttpServletResponse response) {
		String bizUuid = RequestUtils.getRequestMap(request, "biz_uuid");

		ReturnMsg msg = attrservice.queryBizAttributeOption(bizUuid);

		return RequestUtils.return2Json(msg);
	}


	/**
	 * 描述:属性引用中属性列表
	 * @param request
	 * @return
	 */
	@RequestMapping("/queryAttrListByRuleNode.do")
	public String queryAttrListByRuleNode(HttpServletRequest request) {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		// relate_fk is trimmed and wrapped in a map because getAttrNodeNo takes a parameter map.
		String relateFk = StrUtils.trimStr(requestMap.get("relate_fk"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("relate_fk", relateFk);
		String nodeNo = attrservice.getAttrNodeNo(map);
		ReturnMsg msg = attrservice.queryAttrList(nodeNo);
		List<Map<String, Object>> dataList = msg.getDataList();
		// Each attribute is reshaped into an option entry so the client can show attributes as a
		// pick list. For example, {attr_name:"Age", attr_no:"A01", display_order:3} becomes
		// {option_name:"Age", option_value:"A01", display_order:3}. All other fields are dropped.
		List<Map<String, Object>> collect =
		dataList.stream().map(opt -> {
			Map<String, Object> hashMap = new HashMap<>();
			hashMap.put("option_name", opt.get("attr_name"));
			hashMap.put("option_value", opt.get("attr_no"));
			hashMap.put("display_order", opt.get("display_order"));
			return hashMap;
		}).collect(Collectors.toList());
		Return r = new Return();
		r.setDataList(collect);
		// option_type "value" tells the client that the options here are attribute numbers, not
		// stored options.
		r.getDataTable().put("option_type", "value");
		return RequestUtils.return2Json(r.msg());
	}

	/**
	 * 描述:属性选型维护
	 * 投资选型条件属性洗属性选项
	 * @param request
	 * @return
	 */
	@RequestMapping("/queryOptionValueJson.do")
	public String queryOptionValueJson(HttpServletRequest request) {
		Return r = new Return();
		// option_type is set first, so even the early no-match return carries it.
		r.getDataTable().put("option_type", "option");
		//1、查询条件属性(属性树结构节点)
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		String relateFk = StrUtils.trimStr(requestMap.get("relate_fk"));
		Map<String, Object> map = new HashMap<String ,Object>();
		map.put("relate_fk", relateFk);
		String nodeNo = attrservice.getAttrNodeNo(map);
		ReturnMsg attrList = attrservice.queryAttrList(nodeNo);
		List<Map<String, Object>> dataList = attrList.getDataList();
		//2、取到执行数据
		//3、在执行数据中取到所选的条件属性
		List<Map<String, Object>> paramsList = JsonUtils.json2List(JsonUtils.toJson(requestMap.get("fact_paramsList")));
		// The first parameter whose param_code starts with "key" is merged into map. Its entries
		// overwrite same-named keys, such as relate_fk. If no such parameter exists, get(0) throws
		// IndexOutOfBoundsException.
		map.putAll(paramsList.stream().filter(p->StrUtils.trimStr(p.get("param_code")).startsWith("key")).collect(Collectors.toList()).get(0));
		//4、取的属性树结构中的具体节点
		List<Map<String, Object>> collect = dataList.stream().filter(p->StrUtils.trimStr(map.get("value")).replaceAll("'", "").equals(StrUtils.trimStr(p.get("attr_no")))).collect(Collectors.toList());
		// If no attribute matches, the response holds only option_type and no data list.
		if (collect == null || collect.isEmpty()) {
			return RequestUtils.return2Json(r.msg());
		}
		Map<String,Object> map1 = collect.get(0); 
		//5、查询对应的选项列表
		ReturnMsg msg =  attrservice.queryBizAttributeOption(StrUtils.trimStr(map1.get("node_no")));
		// The options are serialized without the listed bookkeeping fields and parsed back, so the
		// client receives trimmed option maps.
		String json = JsonUtils.toJson(msg.getDataTable().get("dsn_biz_attribute_option"),new String [] {"serno","crt_user","crt_date","biz_uuid","data_flag","is_mapping","option_no","rn"});
		r.setDataList(JsonUtils.json2List(json));
		return RequestUtils.return2Json(r.msg());
	}
	
	/**
	 * 描述
	 * 投资选型条件属性洗属性选项
	 * @param request
	 * @return
	 */
	@RequestMapping("/queryOptionValue.do")
	public String queryOptionValue(HttpServletRequest request) {
		Return r = new Return();
		// Follows the same lookup chain as queryOptionValueJson. The difference is option_type
		// "value" and options returned with all their fields.
		r.getDataTable().put("option_type", "value");
		//1、查询条件属性(属性树结构节点)
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		String relateFk = StrUtils.trimStr(requestMap.get("relate_fk"));
		Map<String, Object> map = new HashMap<String ,Object>();
		map.put("relate_fk", relateFk);
		String nodeNo = attrservice.getAttrNodeNo(map);
		ReturnMsg attrList = attrservice.queryAttrList(nodeNo);
		List<Map<String, Object>> dataList = attrList.getDataList();
		//2、取到执行数据
		//3、在执行数据中取到所选的条件属性
		List<Map<String, Object>> paramsList = JsonUtils.json2List(JsonUtils.toJson(requestMap.get("fact_paramsList")));
		// Here too, a missing "key" parameter makes get(0) throw, and the matched entry's fields
		// overwrite map's keys.
		map.putAll(paramsList.stream().filter(p->StrUtils.trimStr(p.get("param_code")).startsWith("key")).collect(Collectors.toList()).get(0));
		//4、取的属性树结构中的具体节点
		List<Map<String, Object>> collect = dataList.stream().filter(p->StrUtils.trimStr(map.get("value")).replaceAll("'", "").equals(StrUtils.trimStr(p.get("attr_no")))).collect(Collectors.toList());
		if (collect == null || collect.isEmpty()) {
			return RequestUtils.return2Json(r.msg());
		}
		Map<String,Object> map1 = collect.get(0); 
		//5、查询对应的选项列表
		ReturnMsg msg =  attrservice.queryBizAttributeOption(StrUtils.trimStr(map1.get("node_no")));
		// No fields are excluded; the JSON round trip only turns the option list into plain maps.
		r.setDataList(JsonUtils.json2List(JsonUtils.toJson(msg.getDataTable().get("dsn_biz_attribute_option"))));
		return RequestUtils.return2Json(r.msg());
	}
	

	/**
	 * 描述：属性关联-风险等级判定及适当性矩阵
	 * @param request
	 * @return
	 */
	@RequestMapping("/queryRiskAttrByProductUuid.do")
	public String queryRiskAttrByProductUuid(HttpServletRequest request) {
		String productUuid = RequestUtils.getRequestMap(request,"product_uuid");
		// The product_uuid is passed unchecked; the service defines the result for a missing or
		// unknown product.
		ReturnMsg msg = attrservice.queryRiskAttrByProductUuid(productUuid);
		return RequestUtils.return2Json(msg);
	}

}
