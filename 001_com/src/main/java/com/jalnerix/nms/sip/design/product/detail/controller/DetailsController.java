/*
 * Exposes two HTTP endpoints for product-detail nodes. Both bind request parameters to a
 * DsnStructure. One returns the service's query result as JSON. The other hands the structure and
 * the raw parameter map to the service to save.
 */
package com.jalnerix.nms.sip.design.product.detail.controller;

import com.jalnerix.nms.sip.design.product.detail.services.IDetailsService;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DetailsController {

	@Autowired
	IDetailsService detailsService;

	@RequestMapping("/tree/goDefDetailMdf.do")
	public String goProductDetails(HttpServletRequest request) {
		DsnStructure dsnNode = RequestUtils.getRequestMap(request,
				DsnStructure.class);
		ReturnMsg msg = detailsService.queryDetailsInfo(dsnNode);
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/saveProductDetails.do")
	public String saveProductDetails(HttpServletRequest request) throws Exception {
		RequestMap reqM = RequestUtils.getRequest(request);
		DsnStructure dsnStructure = RequestUtils.<DsnStructure> getRequestMap(reqM
				.getParam(), DsnStructure.class);
		// The raw parameter map goes in alongside the bound structure because the service rebuilds
		// each table's record from those values, not from the DsnStructure.
		ReturnMsg msg = detailsService.saveProductDetails(dsnStructure, reqM
				.getParam());
		return RequestUtils.return2Json(msg);

	}
}
