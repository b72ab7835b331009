package com.evvivex.rms.login.servers;

/**
 * 验证码发送接口
 * 
 * @module rms
 */
public interface IVerifyCodeSender {

    /**
     * 发送验证码
     *
     * @param targetAddress 目标地址（邮箱或手机号）
     * @param verifyCode 验证码
     * @param userId 用户ID
     * @return 是否发送成功
     */
    boolean send(String targetAddress, String verifyCode, String userId);

    /**
     * 获取发送类型
     *
     * @return 发送类型标识
     */
    String getType();
}
