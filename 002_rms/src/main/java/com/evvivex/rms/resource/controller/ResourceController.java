/*
 * Serves four HTTP endpoints under /resource that add, delete, query and modify resource types.
 * Each handler binds the request into an RmsResources object with RequestUtils.getRequestMap and
 * hands it to the injected IResourceService. It then returns the string that
 * RequestUtils.return2Json builds from the service's ReturnMsg. The handlers keep no state of
 * their own beyond that service reference.
 */
package com.evvivex.rms.resource.controller;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsResources;
import com.evvivex.rms.resource.servers.IResourceService;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/resource")
public class ResourceController {

    @Autowired
    private IResourceService resSrv;

    /**
     * 添加资源类型
     */
    @RequestMapping("/addResource.do")
    public String addResource(HttpServletRequest request, HttpServletResponse response) {
        RmsResources res = (RmsResources) RequestUtils.getRequestMap(request, RmsResources.class);
        ReturnMsg msg = this.resSrv.addResource(res);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 删除资源类型
     */
    @RequestMapping("/delResource.do")
    public String delResource(HttpServletRequest request, HttpServletResponse response) {
        RmsResources res = (RmsResources) RequestUtils.getRequestMap(request, RmsResources.class);
        // Delete passes only the resource type to the service, so any other fields bound from the
        // request are ignored here.
        ReturnMsg msg = this.resSrv.delResource(res.getResourceType());
        return RequestUtils.return2Json(msg);
    }

    /**
     * 查询资源类型
     */
    @RequestMapping("/queryResource.do")
    public String queryResource(HttpServletRequest request, HttpServletResponse response) {
        RmsResources param = (RmsResources) RequestUtils.getRequestMap(request, RmsResources.class);
        ReturnMsg msg = this.resSrv.queryResource(param);
        return RequestUtils.return2Json(msg);
    }

    /**
     * 修改资源类型
     */
    @RequestMapping("/mdfResource.do")
    public String mdfResource(HttpServletRequest request, HttpServletResponse response) {
        RmsResources res = (RmsResources) RequestUtils.getRequestMap(request, RmsResources.class);
        ReturnMsg msg = this.resSrv.mdfResource(res);
        return RequestUtils.return2Json(msg);
    }

}
