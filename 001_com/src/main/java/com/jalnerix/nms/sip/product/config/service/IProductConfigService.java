package com.jalnerix.nms.sip.product.config.service;

import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * @Description 产品接口
 */
public interface IProductConfigService {
	/**
	 * 复制产品
	 * @param uuid,newProductNo,newProductName,orgAndNode
	 * @return
	 */
	public ReturnMsg copyProduct(String uuid, String newProductNo, String newProductName, Map<String, String> orgAndNode);
	/**
	 * 查询产品所属渠道
	 * @param params
	 * @return
	 */
	public ReturnMsg queryProductChannel(Map<String, Object> params);
	/**
	 * 删除产品
	 * @param params
	 * @return
	 */
	public ReturnMsg delProduct(Map<String, Object> params);
	/**
	 * 产品上架
	 * @param params
	 * @return
	 */
	public ReturnMsg putawayProduct(Map<String, Object> params);
	/**
	 * 查询产品上架所需信息
	 * @param params
	 * @return
	 */
	public ReturnMsg queryPutawayMessage(Map<String, Object> params);
	/**
	 * 产品售卖机构设置
	 * @param params
	 * @return
	 */
	public ReturnMsg soldProduct(Map<String, Object> params);
	/**
	 * 查询产品上架相关险种名称
	 * @param product
	 * @return
	 */
	public ReturnMsg queryRisksName(String product);
	/**
	 * 查询所有渠道
	 * @param params
	 * @return
	 */
	public ReturnMsg queryChannel(Map<String, Object> params);
	/**
	 * 根据appCode、clientCode 和 distribution_channel_code查询构造
	 * @param params
	 * @return
	 */
	public ReturnMsg doClient(Map<String, Object> params);
	/**
	 * Removes risk detail for product_no within the given structure and reports through Return
	 * rather than ReturnMsg.
	 */
	Return deleteRiskDetail(DsnStructure disStructure, String product_no);
	/**
	 * 根据险种代码或者险种名称查询有关联的险种集合
	 * @param params
	 * @return
	 */
	ReturnMsg queryRelation(Map<String, Object> params);
	/**
	 * Removes sub-risks of the given structure; nothing is returned, so failures surface only as
	 * exceptions.
	 */
	void deleteSubRisk(DsnStructure dsnStructure);
	/**
	 * 从第三方获取产品配置信息
	 * @param parMap
	 */
	void getProductfrom3rdPiccLife(Map<String, Object> parMap) throws Exception;
	/**
	 * 修改组合产品的开售状态
	 * @param params
	 * @return
	 */
	ReturnMsg mdfOpenState(Map<String, Object> params);
	/**
	 * Looks up products for a group given by type and uuid, as raw column maps.
	 */
	List<Map<String, Object>> queryProduct(String groupType, String groupUuid);
	ReturnMsg saveProductOrganConfig(Map<String, Object> params);
	ReturnMsg delProductOrganConfig(Map<String, Object> params);
	/**
	 * The redis_key parameter selects the cached entry for this query alongside the params.
	 */
	ReturnMsg queryProductOrganConfig(Map<String, Object> params,
			String redis_key);
	ReturnMsg queryAllOrgan(Map<String, Object> params);
	/**
	 * The second argument keys the cached entry to remove; the name is kept as declared.
	 */
	ReturnMsg deleteReids(Map<String, Object> params, String mard5Str);
	/**
	 * Removes every organ configuration tied to one product uuid.
	 */
	void delProductOrganConfigByProductUuid(String productUuid);
}
