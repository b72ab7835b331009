package com.jalnerix.nms.sip.product.risk.services;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

import java.util.Map;

/**
 * 险种关联接口
 */
public interface IRiskRelationService {
    /**
     * 添加险种关系sip_risk_relation表
     * @param paramJson
     */
    ReturnMsg addRisksRelation(Map<String,Object> paramJson);
    /**
     * 取消险种关系sip_risk_relation表
     * @param seredStructureno
     */
    ReturnMsg cancelRisksRelation(String seredStructureno,String mainRisk,String relationType);

    /**
     * 根据树节点险种删除险种关系的dsnstructure
     * @param node
     */
    ReturnMsg delRisks(DsnStructure node);


    /**
     * 根据树节点险种取消险种关系的dsnstructure
     * @param node
     */
    ReturnMsg cancelRiskRelation(DsnStructure node);
}
