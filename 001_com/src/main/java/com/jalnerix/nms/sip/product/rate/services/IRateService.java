package com.jalnerix.nms.sip.product.rate.services;

import com.jalnerix.nms.sip.model.DsnDynamicData;
import com.jalnerix.nms.sip.model.DsnStructure;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;

import java.util.List;
import java.util.Map;

/**
 * Rate operations used by RateController; Return results are turned into ReturnMsg by callers
 * through msg().
 */
public interface IRateService {
	/**
	 * 目标删除表
	 * 
	 * @param param
	 * @return
	 */
	public Return goDropTargTable(Map<String, Object> param);

	/**
	 * 查询
	 * 
	 * @param structure
	 * @return
	 */
	public ReturnMsg rateDetailQuery(DsnStructure structure);

	/**
	 * 费率
	 * 
	 * @param map
	 * @return
	 */
	public ReturnMsg queryRateDetail(Map<String, Object> map);

	/**
	 * 导出
	 * 
	 * @param model
	 * @return
	 */
	public ReturnMsg exportExcel(Map<String, Object> model);

	/**
	 * 导入
	 * 
	 * @param paramMap
	 * @return
	 */
	public ReturnMsg importAttribute(Map<String, Object> paramMap) throws Exception;

	/**
	 * 删除
	 * 
	 * @param model
	 * @return
	 */
	public ReturnMsg delRate(Map<String, Object> model);

	/**
	 * 费率更新
	 *
	 * @param nodeNo
	 * @return
	 */
	public Map<String, Object> goRateModify(String nodeNo);

	/**
	 * 费率节点新增
	 *
	 * @return
	 */
	public ReturnMsg doRateSelfAdd(String serno, String nodeNo, String rateCode, String rateName, String rateOrder, String rateIndex, String bizType, String riskNo, String riskName, String rateType);

	/**
	 * 目标删除
	 *
	 * @param struct
	 * @return
	 */
	public Return doDelRateNode(DsnStructure struct, boolean isNode);

	/**
	 * 查询当前节点下所有的费率表
	 *
	 * @param upNodeSelect
	 * @return
	 */
	public ReturnMsg doRateListQuery(String upNodeSelect);

	/**
	 * 多个费率表删除
	 * @param nodeList
	 * @param dropIfExist
	 * @return
	 */
	public ReturnMsg doMultiDelRateNode(List<DsnStructure> nodeList, boolean dropIfExist);

	/**
	 * 更新费率关系
	 * @param rs
	 * @return
	 */
	public ReturnMsg updateRateIndex(DsnDynamicData rs);
	
	/**
	 * 清除费率记录
	 * @param param
	 * @return
	 */
	public ReturnMsg clearRateRecord(Map<String, Object> param);
}
