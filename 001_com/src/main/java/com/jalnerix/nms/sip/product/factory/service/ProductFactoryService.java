/*
 * Two operations that take request parameters and return a message string.
 */
package com.jalnerix.nms.sip.product.factory.service;

import java.util.Map;

public interface ProductFactoryService {


	String release(Map<String, Object> requestMap);
	
	String saleDate(Map<String, Object> requestMap);

}
