/*
 * Single-method contract taking a product map and a flag map.
 */
package com.jalnerix.nms.sip.product.config.service;

import java.util.Map;

public interface IConfigFunction {
	void replaceOrganConfig(Map<String, Object> productMap, Map<String, Object> orgPtdConfigFlag);
}
