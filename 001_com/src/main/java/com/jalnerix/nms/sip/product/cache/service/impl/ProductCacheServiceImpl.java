/*
 * Caches insurance product lists and product detail JSON in the CacheManager store, builds them
 * from database rows through the repository, and reads them back with fallbacks along
 * organization-code prefixes. List keys take the form "prdList:<platform>:<organ><channel>" and
 * detail keys "prdDetail:<platform>:<productNo>:<organ>:<channel>:<batch>". A detail build runs
 * queryAppPrdDetail, which calls queryProductDetail and then queryAppOrganPrdDetail, adds per-risk
 * detail from riskService, and prunes the result through delByKey and simplifyRuleInfoJson. Rate
 * tables are loaded into cache hashes named after the table, with "input"/"output" field lists and
 * rows grouped by their joined input values, and queryRateFromRedis reads them back.
 */
package com.jalnerix.nms.sip.product.cache.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnerix.nms.sip.design.utils.RequestsUtil;
import com.jalnerix.nms.sip.model.DsnBizAttribute;
import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.jalnerix.nms.sip.model.SipOrganProductInfo;
import com.jalnerix.nms.sip.model.SipOrganProducts;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.enums.NodeType;
import com.jalnerix.nms.sip.product.cache.service.IProductCacheService;
import com.jalnerix.nms.sip.product.detail.service.IProductDetailsService;
import com.jalnerix.nms.sip.product.risk.services.IRiskService;
import com.jalnerix.nms.sip.product.structure.dao.IStructureDao;
import com.jalnerix.nms.sip.vo.QueryPdDetailVo;
import com.evvivex.cache.CacheManager;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.DBTypes;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request data in fields, only injected collaborators, one property and constants, so
 * every cached result lives in CacheManager and not in this bean.
 */
@Service
public class ProductCacheServiceImpl implements IProductCacheService {
	/**
	 * Used both for model queries built with where() criteria and for raw SQL with positional
	 * arguments.
	 */
	@Autowired
	private AbsModelRepository dao;

	/**
	 * Supplies the per-risk detail map that queryAppPrdDetail attaches to a product.
	 */
	@Autowired
	private IRiskService riskService;
	
	@Autowired
	private IProductDetailsService productDetailsService;

	/**
	 * Gives the risk structure: main risks of a product, accessory risks of a main risk, and
	 * exempt risks under either.
	 */
	@Autowired
	private IStructureDao structureDao;

	/**
	 * queryRateFromRedis builds the hash name as this prefix plus riskNo, "_" and the lower-cased
	 * feeId, e.g. riskNo R1 and feeId ABC give "dsn_rate_R1_abc". That must equal the relate_tab
	 * name cacheRiskRateDetail writes under, or reads find nothing.
	 */
	private static final String TABLE_PREFIX = "dsn_rate_";
	
	/**
	 * queryPrdDetailFromRedis3 runs an extra delByKey pass over its collected product maps only
	 * when this property is exactly "Y".
	 */
	@Value("${delByKey}")
	private String delByKey;
	
	
	/**
	 * delByKey tests a key with String.contains against this whole comma-joined string, so any key
	 * that is a substring of it matches too, e.g. "memo", "date" or "user" as well as "crt_date".
	 */
	private static final String KEYS = "crt_date,mdf_date,crt_user,mdf_user,end_date,memo,patch_memo,relate_table,rule_templade_id";

	/**
	 * Merges the head-office product list with one branch list, both read from cache, into one
	 * list with one entry per product_no. The branch list is looked up first for the exact organ,
	 * then for the first five characters plus "00", then, unless that five-character prefix is in
	 * NodeType's special list, the first three plus "0000". Branch entries replace head-office
	 * entries with the same product_no. organId must have at least five characters, and the result
	 * order follows HashMap iteration, not the cached order.
	 */
	@Override
	public ReturnMsg queryProductListCache(String organId, String channelNo, String deliveryPlatform) {
		Return msg = new Return();
		List<Map<String, Object>> headProductList = new ArrayList<>();
		List<Map<String, Object>> result = new ArrayList<>();
		Map<String, Object> headMap = new HashMap<>();
		Map<String, Object> organMap = new HashMap<>();
		
		//1、优先取总公司产品列表
		String headOffice = new StringBuilder().append("prdList:").append(deliveryPlatform).append(":").append("1000000").append(channelNo).toString();; 	
		Ulog.info("全国可售产品列表缓存的key"+ headOffice);

		// The key joins the literal "1000000" and the channel with no separator, e.g. platform P
		// and channel 01 give "prdList:P:100000001", the same shape queryProductListToRedis
		// writes.
		String headOfficeResult = (String) CacheManager.get(headOffice);
		Ulog.info("全国可售产品列表缓存的value" + headOfficeResult);
		if (!StrUtils.isNull(headOfficeResult)) {
			// An empty or absent cache value leaves the head list empty, so only branch entries
			// can appear.
			headProductList = JsonUtils.json2List(StrUtils.trimStr(headOfficeResult));
		}
		
		//2、遍历总公司产品列表，放在map中
		for (Map<String, Object> map1 : headProductList) {
			// Keyed by trimmed product_no; if the cached list repeats a product_no, the later
			// entry wins.
			headMap.put(StrUtils.trimStr(map1.get("product_no")), map1);
		}

		//3、根据入参再查分公司放在map中
		String branchOffice = "prdList:" + deliveryPlatform + ":" + organId + channelNo;
		// Exact key, e.g. organ 1234567 with channel 01 gives "prdList:P:123456701".
		Ulog.info("分公司产品列表缓存的key" + branchOffice);
		String branchResult = (String) CacheManager.get(branchOffice);
		Ulog.info("分公司产品列表缓存的value" + branchResult);
		
		//4、分公司查询不到,取机构号前5位并补00
		if (StrUtils.isNull(branchResult)) {
			// Second try keeps five characters and pads with "00", e.g. 1234567 becomes 1234500.
			branchOffice  = "prdList:" + deliveryPlatform + ":" + organId.subSequence(0, 5) + "00" + channelNo;
			Ulog.info("分公司产品列表缓存的key" + branchOffice);
			branchResult = (String) CacheManager.get(branchOffice);
			Ulog.info("分公司产品列表缓存的value" + branchResult);
		}
		
		//5、判断是否为计划单列出独特的分公司，是的话，不需要查上级分公司，不是的话，再查询上级分公司列表
		boolean contains = NodeType.getOrganSpecialList().contains(organId.subSequence(0, 5));
		if(StrUtils.isNull(branchResult) && !contains) {
			// Third try keeps three characters and pads with "0000", e.g. 1234567 becomes 1230000.
			branchOffice = "prdList:" + deliveryPlatform + ":" + organId.subSequence(0, 3) + "0000" + channelNo;
			branchResult = (String) CacheManager.get(branchOffice);
			Ulog.info("分公司产品列表缓存的key" + branchOffice);
			Ulog.info("分公司产品列表缓存的value" + branchResult);
		}
		
		//6、遍历分公司的产品列表且放在map中
		if (!StrUtils.isNull(branchResult)) {
			// Only the first non-empty branch value found is used; the head list is never merged
			// with more than one branch level here.
			List<Map<String, Object>> organProductList = JsonUtils.json2List(StrUtils.trimStr(branchResult));
			for (Map<String, Object> map2 : organProductList) {
				organMap.put(StrUtils.trimStr(map2.get("product_no")), map2);
			}
			//7、总公司和分公司的产品信息的合并
			headMap.putAll(organMap);
		}

		//将合并的结果转为list
		for (String key : headMap.keySet()) {
			// Values are the original parsed maps, so later changes to them affect the returned
			// list.
			result.add((Map<String, Object>) headMap.get(key));
		}
		// An empty cache at every level gives an empty data list, not an error.
		msg.setDataList(result);
		return msg.msg();

	}

	

	/**
	 * Rebuilds cached product lists for the batches named in organ_prd_uuid, separated by "#". For
	 * each batch row found, the organ, channel and platform are copied into param, the enabled
	 * products for that combination are queried, and the JSON list is stored under the prdList
	 * key. A combination with no products leaves any existing cache entry in place.
	 */
	@Override
	public ReturnMsg queryProductListToRedis(Map<String, Object> param) {
		Return msg = new Return();
		String[] organPrdUuids = StrUtils.trimStr(param.get("organ_prd_uuid")).split("#");
		List<SipOrganProducts> organPrd = dao.findAll(SipOrganProducts.n().where()
				.addIn(SipOrganProducts.ORGAN_PRD_UUID, organPrdUuids).model());
		for (SipOrganProducts organProduct : organPrd) {
			// param is the caller's map and is changed here; queryOrganProductList reads these
			// three values from it, and after the loop it holds the last batch's values plus the
			// product_uuid that dealResultList set.
			param.put("organ_id", organProduct.getOrganId());
			param.put("channel_no", organProduct.getChannelNo());
			param.put("delivery_platform", organProduct.getDeliveryPlatform());
			List<Map<String, Object>> organList = queryOrganProductList(param);
			if (null != organList && !organList.isEmpty()) {
				// The key shape matches the exact-organ key read by queryProductListCache and
				// getProductListCache.
				Ulog.info("queryProductListToRedis:redis-put产品列表的key" + "prdList:" + organProduct.getDeliveryPlatform()
						+ ":" + organProduct.getOrganId() + organProduct.getChannelNo());
				// Two batches with the same platform, organ and channel write the same key, so the
				// later one in DAO order overwrites the earlier.
				CacheManager.put("prdList:" + organProduct.getDeliveryPlatform() + ":" + organProduct.getOrganId()
						+ organProduct.getChannelNo(), JsonUtils.toJson(organList));

			}
		}

		return msg.msg();
	}

