/*
 * Exposes HTTP endpoints under /user for password login, logout and requesting a verification
 * code. Each endpoint reads parameters through RequestUtils, delegates to ILoginService and
 * serializes the returned ReturnMsg to a JSON string. The controller keeps no state of its own
 * beyond the injected service. Login and logout pass the raw HttpServletRequest on to the service.
 */
package com.evvivex.rms.login.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.login.servers.ILoginService;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 登录
 */
@RestController
@RequestMapping("/user")
public class LoginController {

    @Autowired
    private ILoginService loginService;

    /**
     * 用户登录 密码
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/userLogin4Pwd.controller")
    public String userLogin4Pwd(HttpServletRequest request, HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // The request parameters user_name, user_pwd and verify_code map in order to the service's
        // userId, password and certCode arguments. The request itself is also passed so the
        // service can use it.
        ReturnMsg msg = loginService.userLogin(param.get("user_name"), param.get("user_pwd"), param.get("verify_code"), request);
        return RequestUtils.return2Json(msg);
    }

    @RequestMapping(value = "/logOut.do")
    public String logOut(HttpServletRequest request, HttpServletResponse response) {
        // Logout reads no parameters and hands only the request to the service.
        ReturnMsg msg = loginService.logOut(request);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 获取验证码
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping(value = "/getVerifyCode.controller")
    public String getVerifyCode(HttpServletRequest request, HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // The user_id parameter names the account the code is sent for. The endpoint only relays
        // the service's result.
        String userId = param.get("user_id");
        ReturnMsg msg = loginService.sendVerifyCode(userId);
        return RequestUtils.return2Json(msg);
    }

}
