/*
 * Contract for fetching solvency detail data as a ReturnMsg from request parameters.
 */
package com.jalnerix.nms.sip.product.solvency.service;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface SolvencyService {

    ReturnMsg goSolvencyDetail(Map<String, Object> map);

}
