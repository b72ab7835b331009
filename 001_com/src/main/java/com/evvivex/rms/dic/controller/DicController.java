/*
 * Exposes HTTP endpoints under /dic for adding, deleting, modifying and querying dictionary
 * entries. Most handlers bind the request parameters into a SysEnum or DicParam with
 * RequestUtils.getRequestMap, pass that object or one of its fields to the injected IDicService,
 * and turn the returned ReturnMsg into a JSON string with RequestUtils.return2Json. The controller
 * keeps no state beyond the shared service reference and does no checks of its own, so the service
 * receives exactly what the binder produced.
 */
package com.evvivex.rms.dic.controller;

import com.evvivex.model.sys.SysEnum;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.dic.servers.IDicService;
import com.evvivex.rms.param.DicParam;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dic")
public class DicController {

	@Autowired
	private IDicService dicService;

	@RequestMapping("/addDic.do")
	public String addDic(HttpServletRequest request, HttpServletResponse response) {
		// The cast relies on getRequestMap building an instance of the class passed as its second
		// argument.
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		ReturnMsg msg = dicService.addDic(menu);
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/delDic.do")
	public String delDic(HttpServletRequest request, HttpServletResponse response) {
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		ReturnMsg msg = dicService.delDic(menu);
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/mdfDic.do")
	public String mdfDic(HttpServletRequest request, HttpServletResponse response) {
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		ReturnMsg msg = dicService.mdfDic(menu);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * Both the .do and the .serv path reach this same handler and return identical results.
	 */
	@RequestMapping({ "/queryDic.do", "/queryDic.serv" })
	public String queryDic(HttpServletRequest request, HttpServletResponse response) {
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		ReturnMsg msg = dicService.queryDic(menu);
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/queryDicNoPage.do")
	public String queryDicNoPage() {
		ReturnMsg msg = dicService.queryDicNoPage();
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/queryDicByCode.do")
	public String queryDicByCode(HttpServletRequest request, HttpServletResponse response) {
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		// Only enumCode from the bound object reaches the service; every other field is ignored.
		ReturnMsg msg = dicService.queryDicByCode(menu.getEnumCode());
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/delDicList.do")
	public String delDicList(HttpServletRequest request, HttpServletResponse response) {
		DicParam menu = (DicParam) RequestUtils.getRequestMap(request, DicParam.class);
		// Only the ids collection from DicParam is forwarded to the bulk delete.
		ReturnMsg msg = dicService.delDicList(menu.getIds());
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/queryDicList.do")
	public String queryDicList(HttpServletRequest request, HttpServletResponse response) {
		DicParam menu = (DicParam) RequestUtils.getRequestMap(request, DicParam.class);
		// Only the codes collection from DicParam is forwarded, so a query lists entries for
		// several codes at once.
		ReturnMsg msg = dicService.queryDicList(menu.getCodes());
		return RequestUtils.return2Json(msg);
	}


}
