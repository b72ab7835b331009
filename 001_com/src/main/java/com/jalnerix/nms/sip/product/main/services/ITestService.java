/*
 * Declares the contract for cancelling risks described by a structure node.
 */
package com.jalnerix.nms.sip.product.main.services;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

public interface ITestService {

    ReturnMsg cancelRisks(DsnStructure dsnStructure);
}
