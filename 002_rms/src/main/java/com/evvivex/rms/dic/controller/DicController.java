/*
 * Exposes HTTP endpoints under /dic for creating, changing, deleting and reading dictionary
 * entries. Every handler except queryDicNoPage binds the request parameters into a SysEnum or
 * DicParam through RequestUtils.getRequestMap. It then passes that object, or one of its fields,
 * to the injected IDicService and returns the resulting ReturnMsg as a JSON string. The controller
 * keeps no state of its own; validation, caching and persistence all happen in the service.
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

	@RequestMapping("/queryDic.do")
	public String queryDic(HttpServletRequest request, HttpServletResponse response) {
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		ReturnMsg msg = dicService.queryDic(menu);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * Takes no parameters and returns only the top-level entries, without their children.
	 */
	@RequestMapping("/queryDicNoPage.do")
	public String queryDicNoPage() {
		ReturnMsg msg = dicService.queryDicNoPage();
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * Only enumCode from the bound SysEnum is used; the service answers with the children of the
	 * entry that carries that code.
	 */
	@RequestMapping("/queryDicByCode.do")
	public String queryDicByCode(HttpServletRequest request, HttpServletResponse response) {
		SysEnum menu = (SysEnum) RequestUtils.getRequestMap(request, SysEnum.class);
		ReturnMsg msg = dicService.queryDicByCode(menu.getEnumCode());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * DicParam carries the list fields: ids selects the entries to delete here, and on the next
	 * endpoint codes selects the parent entries whose children are returned.
	 */
	@RequestMapping("/delDicList.do")
	public String delDicList(HttpServletRequest request, HttpServletResponse response) {
		DicParam menu = (DicParam) RequestUtils.getRequestMap(request, DicParam.class);
		ReturnMsg msg = dicService.delDicList(menu.getIds());
		return RequestUtils.return2Json(msg);
	}
	
	@RequestMapping("/queryDicList.do")
	public String queryDicList(HttpServletRequest request, HttpServletResponse response) {
		DicParam menu = (DicParam) RequestUtils.getRequestMap(request, DicParam.class);
		ReturnMsg msg = dicService.queryDicList(menu.getCodes());
		return RequestUtils.return2Json(msg);
	}
	
}
