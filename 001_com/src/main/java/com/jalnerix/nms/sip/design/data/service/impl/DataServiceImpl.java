/*
 * Answers two read-only queries through the shared repository: product and risk data for an organ
 * and channel, and markdown texts for a risk's attributes. getProductInfoData validates input with
 * checkParam and takes the product list and latest modification date from getProductInfo. It then
 * replies that nothing changed, returns a map cached through CacheManager, or builds the map with
 * queryDBData and getRiskInfo and caches it. Cache keys have the form channelType_organID_mdfDate;
 * getRedisData reads them and getProductInfoData writes them. getMarkDownData checks the risk
 * number and then runs one joined SQL query.
 */
package com.jalnerix.nms.sip.design.data.service.impl;

import com.jalnerix.nms.sip.design.data.service.IDataService;
import com.jalnerix.nms.sip.model.SipProductRisks;
import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipRiskRelation;
import com.jalnerix.nms.sip.model.SipRisks;
import com.evvivex.cache.CacheManager;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataServiceImpl implements IDataService {

	@Autowired
	private AbsModelRepository dao;

	@Override
	public ReturnMsg getProductInfoData(Map<String, Object> paramMap) {
		// step 01: 验证入参的正确性
		Return msg = checkParam(paramMap);
		// A failed check returns at once with checkParam's message, so no query runs when organ_id
		// or channel_type is missing.
		if(! msg.isSuccessflag()){
			return msg.msg();
		}
		// 从入参中获取机构ID,渠道类型,时间戳信息
		String organID     = StrUtils.trimStr(paramMap.get("organ_id"));         // 机构ID
		String channelType = StrUtils.trimStr(paramMap.get("channel_type"));     // 渠道类型
		String mdfDate     = StrUtils.trimStr(paramMap.get("mdf_date"));         // 时间戳
		// step 02: 查询机构与渠道对应的产品信息
		Map<String, Object> productOrganMap = getProductInfo(organID,channelType);
		String newMdfDate = "";
		// A null or empty map from getProductInfo leads to the "no record in sip_products_organ"
		// reply. Otherwise its mdfDate and productList drive the cache and query steps.
		if(null != productOrganMap && ! productOrganMap.isEmpty()){
			// 将时间转为字符串
			Date tmpMdfDate = (Date) productOrganMap.get("mdfDate");
			// Formats the stored date down to the second so it can be compared as text with the
			// caller's mdf_date. queryDBData returns the same text in mdf_date for the next
			// refresh.
			newMdfDate = DateUtils.date2String(tmpMdfDate, "yyyy-MM-dd HH:mm:ss");
			// If formatting gives an empty string, none of the inner branches run and the method
			// ends with checkParam's successful result.
			if(!StrUtils.isNull(newMdfDate)){
				// The caller already holds data for this date, so a success message with no data
				// table tells it that nothing changed.
				if(newMdfDate.equals(mdfDate)){
					msg = new Return();
					msg.setSuccessMsg("请求的mdfDate相同，不返回数据");
					return msg.msg();
				}
				// 先从缓存中读取数据
				Map redisData = getRedisData(organID, channelType, mdfDate);
				if(null == redisData || redisData.isEmpty()){
					// The lookup is repeated inside the lock, so concurrent misses for one key
					// query the database only once. The lock is the service instance itself, so
					// misses on different keys also wait for each other.
					synchronized (this) {
						redisData = getRedisData(organID, channelType, mdfDate);
						if(null == redisData || redisData.isEmpty()){
							msg = new Return();
							Map<String, Object> resultMap = queryDBData(organID,channelType,productOrganMap);
							Ulog.info("查询了数据库。。。\n");
							msg.setDataTable(resultMap);
							// With channel_type "A" and organ_id "100", the key is "A_100_"
							// followed by the request's mdf_date text.
							String key = channelType + "_" + organID + "_" + mdfDate;
							// 将数据写入缓存, key为 channelType_organ_id_mdfDate
							CacheManager.put(key, JsonUtils.toJson(resultMap),300);
							return msg.msg();
						}
					}
				}
				// This point is reached when either the first or the second cache lookup found
				// data.
				Ulog.info("查询了缓存。。。\n");
				msg = new Return();
				msg.setDataTable(redisData);
				return msg.msg();
			}
		}else{
			msg = new Return();
			msg.setSuccessMsg("在sip_products_organ表中未查询到记录！");
			return msg.msg();
		}
		return msg.msg();
	}
	
	/**
	 * @Title: queryDBData 
	 * @Description: query 数据库 
	 * @Param: organID              机构ID 
	 * @Param: channelType          发布产品的渠道
	 * @Param: productOrganMap      产品列表及修改时间
	 * @Return: Map 返回值
	 *
	 */
	private Map<String, Object> queryDBData(String organID,
			String channelType, Map<String, Object> productOrganMap) {
		// productList and mdfDate are the two keys this method expects in getProductInfo's map.
		List<String> productList = (List<String>) productOrganMap.get("productList");
		Date tmpMdfDate = (Date) productOrganMap.get("mdfDate");
		String mdfDate = DateUtils.date2String(tmpMdfDate, "yyyy-MM-dd HH:mm:ss");
		// 根据产品UUID 进行数据查询
		Map<String, Object> resultMap = getRiskInfo(productList,organID);
		// The identifying fields are added so the client can send mdf_date back on its next
		// refresh.
		resultMap.put("organ_id", organID);
		resultMap.put("channel_type", channelType);
		resultMap.put("mdf_date", mdfDate);
		return resultMap;
	}

	/**
	 * @Title: getRiskInfo 
	 * @Description: 根据产品UUID 查询产品与险种的组合关系
	 * @Param:     productList              产品UUID列表
	 * @Param:     organID                  机构ID
	 *
	 */
	private Map<String, Object> getRiskInfo(List<String> productList,String organID) {
		// A HashSet compares maps by content, so identical product-risk rows collapse into one
		// entry.
		Set<Map<String,Object>> sipProductRisksSet = new HashSet<Map<String,Object>>(16);
		SipProductRisks sipProductRisks4Query = null;
		List<SipProductRisks> sipProductRisks4List = null;
		List<String> prdOrganUUIDList = new ArrayList<>(10);
		Set<SipRisks> sipRisksSet = new HashSet<SipRisks>(16);
		Set<SipRiskRelation> riskRelationSet = new HashSet<>(16);
		// 针对riskUUID 进行去除重复的处理
		Set<String> riskUUIDSet = new HashSet<>(16);
		
		Set<String> riskRelationSernoSet = new HashSet<>(16);
		// 根据产品的UUID,遍历所有的产品信息
		for(String productUUID : productList){
		    // 查询产品信息
    		 SipProducts sip_products = getProductOfProposeFlag(productUUID);
    		 // 查询产品与险种的关系
    		 sipProductRisks4Query = new SipProductRisks();
    		 sipProductRisks4Query.where().addEq(SipProductRisks.PRODUCT_UUID, productUUID);
    		 sipProductRisks4List = dao.findAll(sipProductRisks4Query);
    		 if(null != sipProductRisks4List && ! sipProductRisks4List.isEmpty()){
    			 for(SipProductRisks sipProductRisks4Result : sipProductRisks4List){
    				 // 写入相应的产品名称
    				 Map<String, Object> sipProductRiskMap = JsonUtils.json2Map(JsonUtils.toJson(sipProductRisks4Result));
    				 sipProductRiskMap.put("product_name", sip_products.getProductName());
    				 sipProductRisksSet.add(sipProductRiskMap);
    				 
    				 String riskUUID = sipProductRisks4Result.getRiskUuid();
    				 // Each risk UUID is kept once, so a risk shared by several products is looked
    				 // up only once below.
    				 riskUUIDSet.add(riskUUID);
    			 }
    		 }
		}
		
		for(String productOrganUUID : prdOrganUUIDList){
		}
		
		/**
		 * 查询险种的出单组合关系
		 */
		for(String riskRelationStr : riskRelationSernoSet){
			SipRiskRelation sipRiskRelation = queryRiskRelation(riskRelationStr);
			if(null != sipRiskRelation){
				riskRelationSet.add(sipRiskRelation);
			}
		}
		
		/**
		 * 查询险种信息
		 */
		for(String riskUUIDStr : riskUUIDSet){
			// Risks that queryRisks does not find are skipped instead of being added as null.
			SipRisks risk = queryRisks(riskUUIDStr);
			if(null != risk){
				sipRisksSet.add(risk);
			}
		}
		
		// Each result key is named after the table its set came from: product-risk rows with
		// product names, risk rows and risk-relation rows.
		Map<String, Object> resultMap = new HashMap<>(16);
		resultMap.put("sip_product_risks", sipProductRisksSet);
		resultMap.put("sip_risks", sipRisksSet);
		resultMap.put("sip_risk_relation", riskRelationSet);
		return resultMap;
	}
	
	/**
	 * 
	 * @Title: queryRisks 
	 * @Description: 定义一个查询险种信息表的方法 
	 * @Param: riskUUID
	 * @Return: SipRisks
	 *
	 */
	private SipRisks queryRisks(String riskUUID){
		SipRisks sipRisks4Query = new SipRisks();
		sipRisks4Query.where().addEq(SipRisks.RISK_UUID, riskUUID);
		SipRisks sipRisks4Result = dao.findOne(sipRisks4Query);
		// Returns null when no row matches, so getRiskInfo can skip it.
		if(null != sipRisks4Result && ! StrUtils.isNull(sipRisks4Result)){
			return sipRisks4Result;
		}else{
			return null;
		}
	}
	
	/**
	 * 
	 * @Title: queryRiskRelation 
	 * @Description: 定义一个方法,用于查询险种出单关系 
	 * @Param: riskRelationSerno
	 * @Return: SipRiskRelation
	 *
	 */
	private SipRiskRelation queryRiskRelation(String riskRelationSerno){
		SipRiskRelation sipRiskRelation4Query = new SipRiskRelation();
		sipRiskRelation4Query.where().addEq(SipRiskRelation.SERNO, riskRelationSerno);
		SipRiskRelation sipRiskRelation4Result = dao.findOne(sipRiskRelation4Query);
		// A row whose serno is blank counts as not found.
		if(null != sipRiskRelation4Result && ! StrUtils.isNull(sipRiskRelation4Result.getSerno())){
			return sipRiskRelation4Result;
		}else{
			return null;
		}
	}
	
	/**
	 * @Title: getProductOfProposeFlag 
	 * @Description: 根据产品UUID查询产品 
	 * @Param:     productUUID  产品UUID 
	 *
	 */
	private SipProducts getProductOfProposeFlag(String productUUID) {
		SipProducts sipProducts4Query = new SipProducts();
		sipProducts4Query.where().addEq(SipProducts.PRODUCT_UUID, productUUID);
		SipProducts sipProducts4Result = dao.findOne(sipProducts4Query);
		return sipProducts4Result;
	}

	/**
	 * @Title: getProductInfo 
	 * @Description: 通过机构ID与渠道查询最新的修改内容, 目前始终返回null
	 * @Param: organID 机构ID
	 * @Param: channelType 渠道类型
	 * @Return: Map<String,Object>    返回值
	 *
	 */
	public Map<String,Object> getProductInfo(String organID,String channelType){
	    Map<String, Object> resultMap = new HashMap<String,Object>(16);
		
		List<String> productList = new ArrayList<>(10);
		
		StringBuffer sqlBuffer = new StringBuffer();
		// Selects the organ's rows whose linked channel record has the requested channel type,
		// newest mdf_date first. organ_id and channel_type are bound as parameters, in that order.
		sqlBuffer.append(" SELECT ")
				 .append("     * ")
				 .append(" FROM ")
		         .append("     sip_products_organ organ ");
		sqlBuffer.append(" WHERE ")
		         .append("     organ_id = ? ")
		         .append(" AND ? = ( ")
		         .append("     SELECT ")
		         .append("         channel_type ")
		         .append("     FROM ")
		         .append("         sip_products_channel chann ")
		         .append("     WHERE ")
		         .append("         chann.prd_chanl_uuid = organ.prd_chanl_uuid ")
		         .append(" ) ");
		sqlBuffer.append(" ORDER BY ")
		         .append("     mdf_date DESC ");
		 
		 dao.findAll(sqlBuffer.toString(), dao.args(organID, channelType));
		
		return null;
	}
	/**
	 * @Title: getSuperiorOrganID 
	 * @Description: 获取上级机构的ID, 目前直接返回传入的机构ID 
	 * @Param: organID 机构ID
	 * @Return: String
	 *
	 */
	private String getSuperiorOrganID(String organID) {
		return organID;
	}

	
	/**
	 * @Title: getRedisData 
	 * @Description: 从缓存中读取机构、渠道与时间戳对应的数据 
	 * @Param: organID 机构ID
	 * @Param: channelType 渠道类型
	 * @Param: mdfDate 时间戳
	 * @Return: Map
	 *
	 */
	private Map getRedisData(String organID, String channelType, String mdfDate) {
		// 获取缓存中的key
		Set<String> redisKeySet = CacheManager.keys(channelType + "_" + organID + "*");
		if(null == redisKeySet || redisKeySet.isEmpty()){
			Ulog.info("在redis中未查询到key值为organ_id为【" + organID + "】，channelType为【"+ channelType +"】组成的记录");
			return null;
		}
		// The exact key adds mdf_date, so data cached under another mdf_date for the same organ
		// and channel is not returned.
		String redisKey = channelType + "_" + organID + "_" + mdfDate;
		String redisValue = StrUtils.trimStr(CacheManager.get(redisKey));
		Map redisValueMap = JsonUtils.json2Map(redisValue);
		return redisValueMap;
	}
	
	/**
	 * @Title: checkParam 
	 * @Description: 验证入参的正确性 
	 * @Param: paramMap
	 * @Return: Return
	 *
	 */
	private Return checkParam(Map<String, Object> paramMap){
		Return msg = new Return();
		String organID = StrUtils.trimStr(paramMap.get("organ_id"));
		// organ_id and channel_type are both required after trimming, and the first one missing
		// sets the failure message.
		if(StrUtils.isNull(organID)){
			msg.setFailMsg("没有获取到机构ID！");
			return msg;
		}
		String channelID = StrUtils.trimStr(paramMap.get("channel_type"));
		if(StrUtils.isNull(channelID)){
			msg.setFailMsg("没有获取到渠道类型！");
			return msg;
		}
		String mdfDate = StrUtils.trimStr(paramMap.get("mdf_date"));
		// mdf_date is optional. When present it only has to parse with the yyyy-MM-dd pattern, and
		// a parse exception turns into a format failure message.
		if(!StrUtils.isNull(mdfDate)){
			try {
				DateUtils.string2Date(mdfDate, "yyyy-MM-dd");
			} catch (Exception e) {
				msg.setFailMsg("时间戳格式不正确，请按【yyyy-MM-dd】添加正确的时间");
				return msg;
			}
		}
		return msg;
	}
	/**
	 * 获取文字说明接口
	 */
	@Override
	public ReturnMsg getMarkDownData(Map<String, Object> paramMap) {

		Return msg = new Return();
		// A failure set here and one set after the risk lookup are both acted on only by the
		// isSuccessflag check that follows that lookup.
		if(paramMap.get("risk_no")==null || StrUtils.isNull(paramMap.get("risk_no"))){
			msg.setFailMsg("险种编码不能为空，请输入险种编码");
		}
		String risk_no = (String) paramMap.get("risk_no");
		SipRisks risks = new SipRisks();
		risks.where().addEq(SipRisks.RISK_NO,risk_no);
		SipRisks riskDao =  dao.findOne(risks);
		if(null==riskDao || StrUtils.isNull(riskDao.getSerno())){
			msg.setFailMsg("险种编码不存在，请输入正确的险种编码");
		}
		if(!msg.isSuccessflag()){
			return msg.msg();
		}
		// Joins each attribute to its structure node under the risk and to the dynamic text whose
		// text_key equals the attribute's biz_uuid. Only attributes whose ui_type equals the first
		// bound value are returned, ordered by display_order.
		StringBuffer sql = new StringBuffer("select attr.attr_no , attr.attr_name ,  markdown.text_key , markdown.text_value\n" +
				"from dsn_biz_attribute attr , dsn_structure str , sip_risks risks ,dsn_dynamic_text_data markdown\n" +
				"where attr.biz_uuid = str.node_no and risks.risk_uuid = str.up_node and attr.biz_uuid = markdown.text_key and attr.ui_type=? and risk_no = ? ");
		if(paramMap.get("attr_no")!=null && !StrUtils.isNull(paramMap.get("attr_no")))
			sql.append(" and attr.attr_no = ? ");
		sql.append("order by attr.display_order");
		// Parameters follow the placeholders in order: ui_type, risk_no, and attr_no only when the
		// filter was appended. The two attr_no conditions must therefore stay identical.
		List<String> params = new ArrayList<String>();
		params.add("markdown");
		params.add(risk_no);
		if(paramMap.get("attr_no")!=null && !StrUtils.isNull(paramMap.get("attr_no")))
			params.add(StrUtils.trimStr(paramMap.get("attr_no")));
		List<Map<String, Object>> markdownList = dao.findAll(sql.toString(),dao.args(params));
		for(Map<String, Object> markdownMap : markdownList){
			// Stored text marks line breaks with <br>. For example, "a<br>b" becomes "a" and "b"
			// on two lines.
			markdownMap.put("text_value", ((String)markdownMap.get("text_value")).replaceAll("<br>", "\n"));
		}
		msg.setDataList(markdownList);
		return msg.msg();
	}
}
