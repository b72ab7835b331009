/*
 * Exposes two HTTP endpoints under firstproduct: one reads a product's detail attributes, the
 * other saves them. Each handler logs its input as JSON, hands the work to the injected
 * IFirstProductDetailsService, logs the returned ReturnMsg and answers with it serialized by
 * RequestUtils.return2Json. The save handler first unpacks the node code and the attribute map
 * from the request body.
 */
package com.selmero.controller;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestUtils;
import com.selmero.service.IFirstProductDetailsService;

import java.time.LocalDateTime;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "firstproduct")
public class FirstProductDetailsController {

    /**
     * Injected service that does all reading and writing; the controller keeps no state of its
     * own.
     */
    @Autowired
    IFirstProductDetailsService productDetailsServiceImpl;

    @RequestMapping(value = "/queryFirstProductDetails.do")
    public String goFirstProductDetails(@RequestBody DsnStructure structure) {
        // Index 1 of the current thread's stack trace is this method's own frame, so the log line
        // carries the handler name.
        Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "方法start]+[查询产品详情]+[入参：queryProductDetails.do=" + JsonUtils.toJson(structure) + "]");
        // 调用获取产品详情信息
        ReturnMsg msg = productDetailsServiceImpl.getFirstProductDetails(structure);
        Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "方法end]+[查询产品详情]+[出参：" + msg + "]");
        return RequestUtils.return2Json(msg);
    }

    /**
     * The body must hold current_node_no as a String and productDetail as a Map; other types fail
     * the casts with ClassCastException, and a missing productDetail reaches the service as null.
     */
    @RequestMapping(value = "/saveFirstProductDetails.do")
    public String saveFirstProductDetails(@RequestBody Map<String, Object> param) throws Exception {
        Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "方法start]+[查询产品详情]+[入参：saveProductDetails.do=" + JsonUtils.toJson(param) + "]");
        // 当前节点编码
        String currentNodeNo = (String) param.get("current_node_no");
        // 产品属性和值
        Map<String, Object> productDetailMap = (Map) param.get("productDetail");

        // 保存产品详情信息
        ReturnMsg msg = productDetailsServiceImpl.saveFirstProductDetails(currentNodeNo, productDetailMap);
        Ulog.info("[业务时间" + LocalDateTime.now() + "]+[" + Thread.currentThread().getStackTrace()[1].getMethodName()
                + "方法end]+[查询产品详情]+[出参：" + msg + "]");
        return RequestUtils.return2Json(msg);
    }
}
