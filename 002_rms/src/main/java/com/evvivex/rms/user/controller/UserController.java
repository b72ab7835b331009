/*
 * Exposes the user maintenance endpoints under /user. Each endpoint reads request parameters,
 * hands them to the injected IUserService and returns the resulting ReturnMsg through
 * RequestUtils.return2Json. No endpoint checks input itself, so failures reach the caller only as
 * service messages. Plain @RequestMapping leaves every endpoint open to any HTTP method.
 */
package com.evvivex.rms.user.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;
import com.evvivex.rms.user.servers.IUserService;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 注册用户信息 controller
 */
@RestController
@RequestMapping("/user")
public class UserController {

	@Autowired
	private IUserService userSrv;

	/**
	 * 添加用户信息
	 * 传入参数为 RmsUser 中的属性
	 */
	@RequestMapping("/addUser.do")
	public String addUser(HttpServletRequest request, HttpServletResponse response) {
		// Request parameters are bound onto an RmsUser, so the accepted names follow that model's
		// properties.
		RmsUser user = RequestUtils.getRequestMap(request, RmsUser.class);
		ReturnMsg msg = userSrv.addUser(user);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 删除用户信息
	 * 参数 pk_uuid 用户主键id
	 */
	@RequestMapping("/delUser.do")
	public String delUser(HttpServletRequest request, HttpServletResponse response) {
		RmsUser user = RequestUtils.getRequestMap(request, RmsUser.class);
		// Only the bound primary key is passed on, and any other submitted field is ignored.
		ReturnMsg msg = userSrv.delUser(user.getPkUuid());
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 根据ids删除用户
	 */
	@RequestMapping("/delUserByIds.do")
	public String delUserByIds(HttpServletRequest request, HttpServletResponse response){
		RequestMap param = RequestUtils.getRequest(request);
		// The ids come from a list parameter named pkUuids in camel case, unlike the snake_case
		// keys the password endpoints read.
		ReturnMsg msg = userSrv.delUserByIds(param.getList("pkUuids", String.class));
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 查询用户信息
	 */
	@RequestMapping("/queryUser.do")
	public String queryUser(HttpServletRequest request, HttpServletResponse response) {
		RmsUser rmsUser = RequestUtils.getRequestMap(request, RmsUser.class);
		ReturnMsg msg = userSrv.queryUser(rmsUser);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * 修改用户信息
	 * 传入参数为 RmsUser 中的属性
	 */
	@RequestMapping("/mdfUser.do")
	public String mdfUser(HttpServletRequest request, HttpServletResponse response) {
		RmsUser user = RequestUtils.getRequestMap(request, RmsUser.class);
		ReturnMsg msg = userSrv.mdfUser(user);
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 重置用户密码
	 * 传入参数 pk_uuid  用户主键ID
	 * 		  user_pwd 重置密码
	 */
	@RequestMapping("/resetPassword.do")
	public String resetPassword(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		// The raw keys pk_uuid and user_pwd are read directly rather than bound to RmsUser, so
		// renaming model properties does not change them.
		ReturnMsg msg = userSrv.resetPassword(param.get("pk_uuid"), param.get("user_pwd"));
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 修改用户密码
	 * 传入参数 pk_uuid  用户主键ID
	 * 		  old_pwd  旧密码
	 * 		  user_pwd 新密码
	 */
	@RequestMapping("/mdfPassword.do")
	public String mdfPassword(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		// Argument order matters: user id, then old password, then new password, matching
		// IUserService.mdfPassword.
		ReturnMsg msg = userSrv.mdfPassword(param.get("pk_uuid"), param.get("old_pwd"), param.get("user_pwd"));
		return RequestUtils.return2Json(msg);
	}
	
	/**
	 * 获取在线用户信息
	 */
	@RequestMapping("/getUserInfo.do")
	public String getUserInfo() {
		// Nothing is taken from the request, so whichever user the result describes is worked out
		// inside the service.
		ReturnMsg msg = userSrv.getUserInfo();
		return RequestUtils.return2Json(msg);
	}
}
