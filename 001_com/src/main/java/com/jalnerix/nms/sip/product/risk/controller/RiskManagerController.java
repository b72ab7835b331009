/*
 * Offers two risk queries under the riskManager path. Both take a JSON request body, delegate to
 * IRiskService and return its message serialized as JSON.
 */
package com.jalnerix.nms.sip.product.risk.controller;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description : 险种管理
 */
@RestController
@RequestMapping("riskManager")
public class RiskManagerController {
    @Autowired
    private IRiskService riskServiceImp;

    /****
     * @description : 获取险种详细信息
     */
    @PostMapping("/queryRiskDetailInfo.do")
    public String queryRiskDetailInfo(@RequestBody Map<String, Object> param) throws Exception {
        // Input and output are both logged as JSON. The reply is serialized twice, once for the
        // log line and once for the returned body.
        Ulog.info("险种详情查询接口入参："+JsonUtils.toJson(param));
        ReturnMsg queryRiskDetail = riskServiceImp.queryRiskDetail(param);
        Ulog.info("险种详情查询接口返参："+RequestUtils.return2Json(queryRiskDetail));
        return RequestUtils.return2Json(queryRiskDetail);
    }

    /***
     * @description : 险种详情查询
     * @param dsnStructure
     * @return
     */

    @RequestMapping("/queryRiskInfo.do")
    public String goRiskInfo(@RequestBody DsnStructure dsnStructure) {
        // Unlike the handler above, this mapping accepts any HTTP method, and the JSON body is
        // bound directly onto a DsnStructure.
        ReturnMsg msg = riskServiceImp.queryRiskInfo(dsnStructure);
        return RequestUtils.return2Json(msg);
    }
}
