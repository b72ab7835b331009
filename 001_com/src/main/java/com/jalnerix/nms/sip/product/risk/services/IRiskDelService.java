package com.jalnerix.nms.sip.product.risk.services;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

/**
 * 删除险种
 */
public interface IRiskDelService {

    /***************************树改造*******************************/

    /**
     * 删除险种
     * @param paramMap
     */
    ReturnMsg delRisk(Map<String, Object> paramMap);
}
