package com.jalnerix.nms.sip.product.main.services;

import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * Product list queries and changes to product-risk relations; results go back as ReturnMsg.
 */
public interface IProductListQueryService {

    /**
     * 根据产品名称查询产品
     * @param name
     * @param randomname
     * @return
     */
    ReturnMsg queryProductList(String name, String randomname);

    /**
     * 产品和险种解除关联关系
     *
     * @param proId
     * @param riskId
     * @return
     */
    ReturnMsg doCancelProductRiskRelation(String proId, String riskId);


    /**
     * 判断该产品下是否配置了所有险种
     *
     * @param prdNo
     * @return
     */
    boolean getProductConfigStatus(String prdNo);


    /**
     * 判断该险种的状态是否是S在编
     *
     * @param riskUuids
     * @return
     */
    boolean queryPublishStateByRisk(List<String> riskUuids);

    /**
     * 对产品添加险种
     */
    ReturnMsg addRisk(Map<String, Object> tblParams);

    /**
     * The keys the implementation reads come from tblParams.
     */
    ReturnMsg deleteProduct(Map<String, Object> tblParams);

    ReturnMsg queryProductByNo(String  prdNo);

    ReturnMsg queryProductListByNo(String prdNo);

    /**
     * Looks up risk information by risk number.
     */
    ReturnMsg queryRiskInfo(String riskNo);
}
