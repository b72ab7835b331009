package com.jalnerix.nms.sip.product.risk.services;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRisks;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * 主险dao里需要反复调用的方法提出来--防止改动一处就得变化多处
 *
 */
public interface IRiskService {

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
    ReturnMsg queryMainRiskPage(String prdId, String pdtPrtcUuu, String rleCde,
                                     String currentPage, String pageSize);

    /**
     * 查询主险列表
     * @param prdId
     * @param pdtPrtcUuu
     * @param rleCde
     * @return 产品下配置主险结构信息
     */
    ReturnMsg queryMainRiskUnPage(String prdId,String pdtPrtcUuu, String rleCde);

    /**
     * 查询附加险险列表
     * @param prdId
     * @param pdtPrtcUuu
     * @param rleCde
     * @return 产品下配置附加险险结构信息
     */
    ReturnMsg queryRiskPage(String prdId,String pdtPrtcUuu,String rleCde,String currentPage,String pageSize);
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


    /**
     * The outcome of the name check comes back inside the ReturnMsg rather than as a boolean, so
     * callers must read the message to know whether the name passed.
     */
    ReturnMsg doValidateProductName(String productName, String node_Uuid);

    /**
     * 根据险种No 删除一级缓存里的险种配置
     * @param riskNo
     */
    ReturnMsg delRiskCacheByNo(String riskNo);

    /**
     * 拆分附件信息
     * @param file
     */
    List<Map<String, Object>> getFileInfo(List<Map<String, Object>> file,String fileTyp);

    /**
     * 保存markdown文档
     * @param menu
     * @param markdown
     */
    void saveMarkDown(String menu, Map<String, Object> markdown);

    /**
     * 主险详情页面初始化查询
     * @param data
     */
    ReturnMsg queryRiskDetail(Map<String, Object> data);

    /**
     * 依据保单号加载树结构
     * @param dsnStructure
     */
    ReturnMsg queryRiskInfo(DsnStructure dsnStructure);

    /**
     * 保存险种信息
     * @param params
     * @param structure
     */
    ReturnMsg saveRiskInfo(Map<String, Object> params,SipRisks structure);

    /**
     * 依据险种名称查询专题页
     * @param structure
     * @param params
     */
    ReturnMsg queryRiskDetail(Map<String, Object> structure,Map<String,Object> params);
}
