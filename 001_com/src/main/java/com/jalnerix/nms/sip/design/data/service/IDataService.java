package com.jalnerix.nms.sip.design.data.service;

import com.evvivex.msg.ReturnMsg;

import java.util.Map;

/**
 * Both methods take the untyped request map, so key names are the contract between controller and
 * service.
 */
public interface IDataService {

	/**
	 * @Title: getProductInfoData 
	 * @Description: 产品分组查询接口
	 * @Param:     organ_id            机构ID 
	 * @Param:     channel_type        渠道类型
	 *
	 */
	ReturnMsg getProductInfoData(Map<String, Object> paramMap);
	
	/**
	 * 获取富文本信息
	 * @param paramMap
	 * @return
	 */
	ReturnMsg getMarkDownData(Map<String, Object> paramMap);
}
