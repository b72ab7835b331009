/*
 * Exposes a single generic POST endpoint under /common that passes the request's parameter map to
 * ICommonService.findData. It returns the service's ReturnMsg as a JSON string. No input is
 * checked here, so any validation is left to the service implementation.
 */
package com.jalnerix.nms.sip.product.common.controller;

import com.jalnerix.nms.sip.product.common.services.ICommonService;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/common")
public class CommonController {

    @Autowired
    private ICommonService commonServiceImp;

    @PostMapping("/findData.serv")
    public String findData(HttpServletRequest request){
        RequestMap map = RequestUtils.getRequest(request);
        // Only the parameter map from RequestMap is forwarded; nothing else from the request
        // reaches the service.
        Map<String,Object> param=map.getParam();
        ReturnMsg msg = commonServiceImp.findData(param);
        return RequestUtils.return2Json(msg);
    }

}