	/**
	 * Levels come from zero pairs in a seven-character code: "1230000" has "23" at 1-3 but "00" at
	 * 3-5, so it is level 2; "1234500" is level 3; "1234567" is level 4. A code shorter than seven
	 * characters throws once the check reaches a substring past its end.
	 */
	public String getOrganizationLevel(String organizationCode) {
		if (organizationCode.substring(1, 3).equals("00")) {
			return "1";
		} else if (organizationCode.substring(3, 5).equals("00")) {
			return "2";
		} else if (organizationCode.substring(5, 7).equals("00")) {
			return "3";
		} else {
			return "4";
		}
	}
	
	
	/**
	 * Levels by length alone: 2 characters gives 1, 4 gives 2, 6 gives 3, and any other length,
	 * including 8 or an odd length, gives 4. The caller uses the level only to choose the first
	 * ancestor prefix length.
	 */
	public String getOrganizationLevelNew(String organizationCode) {
		if (organizationCode.length() == 2 ) {
			return "1";
		} else if (organizationCode.length() == 4 ) {
			return "2";
		} else if (organizationCode.length() == 6) {
			return "3";
		} else {
			return "4";
		}
	}
	

	/**
	 * Looks up a cached detail JSON for a product batch, first under the exact key, then under the
	 * keys of batch rows found for the organ and each shorter even-length prefix of it. Every
	 * argument is required and a blank one throws BusinessException. Returns the first cached
	 * value found, or "" when nothing is cached or the organ is level 1. It only reads the cache
	 * and never builds or stores detail.
	 */
	public String getProductRiskDetailCache(String productNo, String productUuid, String deliveryPlatform,
			String organId, String channelNo, String addBatch) {
		if(StrUtils.isNull(productNo)) {
			throw new BusinessException("入参productNo为必填，请检查");
		}
		if(StrUtils.isNull(productUuid)) {
			throw new BusinessException("入参productUuid为必填，请检查");
		}
		if(StrUtils.isNull(deliveryPlatform)) {
			throw new BusinessException("入参deliveryPlatform为必填，请检查");
		}
		if(StrUtils.isNull(organId)) {
			throw new BusinessException("入参organId为必填，请检查");
		}
		if(StrUtils.isNull(channelNo)) {
			throw new BusinessException("入参channelNo为必填，请检查");
		}
		if(StrUtils.isNull(addBatch)) {
			throw new BusinessException("入参addBatch为必填，请检查");
		}
		// Only the level is taken from the code's length, so the prefix walk below assumes organ
		// codes of 2, 4, 6 or 8 characters.
		String organizationLevel = getOrganizationLevelNew(organId);
		String redisKey = "prdDetail:" + deliveryPlatform + ":" + productNo + ":" + organId+":" + channelNo + ":" +addBatch;
		String branchResult = (String) CacheManager.get(redisKey);
		if (!StrUtils.isNull(branchResult)) {
			return branchResult;
		}
		String curOrganId = organId;
		String tempOrganId = "86";
		// endIndex is the length of the first ancestor prefix: level 4 starts at 6, level 3 at 4,
		// level 2 at 2, so for "12345678" the organs tried are 12345678, 123456, 1234 and 12.
		int endIndex = 8;
		if("4".equals(organizationLevel)) {
			endIndex = 6;
		}
		if("3".equals(organizationLevel)) {
			endIndex = 4;
		}
		if("2".equals(organizationLevel)) {
			endIndex = 2;
		}
		if("1".equals(organizationLevel)) {
			// Level 1 has no ancestor to try, and its exact key was already checked above, so it
			// ends here without a database query.
			return "";
		}
		//如果入参key没有取得
		SipOrganProducts sopSelect = new SipOrganProducts();
		// Shared criteria for the first pass only; the organ and batch filters are added to them
		// inside the loop.
		sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
		sopSelect.where().addEq(SipOrganProducts.CHANNEL_NO, channelNo);
		sopSelect.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
		sopSelect.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
		sopSelect.where().addEq(SipOrganProducts.DATA_FLAG, "1");
		while (true) {
			// addBatch was required to be non-blank above, so the else branch runs exactly on the
			// first pass, when the current organ is the caller's organ; every ancestor pass
			// rebuilds the criteria without a batch filter.
			if (!curOrganId.equals(organId) || StrUtils.isNull(addBatch)) {
				//按当前机构重新构造查询条件
				sopSelect = new SipOrganProducts();
				sopSelect.where().addEq(SipOrganProducts.ORGAN_ID, curOrganId);
				sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
				sopSelect.where().addEq(SipOrganProducts.CHANNEL_NO, channelNo);
				sopSelect.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
				sopSelect.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
				sopSelect.where().addEq(SipOrganProducts.DATA_FLAG, "1");
			}
			else {
				//入参机构且有批次号时，按机构和批次号查询
				sopSelect.where().addEq(SipOrganProducts.ORGAN_ID,curOrganId);
				// Narrows the first pass to the caller's batch, so only that batch's own cache key
				// can be tried for the starting organ.
				sopSelect.where().addEq(SipOrganProducts.ORGAN_PRD_UUID,addBatch);
			}
			// An organ with no enabled batch for this product, channel and platform falls through
			// to the next ancestor.
			List<SipOrganProducts> sipOrganProductsList = dao.findAll(sopSelect);
			if (sipOrganProductsList != null  && !sipOrganProductsList.isEmpty()) {
				// Only the first row is used when an ancestor has several matching batches, so
				// which batch's cache is probed depends on the row order the DAO returns.
				SipOrganProducts sipOrganProducts = sipOrganProductsList.get(0);
				// Built from the row's own organ, channel and batch uuid, so an ancestor's cached
				// detail can stand in for the requested one.
				String redisKey2 = "prdDetail:" + deliveryPlatform + ":" + productNo + ":"
						+ sipOrganProducts.getOrganId() + ":" + sipOrganProducts.getChannelNo() + ":"
						+ sipOrganProducts.getOrganPrdUuid();
				String branchResult2 = (String) CacheManager.get(redisKey2);
				if (!StrUtils.isNull(branchResult2)) {
					return branchResult2;
				}
				
			}
			// The second condition ends the walk early once the current organ equals tempOrganId;
			// otherwise it ends after the two-character prefix has been tried, when endIndex has
			// reached 0.
			if (endIndex >= 2 && !tempOrganId.equals(curOrganId) ) {
				// The next organ keeps the first endIndex chars of organId, and endIndex then
				// drops by 2, so each pass steps up one level down to the first two chars.
				curOrganId = organId.substring(0,endIndex);
				endIndex -= 2;
				continue;
			}
			break;
		}
		return "";
	}

	@Override
	public String queryPrdDetailFromRedis(QueryPdDetailVo queryPdDetailVo) {
		String addBatch = queryPdDetailVo.getAddBatch();
		String deliveryPlatform = queryPdDetailVo.getDeliveryPlatform();
		SipOrganProducts sipOrganProductCurrent = dao.findOne(SipOrganProducts.n().where()
				.addEq(SipOrganProducts.ORGAN_PRD_UUID, addBatch).model());
		// A batch uuid with no row, or a row with a blank uuid, throws BusinessException before
		// any cache access.
		if (sipOrganProductCurrent == null || StrUtils.isNull(sipOrganProductCurrent.getOrganPrdUuid()))
			throw new BusinessException("传入批次号有误，请核对！！！");
		// The product row supplies product_no, which is part of every detail cache key.
		SipProducts product = dao.findOne(SipProducts.n().where()
				.addEq(SipProducts.PRODUCT_UUID, sipOrganProductCurrent.getProductUuid()).model());
		// Passes the batch's own organ and channel, so the cache walk starts from where the batch
		// is defined, not from any organ in the request.
		String cacheResult = getProductRiskDetailCache(product.getProductNo(), sipOrganProductCurrent.getProductUuid(),
				deliveryPlatform, sipOrganProductCurrent.getOrganId(), sipOrganProductCurrent.getChannelNo(), addBatch);
		if(!StrUtils.isNull(cacheResult)) {
			return cacheResult;
		}
		// Both organ_prd_uuid and add_batch carry the batch uuid; queryAppOrganPrdDetail reads
		// add_batch to pick the batch when several match at the requested organ.
		Map<String,Object> requestMap = new HashMap<String,Object>();
		requestMap.put("organ_prd_uuid", sipOrganProductCurrent.getOrganPrdUuid());
		requestMap.put("organ_id", sipOrganProductCurrent.getOrganId());
		requestMap.put("channel_no", sipOrganProductCurrent.getChannelNo());
		requestMap.put("add_batch", sipOrganProductCurrent.getOrganPrdUuid());
		requestMap.put("delivery_platform", deliveryPlatform);
		requestMap.put("product_uuid", sipOrganProductCurrent.getProductUuid());
		requestMap.put("source", queryPdDetailVo.getSource());
		requestMap.put("use_scene", queryPdDetailVo.getUseScene());
		// The same key getProductRiskDetailCache probes first, so the next call for this batch is
		// served from cache.
		String key = deliveryPlatform + ":" + product.getProductNo() + ":" + sipOrganProductCurrent.getOrganId() + ":"
				+ sipOrganProductCurrent.getChannelNo() + ":" + sipOrganProductCurrent.getOrganPrdUuid();
		// Reached only on a cache miss; this builds the full detail from the database and risk
		// service.
		ReturnMsg queryAppPrdDetail = queryAppPrdDetail(requestMap);
		//缓存投保提交的产品信息
		CacheManager.put("prdDetail:" + key, RequestsUtil.return2Json(queryAppPrdDetail));
		// Returns the same JSON text just cached.
		return RequestsUtil.return2Json(queryAppPrdDetail);
	}

