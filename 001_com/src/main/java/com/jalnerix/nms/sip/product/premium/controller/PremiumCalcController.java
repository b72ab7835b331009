/*
 * Exposes three premium-calculation endpoints under /calc, each reachable with a .do or .serv
 * suffix, which delegate to IPremiumCalcService and return its ReturnMsg serialized as JSON. The
 * first endpoint unpacks the request map itself. The other two hand the raw request to the
 * service.
 */
package com.jalnerix.nms.sip.product.premium.controller;

import com.jalnerix.nms.sip.product.premium.services.IPremiumCalcService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestUtils;

import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/calc")
public class PremiumCalcController {
	@Autowired
	private IPremiumCalcService calcPrem;
	
	@RequestMapping(value = { "/premium.do", "/premium.serv" })
	public String calcPremium(HttpServletRequest request,HttpServletResponse response){
		Map<String,Object> requestMap=RequestUtils.getRequestMap(request);
		Map<String,Object> bbr=(Map<String,Object>)requestMap.get("bbr");
		Map<String,Object> tbr=(Map<String,Object>)requestMap.get("tbr");
		// riskMap is read and then removed from bbr, so the service gets bbr without the nested
		// risk data and the list separately. A missing bbr or riskMap throws NullPointerException
		// here.
		Map<String,Object> riskMap=(Map<String,Object>)bbr.get("riskMap");
		bbr.remove("riskMap");
		//取出主险信息
		List<Map<String,Object>> prdList=(List<Map<String,Object>>)riskMap.get("value");
		ReturnMsg msg=calcPrem.calcPremium(bbr,tbr,prdList);
		return RequestUtils.return2Json(msg);
	}
	
	@RequestMapping(value = { "/calcProductPremium.do", "/calcProductPremium.serv" })
	public String calcProductPremium(HttpServletRequest request,HttpServletResponse response){
		ReturnMsg msg=calcPrem.calcProductPremium(request);
		return RequestUtils.return2Json(msg);
	}
	
	@RequestMapping(value = { "/calcProductPremiumList.do", "/calcProductPremiumList.serv" })
	public String calcProductPremiumList(HttpServletRequest request,HttpServletResponse response){
		ReturnMsg msg=calcPrem.calcProductPremiumList(request);
		return RequestUtils.return2Json(msg);
	}
}
