/*
 * Exposes two endpoints under /official, release and sale/date/sync, which flatten the request
 * into a parameter map with RequestUtils.getRequestMap and return the service's string result
 * unchanged as the response body. Any exception from the service propagates out of the handler.
 */
package com.jalnerix.nms.sip.product.factory.controller;

import com.jalnerix.nms.sip.product.factory.service.ProductFactoryService;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/official")
public class ProductFactoryController {
	
	@Autowired
	private ProductFactoryService productFactoryService;

	@RequestMapping("/release")
	public String release(HttpServletRequest request,HttpServletResponse response) throws Exception  {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		String msg = productFactoryService.release(param);
		return msg;
		
	}
	
	
	@RequestMapping("/sale/date/sync")
	public String saleDate(HttpServletRequest request,HttpServletResponse response) throws Exception  {
		Map<String, Object> param = RequestUtils.getRequestMap(request);
		String msg = productFactoryService.saleDate(param);
		return msg;
		
	}

}