	/**
	 * Returns detail for one or more products as a single JSON message whose data list has one map
	 * per product found, in DAO row order. Products are chosen by comma-separated product_uuid
	 * when it is given, otherwise by comma-separated product_no. Each product's batch comes from
	 * addBatch when that batch is enabled, else from getSipOrganProducts walking up the organ
	 * prefixes. A cached detail is reused; otherwise it is built, added and cached. A product with
	 * no batch stops the whole call with BusinessException.
	 */
	@Override
	public String queryPrdDetailFromRedis3(QueryPdDetailVo queryPdDetailVo) {
		Return msg = new Return();
		String organId = queryPdDetailVo.getOrgan_id();
		String channelNo = queryPdDetailVo.getChannel_no();
		String deliveryPlatform = queryPdDetailVo.getDeliveryPlatform();
		String productUuid = queryPdDetailVo.getProduct_uuid();
		String productNo = queryPdDetailVo.getProduct_no();
		List<SipProducts> products = new ArrayList<>();
		// product_uuid takes priority; product_no is read only when product_uuid is blank.
		if(!StrUtils.isNull(productUuid)) {
			String[] s = productUuid.split(",");
			products = dao.findAll(SipProducts.n().where().addIn(SipProducts.PRODUCT_UUID, s).model());
		}else {
			String[] s = productNo.split(",");
			products = dao.findAll(SipProducts.n().where().addIn(SipProducts.PRODUCT_NO, s).model());
		}
		
		List<Map<String,Object>> productDataList = new ArrayList<>();
		String addBatch = queryPdDetailVo.getAddBatch();
		for (SipProducts product : products) {
			productUuid = product.getProductUuid();
			// An empty model, so its batch uuid is blank until a lookup fills it.
			SipOrganProducts sipOrganProductCurrent = new SipOrganProducts();
			// The addBatch lookup filters by batch uuid and enabled flag only, not by product, so
			// every product in the loop gets the same batch row when it exists.
			if (!StrUtils.isNull(addBatch)) {
				SipOrganProducts sopSelect = new SipOrganProducts();
				sopSelect.where().addEq(SipOrganProducts.ORGAN_PRD_UUID, addBatch);
				sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
				List<SipOrganProducts> sipOrganProductsList = dao.findAll(sopSelect);
				if ( sipOrganProductsList != null && !sipOrganProductsList.isEmpty()) {
					sipOrganProductCurrent = sipOrganProductsList.get(0);
					// organId and channelNo are replaced by the batch's values and keep them for
					// the later products in the loop.
					organId = sipOrganProductCurrent.getOrganId();
					channelNo = sipOrganProductCurrent.getChannelNo();
				}
			}
			// Blank here when addBatch was not given or matched no enabled row.
			String organPrdUuid = sipOrganProductCurrent.getOrganPrdUuid();
			if (StrUtils.isNull(organPrdUuid)) {
				// An empty addBatch makes every pass of the walk use the organ-only criteria.
				sipOrganProductCurrent = getSipOrganProducts(organId, channelNo, deliveryPlatform, productUuid,"");
			}
			// getSipOrganProducts returns an empty model rather than null when nothing matches, so
			// this blank check is the not-found test.
			organPrdUuid = sipOrganProductCurrent.getOrganPrdUuid();
			if (StrUtils.isNull(organPrdUuid))
				throw new BusinessException("产品名称：" + product.getProductName() + " 未上架，请先上架！！！");
			// The cache walk starts from the resolved batch's organ and uses that batch's uuid for
			// the exact key.
			String cacheResult = getProductRiskDetailCache(product.getProductNo(),
					sipOrganProductCurrent.getProductUuid(), deliveryPlatform, sipOrganProductCurrent.getOrganId(),
					sipOrganProductCurrent.getChannelNo(), organPrdUuid);
			if (!StrUtils.isNull(cacheResult)) {
					// The cached text is a serialized message whose "data" list holds the product
					// map; only its first element is taken.
					Map<String,Object> map = (Map<String, Object>) JsonUtils.json2Map(cacheResult);
					List<Map<String,Object>> data =  (List<Map<String, Object>>) map.get("data");
					// A cache hit skips the build, the optional extra pruning and the cache write
					// for this product.
					productDataList.add(data.get(0));
					continue;
			}
			// Same request keys as in queryPrdDetailFromRedis, built from the resolved batch.
			Map<String,Object> requestMap = new HashMap<String,Object>();
			requestMap.put("organ_prd_uuid", sipOrganProductCurrent.getOrganPrdUuid());
			requestMap.put("organ_id", sipOrganProductCurrent.getOrganId());
			requestMap.put("channel_no", sipOrganProductCurrent.getChannelNo());
			requestMap.put("add_batch", sipOrganProductCurrent.getOrganPrdUuid());
			requestMap.put("delivery_platform", deliveryPlatform);
			requestMap.put("product_uuid", sipOrganProductCurrent.getProductUuid());
			requestMap.put("source", queryPdDetailVo.getSource());
			requestMap.put("use_scene", queryPdDetailVo.getUseScene());
			
			String key = deliveryPlatform + ":" + product.getProductNo() + ":" + sipOrganProductCurrent.getOrganId() + ":"
					+ sipOrganProductCurrent.getChannelNo() + ":" + sipOrganProductCurrent.getOrganPrdUuid();
			// The product map is the first entry of the built message's data list.
			ReturnMsg queryAppPrdDetail = queryAppPrdDetail(requestMap);
			Map<String, Object> productData = (Map<String, Object>) queryAppPrdDetail.getDataList().get(0);
			productDataList.add(productData);
			// queryAppPrdDetail already pruned these maps; this extra pass walks every map
			// collected so far, including earlier and cached ones, each time a product is built.
			if(delByKey.equals("Y")) {
				productDataList.forEach(p -> delByKey(p));
			}
			//缓存投保提交的产品信息
			CacheManager.put("prdDetail:" + key, RequestsUtil.return2Json(queryAppPrdDetail));
		}
		
		msg.setDataList(productDataList);
		return RequestsUtil.return2Json(msg.msg());
		
	}
	
	 /**
	  * Prunes a detail map in place and returns the same map. List values have each Map element
	  * replaced by a pruned copy made through a JSON round trip; Map values are pruned
	  * recursively. String values whose key contains "json" or "Json" are parsed: an array is
	  * pruned element by element and stored back as JSON text, an object is stored back as a
	  * pruned Map. Keys containing "rule_info" get simplifyRuleInfoJson. Keys found inside KEYS
	  * are removed, but only when their value is a String.
	  */
	 private static Map<String, Object> delByKey(Map<String, Object> map) {
	        // Raw types are used, so keys are cast to String where tested; a non-String key would
	        // throw ClassCastException at those casts.
	        Set keySet = map.keySet();
	        Iterator iterator = keySet.iterator();
	        while (iterator.hasNext()) {
	            Object key = iterator.next();
	            Object value = map.get(key);
	            // Element maps are emptied and refilled from the pruned copy, so the list keeps
	            // the same map objects.
	            if(value instanceof List) {
	            	((List) value).stream().forEach(o -> {
	            		// Non-map list elements, such as strings or numbers, are left as they are.
	            		if(o instanceof Map) {
	            			// The JSON round trip gives a plain map copy before pruning, so
	            			// pruning works on the copy and its result is written back into the
	            			// original element.
	            			Map<String, Object> m = delByKey(JsonUtils.json2Map(JsonUtils.toJson(o)));
	            			((Map) o).clear();
	                		((Map) o).putAll(m);
	            		}
	            	});
	            }
	            // Nested maps are pruned in place; the returned reference is not needed because it
	            // is the same map.
	            if(value instanceof Map) {
	            	delByKey((Map<String, Object>)value);
	            }
	            // The KEYS removal sits inside this branch, so a listed field holding a number,
	            // date or null is kept.
	            if(value instanceof String) {
	            	//json字符串转为map
	            	if(((String) key).contains("json") || ((String) key).contains("Json")) {
	            		// A value starting with "[" is read as a list of objects; anything else is
	            		// parsed as one object.
	            		if(((String) value).startsWith("[")) {
	            			  // Each parsed element is replaced in place with its pruned copy
	            			  // before the list is written back.
	            			  List<Map<String, Object>> list = JsonUtils.json2List((String)value);
	            			  list.forEach(o -> {
	            				  Map<String, Object> m = delByKey(JsonUtils.json2Map(JsonUtils.toJson(o)));
	            				  o.clear();
	            				  o.putAll(m);
	            			  });
	            			  // Stored back as JSON text, so the value type stays String.
	            			  map.put((String)key, JsonUtils.toJson(list));
	            		}else {
	            			// Here the value type changes from String to Map, so the field
	            			// serializes as a nested object rather than as a string.
	            			map.put((String)key, delByKey(JsonUtils.json2Map((String)value)));
	            		}
	            	}
	            	// Matches any key containing "rule_info", e.g. "rule_info" or
	            	// "main_rule_info"; a blank value is written back unchanged.
	            	if(((String) key).contains("rule_info")) {
	            		// simplifyRuleInfoJson expects a JSON array of rule objects; other text
	            		// throws from the parser.
	            		if(!StrUtils.isNull(value)) {
		            		String simpliyRuleInfoJson = simplifyRuleInfoJson((String) value);
		            		value = simpliyRuleInfoJson;
	            		}
	            		map.put((String)key, value);
	            	}
	            	//删除 KEYS 中列出的字段
	            	if(KEYS.contains((String) key)) {
	            		 // Removing through the iterator keeps the key-set iteration valid; the
	            		 // following map.remove finds nothing left to remove.
	            		 iterator.remove();
	            		 map.remove(key);
	                	 continue;
	            	}
	            }
	        }
	        return map;
	    }
	 
