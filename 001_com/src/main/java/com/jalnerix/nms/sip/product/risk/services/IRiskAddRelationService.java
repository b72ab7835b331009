package com.jalnerix.nms.sip.product.risk.services;

import com.evvivex.msg.ReturnMsg;

/**
 * 添加险种
 */
public interface IRiskAddRelationService {

    /***************************树改造*******************************/

    /**
     * 添加险种关系
     */
    ReturnMsg addRiskRelation(String mainRisk, String riskUuid, String relationType);
}
