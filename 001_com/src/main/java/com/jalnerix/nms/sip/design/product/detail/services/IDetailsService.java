/*
 * Contract for reading a design node's detail attributes with their values, and for saving edited
 * values back.
 */
package com.jalnerix.nms.sip.design.product.detail.services;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface IDetailsService {

	ReturnMsg queryDetailsInfo(DsnStructure dsnNode);

	ReturnMsg saveProductDetails(DsnStructure dsnStructure,
			Map<String, Object> param);

}