	 /**
	     * 精简 ruleInfo JSON 信息
	     * @param originRuleInfoJson 原始的 rule_info JSON 字段
	     * @return 精简之后的 rule_info JSON 字段
	     */
	    public static String simplifyRuleInfoJson(String originRuleInfoJson) {
	        // Shrinks a rule-info JSON array, returning it as text. For each rule object,
	        // onSuccess and onFailure are rebuilt keeping only fact_paramsList, operator, fact,
	        // value and param_code, with fact_paramsList elements filtered to the same set, and
	        // conditions is rebuilt by recursion keeping only its and/or trees. Every rule object
	        // must carry onSuccess and onFailure arrays and a conditions object, since each is
	        // read and iterated directly.
	        JSONArray objects = JSONObject.parseArray(originRuleInfoJson);
	        // Whitelist for onSuccess and onFailure entries and their fact_paramsList elements;
	        // any other field is dropped.
	        String[] includeFields = new String[]{"fact_paramsList", "operator", "fact", "value", "param_code"};
	        Set<String> includeFieldSet = Arrays.stream(includeFields).collect(Collectors.toSet());
	        System.out.println(objects);
	        // Rule objects are changed in place inside the parsed array, which is then serialized.
	        objects.stream().forEach(p -> {
	            JSONObject jsonObject = (JSONObject)p;
	            // Read before removal so the original entries can be filtered into a new array
	            // stored under the same key.
	            JSONArray onSuccessJSONArray = (JSONArray)jsonObject.get("onSuccess");
	            jsonObject.fluentRemove("onSuccess");
	            JSONArray newOnSuccessJSONArray = new JSONArray();
	            onSuccessJSONArray.stream().forEach(q -> {
	                JSONObject jsonObject1 = (JSONObject)q;
	                JSONObject newOnSuccessJsonObject= new JSONObject();
	                Set<String> keySet = jsonObject1.keySet();
	                keySet.stream().forEach(key -> {
	                    // E.g. {"fact":"age","operator":">","value":18,"label":"x"} keeps fact,
	                    // operator and value and drops label.
	                    if(includeFieldSet.contains(key)){
	                        newOnSuccessJsonObject.put(key,jsonObject1.get(key));
	                    }
	                    // The whitelist copy above has already put the raw list; this replaces it
	                    // with filtered element copies, e.g. [{"param_code":"p","extra":1}]
	                    // becomes [{"param_code":"p"}]. When StrUtils.isNull reports the list as
	                    // empty, the raw copy stays.
	                    if(key.equals("fact_paramsList") && !StrUtils.isNull((JSONArray)jsonObject1.get("fact_paramsList"))){
	                         JSONArray factParamsListJSONArray =(JSONArray) jsonObject1.get(key);
	                         JSONArray newFactParamsListJSONArray = new JSONArray();
	                         factParamsListJSONArray.stream().forEach(f ->{
	                             JSONObject jsonObjectf = (JSONObject)f;
	                             JSONObject newFactParamsListJsonObject = new JSONObject();
	                             Set<String> keySetf = jsonObjectf.keySet();
	                             keySetf.stream().forEach(keyf->{
	                                 if(includeFieldSet.contains(keyf)){
	                                     newFactParamsListJsonObject.put(keyf,jsonObjectf.get(keyf));
	                                 }
	                             });
	                             newFactParamsListJSONArray.add(newFactParamsListJsonObject);
	                         });
	                         newOnSuccessJsonObject.put("fact_paramsList",newFactParamsListJSONArray);
	                    }
	                });
	                // Entries are rebuilt one for one, so the array keeps its length and order.
	                newOnSuccessJSONArray.add(newOnSuccessJsonObject);
	            });
	            jsonObject.put("onSuccess",newOnSuccessJSONArray);

	            // Same filtering as onSuccess, with the same whitelist.
	            JSONArray onFailureJSONArray = (JSONArray)jsonObject.get("onFailure");
	            jsonObject.fluentRemove("onFailure");
	            JSONArray newOnFailureJSONArray = new JSONArray();
	            onFailureJSONArray.stream().forEach(q -> {
	                JSONObject jsonObject1 = (JSONObject)q;
	                JSONObject newOnFailureJsonObject= new JSONObject();
	                Set<String> keySet = jsonObject1.keySet();
	                keySet.stream().forEach(key -> {
	                    if(includeFieldSet.contains(key)){
	                        newOnFailureJsonObject.put(key,jsonObject1.get(key));
	                    }
	                    if(key.equals("fact_paramsList") && !StrUtils.isNull((JSONArray)jsonObject1.get("fact_paramsList"))){
	                        JSONArray factParamsListJSONArray =(JSONArray) jsonObject1.get(key);
	                        JSONArray newFactParamsListJSONArray = new JSONArray();
	                        factParamsListJSONArray.stream().forEach(f ->{
	                            JSONObject jsonObjectf = (JSONObject)f;
	                            JSONObject newFactParamsListJsonObject = new JSONObject();
	                            Set<String> keySetf = jsonObjectf.keySet();
	                            keySetf.stream().forEach(keyf->{
	                                if(includeFieldSet.contains(keyf)){
	                                    newFactParamsListJsonObject.put(keyf,jsonObjectf.get(keyf));
	                                }
	                            });
	                            newFactParamsListJSONArray.add(newFactParamsListJsonObject);
	                        });
	                        newOnFailureJsonObject.put("fact_paramsList",newFactParamsListJSONArray);
	                    }
	                });
	                newOnFailureJSONArray.add(newOnFailureJsonObject);
	            });
	            jsonObject.put("onFailure",newOnFailureJSONArray);

	            // Whatever conditions holds besides "and" and "or" is dropped; a conditions object
	            // with neither becomes {}.
	            JSONObject conditions =  (JSONObject)jsonObject.get("conditions");
	            JSONObject newConditions =  new JSONObject();

	            // recursion fills newConditions from conditions; the result then replaces the
	            // original key.
	            recursion(conditions,newConditions);

	            jsonObject.put("conditions",newConditions);
	        });
	        return objects.toJSONString();
	    }

	    /**
	     * 递归处理 condition 部分
	     * @param originalJsonObject 原始的condition字段
	     * @param newJsonObject condition内含有and,or字段且处理过的数据
	     */
	    public static  void recursion(JSONObject originalJsonObject,JSONObject newJsonObject){
	        // Fills newJsonObject with filtered copies of the "and" and "or" arrays of
	        // originalJsonObject, recursing into each child so nested trees keep their shape. A
	        // node with neither key is a leaf and adds nothing. Both keys can be present, and each
	        // is handled on its own.
	        if(StrUtils.isNull(originalJsonObject.get("and")) && StrUtils.isNull(originalJsonObject.get("or"))){
	            return;
	        }
	        // Narrower than in simplifyRuleInfoJson: param_code is dropped inside conditions,
	        // including from fact_paramsList elements, e.g. {"fact":"f","param_code":"p"} keeps
	        // only fact.
	        String[] includeFields = new String[]{ "operator", "fact", "value"};
	        Set<String> includeFieldSet = Arrays.stream(includeFields).collect(Collectors.toSet());
	        // The value must be a JSON array of objects, since it is cast and each element cast to
	        // JSONObject.
	        if(!StrUtils.isNull(originalJsonObject.get("and"))){
	            JSONArray andJsonArrray = (JSONArray)originalJsonObject.get("and");
	            JSONArray newAddJsonArray = new JSONArray();
	            andJsonArrray.stream().forEach(q -> {
	                JSONObject jsonObject2 = (JSONObject)q;
	                JSONObject addJsonObject = new JSONObject();
	                Set<String> keySet = jsonObject2.keySet();

	                keySet.stream().forEach(key -> {
	                    if(includeFieldSet.contains(key)){
	                        addJsonObject.put(key,jsonObject2.get(key));
	                    }
	                    if(key.equals("fact_paramsList") && !StrUtils.isNull((JSONArray)jsonObject2.get("fact_paramsList"))){
	                        JSONArray factParamsListJSONArray =(JSONArray) jsonObject2.get(key);
	                        JSONArray newFactParamsListJSONArray = new JSONArray();
	                        factParamsListJSONArray.stream().forEach(f ->{
	                            JSONObject jsonObjectf = (JSONObject)f;
	                            JSONObject newFactParamsListJsonObject = new JSONObject();
	                            Set<String> keySetf = jsonObjectf.keySet();
	                            keySetf.stream().forEach(keyf->{
	                                if(includeFieldSet.contains(keyf)){
	                                    newFactParamsListJsonObject.put(keyf,jsonObjectf.get(keyf));
	                                }
	                            });
	                            newFactParamsListJSONArray.add(newFactParamsListJsonObject);
	                        });
	                        addJsonObject.put("fact_paramsList",newFactParamsListJSONArray);
	                    }
	                });
	                // Adds the child's own and/or trees to its filtered copy; depth follows the
	                // nesting of the input.
	                recursion(jsonObject2,addJsonObject);
	                newAddJsonArray.add(addJsonObject);
	            });
	            newJsonObject.put("and",newAddJsonArray);
	        }
	        // Checked independently, so a node with both keys gets both filtered arrays.
	        if(!StrUtils.isNull(originalJsonObject.get("or"))){
	            JSONArray orJsonArray = (JSONArray)originalJsonObject.get("or");
	            JSONArray newOrJsonArray = new JSONArray();
	            orJsonArray.stream().forEach(q -> {
	                JSONObject jsonObject2 = (JSONObject)q;
	                JSONObject orJsonObject = new JSONObject();
	                Set<String> keySet = jsonObject2.keySet();
	                keySet.stream().forEach(key -> {
	                    if(includeFieldSet.contains(key)){
	                        orJsonObject.put(key,jsonObject2.get(key));
	                    }
	                    if(key.equals("fact_paramsList") && !StrUtils.isNull((JSONArray)jsonObject2.get("fact_paramsList"))){
	                        JSONArray factParamsListJSONArray =(JSONArray) jsonObject2.get(key);
	                        JSONArray newFactParamsListJSONArray = new JSONArray();
	                        factParamsListJSONArray.stream().forEach(f ->{
	                            JSONObject jsonObjectf = (JSONObject)f;
	                            JSONObject newFactParamsListJsonObject = new JSONObject();
	                            Set<String> keySetf = jsonObjectf.keySet();
	                            keySetf.stream().forEach(keyf->{
	                                if(includeFieldSet.contains(keyf)){
	                                    newFactParamsListJsonObject.put(keyf,jsonObjectf.get(keyf));
	                                }
	                            });
	                            newFactParamsListJSONArray.add(newFactParamsListJsonObject);
	                        });
	                        orJsonObject.put("fact_paramsList",newFactParamsListJSONArray);
	                    }
	                });
	                // Same recursion as for "and"; leaves return at the first check.
	                recursion(jsonObject2,orJsonObject);
	                newOrJsonArray.add(orJsonObject);
	            });
	            newJsonObject.put("or",newOrJsonArray);
	        }
	    }
	

