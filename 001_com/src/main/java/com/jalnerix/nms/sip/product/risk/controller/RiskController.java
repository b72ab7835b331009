/*
 * Serves risk add, detail, save, name-check and cache-removal requests. Request parameters are
 * bound to a DsnStructure, or the raw parameter map is passed, to IRiskService or IDetailsService,
 * and the resulting message is returned as JSON. The string in @RestController is the Spring bean
 * name, so the handler paths are not prefixed by it. Adding and saving pass the same parse twice,
 * once as a typed DsnStructure and once as the raw map, so the service can also read fields that
 * have no property on the structure. Name validation differs from the JSON pattern: it writes a
 * bare true or false to the response.
 */
package com.jalnerix.nms.sip.product.risk.controller;

import com.jalnerix.nms.sip.design.product.detail.services.IDetailsService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.risk.services.IRiskListQueryService;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.io.IOException;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/********************************************************************** 
 * 描述： 险种控制层
 **********************************************************************/
@RestController("/risk")
public class RiskController {
	@Autowired
	private IRiskService riskServiceImp;
	@Autowired
	private IRiskListQueryService riskListQueryServiceImp;
	@Autowired
	private IDetailsService detailsService;
	

	/**
	 * AJAX请求跳转 /goRiskAdd.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/goRiskAdd.do")
	public String goRiskAdd(HttpServletRequest request,HttpServletResponse response){
		// The request is only bound to a node here; no service is called.
		DsnStructure node = RequestUtils.getRequestMap(request, DsnStructure.class);
		
		Return ret = new Return();
		// The data table is a two-element array holding the bound node and the DsnStructure class
		// object.
		ret.setDataTable(new Object[]{node,DsnStructure.class});
		return RequestUtils.return2Json(ret.msg());
	}
	
	/**
	 * 新增险种 /doRiskAdd.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doRiskAdd.do")
	public String doRiskAdd(HttpServletRequest request,HttpServletResponse response){
		RequestMap paramMap = RequestUtils.getRequest(request);
		// Binds from the already parsed parameter map rather than from the request, so the node
		// and the map passed with it come from the same parse.
		DsnStructure node = RequestUtils.getRequestMap(paramMap.getParam(), DsnStructure.class);
		ReturnMsg msg = riskServiceImp.addRisk(node, paramMap.getParam());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 复制险种 /doRiskCopy.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doRiskCopy.do")
	public String doRiskCopy(HttpServletRequest request,HttpServletResponse response){
		RequestUtils.getRequestMap(request);
		ReturnMsg msg = null;
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 查询险种信息  /goRiskInfo.do
	 * 
	 * @param request
	 * @param response
	 * @param map
	 * @return
	 */
	@RequestMapping("/goRiskInfo.do")
	public String goRiskInfo(HttpServletRequest request, HttpServletResponse response, ModelMap map) {
		DsnStructure node = RequestUtils.getRequestMap(request, DsnStructure.class);
		// The bound node is the only input to queryDetailsInfo.
		ReturnMsg msg = detailsService.queryDetailsInfo(node);

		return RequestUtils.return2Json(msg);
	}

	/**
	 * 保存险种信息  /saveRiskInfo.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/saveRiskInfo.do")
	public String saveRiskInfo(HttpServletRequest request, HttpServletResponse response){

		RequestMap param = RequestUtils.getRequest(request);
		// As in doRiskAdd, the service receives both the typed structure and the raw map it was
		// bound from.
		DsnStructure structure =RequestUtils.getRequestMap(param.getParam(), DsnStructure.class);

		ReturnMsg msg = detailsService.saveProductDetails(structure,param.getParam());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 险种信息页名称校验 /goValidateProductName.do
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	@RequestMapping(value="/goValidateProductName.do")
	public String validateProductName(HttpServletRequest request,HttpServletResponse response) throws IOException{

		RequestMap param = RequestUtils.getRequest(request);

		// 名称有重复时返回false，无重复时返回true
		ReturnMsg msg = riskServiceImp.doValidateProductName(param.get("node_type"),param.get("node_name"));
		
		if(msg.getDataList().size()>0){
			response.getWriter().write("false");
		}else{
			response.getWriter().write("true");
		}
	
		
		// The answer has already been written to the response writer, so null is returned instead
		// of a JSON string.
		return null;
	}
	
	@GetMapping(value = {"/delRiskCacheByNo.do","/delRiskCacheByNo.serv"})
	public String delRiskCacheByNo(@RequestParam Map<String, Object> map){
		// @RequestParam on a Map collects every query parameter. risk_nos is read as a single
		// string and passed to the service as is, for both the .do and .serv paths.
		String riskNos = (String)map.get("risk_nos");
		ReturnMsg msg = riskServiceImp.delRiskCacheByNo(riskNos);
		return RequestUtils.return2Json(msg);
	}
	
}
