/*
 * Accepts a structure tree node as a JSON request body, hands the resulting map to
 * IStructureManagerService, and returns its ReturnMsg as JSON. Unlike the other controllers, the
 * payload is bound by Spring through @RequestBody rather than read from request parameters.
 */
package com.jalnerix.nms.sip.product.structure.controller;

import com.jalnerix.nms.sip.product.structure.service.IStructureManagerService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 结构化管理
 */
@RestController
@RequestMapping("structureManager")
public class StructureManagerController {

	@Autowired
	private IStructureManagerService structureServiceImpl;

	/**
	 * 保存结构树节点
	 */
	@PostMapping("/addStructureTreeNode.do")
	public String doStructureTreeNodeAdd(@RequestBody Map<String, Object> params) {
		// All validation and persistence happen in the service; this method does no checking of
		// the map.
		ReturnMsg msg = structureServiceImpl.doStructureTreeNodeAdd(params);
		return RequestUtils.return2Json(msg);
	}
}
