/*
 * Exposes HTTP endpoints under /app for managing application records. Each handler binds the
 * request parameters onto an RmsApp with RequestUtils.getRequestMap, passes it to IAppService, and
 * returns the resulting ReturnMsg as JSON text built by RequestUtils.return2Json. The handlers
 * keep no state of their own; all work and checks happen in the service. Only queryAppIdAndName is
 * limited to POST and reads no request input, while the others use @RequestMapping and so accept
 * any HTTP method.
 */
package com.evvivex.rms.app.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.app.servers.IAppService;
import com.evvivex.rms.model.RmsApp;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * description:(应用相关操作)
 */
@RestController
@RequestMapping("/app")
public class AppController {
    /**
     * Spring injects the service, and every handler delegates to it, so the controller never
     * reaches the repository directly.
     */
    @Autowired
    private IAppService appService;


    @RequestMapping("/addApp.do")
    public String addApp(HttpServletRequest request, HttpServletResponse response) {
        // The cast is needed because getRequestMap returns a general type; the bound object then
        // goes to the service, which assigns a fresh appId.
        RmsApp App = (RmsApp) RequestUtils.getRequestMap(request, RmsApp.class);
        ReturnMsg returnMsg = appService.addApp(App);
        return RequestUtils.return2Json(returnMsg);

    }

    @RequestMapping("/delApp.do")
    public String delApp(HttpServletRequest request, HttpServletResponse response) {
        RmsApp App = (RmsApp) RequestUtils.getRequestMap(request, RmsApp.class);
        // Only appId is read from the bound object, and any other submitted fields are ignored for
        // a delete.
        ReturnMsg returnMsg = appService.delApp(App.getAppId());
        return RequestUtils.return2Json(returnMsg);
    }

    @RequestMapping("/queryApp.do")
    public String queryApp(HttpServletRequest request, HttpServletResponse response) {
        RmsApp param = (RmsApp) RequestUtils.getRequestMap(request, RmsApp.class);
        ReturnMsg returnMsg = appService.queryApp(param);
        return RequestUtils.return2Json(returnMsg);
    }

    @RequestMapping("/mdfApp.do")
    public String mdfApp(HttpServletRequest request, HttpServletResponse response) {
        // The bound object carries both the new values and the appId the service uses to pick the
        // row to update.
        RmsApp App = (RmsApp) RequestUtils.getRequestMap(request, RmsApp.class);
        ReturnMsg returnMsg = appService.mdfApp(App);
        return RequestUtils.return2Json(returnMsg);
    }

    /**
     * There are no parameters because the service takes the user from the thread context and
     * filters the apps by that user's cached permissions.
     */
    @PostMapping("/queryAppIdAndName.do")
    public String queryAppIdAndName() {
        ReturnMsg returnMsg = appService.queryAppIdAndName();
        return RequestUtils.return2Json(returnMsg);
    }
}
