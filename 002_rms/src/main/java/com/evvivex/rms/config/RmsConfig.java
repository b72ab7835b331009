/*
 * Binds RMS settings from the property source into one Spring bean, reading each field through
 * @Value with the fallback written after the colon, and scans com.evvivex.rms.* so the components
 * under it are registered too. Callers read the values through the getters. The setters change a
 * value only on this bean instance, and the URL prefix list has no setter at all.
 */
package com.evvivex.rms.config;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * description:(nacos rms配置)
 */
@Configuration
@ComponentScan(basePackages = {"com.evvivex.rms.*"})
public class RmsConfig{

    /**
     * 直接登录
     */
    @Value("${direct.login:1}")
    private Integer directLogin ;


    /**
     * 是否开启临时token
     */
    @Value("${open.temp.token:0}")
    private Integer openTempToken;

    /**
     * 管理员账号
     */
    @Value("${rms.admin.account:evvivex}")
    private String adminAccount;


    /**
     * 是否多点登录
     */
    @Value("${is.multi.login:0}")
    private Integer isMultiLogin;


    /**
     * 会话超时时间
     */
    @Value("${session.timeout:1800}")
    private Integer sessionTimeout;

    /**
     * 是否扩展菜单
     */
    @Value("${is.expand.menu:0}")
    private Integer isExpandMenu;

    /**
     * 菜单扩展地址
     */
    @Value("${expand.menu.url:}")
    private String expandMenuUrl = "";

    /**
     * 忽略限制配置
     */
    @Value("${ignore.limit:0}")
    private String ignoreLimit;


    /**
     * 验证码发送方式
     */
    @Value("${verify.code.send.type:email}")
    private String verifyCodeSendType;

    /**
     * 验证码启用
     */
    @Value("${verify.code.enable:Y}")
    private String verifyCodeEnable;


    /**
     * mail.sender.nickname
     */
    @Value("${mail.sender.nickname:系统}")
    private String mailSenderNickname;


    /**
     * mail.verify.code.subject
     */
    @Value("${mail.verify.code.subject:验证码}")
    private String mailVerifyCodeSubject;

    /**
     * URL资源可访问的地址前缀（逗号分隔，各以/结尾）
     */
    @Value("${resource.url.allowed:}")
    private List<String> resourceUrlAllowed;



    // Defaults to 1 when direct.login is absent. The flags here are Integers, so callers compare
    // numbers such as 0 and 1, and a setter given null makes the getter return null.
    public Integer getDirectLogin() {
        return directLogin;
    }

    public void setDirectLogin(Integer directLogin) {
        this.directLogin = directLogin;
    }

    // Defaults to 0, so temporary tokens stay off unless open.temp.token is set.
    public Integer getOpenTempToken() {
        return openTempToken;
    }

    public void setOpenTempToken(Integer openTempToken) {
        this.openTempToken = openTempToken;
    }


    // Falls back to the account name evvivex when rms.admin.account is missing.
    public String getAdminAccount() {
        return adminAccount;
    }

    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public Integer getIsMultiLogin() {
        return isMultiLogin;
    }

    public void setIsMultiLogin(Integer isMultiLogin) {
        this.isMultiLogin = isMultiLogin;
    }

    // Returns 1800 when session.timeout is unset. The unit is not fixed here and is up to whatever
    // reads this value.
    public Integer getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(Integer sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public Integer getIsExpandMenu() {
        return isExpandMenu;
    }

    public void setIsExpandMenu(Integer isExpandMenu) {
        this.isExpandMenu = isExpandMenu;
    }

    // The field initializer and the property default are both empty strings, so this returns null
    // only if setExpandMenuUrl was given null.
    public String getExpandMenuUrl() {
        return expandMenuUrl;
    }

    public void setExpandMenuUrl(String expandMenuUrl) {
        this.expandMenuUrl = expandMenuUrl;
    }

    // Unlike the numeric flags, ignore.limit is held as a String with the default "0", so checks
    // must compare text, not numbers.
    public String getIgnoreLimit() {
        return ignoreLimit;
    }

    public void setIgnoreLimit(String ignoreLimit) {
        this.ignoreLimit = ignoreLimit;
    }

    public String getVerifyCodeSendType() {
        return verifyCodeSendType;
    }

    public void setVerifyCodeSendType(String verifyCodeSendType) {
        this.verifyCodeSendType = verifyCodeSendType;
    }

    // Held as the text Y by default rather than as a boolean, so comparisons must match that exact
    // string.
    public String getVerifyCodeEnable() {
        return verifyCodeEnable;
    }

    public void setVerifyCodeEnable(String verifyCodeEnable) {
        this.verifyCodeEnable = verifyCodeEnable;
    }

    public String getMailSenderNickname() {
        return mailSenderNickname;
    }

    public void setMailSenderNickname(String mailSenderNickname) {
        this.mailSenderNickname = mailSenderNickname;
    }

    public String getMailVerifyCodeSubject() {
        return mailVerifyCodeSubject;
    }

    public void setMailVerifyCodeSubject(String mailVerifyCodeSubject) {
        this.mailVerifyCodeSubject = mailVerifyCodeSubject;
    }

    // Spring splits the comma-separated property into this list at injection, and the injected
    // list itself is returned, not a copy.
    public List<String> getResourceUrlAllowed() {
        return resourceUrlAllowed;
    }
}
