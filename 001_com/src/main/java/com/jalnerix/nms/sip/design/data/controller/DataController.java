/*
 * Exposes two JSON endpoints that copy the request parameters into a map, pass it to IDataService
 * and serialise the returned ReturnMsg. No checks happen here; validation and error messages come
 * from the service.
 */
package com.jalnerix.nms.sip.design.data.controller;

import com.jalnerix.nms.sip.design.data.service.IDataService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @ClassName: DataController 
 * @Description: data 控制类 
 *
 */
@RestController
public class DataController {
	
	/**
	 * Both handlers delegate to this injected service and keep no state of their own.
	 */
	@Autowired
	private IDataService  dataService;
	
	/**
	 * @Title: doGetProductData 
	 * @Description: 获取机构分组、产品、风险、险种关系等信息 
	 * @Param    organ_id            机构ID 
	 * @Param    channel_type        渠道类型
	 * @Param    mdf_date            时间戳; 首次进行初始化时可以不输入该值,
	 *                               刷新时需要把时间戳带入
	 *
	 */
	@RequestMapping(value="/doGetProductData.do")
	public String doGetProductData(HttpServletRequest request,HttpServletResponse response){
		// The service reads organ_id, channel_type and mdf_date from this map.
		Map<String, Object> paramMap = RequestUtils.getRequestMap(request);
		ReturnMsg msg = dataService.getProductInfoData(paramMap);
	    return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 获取文字说明的接口
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/doGetMarkDownData.do")
	public String doGetMarkDownData(HttpServletRequest request,HttpServletResponse response){
		// For this endpoint the service reads risk_no and the optional attr_no from the map.
		Map<String, Object> paramMap = RequestUtils.getRequestMap(request);
		ReturnMsg msg = dataService.getMarkDownData(paramMap);
	    return RequestUtils.return2Json(msg);
	}
	
}
