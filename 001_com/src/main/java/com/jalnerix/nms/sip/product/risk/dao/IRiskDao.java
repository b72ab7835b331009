package com.jalnerix.nms.sip.product.risk.dao;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.product.config.service.IConfigFunction;

import java.util.List;
import java.util.Map;

/**
 * 主险dao
 *
 */
public interface IRiskDao {

    /**
     * 产品上险种根节点下挂载的险种信息
     *
     * @param param    产品uuid
     * @param riskUuid 此次不需要但分页时用到
     * @return 当前产品下配置的险种结果数据
     */
    List<Map<String, Object>> queryRiskDetail(Map<String, Object> param,
                                              String riskUuid, String productUuid);

    /**
     * 产品上险种根节点下挂载的险种信息
     *
     * @param param    产品uuid
     * @param riskUuid 此次不需要但分页时用到
     * @return 当前产品下配置的险种结果数据
     */
    Map<String, Object> queryRiskDetailInfo(Map<String, Object> param,
                                            String riskUuid, String productUuid);

    /**
     * 根据机构号查询同一父级机构下的产品
     *
     * @param organCode 机构号
     * @return 同一父级机构下的产品
     */
    List<Map<String, Object>> queryOrganPrd(String organCode);

    /**
     * 根据险种编号查询险种的风险组合信息，唯一对应关系
     *
     * @param riskNo 险种编号
     * @return 返回riskUuid
     */
    String getRiskUUIDByRiskNo(String riskNo);

    /**
     * 获取险种责任
     *
     * @param riskUuid:险种组合对应的主险节点id
     * @param prdId：当前产品id
     */
    List<Map<String, Object>> queryRiskLiability(String riskUuid, String prdId);

    /**
     * 获取险种费率
     *
     * @param riskUuid:险种组合对应的主险节点id
     * @param prdId：当前产品id
     */
    List<Map<String, Object>> queryRiskRate(String riskUuid, String prdId);

    /**
     * 根据riskUuid 获取切面中的node信息
     *
     * @param riskUuid 险种组合中对应的主险节点id
     */
    DsnStructure getRiskNodeNoByRiskUUID(String riskUuid);

    /**
     * 根据riskUuid 获取切面中的node信息
     *
     * @param riskUuid 险种组合中对应的主险节点id
     * @return 返回的是产品uuid
     */
    String getPrduuidByRiskUUID(String riskUuid);

    /**
     * 根据风险组合查询业务表险种信息
     */
    SipRisks queryRiskByRiskNo(String riskNo);

    /**
     * 查询基础风险的根节点
     */
    DsnStructure queryRiskRootNode(String riskNo, String prdId);

    /**
     * 根据serno查询险种详情节点
     *
     * @param serno 流水号
     */
    String getRiskDetailNodeBySerno(String serno);

    /**
     * 根据dsn结构查询险种uuid
     *
     * @param node 险种结构对象
     * @return 险种uuid
     */
    String getRiskUuidByNode(DsnStructure node);

    /**
     * 根据nodeNo查询险种uuid
     *
     * @param nodeNo node
     * @return 险种uuid
     */
    String getRiskUuidByNodeNo(String nodeNo);

    /**
     * 查询风险下的属性节点id
     *
     * @param nodeNo 上级节点
     */
    DsnStructure queryRiskAttrByRiskRootNode(String nodeNo);

    /**
     * 获取险种属性
     *
     * @param paramMap 查询参数
     * @param riskUuid 险种uuid对应风险表主键
     * @return 险种属性列表
     */
    List<Map<String, Object>> queryRiskAttr(Map<String, Object> paramMap,
                                            String riskUuid);

    /**
     * 获取页面需要的属性值
     *
     * @param application 查询出的属性值
     */
    Map<String, Object> getFieldValueApp(List<Map<String, Object>> application);

    /**
     * 获取属性选项map
     *
     * @param attrUuid 属性uuid
     * @param riskUuid 险种uuid
     */
    List<Map<String, Object>> queryRiskAttrOption(String attrUuid, String riskUuid);

    /**
     * 获取险种号
     *
     * @param riskNo     险种编号
     * @param parentNode 当前节点信息
     * @return 险种号
     */
    String getRiskUuid(String riskNo, String parentNode);

    /**
     * 根据机构获取该机构能上的商品
     *
     * @param organCode
     */
    List<Map<String, Object>> getOrganPrdUuid(String organCode);

    /**
     * 根据机构获取该机构能上的商品
     *
     * @param organCode
     */
    List<Map<String, Object>> getOrganPrdUuidByChannel(String organCode, String channel, String riskUuid);

    /**
     * 获取险种具体信息(包括险种责任保费)
     *
     * @param riskNo     险种编号
     * @param parentNode 当前节点信息
     * @return 险种结构信息
     */
    DsnStructure getDsnStructureInfo(String riskNo, String parentNode);

    /**
     * 通过险种配置信息获取险种结构信息
     *
     * @param node 险种配置信息
     * @return 险种结构信息
     */
    List<SipRisks> queryRiskStructure(List<Map<String, Object>> node);

    /**
     * 给定险种查询规则
     *
     * @param riskUuid 险种uuid
     * @param ruleType 险种类型
     * @return 规则节点nodeNo
     */
    String ruleNodeNo(String riskUuid, String ruleType);

    /**
     * 给定险种查询规则结构
     *
     * @param riskNo 险种uuid
     * @return 规则结构
     */
    List<DsnStructure> queryNewRiskUuid(String riskNo);

    /**
     * 获取保单号
     *
     * @param serno
     */
    String queryPolicyCodeBySerno(String serno);

    /**
     * 获取保单号
     *
     * @param serno
     */
    String queryPolicyCodeByAdd(String serno);

    /**
     * 判断是否是公共规则
     *
     * @param ruleUuid 规则uuid
     * @param riskUuid 险种uuid
     * @return 是否是公共规则
     */
    boolean validRiskCommon(String ruleUuid, String riskUuid);

    /**
     * 获取业务表险种数据
     */
    List<SipRisks> queryRiskByRiskClassify();


    /**
     * 获取除正常险种
     */
    List<SipRisks> queryRiskByRiskClassify2();


    /**
     * 获取nodeNo下属性结构信息
     *
     * @param nodeNo
     */
    List<Map<String, Object>> queryRiskAttrForNodeNo(String nodeNo);

    /**
     * 获取险种上挂载的规则
     */
    Map<String, Object> queryRiskRule(String nodeNo, Map<String, Object> proParam,
                                      Map<String, Object> riskNodeParam, Map<String, Object> riskRuleParam);


    /**
     * Declared void, so a caller learns of a failure only through an exception. Besides the organ,
     * product and risk identifiers it takes a data node, a sql string, the risk attributes, the
     * product json and an IConfigFunction. These are all supplied by the caller rather than looked
     * up.
     */
    void replaceOrganConfigInfo(String organCode, String productUuid, String riskUuid,
                                String dataNode, String sql, Map<String, Object> riskAttr,
                                Map<String, Object> prdJson, IConfigFunction configFunction);

    /**
     * Takes the same node number, product parameters and risk-node parameters as queryRiskRule,
     * but no rule parameter map. It returns one map, not a list.
     */
    Map<String, Object> queryRuleNew(String nodeNo, Map<String, Object> proParam,
                                   Map<String, Object> riskNodeParam);
}
