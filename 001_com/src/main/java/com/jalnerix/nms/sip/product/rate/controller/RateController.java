/*
 * Exposes rate-table endpoints. Each handler turns the request parameters into a map, a RequestMap
 * or a DsnStructure, hands it to IRateService, and returns the service's message as a JSON string
 * built by RequestUtils.return2Json. The controller holds no state beyond its two injected
 * services, so the handlers are independent and can be called in any order. The one two-step flow
 * is doRateSelfAddNew: it first creates a tree node through IPublicTreeService, then records the
 * rate against the node number that call produced. Deletion runs through several endpoints that
 * reach doDelRateNode, goDropTargTable or doMultiDelRateNode with different inputs and flags.
 */
package com.jalnerix.nms.sip.product.rate.controller;

import com.jalnerix.nms.sip.design.tree.services.IPublicTreeService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.rate.services.IRateService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RateController {
	/**
	 * Tree service, used only by doRateSelfAddNew to create the node before the rate record is
	 * written.
	 */
	@Autowired
	private IPublicTreeService pubTree;
	/**
	 * Backing service for every handler in this controller.
	 */
	@Autowired
	private IRateService rateService;

	/**
	 * 查询界面
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/goRateDetail.do")
	public String goRateDetailQuery(HttpServletRequest request, HttpServletResponse response, Model model) {
		// Request parameters are bound onto a DsnStructure, so the service gets a typed node
		// rather than a raw map.
		DsnStructure struct = RequestUtils.getRequestMap(request, DsnStructure.class);
		ReturnMsg message = rateService.rateDetailQuery(struct);
		return RequestUtils.return2Json(message);

	}

	/**
	 * 费率表详情
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	@RequestMapping(value = "/doRateDetail.do")
	public String doRateDetailQuery(HttpServletRequest request, HttpServletResponse response, Model model) {
		Map<String, Object> paramMap = RequestUtils.getRequestMap(request);
		// Paging, ordering, file and request-routing keys are removed so that only the remaining
		// request fields reach queryRateDetail; any new control parameter sent by the page is
		// passed on with the rest unless it is also removed here.
		paramMap.remove("uploadService");
		paramMap.remove("downloadService");
		paramMap.remove("fileType");
		paramMap.remove("order");
		paramMap.remove("nowPage");
		paramMap.remove("row4Page");
		paramMap.remove("queryTerms");
		paramMap.remove("funcID");
		paramMap.remove("rqstType");
		ReturnMsg message = rateService.queryRateDetail(paramMap);
		return RequestUtils.return2Json(message);

	}

	/**
	 * 费率操作节点
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	@RequestMapping(value = "/doAttrDel.do")
	public String doAttrDel(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The whole parameter map is passed unchanged; which keys matter is left to delRate.
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg message = rateService.delRate(param);
		return RequestUtils.return2Json(message);
	}

	/**
	 * 费率更新
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/goRateModify.do")
	@ResponseBody
	public String doRateModify(HttpServletRequest request, HttpServletResponse response, Model model) {
		RequestMap paramMap = RequestUtils.getRequest(request);
		// Only node_no is read. The map returned by goRateModify becomes the data table of a fresh
		// Return, so it is serialized in the same message shape as the other handlers.
		Map<String, Object> params = rateService.goRateModify(paramMap.get("node_no"));
		Return result = new Return();
		result.setDataTable(params);
		return RequestUtils.return2Json(result.msg());
	}
	/**
	 * 费率节点新增
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "/doRateSelfAdd.do", "/doAttrAdd.do" })
	public String doRateSelfAdd(HttpServletRequest request, HttpServletResponse response, Model model) {
		// Two URLs share this handler. The ten values are read by their snake_case request keys
		// and passed by position, so their order must match the parameter list of doRateSelfAdd.
		RequestMap paramMap = RequestUtils.getRequest(request);
		String serno = paramMap.get("serno");
		String nodeNo = paramMap.get("node_no");
		String rateCode = paramMap.get("rate_code");
		String rateName = paramMap.get("rate_name");
		String rateOrder = paramMap.get("rate_order");
		String rateIndex = paramMap.get("rate_index");
		String bizType = paramMap.get("biz_type");
		String riskNo = paramMap.get("risk_no");
		String riskName = paramMap.get("risk_name");
		String rateType = paramMap.get("rate_type");
		ReturnMsg message = rateService.doRateSelfAdd(serno, nodeNo, rateCode, rateName, rateOrder, rateIndex, bizType, riskNo, riskName, rateType);
		return RequestUtils.return2Json(message);
	}

	/**
	 * 费率删除
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "/goDropRateTables.do" })
	public String goDelRisks(HttpServletRequest request, HttpServletResponse response) {
		// Binds the node the same way as doDelRateData; the only difference is the true flag
		// passed to doDelRateNode.
		DsnStructure rateNode = RequestUtils.getRequestMap(request, DsnStructure.class);
		Return result = rateService.doDelRateNode(rateNode, true);
		return RequestUtils.return2Json(result.msg());
	}

	/**
	 * 目标删除
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/doDelRateData.do")
	public String doDelRateData(HttpServletRequest request, HttpServletResponse response) {
		DsnStructure rateNode = RequestUtils.getRequestMap(request, DsnStructure.class);
		// Passes false as the isNode flag of doDelRateNode.
		Return result = rateService.doDelRateNode(rateNode, false);
		return RequestUtils.return2Json(result.msg());
	}

	/**
	 * 目标删除表父key
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/doDelTargeData.do")
	public String doDelTargeData(HttpServletRequest request, HttpServletResponse response) {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		// The raw map goes to goDropTargTable, and the Return it gives is turned into a message
		// with msg() before serialization.
		Return result = rateService.goDropTargTable(param);
		return RequestUtils.return2Json(result.msg());
	}

	/**
	 * 查询当前节点下所有的费率表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/doRateListQuery.do")
	public String doRateListQuery(HttpServletRequest request, HttpServletResponse response) {
		RequestMap paramMap = RequestUtils.getRequest(request);
		// Only up_node_select is read, and it is passed on as a plain string.
		String upNodeSelect = paramMap.get("up_node_select");
		ReturnMsg message = rateService.doRateListQuery(upNodeSelect);
		return RequestUtils.return2Json(message);
	}

	/**
	 * ifs 接口添加费率节点
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "/doRateSelfAddNew.do" })
	public String doRateSelfAddNew(HttpServletRequest request, HttpServletResponse response, Model model) {
		DsnStructure struct = RequestUtils.getRequestMap(request, DsnStructure.class);
		// If addTreeNode fails or returns no data table, its result is returned and no rate record
		// is added.
		ReturnMsg result = pubTree.addTreeNode(struct);
		if (result == null || result.getDataTable() == null) {
			return RequestUtils.return2Json(result);
		}
		// 新增后的节点只用于取节点编号，其余属性取自请求
		DsnStructure addedNode = (DsnStructure) RequestUtils.getRequestMap(result.getDataTable(),DsnStructure.class);
		// A missing bound node or node number also ends the request with the tree service's own
		// message.
		if (addedNode == null || addedNode.getNodeNo() == null) {
			return RequestUtils.return2Json(result);
		}
		// serno comes from the request structure, while the node number comes from the newly added
		// node. Each rate field below is cast to String, so the bound value must be a String or
		// null.
		String serno = struct.getSerno();
		String nodeNo = addedNode.getNodeNo();
		String rateCode = (String) struct.getOtherProperty("rate_code");
		String rateName = (String) struct.getOtherProperty("rate_name");
		String rateOrder = (String) struct.getOtherProperty("rate_order");
		String rateIndex = (String) struct.getOtherProperty("rate_index");
		String bizType = (String) struct.getOtherProperty("biz_type");
		String riskNo = (String) struct.getOtherProperty("risk_no");
		String riskName = (String) struct.getOtherProperty("risk_name");
		String rateType = (String) struct.getOtherProperty("rate_type");

		// Once both steps have run, the reply is the rate service's message, not the tree
		// service's.
		ReturnMsg message = rateService.doRateSelfAdd(serno, nodeNo, rateCode, rateName, rateOrder, rateIndex, bizType, riskNo, riskName,rateType);
		return RequestUtils.return2Json(message);
	}

	/**
	 * 多个费率表删除
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = { "/doMultiDelRateData.do" })
	public String doMultiDelRateData(HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> requestMap = RequestUtils.getRequestMap(request);
		// node_list is read from the parsed request as a list of maps. The raw List cast lets
		// listMap2ListClass convert each entry to a DsnStructure. false is passed as dropIfExist.
		List<DsnStructure> nodeList = JsonUtils.listMap2ListClass((List)requestMap.get("node_list"), DsnStructure.class);
		ReturnMsg message = rateService.doMultiDelRateNode(nodeList, false);
		return RequestUtils.return2Json(message);
	}
	
	@RequestMapping(value = "/clearRateRecord.do")
	public String clearRateRecord(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The raw parameter map goes straight to clearRateRecord.
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		ReturnMsg message = rateService.clearRateRecord(param);
		return RequestUtils.return2Json(message);
	}
	
}