	/**
	 * 
	 * 描述：取产品受管机构的批次信息
	 * @param organId
	 * @param channelNo
	 * @param deliveryPlatform
	 * @param productUuid
	 * @param addBatch
	 * @return
	 */
	private SipOrganProducts getSipOrganProducts(String organId, String channelNo, String deliveryPlatform,
			String productUuid,String addBatch) {
		// Returns the first enabled batch row for the product, channel and platform at the organ
		// or its nearest ancestor prefix, or an empty SipOrganProducts when none matches, so
		// callers test the batch uuid rather than null. Ancestors are the shorter even-length
		// prefixes chosen as in getProductRiskDetailCache.
		String organizationLevel = getOrganizationLevelNew(organId);
		String curOrganId = organId;
		String tempOrganId = "86"; 
		int endIndex = 8;
		if("4".equals(organizationLevel)) {
			endIndex = 6;
		}
		if("3".equals(organizationLevel)) {
			endIndex = 4;
		}
		if("2".equals(organizationLevel)) {
			endIndex = 2;
		}
		// These criteria are used as they are only by the level-1 branch; the loop adds to them on
		// its first pass or replaces them.
		SipOrganProducts sopSelect = new SipOrganProducts();
		sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
		sopSelect.where().addEq(SipOrganProducts.CHANNEL_NO, channelNo);
		sopSelect.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
		sopSelect.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
		sopSelect.where().addEq(SipOrganProducts.DATA_FLAG, "1");
		//总公司级别只查本机构
		if ("1".equals(organizationLevel)) {
			// Level 1 queries only its own organ, optionally narrowed to the batch, and never
			// walks.
			sopSelect.where().addEq(SipProducts.ORGAN_ID, curOrganId);
			if (!StrUtils.isNull(addBatch))
				sopSelect.where().addEq(SipOrganProducts.ORGAN_PRD_UUID, addBatch);
			List<SipOrganProducts> sipOrganProductsList = dao.findAll(sopSelect);
			if (sipOrganProductsList != null && !sipOrganProductsList.isEmpty()) {
				return sipOrganProductsList.get(0);
			} else {
				// An empty model, not null, for no match.
				return new SipOrganProducts();
			}
		}
		while (true) {
			// With addBatch blank, as queryPrdDetailFromRedis3 passes it, every pass rebuilds the
			// organ-only criteria; with a batch, only the first pass for the caller's organ adds
			// the batch filter.
			if (!curOrganId.equals(organId) || StrUtils.isNull(addBatch)) {
				//按当前机构重新构造查询条件
				sopSelect = new SipOrganProducts();
				sopSelect.where().addEq(SipProducts.ORGAN_ID, curOrganId);
				sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
				sopSelect.where().addEq(SipOrganProducts.CHANNEL_NO, channelNo);
				sopSelect.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
				sopSelect.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
				sopSelect.where().addEq(SipOrganProducts.DATA_FLAG, "1");
			}
			else {
				//入参机构且有批次号时，按机构和批次号查询
				sopSelect.where().addEq(SipProducts.ORGAN_ID,curOrganId);
				sopSelect.where().addEq(SipOrganProducts.ORGAN_PRD_UUID,addBatch);
			}
			// The first row wins when an organ has several matching batches.
			List<SipOrganProducts> sipOrganProductsList = dao.findAll(sopSelect);
			if (sipOrganProductsList != null && !sipOrganProductsList.isEmpty()) {
				return sipOrganProductsList.get(0);
			}
			// E.g. organ "123456" (level 3) tries 123456, then 1234, then 12, then stops once
			// endIndex is 0.
			if (endIndex >= 2 && !tempOrganId.equals(curOrganId)) {
				curOrganId = organId.substring(0,endIndex);
				endIndex -= 2;
				continue;
			}
			break;
		}
		return new SipOrganProducts();
	}

	/**
	 * 
	 * 描述：查询产品列表的机构提单
	 * @param param
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> queryOrganProductList(Map<String, Object> param) {
		// Missing map values become the trimmed form StrUtils.trimStr gives for null, so the query
		// then filters on that value.
		String organId = StrUtils.trimStr(param.get("organ_id"));
		String channelNo = StrUtils.trimStr(param.get("channel_no"));
		String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));

		// Platform is compared with = here, while the batch lookups elsewhere use addLike on the
		// platform column.
		String sql = "SELECT * FROM sip_products sp "
				+" JOIN sip_organ_products sop ON sp.product_uuid = sop.product_uuid"
				+" WHERE sop.data_flag= ? AND sop.organ_id = ? "
				+" and sop.channel_no=? and delivery_platform = ? and is_enable = ?";
		// Argument order must match the five placeholders: data_flag, organ_id, channel_no,
		// delivery_platform, is_enable.
		List<String> querySql = new ArrayList<>();
		querySql.add("1");
		querySql.add(organId);
		querySql.add(channelNo);
		querySql.add(deliveryPlatform);
		querySql.add("ON");

		// Each row is a column-name map of the joined product and batch columns.
		List<Map<String, Object>> findAllPrd = (List<Map<String, Object>>) dao.findAll(sql,dao.args(querySql));
		List<Map<String, Object>> resultList = new ArrayList<>();
		// Every row yields one entry in the result, so the list has one map per enabled batch row
		// found.
		for (Map<String, Object> productResult : findAllPrd) {
			dealResultList(param, querySql, resultList, productResult);
		}

		return resultList;
	}

	/**
	 * 
	 * 描述：处理返回结果
	 * @param param
	 * @param querySql
	 * @param resultList
	 * @param productResult
	 */
	private void dealResultList(Map<String, Object> param, List<String> querySql, List<Map<String, Object>> resultList,
			Map<String, Object> productResult) {
		// Appends one product row to resultList after marking it. It also writes the row's
		// product_uuid into the caller's param, so after a loop param holds the last row's uuid.
		String type = StrUtils.trimStr(productResult.get("product_catefory"));
		String productUuid = StrUtils.trimStr(productResult.get("product_uuid"));
		param.put("product_uuid", productUuid);
		String productNo = StrUtils.trimStr(productResult.get("product_no"));
		// Every row leaves here with is_omnipotent set to "N".
		productResult.put("is_omnipotent", "N");
		SipOrganProducts organProduct = null;
		if ("Z".equals(type)) {
		} 
		// 查询批次详细信息
		if (null != organProduct) {
			List<SipOrganProductInfo> organPrdList = dao.findAll(SipOrganProductInfo.n().where()
					.addEq(SipOrganProductInfo.ORGAN_PRD_UUID, organProduct.getOrganPrdUuid()).model());
			if (null != organPrdList && !organPrdList.isEmpty()) {
				for (SipOrganProductInfo prdInfo : organPrdList) {
					String key = prdInfo.getAttrNo();
					String value = prdInfo.getAttrValue();
					if ("product_tip".equals(key)) {
						String originValue = StrUtils.trimStr(productResult.get("product_tip"));
						// 合并原有的与批次的 product_tip
						if (!StrUtils.isNull(originValue) && !StrUtils.isNull(value)) {
							String[] originSplits = originValue.split(",");
							String[] splits = value.split(",");
							List<String> list = Arrays.asList(originSplits);
							for(String elm : splits) {
								if(!list.contains(elm)) {
									list.add(elm);
								}
							}
							StringJoiner stringJoiner = new StringJoiner(",");
							list.forEach(p -> {
								stringJoiner.add(p);
							});
							value = stringJoiner.toString();
						}else {
							value = StrUtils.isNull(originValue) ? value : originValue;
						}
					}
					productResult.put(key, value);
				}
			}
			productResult.put("pol_start_date", organProduct.getPolStartDate());
			productResult.put("pol_end_date", organProduct.getPolEndDate());
			productResult.put("prp_start_date", organProduct.getPrpStartDate());
			productResult.put("prp_end_date", organProduct.getPrpEndDate());

		}

		// The row map itself is added, not a copy.
		resultList.add(productResult);
		
	}
	
	/**
	 * 
	 * 描述：查询产品险种信息
	 * @param requestMap
	 * @param useScene
	 * @return
	 */
	public ReturnMsg getProductRiskDetail(Map<String, Object> requestMap, String useScene) {
		// Builds full product detail and caches it, under "prpPrdDetail:" when useScene is
		// "propose" and under "prdDetail:" for any other value. The key uses product_code from the
		// request, so it only matches other detail keys when that equals product_no. The built
		// message is returned whether or not the cache write happens.
		String productNo = StrUtils.trimStr(requestMap.get("product_code"));
		String channelNo = StrUtils.trimStr(requestMap.get("channel_no"));
		String organId = StrUtils.trimStr(requestMap.get("organ_id"));
		String deliveryPlatform = StrUtils.trimStr(requestMap.get("delivery_platform"));
		String organPrdUuid = StrUtils.trimStr(requestMap.get("organ_prd_uuid"));
		// Same key shape as the other detail keys, with the batch uuid taken from organ_prd_uuid.
		String key = deliveryPlatform + ":" + productNo + ":" + organId+ ":"
		+ channelNo + ":" + organPrdUuid;
		ReturnMsg queryAppPrdDetail = queryAppPrdDetail(requestMap);
		//缓存投保提交的产品信息
		if("propose".equals(useScene)) {
			CacheManager.put("prpPrdDetail:" + key, RequestsUtil.return2Json(queryAppPrdDetail));
		}else {
			CacheManager.put("prdDetail:" + key, RequestsUtil.return2Json(queryAppPrdDetail));
		}
		return queryAppPrdDetail;
	}
	
