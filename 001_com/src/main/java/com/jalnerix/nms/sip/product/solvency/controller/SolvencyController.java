/*
 * Exposes the solvency detail lookup at two URL suffixes, .do and .serv, with no HTTP method
 * restriction. It collects the request parameters into a map, hands them to SolvencyService, and
 * returns the resulting ReturnMsg serialized as JSON.
 */
package com.jalnerix.nms.sip.product.solvency.controller;

import com.jalnerix.nms.sip.product.solvency.service.SolvencyService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/solvencyDetail")
public class SolvencyController {

    @Autowired
    private SolvencyService solvencyService;

    @RequestMapping({"/goSolvencyDetail.do","/goSolvencyDetail.serv"})
    public String goRateDetailQuery(HttpServletRequest request, HttpServletResponse response){
        // Parameters are read through RequestUtils rather than bound by Spring, so query and form
        // values arrive together in one map.
        RequestMap map = RequestUtils.getRequest(request);
        Map<String, Object> param = map.getParam();
        //返回信息
        ReturnMsg msg = solvencyService.goSolvencyDetail(param);
        return RequestUtils.return2Json(msg);
    }
}
