/*
 * Implements product publishing on the shared repository. Channels come from enum configuration
 * rows under "channel_type", and each publication is a product-channel row keyed by product,
 * channel number and delivery platform, with start and end dates. publish validates input and
 * checks every channel and platform pair for an overlapping flagged row; then, for each pair, it
 * marks the product state "S" and replaces any earlier row with a new one. cancelPublish shortens
 * rows by moving their end date, while publishList and publishHistory split rows into those ending
 * after now and those already ended.
 */
package com.jalnerix.nms.sip.product.publish.services.impl;

import com.jalnerix.nms.sip.model.SipProducts;
import com.jalnerix.nms.sip.model.SipProductsChannel;
import com.jalnerix.nms.sip.model.SipRisks;
import com.jalnerix.nms.sip.model.SysEnumConf;
import com.jalnerix.nms.sip.product.main.services.IProductListQueryService;
import com.jalnerix.nms.sip.product.publish.services.IProductPublishService;
import com.jalnerix.nms.sip.vo.CancelPublishVo;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.util.date.DateUtil;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ProductPublishServiceImpl implements IProductPublishService {
	@Autowired
	private AbsModelRepository dao;
	@Autowired
	private IProductListQueryService productListQueryService;
	
	@Override
	public ReturnMsg channelList() {
		// Reads the enum rows whose parent is "channel_type", sorted by enum_order, and copies
		// only enum_no, enum_name and enum_code into the response.
		SysEnumConf sysEnum = new SysEnumConf();
		sysEnum.where().addEq(SysEnumConf.UP_ENUM, "channel_type");

		sysEnum.setOrderBy(SysEnumConf.ENUM_ORDER.asc());

		List<Map<String, Object>> channelList = dao.findAll4Map(sysEnum);

		Return msg = new Return();

		msg.setDataList4includes(channelList, "enum_no", "enum_name", "enum_code");
		return msg.msg();
	}

	@Override
	public ReturnMsg publish(String productUuid, String channelNo, String startTime, String endTime,
			String deliveryPlatform) {
		Return msg = new Return();
		// Only these three inputs go through checkParam, and productUuid and endTime are used as
		// given.
		Map<String,Object> param=new HashMap<>();
		param.put("channel_no", channelNo);
		param.put("start_time", startTime);
		param.put("delivery_platform", deliveryPlatform);
		Return check = checkParam(param);
		if(!check.isSuccessflag()){
			return check.msg();
		}
		// Each channel is paired with each platform, so channel_no "A,B" and delivery_platform
		// "1,2" give four pairs: A-1, A-2, B-1 and B-2.
		String[] channelContainArray = channelNo.split(",");
		String[] deliveryPlatformContainArray = deliveryPlatform.split(",");
		// Every pair is checked for a conflict before anything is written.
		for (String channelContain : channelContainArray) {
			for(String deliveryContain : deliveryPlatformContainArray){
				// A row conflicts when it is flagged "1" for the same product, channel and
				// platform and ends after the new start time. A row ending on or before the start
				// does not block publishing and is replaced further down.
				SipProductsChannel conflict = SipProductsChannel.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
				conflict.where().addEq(SipProductsChannel.CHANNEL_NO, channelContain);
				conflict.where().addEq(SipProductsChannel.DELIVERY_PLATFORM, deliveryContain);
				conflict.where().addEq(SipProductsChannel.PRODUCT_UUID, productUuid);
				conflict.where().addGT(SipProductsChannel.END_DATE,startTime);
				if(!dao.findAll(conflict).isEmpty()){
					msg.setFailMsg("该产品已经在选择的渠道中发布,请重新选择!");
					return msg.msg();
				}
			}
		}
		for (String channelContain : channelContainArray) {
			for(String deliveryContain : deliveryPlatformContainArray){
				SipProductsChannel channel = SipProductsChannel.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
				channel.where().addEq(SipProductsChannel.CHANNEL_NO, channelContain);
				channel.where().addEq(SipProductsChannel.DELIVERY_PLATFORM, deliveryContain);
				channel.where().addEq(SipProductsChannel.PRODUCT_UUID, productUuid);
				channel.where().addGT(SipProductsChannel.END_DATE,startTime);
				List<SipProductsChannel> productsChannelsList = dao.findAll(channel);
				if(!productsChannelsList.isEmpty()){
					msg.setFailMsg("该产品已经在选择的渠道中发布,请重新选择!");
					// Conflicts are normally caught by the check above, before any pair is
					// saved.
					return msg.msg();
				}
				
				// The product's state is set to "S" once per pair, and the update touches only
				// rows with this product_uuid.
				SipProducts sipProducts = new SipProducts();
				sipProducts.setState("S");
				sipProducts.where().addEq(SipProducts.PRODUCT_UUID, productUuid);
				
				dao.update(sipProducts);
				
				// The new row gets a fresh short UUID and dates parsed from the request strings
				// with DateUtil.string2Date.
				SipProductsChannel sipProductsChannel = new SipProductsChannel();
				sipProductsChannel.setPrdChanlUuid(UUID.shortUUID());
				sipProductsChannel.setChannelNo(channelContain);
				sipProductsChannel.setProductUuid(productUuid);
				sipProductsChannel.setDeliveryPlatform(deliveryContain);
				sipProductsChannel.setStartDate(DateUtil.string2Date(startTime));
				sipProductsChannel.setEndDate(DateUtil.string2Date(endTime));
				
				SipProductsChannel existingChannel = SipProductsChannel.n().where().addEq(SipRisks.DATA_FLAG, "1").model();
				existingChannel.where().addEq(SipProductsChannel.CHANNEL_NO, channelContain);
				// 删除数据时，使用投放平台
				existingChannel.where().addEq(SipProductsChannel.DELIVERY_PLATFORM, deliveryContain);
				existingChannel.where().addEq(SipProductsChannel.PRODUCT_UUID, productUuid);
				
				// Any flagged row for the same product, channel and platform that passed the
				// conflict check is deleted before the new row is saved, so an older publication
				// of the pair is replaced rather than kept alongside it.
				List<SipProductsChannel> existingChannels = dao.findAll(existingChannel);
				if(!existingChannels.isEmpty()){
					dao.delete(SipProductsChannel.n().where().addEq(SipRisks.DATA_FLAG, "1").addEq(SipProductsChannel.CHANNEL_NO, channelContain).addEq(SipProductsChannel.DELIVERY_PLATFORM, deliveryContain).addEq(SipProductsChannel.PRODUCT_UUID, productUuid).model());
				}
				
				dao.save(sipProductsChannel);
			}
			
		}
		
		// Reached only when no pair conflicted, since msg is marked failed only on the conflict
		// paths, which return early.
		return msg.msg();
	}
	
	
   
	
/**
 * Collects validation failures on a fresh Return, and the caller stops publishing when
 * isSuccessflag() is false. Values are trimmed with StrUtils.trimStr before they are tested.
 */
private Return checkParam(Map<String,Object> param) {
		Return msg = new Return();
		
		String channelNo = StrUtils.trimStr(param.get("channel_no"));
	    String startTime = StrUtils.trimStr(param.get("start_time"));
		String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
	    
		if(StrUtils.isNull(channelNo)){
			msg.setFailMsg("产品渠道不能为空！");
		}
		// A start date equal to today's formatted date skips the comparison; otherwise a
		// negative dateBetween result (a day before today) rejects it.
		if(	!startTime.equals(DateUtil.date2String(DateUtil.sysDate()))){
			if(DateUtil.dateBetween(DateUtil.string2Date(startTime), DateUtil.sysDate(), DateUtil.DateType.DAY)<0){
				msg.setFailMsg("发布日期不能小于当前日期！");
			}
		}
		if(	StrUtils.isNull(deliveryPlatform)){
			msg.setFailMsg("投放平台不能为空！");
		}
		return msg;
	} 

    private Return saveChannelInfo(String productUuid,String channelNo,String startTime,String endTime,String deliveryPlatform){
    	Return msg = new Return();
    	 	SipProductsChannel sipProductsChannel = new SipProductsChannel();
    		sipProductsChannel.setPrdChanlUuid(UUID.shortUUID());
    		sipProductsChannel.setChannelNo(channelNo);
    		sipProductsChannel.setProductUuid(productUuid);
    		sipProductsChannel.setDeliveryPlatform(deliveryPlatform);
    		sipProductsChannel.setStartDate(DateUtil.string2Date(startTime));
    		sipProductsChannel.setEndDate(DateUtil.string2Date(endTime));
   
    			if(! dao.findAll(sipProductsChannel).isEmpty()){
    				dao.delete(sipProductsChannel);
    			}
    			dao.save(sipProductsChannel);
    	
		return msg;
    }



	@Override
	public ReturnMsg cancelPublish(CancelPublishVo cancelPublishVo) {
		Return msg = new Return();
		
		// The entity's end date is the value written, and the where clauses choose the rows: every
		// row with this product, channel and start date gets its end date moved to cancelDate.
		SipProductsChannel sip = new SipProductsChannel();
		
		String cancelDate = cancelPublishVo.getCancelDate();
		sip.setEndDate(DateUtil.string2Date(cancelDate));
		
		sip.where().addEq(SipProductsChannel.PRODUCT_UUID,cancelPublishVo.getProductUuid());
		sip.where().addEq(SipProductsChannel.CHANNEL_NO, cancelPublishVo.getChannelNo());
		sip.where().addEq(SipProductsChannel.START_DATE, cancelPublishVo.getStartDate());
		
		// Without a delivery platform the update is not narrowed by platform, so the rows for
		// every platform of that channel and start date end together.
		if(!StrUtils.isNull(cancelPublishVo.getDeliveryPlatform())){
			sip.where().addEq(SipProductsChannel.DELIVERY_PLATFORM, cancelPublishVo.getDeliveryPlatform());
		}
		
		dao.update(sip);
		
		
		return msg.msg();
	}



	@Override
	public ReturnMsg publishList(String product_uuid,String deliveryPlatform) {
		Return msg = new Return();
		// Only the product UUID is required, and the platform filter below is optional.
		if(StrUtils.isNull(product_uuid)){
			msg.setFailMsg("产品编码或者投放平台不能为空");
			return msg.msg();
		}
		Date date = new Date();
		
		// The query is built as text, but every value enters through ? placeholders collected in
		// searchParam, in the same order as the placeholders appear.
		String sql = "SELECT sys_enum_conf.enum_name, sip_products_channel.start_date, sip_products_channel.end_date, sip_products_channel.channel_no, sip_products_channel.delivery_platform from sys_enum_conf LEFT JOIN sip_products_channel on sys_enum_conf.enum_code = sip_products_channel.channel_no WHERE (sip_products_channel.product_uuid = ? ";
		List<String> searchParam = new ArrayList<>();
		
		searchParam.add(product_uuid);
		
		if(!StrUtils.isNull(deliveryPlatform)){
			sql+=" and  sip_products_channel.delivery_platform = ? " ;
			searchParam.add(deliveryPlatform);
		}
		// Keeps only channel rows under "channel_type" and publications whose end date is after
		// now, as formatted by DateUtil.date2String. end_date is selected but not copied into the
		// response.
		sql+=") and sys_enum_conf.up_enum = ? and sip_products_channel.end_date > ? ";
		searchParam.add("channel_type");
		searchParam.add(DateUtil.date2String(date));
		List<SipProductsChannel> proList = dao.findAll(sql,SipProductsChannel.class,true, dao.args(searchParam));
		msg.setDataList4includes(proList, SipProductsChannel.class, "enum_name", "start_date","channel_no","delivery_platform");
		return msg.msg();
	}



	@Override
	public ReturnMsg publishHistory(String product_uuid) {
		Return msg = new Return();
		
		Date date = new Date();
		
		SipProductsChannel sip = new SipProductsChannel();
		
		sip.where().addEq(SipProductsChannel.PRODUCT_UUID, product_uuid);
		// Publications whose end date is before the current time, formatted as "yyyy-MM-dd
		// HH:mm:ss", count as history, and no platform filter is applied.
		sip.where().addLT(SipProductsChannel.END_DATE, DateUtils.date2String(date, "yyyy-MM-dd HH:mm:ss"));
		
	
		List<SipProductsChannel> proList = dao.findAll(sip,true);
		List<Map<String,Object>> resultList=new ArrayList<>();
		proList.stream().forEach(productList->{
			// LinkedHashMap keeps the output keys in insertion order: enum_name, start_date,
			// end_date, delivery_platform.
			Map<String,Object> mapMainQuery=new LinkedHashMap<>();
			// Each row costs one extra lookup of the channel's enum entry by code under
			// "channel_type" to get its display name.
			SysEnumConf sipChannel = new SysEnumConf();
			sipChannel.where().addEq(SysEnumConf.ENUM_CODE, productList.getChannelNo());
			sipChannel.where().addEq(SysEnumConf.UP_ENUM, "channel_type");
			SysEnumConf channelList = dao.findOne(sipChannel);
			mapMainQuery.put("enum_name",channelList.getEnumName());
			mapMainQuery.put("start_date", productList.getStartDate());
			mapMainQuery.put("end_date", productList.getEndDate());
			mapMainQuery.put("delivery_platform", productList.getDeliveryPlatform());
			resultList.add(mapMainQuery);
		});
		msg.setDataList(resultList);
		return msg.msg();
	}
	
	

}