	/**
	 * 
	 * 描述：查询批次完整详情
	 * @param requestMap
	 * @return
	 */
	@Override
	public ReturnMsg queryAppPrdDetail(Map<String, Object> requestMap) {
		// Builds the product detail message: the product map from queryProductDetail gets a
		// "pol_policy_risk" list with one detail map per main risk from riskService, then every
		// data map is pruned by delByKey. requestMap is the caller's map and gets risk_uuid set,
		// ending with the last risk's node_no. With no main risks, pol_policy_risk is not set.
		Return result = new Return();
		/** 2、产品批次完成信息 ,查询产品主信息，查询产品批次信息，查询批次扩展信息 */
		ReturnMsg queryProductDetail = queryProductDetail(requestMap);
		List<Map<String, Object>> productDataList = queryProductDetail.getDataList();
		Map<String, Object> productDataTable = queryProductDetail.getDataTable();
		// riskInfo rows are converted to DsnStructure through a JSON round trip so their node_no
		// can be read as getNodeNo.
		List<DsnStructure> riskList = JsonUtils.json2List(JsonUtils.toJson(productDataTable.get("riskInfo")), DsnStructure.class);
		List<Map<String, Object>> listRisk = new ArrayList<>();
		Map<String, Object> product = productDataList.get(0);
		for (DsnStructure riskVo:riskList) {
			// riskService reads the risk from requestMap, so this must be set before each call.
			requestMap.put("risk_uuid", riskVo.getNodeNo());
			ReturnMsg queryRiskDetail = riskService.queryRiskDetail(requestMap,product);
			Map<String, Object> riskDetail = queryRiskDetail.getDataTable();
			riskDetail.put("product_code", product.get("product_no"));
			riskDetail.put("product_name", product.get("product_name"));
			listRisk.add(riskDetail);
			// Puts the same list object on every pass, so after the loop it holds all risk details
			// in riskInfo order.
			product.put("pol_policy_risk", listRisk);
		}
		// Pruning runs after the risks are attached, so their maps are pruned too.
		productDataList.forEach(p -> delByKey(p));
		result.setDataList(productDataList);
		return result.msg();
		
	}

	/**
	 * 查询产品主信息
	 * @param param
	 * @return
	 */
	@Override
	public ReturnMsg queryProductDetail(Map<String, Object> param) {
		// Returns a message whose data list holds the product map from queryAppOrganPrdDetail,
		// which is null when the product uuid matches no row, and whose data table holds
		// "riskInfo", the main-risk rows for the product. Only product_uuid and the keys
		// queryAppOrganPrdDetail reads are used from param.
		Return msg = new Return();
		List<Map<String,Object>> queryProductResult= new ArrayList<Map<String,Object>>();
		/** 1、查询产品主信息，查询产品批次信息，查险种列表 */
		Map<String, Object> organPrdDetail = queryAppOrganPrdDetail(param);
		queryProductResult.add(organPrdDetail);
		msg.setDataList(queryProductResult);
		/** 2、查询要素树，查险种信息 */
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		Ulog.info("根据product_uuid查询主险信息的入参："+productUuid);
		// Main risks are read straight from the structure and are not filtered by organ or batch.
		List<Map<String,Object>> riskInfo = structureDao.queryMainRiskByProductUuid(productUuid);
		Ulog.info("根据product_uuid查询主险信息的返参："+JsonUtils.toJson(riskInfo));
		msg.getDataTable().put("riskInfo", riskInfo);
		return msg.msg();
	}
	
	/**
	* 描述：查询产品主要信息
	* @param param
	* @return
	*/
	@Override
	public Map<String, Object> queryAppOrganPrdDetail(Map<String, Object> param) {
		// Loads the product row as a map and overlays batch attribute values from the top prefix
		// down to the requested organ, so a deeper organ's value replaces an ancestor's. Only keys
		// already in the product map are replaced, and only by non-blank values. Returns null when
		// the product uuid matches no row.
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		String organId = StrUtils.trimStr(param.get("organ_id"));
		String channelNo = StrUtils.trimStr(param.get("channel_no"));
		String addBatch = StrUtils.trimStr(param.get("add_batch"));
		String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
	
		List<Map<String, Object>> products = dao.findAll4Map(SipProducts.n().where().addEq(SipProducts.PRODUCT_UUID, productUuid).model());
		// Product uuid is treated as unique; only the first row is used.
		if(products.isEmpty()) {
			return null;
		}
		Map<String,Object> product = products.get(0);

		// The walk starts at the literal "86" and then uses organId's 4-, 6- and 8-character
		// prefixes until the prefix equals organId, e.g. "86123456" gives 86, 8612, 861234,
		// 86123456. organId is expected to start with that literal and have even length; otherwise
		// substring runs past its end and throws StringIndexOutOfBoundsException.
		String curOrganId = "86";
		int endIndex = 2;
		while (true) {
			// A fresh criteria object per level, so the batch filter added at the requested organ
			// does not carry over.
			SipOrganProducts sopSelect = new SipOrganProducts();
			sopSelect.where().addEq(SipOrganProducts.ORGAN_ID, curOrganId);
			sopSelect.where().addEq(SipOrganProducts.IS_ENABLE, "ON");
			sopSelect.where().addEq(SipOrganProducts.CHANNEL_NO, channelNo);
			sopSelect.where().addEq(SipOrganProducts.PRODUCT_UUID, productUuid);
			sopSelect.where().addLike(SipOrganProducts.DELIVERY_PLATFORM, deliveryPlatform);
			sopSelect.where().addEq(SipOrganProducts.DATA_FLAG, "1").model();
			// At the requested organ, a given batch narrows the query to that batch.
			if(organId.equals(curOrganId) && !StrUtils.isNull(addBatch)) {
				sopSelect.where().addEq(SipOrganProducts.ORGAN_PRD_UUID, addBatch).model();
			}
			List<SipOrganProducts> sipOrganProductsList = dao.findAll(sopSelect);
			if( sipOrganProductsList != null) {
				// Exactly one batch at a level is applied whatever its uuid.
				if(sipOrganProductsList.size() == 1) {
					List<SipOrganProductInfo> organProductInfoList = dao.findAll(SipOrganProductInfo.n().where()
							.addEq(SipOrganProductInfo.ORGAN_PRD_UUID, sipOrganProductsList.get(0).getOrganPrdUuid())
							.addEq(SipOrganProductInfo.DATA_FLAG, "1").model());
					// Attribute rows are grouped by attr_no and the first row of each group is
					// kept, so a repeated attr_no uses whichever row the DAO returned first.
					Map<String, SipOrganProductInfo> collect = organProductInfoList.stream().collect(Collectors.groupingBy(SipOrganProductInfo::getAttrNo, Collectors.collectingAndThen(
							Collectors.toList(), val -> (val != null && !val.isEmpty()) ? val.get(0):null)));
					
					// Attributes whose attr_no is not already a product key are ignored, e.g.
					// product_tip "A" becomes "B" if the batch has product_tip "B", but a
					// batch-only attr_no adds nothing.
					for(String key : product.keySet()) {
						SipOrganProductInfo productInfo = collect.get(key);
						if(productInfo != null) {
							if(!StrUtils.isNull(productInfo.getAttrValue())) {
								product.put(key, productInfo.getAttrValue());
							}
						}
						
					}
				}
				// With several batches at one level, only the one whose uuid equals addBatch is
				// applied; with none equal, that level adds nothing.
				if(sipOrganProductsList.size() > 1) {
					for(SipOrganProducts sipOrganProducts : sipOrganProductsList) {
						if(sipOrganProducts.getOrganPrdUuid().equals(addBatch)) {
							List<SipOrganProductInfo> organProductInfoList = dao.findAll(SipOrganProductInfo.n().where()
									.addEq(SipOrganProductInfo.ORGAN_PRD_UUID, sipOrganProducts.getOrganPrdUuid())
									.addEq(SipOrganProductInfo.DATA_FLAG, "1").model());
							Map<String, SipOrganProductInfo> collect = organProductInfoList.stream().collect(Collectors.groupingBy(SipOrganProductInfo::getAttrNo, Collectors.collectingAndThen(
									Collectors.toList(), val -> (val != null && !val.isEmpty()) ? val.get(0):null)));
							
							for(String key : product.keySet()) {
								SipOrganProductInfo productInfo = collect.get(key);
								if(productInfo != null) {
									if(!StrUtils.isNull(productInfo.getAttrValue())) {
										product.put(key, productInfo.getAttrValue());
									}
								}
								
							}
						}
					}
				}
				
			}
			// Returns as soon as the requested organ has been handled, so that level's values are
			// applied last.
			if (organId.equals(curOrganId))
				return product;
			// The length grows by two per level; the step from "86" to the 4-character prefix
			// takes characters from organId, not from "86".
			endIndex += 2;
			curOrganId = organId.substring(0, endIndex);
		}
	}
	
	@SuppressWarnings("unused")
	private String getNeaUpOrgPrdInfo(String productUuid, String organId, String channelNo, String key) {
		SipOrganProducts organProduct = dao.findOne(SipOrganProducts.n().where()
				.addEq(SipOrganProducts.PRODUCT_UUID, productUuid)
				.addEq(SipOrganProducts.ORGAN_ID, organId)
				.addEq(SipOrganProducts.CHANNEL_NO, channelNo)
				.addEq(SipOrganProducts.DATA_FLAG,"1").model());
		if(organProduct != null) {
			SipOrganProductInfo organProductInfo = dao.findOne(SipOrganProductInfo.n().where()
					.addEq(SipOrganProductInfo.ORGAN_PRD_UUID, organProduct.getOrganPrdUuid())
					.addEq(SipOrganProductInfo.ATTR_NO, key)
					.addEq(SipOrganProductInfo.DATA_FLAG, "1")
					.model());
			if(null != organProductInfo) {
				return organProductInfo.getAttrValue();
			}
		}
		//1、上级机构查询
		String sql = "select ro.up_organ parent_id,ro.organ_id,ro.organ_name company_name,ro.organ_level class_id from rms_organ ro"
				+" where ro.organ_id = ? and ro.organ_state= ? ";
		Map<String,Object> map = dao.getJdbcTemplate().queryForMap(sql,new Object[]{organId,RmsEnum.BusinessStatus.EFCTIV.getType()});
		String parentOrganId = (String) map.get("parent_id");
		if(!StrUtils.isNull(parentOrganId) && !"root".equals(parentOrganId)) {
			return getNeaUpOrgPrdInfo(productUuid, parentOrganId, channelNo, key);
		}
		return null;
	}

