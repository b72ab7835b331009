/*
 * Declares the login operations: several sign-in variants, logout, captcha issuing and a user
 * lookup, each taking the current HTTP request except the lookup, and each sign-in, logout and
 * captcha call reports its outcome as a ReturnMsg.
 */
package com.evvivex.rms.login.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public interface ILoginService {
    ReturnMsg userLogin4A(String username, HttpServletRequest request) throws Exception;

    ReturnMsg userLogin4AAuthCode(Map<String, Object> params, HttpServletRequest request);

    ReturnMsg userLogin4ACasAuth(Map<String, Object> params, HttpServletRequest request);

    ReturnMsg userLoginByToken(Map<String, Object> params, HttpServletRequest request);

    ReturnMsg userLogin(String key, String value, String phoneCheckCode, String loginType, String from, HttpServletRequest request) throws Exception;

    ReturnMsg userLoginLego(String appid, String authCode, HttpServletRequest request) throws Exception;

    ReturnMsg logOut(HttpServletRequest request);

    /**
     * Unlike the other members, returns the user record itself rather than a ReturnMsg, looked up
     * by the given id.
     */
    RmsUser getUserInfoByUserId(String sessionUserId);

    ReturnMsg getCaptcha(HttpServletRequest request, HttpServletResponse response) throws Exception;

    ReturnMsg userLoginOmp(Map<String, Object> paramMap, HttpServletRequest request);
    
}
