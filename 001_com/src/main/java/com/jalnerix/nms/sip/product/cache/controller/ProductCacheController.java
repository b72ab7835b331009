/*
 * Exposes HTTP POST endpoints that read, build and save product lists, product details and rates
 * held in a Redis-backed cache by passing request parameters to IProductCacheService. Each handler
 * parses the servlet request through RequestUtils, checks the required inputs, calls one service
 * method and returns the result as a JSON string. The checks throw BusinessException, so a
 * rejected request never reaches the service. The two detail lookups get raw JSON back from the
 * service, parse it into a map and write it out again before returning it.
 */
package com.jalnerix.nms.sip.product.cache.controller;

import com.jalnerix.nms.sip.product.cache.service.IProductCacheService;
import com.jalnerix.nms.sip.vo.QueryPdDetailVo;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProductCacheController {
	/**
	 * The single service instance that every endpoint in this controller delegates to.
	 */
	@Autowired
	private IProductCacheService productService;

	@PostMapping(value = {"/queryProductListCache.do"})
	public String queryAppProductList(HttpServletRequest request) {
		RequestMap requestMap = RequestUtils.getRequest(request);
		// Organ, channel and delivery platform are trimmed and passed as separate arguments, not
		// as a map, so other request fields are never forwarded.
		String organId = StrUtils.trimStr(requestMap.get("organ_id"));
		String channelNo = StrUtils.trimStr(requestMap.get("channel_no"));
		String deliveryPlatform = StrUtils.trimStr(requestMap.get("delivery_platform"));
		ReturnMsg msg = this.productService.queryProductListCache(organId, channelNo, deliveryPlatform);
		return RequestUtils.return2Json(msg);
	}

	@PostMapping("/saveProductListToRedis.do")
	public String saveProductListToRedis(HttpServletRequest request) {
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		ReturnMsg msg = productService.queryProductListToRedis(requestMap);
		return RequestUtils.return2Json(msg);
	}

	/**
	 * Bound to both a .do and a .serv path; both run the same code.
	 */
	@PostMapping(value = { "/queryProductDetailFromRedis2.do","/queryProductDetailFromRedis2.serv" })
	public String queryProductDetailFromRedis2(HttpServletRequest request){
		RequestMap param = RequestUtils.getRequest(request);
		// Binds the parsed parameter map onto QueryPdDetailVo so the checks below can use typed
		// getters.
		QueryPdDetailVo queryPdDetailVo = (QueryPdDetailVo) RequestUtils.getRequestMap(param.getParam(), QueryPdDetailVo.class);
		String addBatch = queryPdDetailVo.getAddBatch();
		// Only the batch number is required here; organ, channel and platform are not checked,
		// unlike the Redis3 variant.
		if (StrUtils.isNull(addBatch)) {
			throw new BusinessException("入参批次号为空！请检查参数");
		}
		String deliveryPlatform = queryPdDetailVo.getDeliveryPlatform();
		// A comma-separated list is rejected if it has more than one entry: "A,B" splits to length
		// 2 and fails, "A" gives 1 and passes, and "A," also gives 1 because String.split drops
		// trailing empty strings.
		String[] deliveryPlatformArr = deliveryPlatform.split(",");
		if (deliveryPlatformArr.length>1){
			throw new BusinessException("投放平台传参有误，只支持一个投放平台传入");
		}
		String json=productService.queryPrdDetailFromRedis(queryPdDetailVo);
		// The service's JSON string is parsed to a map so JsonUtils.toJson can write it out again
		// with the six listed field names passed as its second argument.
		Map<String, Object> map=JsonUtils.json2Map(json);
		return JsonUtils.toJson(map, new String[]{"serno","crt_user","crt_date","mdf_user","mdf_date","data_flag"});
	}

	@PostMapping(value = { "/queryProductDetailFromRedis3.do","/queryProductDetailFromRedis3.serv" })
	public String queryProductDetailFromRedis3(HttpServletRequest request){
		RequestMap param = RequestUtils.getRequest(request);
		// Unlike Redis2, this variant requires organ, channel and delivery platform, and does not
		// check the batch number.
		QueryPdDetailVo queryPdDetailVo = (QueryPdDetailVo) RequestUtils.getRequestMap(param.getParam(), QueryPdDetailVo.class);
		String organId = queryPdDetailVo.getOrgan_id();
		if (StrUtils.isNull(organId)) {
			throw new BusinessException("入参机构为空！请检查参数");
		}
		String channelNo = queryPdDetailVo.getChannel_no();
		if (StrUtils.isNull(channelNo)) {
			throw new BusinessException("入参渠道为空！请检查参数");
		}
		String deliveryPlatform = queryPdDetailVo.getDeliveryPlatform();
		if (StrUtils.isNull(deliveryPlatform)) {
			throw new BusinessException("入参投放平台为空！请检查参数");
		}
		// Reached only after the null check above, so split always runs on a non-empty value; more
		// than one comma-separated platform is rejected as in Redis2.
		String[] deliveryPlatformArr = deliveryPlatform.split(",");
		if (deliveryPlatformArr.length>1){
			throw new BusinessException("投放平台传参有误，只支持一个投放平台传入");
		}
		String json=productService.queryPrdDetailFromRedis3(queryPdDetailVo);
		Map<String, Object> map=JsonUtils.json2Map(json);
		return JsonUtils.toJson(map, new String[]{"serno","crt_user","crt_date","mdf_user","mdf_date","data_flag"});
	}

	@PostMapping("/saveProductDetailToRedis2.do")
	public String saveProductDetailToRedis2(HttpServletRequest request){
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		// The cast assumes organ_prd_uuid arrives as a String or is absent; this id is the only
		// input the save uses.
		String organPrdUuid = (String) requestMap.get("organ_prd_uuid");
		if (StrUtils.isNull(organPrdUuid)){
			throw new BusinessException("入参上架organ_prd_uuid为空！请检查参数");
		}
		ReturnMsg msg = productService.saveProductDetailToRedis(organPrdUuid);
		return RequestUtils.return2Json(msg);
	}

	@PostMapping("/saveRateDetailToRedis.do")
	public String saveRateDetailToRedis(HttpServletRequest request){
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		// The whole request map goes to the service unchecked; validation, if any, happens there.
		ReturnMsg msg = productService.saveRateDetailToRedis(requestMap);
		return RequestUtils.return2Json(msg);
	}

	@PostMapping("/queryRateFromRedis.do")
	public String queryRateFromRedis(HttpServletRequest request){
		Return r=new Return();
		Map<String, Object> requestMap = RequestUtils.getRequestMap(request);
		// Passes the full request map along with rate_no and risk_no, each trimmed and pulled out
		// as a separate argument.
		List<Map> mapList = productService.queryRateFromRedis(requestMap,
				StrUtils.trimStr(requestMap.get("rate_no")),StrUtils.trimStr(requestMap.get("risk_no")));
		// Wraps the list in a Return so it is serialized in the same ReturnMsg envelope as the
		// other endpoints.
		r.setDataList(mapList, Map.class);
		return RequestUtils.return2Json(r.msg());
	}
}
