/*
 * Exposes product publishing as JSON endpoints. Each handler reads request parameters through
 * RequestUtils, hands them to the injected publish service, and serializes the returned ReturnMsg
 * with RequestUtils.return2Json. No handler keeps state or checks input itself: validation,
 * conflict checks and storage all happen in the service.
 */
package com.jalnerix.nms.sip.product.publish.controller;

import com.jalnerix.nms.sip.product.publish.services.IProductPublishService;
import com.jalnerix.nms.sip.vo.CancelPublishVo;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProductPublishController {
	@Autowired
	private IProductPublishService publishService;
	

	@RequestMapping("/channelList.do")
	public String channelList(HttpServletRequest request, HttpServletResponse response) {
		ReturnMsg msg = publishService.channelList();
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/publish.do")
	public String publish(HttpServletRequest request, HttpServletResponse response) {
		// Channel and platform values pass through as raw strings, and the service splits each on
		// commas, so "A,B" publishes to two channels.
		RequestMap param = RequestUtils.getRequest(request);
		String productUuid = param.get("product_uuid");
		String channelNo = param.get("channel_no");
		String startTime = param.get("start_time");
		String endTime = param.get("end_time");
		String deliveryPlatform = param.get("delivery_platform");

		ReturnMsg msg = publishService.publish(productUuid, channelNo, startTime, endTime, deliveryPlatform);
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/cancelPublish.do")
	public String cancelPublish(HttpServletRequest request, HttpServletResponse response) {
		RequestMap map = RequestUtils.getRequest(request);

		// Unlike the other handlers, this one binds the whole parameter map to CancelPublishVo, so
		// the request keys must match what JsonUtils.map2Class maps onto its fields.
		Map<String, Object> param = map.getParam();

		CancelPublishVo cancelPublishVo = JsonUtils.map2Class(param, CancelPublishVo.class);
		
		ReturnMsg msg = publishService.cancelPublish(cancelPublishVo);

		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/publishList.do")
	public String publishList(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		String product_uuid = param.get("product_uuid");
		// delivery_platform may be empty, in which case the service lists current publications on
		// every platform for the product.
		String deliveryPlatform = param.get("delivery_platform");

		ReturnMsg msg = publishService.publishList(product_uuid, deliveryPlatform);
		return RequestUtils.return2Json(msg);
	}

	@RequestMapping("/publishHistoryList.do")
	public String publishHistoryList(HttpServletRequest request, HttpServletResponse response) {
		RequestMap param = RequestUtils.getRequest(request);
		String product_uuid = param.get("product_uuid");
		// Only the product is passed, so history covers expired entries on all channels and
		// platforms.
		ReturnMsg msg = publishService.publishHistory(product_uuid);
		return RequestUtils.return2Json(msg);
	}

}
