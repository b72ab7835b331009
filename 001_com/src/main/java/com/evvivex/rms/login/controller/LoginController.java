/*
 * Exposes the /user login, logout and captcha endpoints. Each handler reads the request parameters
 * through RequestUtils and passes them, with the request, to one ILoginService method. It then
 * serializes the returned ReturnMsg to JSON. The LogResource annotation gives each handler a label
 * for its action. Only userLoginLego does work of its own before delegating: it takes the user
 * name from a cookie and echoes the cookies back.
 */
package com.evvivex.rms.login.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.rms.login.servers.ILoginService;
import com.evvivex.rms.utils.AESNUtil;
import com.evvivex.rms.utils.log.LogResource;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class LoginController {

    @Autowired
    private ILoginService loginService;

    /**
     * 统一认证4a登录
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/userLogin4A.controller")
    @LogResource(value = "统一认证(4A)登录系统")
    public String userLogin4A(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // Only the ticket parameter is forwarded, and checking it is left to the service.
        ReturnMsg msg = loginService.userLogin4A(param.get("ticket"), request);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 统一认证4a带动态码登录
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/userLogin4AAuthCode.controller")
    @LogResource(value = "统一认证(4A)动态码登录系统")
    public String userLogin4AAuthCode(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // The whole parameter map is forwarded, so the service picks out the fields it needs, such
        // as the dynamic code.
        ReturnMsg msg = loginService.userLogin4AAuthCode(param.getParam(), request);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 分级运营平台登录
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/userLoginLego.controller")
    @LogResource(value = "分级运营平台登录")
    public String userLoginLego(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // A request with no cookies at all is treated as a missing token and raised as a
        // BusinessException instead of being returned as a JSON failure.
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            throw new BusinessException("未携带token，请重新登录");
        }
        // The empty string marks "not found". If several userPin cookies are present, the last one
        // read wins.
        String userName = "";
        for (Cookie cookie : cookies) {
            String name = cookie.getName();
            String value = cookie.getValue();
            System.out.println("========" + name);
            // Every incoming cookie is added back onto the response as it is read.
            response.addCookie(cookie);
            // The user name comes from the cookie named "userPin", while the password still comes
            // from the user_pwd request parameter.
            if ("userPin".equals(name)) {
                userName = value;
            }
        }
        // Cookies were present but none was named userPin, so no user name is available.
        if ("".equals(userName)) {
            throw new BusinessException("请输入用户名密码");
        }

        ReturnMsg msg = loginService.userLoginLego(userName, param.get("user_pwd"), request);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 寿险统一登录
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/userLogin4CasAuth.controller")
    @LogResource(value = "寿险统一登录")
    public String userLogin4CasAuth(HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // The full parameter map goes to the CAS login, so the service decides which fields it
        // needs.
        ReturnMsg msg = loginService.userLogin4ACasAuth(param.getParam(), request);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 集中认证系统
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/userLoginByToken.controller")
    @LogResource(value = "集中认证登录")
    public String userLoginByToken(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // The full parameter map is forwarded, and reading the token from it is left to the
        // service.
        ReturnMsg msg = loginService.userLoginByToken(param.getParam(), request);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 一般登录
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/userLogin4Pwd.controller")
    @LogResource(value = "登录系统")
    public String userLogin4Pwd(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        RequestMap param = RequestUtils.getRequest(request);
        // User name and password arrive encrypted and are decrypted with AESNUtil before the call.
        // The verify code, captcha key and verify way are passed as sent, for the service to
        // check.
        ReturnMsg msg = loginService.userLogin(
                AESNUtil.aesDecrypt(param.get("user_name"))
                , AESNUtil.aesDecrypt(param.get("user_pwd"))
                , param.get("verify_code")
                , param.get("captcha_key")
                , param.get("verify_way")
                , request
        );
        return RequestUtils.return2Json(msg);
    }

    /**
     * 退出
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("/logOut.do")
    @LogResource(value = "退出系统")
    public String logOut(HttpServletRequest request
            , HttpServletResponse response
    ) {
        // No parameters are read here, and the service works from the request alone.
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
    @RequestMapping("/getCaptcha.serv")
    @LogResource(value = "获取验证码")
    public String getCaptcha(HttpServletRequest request
            , HttpServletResponse response
    ) throws Exception {
        // The response is also passed, so the service can write to it besides returning the JSON
        // message.
        ReturnMsg msg = loginService.getCaptcha(request, response);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 运管平台登录
     *
     * @param request
     * @return
     */
    @RequestMapping("/userLoginOmp.controller")
    @LogResource(value = "运管平台账号登录")
    public String userLoginOmp(HttpServletRequest request) {
        RequestMap param = RequestUtils.getRequest(request);
        // The full parameter map is forwarded to the OMP login. Unlike the other login handlers,
        // this one takes no response argument.
        ReturnMsg msg = loginService.userLoginOmp(param.getParam(), request);
        return RequestUtils.return2Json(msg);
    }
}
