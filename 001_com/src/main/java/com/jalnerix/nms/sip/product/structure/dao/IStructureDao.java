package com.jalnerix.nms.sip.product.structure.dao;

import com.jalnerix.nms.sip.model.DsnStructure;

import java.util.List;
import java.util.Map;

public interface IStructureDao {

    /**
     * Returns the main-risk rows of a product as column maps, not as DsnStructure models; the
     * lookup goes through the product-detail node found by node sequence.
     */
    List<Map<String,Object>> queryMainRiskByProductUuid(String productUuid);

    /**
     * 根据主险的标识查询该险种下所有的附加险
     *
     * @param mainRiskUuid 主险标识
     * @return 附加险集合
     */
    List<DsnStructure> queryAccyRiskByMainRiskUuid(String mainRiskUuid);

    /**
     * 根据附加险 标识查询可责任免除
     *
     * @param accRiskUuid 附加险的uuid
     * @return 可责任免除集合
     */
    List<DsnStructure> queryExemptRiskByAccRiskUuid(String accRiskUuid);

    /**
     * 根据主险险种标识查询主险可责任免除
     *
     * @param mainRiskUuid 主险uuid
     * @return 责任免除集合
     */
    List<DsnStructure> queryExemptRiskByMainRiskUuid(String mainRiskUuid);

}
