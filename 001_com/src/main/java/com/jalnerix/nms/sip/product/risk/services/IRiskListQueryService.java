package com.jalnerix.nms.sip.product.risk.services;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.ReturnMsg;

import java.util.Map;

/**
 * 主险dao服务
 */
public interface IRiskListQueryService {

    /***************************树改造*******************************/

    /**
     * 查询不包含当前产品下配置的商品--所有险种
     * @param prdId
     * @param pdtPrtcUuu
     * @param rleCde
     * @return 不包含当前产品下配置的所有险种
     */
    ReturnMsg queryMainRiskUnderProduct(String prdId,String pdtPrtcUuu,String rleCde);

    /**
     * 查询除了基础基础险种之外并且除当前产品下配置险种之外的产品供附*险种选择
     * @param prdId
     * @param pdtPrtcUuu
     * @param rleCde
     * @return 不包含当前产品下配置的所有险种
     */
    ReturnMsg queryRisk(String prdId,String pdtPrtcUuu,String rleCde);

    /**
     * 查询主险列表
     * @param prdId
     * @param pdtPrtcUuu
     * @param rleCde
     * @return 产品下配置主险结构信息
     */
    ReturnMsg queryMainRiskPage(String prdId, String pdtPrtcUuu, String rleCde);

    /**
     * 查询主险列表
     * @param prdId
     * @return 产品下配置主险结构信息
     */
    ReturnMsg queryMainRiskUnPage(String prdId);

    /**
     * 查询附加险险列表
     * @param prdId
     * @param pdtPrtcUuu
     * @param rleCde
     * @return 产品下配置附加险险结构信息
     */
    ReturnMsg queryRiskPage(String prdId,String pdtPrtcUuu,String rleCde);
    /**
     * 添加风险
     * @param node
     * @param param
     */
    ReturnMsg addRisk(DsnStructure node, Map<String, Object> param);

    /**
     * ajax风险选择
     * @param modalNode
     */
    ReturnMsg queryRisk4Ajax(DsnStructure modalNode, String menu);
}
