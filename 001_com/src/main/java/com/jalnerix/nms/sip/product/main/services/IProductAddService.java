package com.jalnerix.nms.sip.product.main.services;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface IProductAddService {
    /**
     * Creates a new parent-template product named productName and returns its generated node
     * number under "node_no".
     */
    ReturnMsg addTemplate(String productName);

    /**
     * 复制产品
     * @param sourceNodeNo
     * @param targetPrdName
     * @param riskName riskuuid=>riskName
     * @return
     */
    ReturnMsg addProduct4Template(String sourceNodeNo, String targetPrdName, Map<String, String> riskName);

    /**
     * @param riskName riskuuid=>riskName
     */
    ReturnMsg addMainRisk4Template(String addType, String sourceNodeNo, String targetPrdName, Map<String, String> riskName, String mainRiskUuid, String accyRisksNodeNo);

    /**
     * 获取主险，附加险及除外责任名称信息
     * @param nodeNo
     * @return
     */
    ReturnMsg queryRisksName(String nodeNo);

    /**
     * Checks whether productName can be used for a new product; the result carries a fail message
     * when it cannot.
     */
    ReturnMsg queryProductName(String productName);
}
