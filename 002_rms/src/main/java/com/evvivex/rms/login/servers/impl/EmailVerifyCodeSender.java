/*
 * Delivers a verification code by email under the sender type "email". It builds a Mail with the
 * configured subject and a fixed message containing the code, sends it under the configured sender
 * nickname, and turns the outcome into a boolean.
 */
package com.evvivex.rms.login.servers.impl;

import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.login.servers.IVerifyCodeSender;
import com.evvivex.web.utils.mail.Mail;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 邮箱验证码发送实现
 * 
 * @module rms
 */
@Component
public class EmailVerifyCodeSender implements IVerifyCodeSender {

    @Autowired
    private RmsConfig nacosConfig;

    @Override
    public boolean send(String targetAddress, String verifyCode, String userId) {
        // Any exception while building or sending is caught and logged, so callers get false
        // instead of an exception.
        try {
            Mail mail = new Mail();
            mail.setSubject(nacosConfig.getMailVerifyCodeSubject());
            // The five-minute validity in this text is a literal, not derived from any configured
            // expiry.
            mail.setText("您的验证码为：" + verifyCode + "，5分钟内有效。请勿泄露给他人。");
            mail.addTo(targetAddress);
            
            Return result = mail.send(nacosConfig.getMailSenderNickname());
            // A failed Return is logged with its message and mapped to false.
            if (result.isSuccessflag()) {
                return true;
            } else {
                Ulog.error("邮件发送失败：" + result.msg());
                return false;
            }
        } catch (Exception e) {
            Ulog.error("邮件发送异常" + e);
            return false;
        }
    }

    @Override
    public String getType() {
        return "email";
    }
}
