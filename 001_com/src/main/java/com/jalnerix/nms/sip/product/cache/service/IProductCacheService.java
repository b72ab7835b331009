/*
 * Declares the product cache operations that ProductCacheController calls: reading and saving
 * product lists, product details and rate data. Most operations return a ReturnMsg. The two detail
 * lookups return raw JSON strings, which the controller parses before replying, and the product
 * list and rate queries return lists of maps. Detail caching is keyed by an organ_prd_uuid.
 */
package com.jalnerix.nms.sip.product.cache.service;

import com.jalnerix.nms.sip.vo.QueryPdDetailVo;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * 产品详情缓存
 */
public interface IProductCacheService {

	public ReturnMsg queryProductListCache(String organId, String channelNo, String deliveryPlatform);

	public ReturnMsg queryProductListToRedis(Map<String, Object> paramMap);

	public String queryPrdDetailFromRedis(QueryPdDetailVo queryPdDetailVo);

	public String queryPrdDetailFromRedis3(QueryPdDetailVo queryPdDetailVo);

	ReturnMsg saveProductDetailToRedis(String organPrdUuid);

	/**
	 * 查询产品详情
	 */
	public ReturnMsg queryAppPrdDetail(Map<String, Object> map);

	/**
	 * 查询产品详情
	 */
	public ReturnMsg queryProductDetail(Map<String, Object> map);

	/**
	 * app 单产品详情
	 */
	public Map<String, Object> queryAppOrganPrdDetail(Map<String, Object> map);

	public void delSubOrganRedis(String oldOrganId, String channelNo, String deliveryPlatform, String organPrdUuid);

	/**
	 * Unlike queryProductListCache, this returns the list itself instead of wrapping it in a
	 * ReturnMsg.
	 */
	public List<Map<String, Object>> getProductListCache(String organId, String channelNo, String deliveryPlatform);

	/**
	 * 缓存保费
	 * @param commParam
	 */
    ReturnMsg saveRateDetailToRedis(Map<String, Object> commParam);

	/**
	 * 查询保费
	 * @param commParam
	 */
    List<Map> queryRateFromRedis(Map<String, Object> commParam, String customerRateNo, String customerRiskNo);
}
