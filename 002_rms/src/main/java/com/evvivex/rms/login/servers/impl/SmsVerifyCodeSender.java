/*
 * Registers a verification-code sender under type "sms". Its send method writes the target number
 * to the info log and returns true.
 */
package com.evvivex.rms.login.servers.impl;

import com.evvivex.logger.Ulog;
import com.evvivex.rms.login.servers.IVerifyCodeSender;

import org.springframework.stereotype.Component;

/**
 * 短信验证码发送实现（示例实现，需要对接实际的短信服务商）
 * 
 * @module rms
 */
@Component
public class SmsVerifyCodeSender implements IVerifyCodeSender {

    @Override
    public boolean send(String targetAddress, String verifyCode, String userId) {
        Ulog.info("短信验证码发送 - 手机号：" + targetAddress);
        return true;
    }

    @Override
    public String getType() {
        return "sms";
    }
}
