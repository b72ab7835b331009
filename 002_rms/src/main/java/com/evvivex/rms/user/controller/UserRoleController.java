/*
 * Exposes POST-only endpoints for a user's roles and data permissions. Each endpoint reads request
 * parameters, delegates to IUserRoleService and returns the ReturnMsg through
 * RequestUtils.return2Json. Role endpoints take the user key pk_uuid and a roleIdList. Data
 * permission endpoints add a resource_type, and saving replaces the user's earlier grants for that
 * type.
 */
package com.evvivex.rms.user.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.rms.model.RmsUserRoles;
import com.evvivex.rms.user.servers.IUserRoleService;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户授权信息
 */
@RestController
@RequestMapping("/user/")
public class UserRoleController {
	
	/**
	 * The role and data permission service behind every endpoint in this controller.
	 */
	@Autowired
	private IUserRoleService userSrv;

	/**
	 * 根据用户id获取关联的角色信息
	 */
	@PostMapping("/queryRole.do")
	public String queryRole(HttpServletRequest request, HttpServletResponse response) {
		RmsUser user = RequestUtils.getRequestMap(request, RmsUser.class);
		// Only the bound primary key is passed on, and a missing key comes back as a failure
		// message from the service rather than an exception.
		ReturnMsg msg = userSrv.queryRole(user.getPkUuid());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 获取角色信息, 并排除掉该用户已关联的角色
	 */
	@PostMapping("/queryExclusionRole.do")
	public String queryExclusionRole(HttpServletRequest request, HttpServletResponse response) {
		// The request is bound as RmsUserRoles, so an extra role_name parameter stays available to
		// the service as an other property for its name filter.
		RmsUserRoles param = RequestUtils.getRequestMap(request, RmsUserRoles.class);
		ReturnMsg msg = userSrv.queryExclusionRole(param);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 为用户新增角色
	 */
	@PostMapping("/addRole.do")
	public String addRole(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		// roleIdList is read as a list of strings, and the service rejects a null or empty list.
		ReturnMsg msg = userSrv.addRole(param.get("pk_uuid"), param.getList("roleIdList", String.class));
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 删除用户的角色
	 */
	@PostMapping("/delRole.do")
	public String delRole(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		ReturnMsg msg = userSrv.delRole(param.get("pk_uuid"), param.getList("roleIdList", String.class));
		return RequestUtils.return2Json(msg);
	}
	
	@PostMapping("/queryDataAuth.do")
	public String queryDataAuth(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		// Returns the resource tree for resource_type, plus the user's checked data ids under
		// checkedKeys in the data table.
		ReturnMsg msg = userSrv.queryDataAuth(param.get("pk_uuid"), param.get("resource_type"));
		return RequestUtils.return2Json(msg);
	}
	
	@PostMapping("/addDataAuth.do")
	public String addDataAuth(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		// dataList holds every granted data id and halfCheckList the subset marked half checked.
		// Together they replace all earlier grants of this type for the user.
		ReturnMsg msg = userSrv.addDataAuth(param.get("pk_uuid"), param.get("resource_type"), 
				param.getList("dataList", String.class), param.getList("halfCheckList", String.class));
		return RequestUtils.return2Json(msg);
	}
	
}