	@Override
	public ReturnMsg saveProductDetailToRedis(String organPrdUuid) {
		// Only an enabled batch with data_flag 1 is refreshed; any other uuid throws
		// BusinessException.
		SipOrganProducts organProduct = dao.findOne(SipOrganProducts.n().where()
				.addEq(SipOrganProducts.IS_ENABLE, "ON")
				.addEq(SipOrganProducts.ORGAN_PRD_UUID, organPrdUuid)
				.addEq(SipOrganProducts.DATA_FLAG, "1").model());
			if (organProduct == null || StrUtils.isNull(organProduct.getOrganPrdUuid()))
				throw new BusinessException("此批次号对应的产品未上架，请检查");
			SipProducts sipProduct = dao.findOne(SipProducts.n().where()
					.addEq(SipProducts.PRODUCT_UUID, organProduct.getProductUuid()
					).model());
			String deliveryPlatformStr = organProduct.getDeliveryPlatform();
			// One cache entry per platform listed on the batch, e.g. "A,B" rebuilds two keys.
			String[] splitArr = deliveryPlatformStr.split(",");
			for (String deliveryPlatform : splitArr) {
				String redisKey = "prdDetail:" + deliveryPlatform + ":" + sipProduct.getProductNo() + ":"
						+ organProduct.getOrganId() + ":" + organProduct.getChannelNo() + ":" + organPrdUuid;
				// Removing first means a failed rebuild leaves no old entry under this key.
				CacheManager.remove(redisKey);
				Map<String,Object> requestMap = new HashMap<String,Object>();
				requestMap.put("organ_prd_uuid", organPrdUuid);
				requestMap.put("organ_id", organProduct.getOrganId());
				requestMap.put("channel_no", organProduct.getChannelNo());
				requestMap.put("add_batch",organPrdUuid);
				requestMap.put("delivery_platform", deliveryPlatform);
				requestMap.put("product_uuid", organProduct.getProductUuid());
				// Fixed source and use scene for every refresh, whatever the original request
				// used.
				requestMap.put("source", "app");
				requestMap.put("use_scene", "insure");
				ReturnMsg queryAppPrdDetail = queryAppPrdDetail(requestMap);
				CacheManager.put(redisKey, RequestsUtil.return2Json(queryAppPrdDetail));
			}
			Return msg = new Return();
			msg.setSuccessMsg("缓存产品险种信息成功");
			return msg.msg();
	}

