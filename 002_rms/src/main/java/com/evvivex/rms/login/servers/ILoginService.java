package com.evvivex.rms.login.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsUser;

import jakarta.servlet.http.HttpServletRequest;

public interface ILoginService {

    /**用户密码登录
     * @param userId 用户账号
     * @param password 用户密码
     * @param certCode 验证码
     * @param request
     * @return
     * @throws Exception
     */
    ReturnMsg userLogin(String userId, String password, String certCode, HttpServletRequest request) throws Exception;

    ReturnMsg logOut(HttpServletRequest request);

    /**
     * The implementation matches this value against pk_uuid and may return a cached copy up to a
     * week old.
     */
    RmsUser getUserInfoByUserId(String userId);
    
    /**
     * 发送验证码
     *
     * @param userId  用户ID
     * @return 发送结果
     */
    ReturnMsg sendVerifyCode(String userId);

}
