/*
 * Handles risk deletion by passing the request's parameter map unchanged to
 * IRiskDelService.delRisk and returning its message as JSON.
 */
package com.jalnerix.nms.sip.product.risk.controller;

import com.jalnerix.nms.sip.design.product.detail.services.IDetailsService;
import com.jalnerix.nms.sip.product.risk.services.IRiskDelService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/********************************************************************** 
 * 描述： 险种控制层
 **********************************************************************/
@RestController("/riskDel")
public class RiskDelController {
	/**
	 * Service that carries out the deletion for doDelRisk.
	 */
	@Autowired
	private IRiskDelService riskDelServiceImp;
	@Autowired
	private IDetailsService detailsService;

	/**
	 * 删除险种 /doDelRisk.do
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("/doDelRisk.do")
	public String doDelRisk(HttpServletRequest request,HttpServletResponse response){
		// getParam supplies the parsed map; which keys identify the risk is left to the service.
		RequestMap paramMap = RequestUtils.getRequest(request);
		ReturnMsg msg = riskDelServiceImp.delRisk(paramMap.getParam());
		return RequestUtils.return2Json(msg);
	}
	
}