	/**
	 * 批量删除下级分公司的缓存
	 */
	@Override
	public void delSubOrganRedis(String deliveryPlatform,String productNo,String organId,String channelNo){
		// Removes cached detail for the organ and, for non-leaf codes, every organ sharing its
		// prefix. Codes are read in the seven-character form: "1000000" keeps 1 character,
		// "xxx0000" keeps 3, "xxxxx00" keeps 5, anything else keeps all 7 and gets no wildcard.
		// organId needs at least five characters.
		int beginIndex =0;
		int endIndex =7;
		// The literal is checked first, so it keeps one character even though it also ends in
		// "0000".
		if(("1000000").equals(organId)){
			beginIndex =0;
			endIndex =1;
		}else if((organId.subSequence(0, 3)+"0000").equals(organId)){
			beginIndex =0;
			endIndex =3;
		}else if((organId.subSequence(0, 5)+"00").equals(organId)){
			beginIndex =0;
			endIndex =5;
		}else{
			beginIndex =0;
			endIndex =7;
		}
		// E.g. "1234567" gives "prdDetail:P:N:1234567:C:*", all batches of that organ only;
		// "1234500" gives "12345*".
		String prdDetailKeyPattern = "prdDetail:" + deliveryPlatform +":"+ productNo + ":"
				+ organId.subSequence(beginIndex, endIndex)+(endIndex==7?"":"*") + ":" + channelNo + ":*";
		// Every key matching the pattern is removed one at a time.
		for(String key: CacheManager.keys(prdDetailKeyPattern)){
			CacheManager.remove(key);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> getProductListCache(String organId, String channelNo, String deliveryPlatform) {
		// Like queryProductListCache, but reads the exact, five-character and three-character
		// branch keys all at once and merges them: the exact branch replaces head-office entries,
		// while the five- and three-character lists only add products not yet present. E.g. a
		// product in both the head-office and five-character lists keeps the head-office entry.
		// The special-organ list is not consulted here, and organId needs at least five
		// characters.
		List<Map<String, Object>> headProductList = new ArrayList<>();
		List<Map<String, Object>> result = new ArrayList<>();
		Map<String, Object> headMap = new HashMap<>();
		Map<String, Object> organMap = new HashMap<>();
		Map<String, Object> organMa = new HashMap<>();
		Map<String, Object> om = new HashMap<>();
		//1、优先取总公司产品列表
		String headOffice = new StringBuilder().append("prdList:").append(deliveryPlatform).append(":").append("1000000").append(channelNo).toString();; 	
		Ulog.info("全国可售产品列表缓存的key"+ headOffice);

		// The head-office key uses the same literal "1000000" and separator-free channel as
		// queryProductListCache.
		String headOfficeResult = (String) CacheManager.get(headOffice);
		Ulog.info("全国可售产品列表缓存的value" + headOfficeResult);
		if (!StrUtils.isNull(headOfficeResult)) {
			headProductList = JsonUtils.json2List(StrUtils.trimStr(headOfficeResult));
		}
		
		//2、遍历总公司产品列表，放在map中
		for (Map<String, Object> map1 : headProductList) {
			headMap.put(StrUtils.trimStr(map1.get("product_no")), map1);
		}

		//3、根据入参再查分公司放在map中
		String branchOffice = "prdList:" + deliveryPlatform + ":" + organId + channelNo;
		// The exact-organ key; if it is missing, the two broader keys below are still read.
		Ulog.info("分公司产品列表缓存的key" + branchOffice);
		String branchResult = (String) CacheManager.get(branchOffice);
		Ulog.info("分公司产品列表缓存的value" + branchResult);
		
		//4、市级分公司查询
		branchOffice  = "prdList:" + deliveryPlatform + ":" + organId.subSequence(0, 5) + "00" + channelNo;
		// When organId is already a five-character-plus-"00" code, this reads the same key as the
		// exact lookup.
		Ulog.info("市级分公司产品列表缓存的key" + branchOffice);
		String branchRe = (String) CacheManager.get(branchOffice);
		Ulog.info("市级分公司产品列表缓存的value" + branchRe);
		//5、省级分公司查询
		branchOffice = "prdList:" + deliveryPlatform + ":" + organId.subSequence(0, 3) + "0000" + channelNo;
		// Read even when the narrower keys had values, unlike the single-branch fallback in
		// queryProductListCache.
		String br = (String) CacheManager.get(branchOffice);
		Ulog.info("省级分公司产品列表缓存的key" + branchOffice);
		Ulog.info("省级分公司产品列表缓存的value" + br);
		
		//6、遍历分公司的产品列表且放在map中
		if (!StrUtils.isNull(branchResult)) {
			// The exact branch overrides head-office entries with the same product_no.
			List<Map<String, Object>> organProductList = JsonUtils.json2List(StrUtils.trimStr(branchResult));
			for (Map<String, Object> map2 : organProductList) {
				organMap.put(StrUtils.trimStr(map2.get("product_no")), map2);
			}
			//7、总公司和分公司的产品信息的合并
			headMap.putAll(organMap);
		}
		
		//8、遍历市级分公司产品列表且放在map中
		if (!StrUtils.isNull(branchRe)) {
			List<Map<String, Object>> organProduct = JsonUtils.json2List(StrUtils.trimStr(branchRe));
			for (Map<String, Object> map2 : organProduct) {
				organMa.put(StrUtils.trimStr(map2.get("product_no")), map2);
			}
			//9、总公司、分公司和市公司之间产品信息的合并
			for(String s :organMa.keySet()) {
				// Adds only missing products; the head-office and exact-branch entries win.
				if(!headMap.containsKey(s)) {
					headMap.put(s, organMa.get(s));
				}
			}	
			
		}
		//10、遍历省级分公司产品列表且放在map中
		if (!StrUtils.isNull(br)) {
			List<Map<String, Object>> organ = JsonUtils.json2List(StrUtils.trimStr(br));
			for (Map<String, Object> map2 : organ) {
				om.put(StrUtils.trimStr(map2.get("product_no")), map2);
			}
			//11、总公司、分公司、市公司和省公司之间产品信息的合并  
			for(String s :om.keySet()) {
				// Lowest precedence: three-character entries fill only product numbers absent from
				// all earlier lists.
				if(!headMap.containsKey(s)) {
					headMap.put(s, om.get(s));
				}
			}	
			
		}
		 

		//将合并的结果转为list
		for (String key : headMap.keySet()) {
			// The result order follows HashMap iteration.
			result.add((Map<String, Object>) headMap.get(key));
		}
		return result;
	}
	 /**
     * 将费率数据放入redis中，做缓存
     * 取出产品主险缓存
     * @param param
     * @return
     */
    @Override
	public ReturnMsg saveRateDetailToRedis(Map<String, Object> param) {
		// Loads every rate table under a product's risk tree into cache: each main risk, its
		// accessory risks with their exempt risks, then exempt risks directly under the main risk.
		// Each risk goes through cacheRiskRateDetail, and returns an empty success message.
		Return r = new Return();
		/** 1、查询主险的产品要素树，主险为产品下的所有底层数据提供费率接口 */
		String productUuid = StrUtils.trimStr(param.get("product_uuid"));
		// Only product_uuid is read from param.
		List<Map<String,Object>> mainRiskList = structureDao.queryMainRiskByProductUuid(productUuid);
		for (Map<String,Object> mainRisk: mainRiskList) {
			cacheRiskRateDetail(mainRisk);
			/** 4、查询附加险列表 */
			List<DsnStructure> accyDsnStructureList = structureDao.queryAccyRiskByMainRiskUuid(StrUtils.trimStr(mainRisk.get("node_no")));
			// Each accessory risk is handled before the main risk's own exempt risks.
			for(DsnStructure accyRisk : accyDsnStructureList) {
				// Converted to a map because cacheRiskRateDetail reads "node_no" by name, so
				// DsnStructure's JSON form must expose that key.
				Map<String,Object> accyRiskMap = JsonUtils.json2Map(JsonUtils.toJson(accyRisk));
				cacheRiskRateDetail(accyRiskMap);
				//豁免险
				List<DsnStructure> exemptDsnStructureList = structureDao.queryExemptRiskByAccRiskUuid(accyRisk.getNodeNo());
				// Exempt risks hung under an accessory risk.
				for(DsnStructure exemptRisk : exemptDsnStructureList) {
					Map<String,Object> exemptRiskMap = JsonUtils.json2Map(JsonUtils.toJson(exemptRisk));
					cacheRiskRateDetail(exemptRiskMap);
				}
			}
			// Exempt risks hung directly under the main risk.
			List<DsnStructure> exemptDsnStructureList = structureDao.queryExemptRiskByMainRiskUuid(StrUtils.trimStr(mainRisk.get("node_no")));
			for(DsnStructure exemptRisk : exemptDsnStructureList) {
				Map<String,Object> exemptRiskMap = JsonUtils.json2Map(JsonUtils.toJson(exemptRisk));
				cacheRiskRateDetail(exemptRiskMap);
			}
		}
		return r.msg();
	}
    
    /**查询Redis中缓存的费率信息
     * @param param
     * @param feeId
     * @param riskNo
     * @return
     */
    @SuppressWarnings("unchecked")
	@Override
	public List<Map> queryRateFromRedis(Map<String, Object> param, String feeId, String riskNo) {
		// Returns the cached rate rows for one key built from param, or whatever JSON conversion
		// gives when no key matched. feeId is lower-cased but riskNo is not, so the name must
		// match relate_tab exactly apart from feeId's case.
		String tableName =  TABLE_PREFIX + riskNo + "_" + feeId.toLowerCase();
	    //构造table属性：tableName、input、output
		Map<String, List<String>>  rateAttr = new HashMap<>();
		rateAttr.put("tableName", Collections.singletonList(tableName));
		// The input list sets which param keys make up the lookup key and in what order, as cached
		// by cacheRiskRateDetail.
		List inputKeys = CacheManager.getHash(tableName, "input",List.class);
	    rateAttr.put("input", inputKeys);
	    List outputKeys = CacheManager.getHash(tableName, "output",List.class);
	    rateAttr.put("output", outputKeys);

	    //供查询的key格式如：22_24_M
		//在这里用StringJoiner生成key格式如：22_24_M (_为定义的分隔符)
		StringJoiner sj = new StringJoiner("_");
		// Overwritten on each pass, so only the lookup with all inputs joined counts.
		List rateList = null;
		// E.g. inputs [age, period, sex] with param 22, 24, "M" look up "22", then "22_24", and
		// finally "22_24_M".
		for(Object input: inputKeys){
			String inputKey = StrUtils.trimStr(input);
			// Every input key must be present in param, since its value is dereferenced; the text
			// must match the trimmed values used when the rows were grouped.
			sj.add(param.get(inputKey).toString());
			// Each hash field holds the list of rows sharing that input combination.
			rateList = CacheManager.getHash(tableName, sj.toString(),List.class);
		}
		// The JSON round trip turns the cached rows into plain maps.
		List<Map> mapList = JsonUtils.json2List(JsonUtils.toJson(rateList),Map.class);
		return mapList;
	}
	
	/**
	 * 将连续值提取出来，缓存
	 * @param mainRisk
	 */
	private void cacheRiskRateDetail(Map<String,Object> mainRisk) {
		// Finds the risk's N_RATE child node, then each RATE node under it, and for each with a
		// linked dynamic-data record caches the rate table's input and output attribute lists and
		// all its rows grouped by joined input values, in one hash named by the rate node's
		// relate_tab. If a rate table does not exist in the database, return ends the whole
		// method, so later rate nodes of this risk are not cached.
		DsnStructure nRateNode = dao.findOne(DsnStructure.n().where()
				.addEq(DsnStructure.UP_NODE, StrUtils.trimStr(mainRisk.get("node_no")))
				.addEq(DsnStructure.NODE_TYPE, NodeType.N_RATE.code()).model());
		// Only direct RATE children of the N_RATE node are cached.
		List<DsnStructure> rateNodeList = dao.findAll(DsnStructure.n().where()
			.addEq(DsnStructure.UP_NODE, nRateNode.getNodeNo())
			.addEq(DsnStructure.NODE_TYPE, NodeType.RATE.code()).model());

		for (DsnStructure rateNode : rateNodeList) {
			//1.定位到费率表
			DsnDynamicData ddd = new DsnDynamicData(true);
			// Looks up the dynamic-data record tying this rate node to dsn_structure by node_no.
			ddd.setRelateFk(rateNode.getNodeNo());
			ddd.setRelateTab("dsn_structure");
			ddd.setRelateField("node_no");
			ddd = dao.findOne(ddd);
			// A rate node with no linked record is skipped and the next one is tried.
			if(ddd == null){continue;}
			// Equals the rate node's node_no, since that was the lookup filter.
			String nodeNo = ddd.getRelateFk();
			//2.定位到费率表下节点
			DsnStructure ds = new DsnStructure(true);
			// Children of the rate node are grouped by node type; the first "input" and "output"
			// nodes give the attribute lists.
			ds.setUpNode(nodeNo);
			List<DsnStructure> dsList = dao.findAll(ds);
			//3.转成map
			Map<String,List<DsnStructure>> dsGroup = dsList.stream()
					.collect(Collectors.groupingBy(DsnStructure::getNodeType));
			// Both node types must be present under the rate node, since their groups are read
			// directly.
			List<String> input = queryAttr(dsGroup.get("input").get(0));
			List<String> output = queryAttr(dsGroup.get("output").get(0));
			// Hash name for the whole table; queryRateFromRedis must build the same name from
			// TABLE_PREFIX, riskNo and feeId.
			String tableName = rateNode.getRelateTab();
			// The attribute lists are written even when the table turns out to be missing below.
			CacheManager.putHash(tableName, "input", input);
			CacheManager.putHash(tableName, "output", output);
			
			//查询表是否存在
			try {
				// Checks existence through JDBC metadata; a SQLException is rethrown as
				// BusinessException.
				if(!queryTableInDB(tableName)){
					return;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw new BusinessException("查询表是否存在异常");
			}
			StringBuilder querySql = new StringBuilder("select * from " + rateNode.getRelateTab() + " ＃NOTCHECK");

			// Reads every row of the rate table into memory before grouping.
			List<Map<String, Object>> mapList = dao.findAll(querySql.toString());
			Map<Object,List<Map<String,Object>>> map =
					mapList.stream().collect(Collectors.groupingBy(p -> {
				// Key parts follow the input list's order, e.g. a row with age 22, period 24, sex
				// "M" gets "22_24_M"; rows sharing all input values end up in one list.
				StringJoiner sj = new StringJoiner("_");
				for (String key : input) {
					//key 示例：22_24_M,
					sj.add(StrUtils.trimStr(p.get(key)));
				}
				return sj.toString();}));
			// One hash field per distinct input combination, replacing any earlier value under
			// that field.
			for(Map.Entry<Object,List<Map<String,Object>>> temp : map.entrySet()){
				CacheManager.putHash(tableName, StrUtils.trimStr(temp.getKey()), temp.getValue());
			}
		}
	}

	/**
	 * Returns the attr_no values of the "attr4Rate" structure nodes whose node_seq starts with the
	 * given node's node_seq, in display_order. This order fixes both the grouping key built in
	 * cacheRiskRateDetail and the lookup key built in queryRateFromRedis.
	 */
	private List<String> queryAttr(DsnStructure node) {
		//1.查询费率下的属性，用来拼可以唯一确定某一行数据的x轴（制定查询条件，也可成为主键）
		String sql = "SELECT dba.* FROM dsn_structure ds, dsn_biz_attribute dba "
				 + "      WHERE ds.node_no = dba.biz_uuid "
						+"        AND ds.node_type = ? "
						+"        AND ds.node_seq like ? ORDER BY dba.display_order";
		// The trailing "%" makes it a prefix match on node_seq, so attributes of nested nodes are
		// included as well.
		List<DsnBizAttribute> dsnList = dao.findAll(sql,DsnBizAttribute.class, false,dao.args("attr4Rate",node.getNodeSeq() + "%"));
		// A node with no such attributes gives an empty list, so every row then groups under "".
		List<String> input = dsnList.stream().map(DsnBizAttribute::getAttrNo).collect(Collectors.toList());
		return input;
	}
    /**查询库中是否存在某表
     * @param table_name
     * @return
     * @throws SQLException
     */
    private boolean queryTableInDB(String table_name) throws SQLException {
		// Scans every table name visible to a new connection and reports whether one equals
		// table_name; the connection and result set are closed on both return paths.
		Connection conn =  dao.getJdbcTemplate().getDataSource().getConnection();
		String[] types = {"TABLE"};
		// Null catalog and schema with "%" list every visible table of type TABLE, not only those
		// in the current schema.
		ResultSet rs = conn.getMetaData().getTables(null, null, "%", types);
		while(rs.next()){
			String tabName = StrUtils.trimStr(rs.getObject("TABLE_NAME"));
            // Oracle stores unquoted identifiers in upper case, so the requested name is
            // upper-cased to compare with metadata names.
            if(DBTypes.ORACLE.equals(dao.getDbType())) {
            	table_name = table_name.toUpperCase();
            }
            // Comparison is exact and case-sensitive after trimming; on other databases the stored
            // name's case must match the one given.
            if(tabName.equals(table_name)){
            	rs.close();
            	conn.close();
            	return true;
			}
		}
		rs.close();
		conn.close();
        return false;
	}
}
