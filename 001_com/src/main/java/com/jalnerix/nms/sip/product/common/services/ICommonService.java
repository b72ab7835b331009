/*
 * Declares the single generic findData lookup used by CommonController.
 */
package com.jalnerix.nms.sip.product.common.services;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

public interface ICommonService {

    ReturnMsg findData(Map<String,Object> param);

}
