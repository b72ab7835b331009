/*
 * Declares the contract for copying an existing product or risk subtree under a new product name,
 * renaming copied risks from a map keyed by source risk uuid.
 */
package com.jalnerix.nms.sip.product.main.services;

import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRisks;

import java.util.Map;

public interface IProductCopyService {
    SipProducts copyProduct(String sourceNodeNo, String targetPrdName, Map<String, String> riskName);

    SipRisks copyRisk(String addType, String sourceNodeNo, String targetPrdName, Map<String, String> riskName, String mainRiskUuid, String accyRisksNodeNo);
}
