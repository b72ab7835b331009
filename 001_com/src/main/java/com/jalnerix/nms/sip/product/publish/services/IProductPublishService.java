/*
 * Declares the publishing operations the controller calls: listing channels, publishing a product
 * to channel and platform pairs, listing current and expired publications, and cancelling one.
 */
package com.jalnerix.nms.sip.product.publish.services;

import com.jalnerix.nms.sip.vo.CancelPublishVo;
import com.evvivex.msg.ReturnMsg;

public interface IProductPublishService {

	ReturnMsg channelList();

	ReturnMsg publish(String productUuid, String channelNo, String startTime, String endTime, String deliveryPlatform);

	ReturnMsg publishList(String productUuid, String deliveryPlatform);

	ReturnMsg publishHistory(String productUuid);

	ReturnMsg cancelPublish(CancelPublishVo cancelPublishVo);

}
