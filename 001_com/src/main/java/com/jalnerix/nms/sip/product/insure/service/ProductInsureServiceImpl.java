/*
 * Serves two product lists read from IProductCacheService. getProductList filters the cached list
 * by product type and by the request's optional criteria, can sort it by shelf date, then pages it
 * by nowPage and rows4Page. queryProductRiskList resolves the organ id from the agent fields,
 * drops products in state E or outside their policy window, and orders the rest by the requested
 * sort mode. Both wrap their result list in a Return and hand back its msg().
 */
package com.jalnerix.nms.sip.product.insure.service;

import com.jalnerix.nms.sip.product.cache.service.IProductCacheService;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.DateUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProductInsureServiceImpl implements IProductInsureService {
	
	@Autowired
	private IProductCacheService productCacheService;

	/**
	 * 获取产品列表
	 * 
	 * param :
	 * product_no:产品编号
	 * product_name:产品名称
	 * risk_code:产品代码
	 * shelf_year:上架年份
	 * product_sale_channel:销售渠道/销售方式
	 * shelf_date_start:上架日期起期
	 * shelf_date_end:上架日期止期
	 * sort_mode:排序方式
	 * delivery_platform:交付平台
	 * 
	 * return:
	 * product_no:产品编号
	 * product_name:产品名称
	 * shelf_date:上架日期
	 * 
	 */
	@Override
	public ReturnMsg getProductList(Map<String, Object> requestMap) {
		
		Return msg = new Return();
		
		ThreadLocalContext.get().getUser();
		
		//暂存
		String organId = "1000000";
		String channelNo = "1";
		
		String deliveryPlatform = StrUtils.trimStr(requestMap.get("delivery_platform"));
		
		// The cache is queried with the fixed organ "1000000" and channel "1"; only
		// delivery_platform comes from the request.
		ReturnMsg map = productCacheService.queryProductListCache(organId, channelNo, deliveryPlatform);
		
		List<Map<String,Object>> mapList = map.getDataList();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String productNo = (String) requestMap.get("product_no");
		// nowPage and rows4Page are unboxed from Integer, so both must be present as Integer
		// values or the cast fails before any filtering.
		int nowPage = (Integer) requestMap.get("nowPage");
		int rows4Page = (Integer) requestMap.get("rows4Page");
		String productName = (String) requestMap.get("product_name");
		String riskCode = (String) requestMap.get("risk_code");
		// Only the request's risk code is uppercased; the product's riskCode is matched as stored.
		if(!StrUtils.isNull(riskCode)) {
			riskCode = riskCode.toUpperCase();
		}
		String shelfYear = (String) requestMap.get("shelf_year");
		String productSaleChannel = (String) requestMap.get("product_sale_channel");
		String shelfDateStart = (String) requestMap.get("shelf_date_start");
		String shelfDateEnd = (String) requestMap.get("shelf_date_end");
		// Each product is removed through the iterator as soon as one test fails, so the tests run
		// in order and later ones can rely on shelf_date being present.
		Iterator<Map<String, Object>> iterable = mapList.iterator();
		while (iterable.hasNext()) {
			Map<String, Object> proMap = iterable.next();
			if (StrUtils.isNull(proMap.get("shelf_date"))) {
				iterable.remove();
				continue;
			}
			String proName = (String)proMap.get("product_name");
			// A product is kept only when isUniversal or isDividend is "Y" or its name contains
			// 年金.
			if ("Y".equals(proMap.get("isUniversal")) || "Y".equals(proMap.get("isDividend")) || proName.indexOf("年金") >= 0){
				
			}else{
				iterable.remove();
				continue;
			}

			String[] riskCodeArr = StrUtils.trimStr(proMap.get("riskCode")).split(",");
			// Universal products whose comma-separated riskCode has a single entry are dropped:
			// "A1" is removed, while "A1,B2" stays.
			if("Y".equals(proMap.get("isUniversal")) && riskCodeArr.length == 1){
				iterable.remove();
				continue;
			}
			// The product_no, product_name and riskCode filters are substring matches, not
			// equality.
			if(!StrUtils.isNull(productNo) && ((String)proMap.get("product_no")).indexOf(productNo)<0) {
				iterable.remove();
				continue;
			}

			if(!StrUtils.isNull(productName) && ((String)proMap.get("product_name")).indexOf(productName)<0) {
				iterable.remove();
				continue;
			}

			if(!StrUtils.isNull(riskCode) && ((String)proMap.get("riskCode")).indexOf(riskCode)<0) {
				iterable.remove();
				continue;
			}

			// shelf_year is compared with the first four characters of shelf_date, which assumes a
			// year-first yyyy-MM-dd value.
			if (!StrUtils.isNull(shelfYear) && !((String) proMap.get("shelf_date")).substring(0, 4).equals(shelfYear)) {
				iterable.remove();
				continue;
			}

			// The date range applies only when both bounds are given; a single bound is ignored.
			if (StrUtils.isNull(shelfDateStart) || StrUtils.isNull(shelfDateEnd)) {
			} else {
				try {
					Date startDate = sdf.parse(shelfDateStart);
					Date endDate = sdf.parse(shelfDateEnd);
					Date shelfDate = sdf.parse((String) proMap.get("shelf_date"));
					// Both bounds are inclusive, so a product shelved exactly on the start or end
					// date is kept.
					if (startDate.getTime() <= shelfDate.getTime() && endDate.getTime() >= shelfDate.getTime()) {
					} else {
						iterable.remove();
						continue;
					}
				} catch (ParseException e) {
					// On a parse failure the cache's own ReturnMsg is returned with a fail message
					// instead of msg, so no paging happens.
					map.setFailMessage(new Message("ErrorMsg", "日期格式不匹配，查询失败"));
					return map;
				}
			}
			
			
		}

		//排序
		if ("shelf_date".equals(requestMap.get("sort_mode"))){
			// The sorted list is assigned to mapList1 and then to mapList, so paging runs on the
			// sorted list; products sharing a shelf date are all kept.
			List<Map<String, Object>> mapList1 = mapList.stream().sorted(new
							Comparator<Map<String, Object>>() {
								@Override
								public int compare(Map<String, Object> o1, Map<String, Object> o2) {
									Date date1 = DateUtils.str2Timestamp((String)o1.get("shelf_date"));
									Date date2 = DateUtils.str2Timestamp((String)o2.get("shelf_date"));																	
									return DateUtils.compareDate(date1, date2);
								}
							}).collect(Collectors.toList());
			mapList = mapList1;
		}
		//分页
		
		if (mapList.size() > rows4Page) {
			// With 25 products and rows4Page 10, page 2 gives subList(10, 20) because 20 < 25, and
			// page 3 gives subList(20, 25) because the end is clamped to the size.
			if (rows4Page * nowPage < mapList.size()) {
				List<Map<String, Object>> pageList = mapList.subList((nowPage - 1) * rows4Page, rows4Page * nowPage);
				msg.setDataList(pageList);
			} else {
				List<Map<String, Object>> pageList = mapList.subList((nowPage - 1) * rows4Page, mapList.size());
				msg.setDataList(pageList);
			}
		}else{
			// When everything fits on one page, the whole list is returned whatever nowPage is.
			msg.setDataList(mapList);
		}
		return msg.msg();
	}

	@Override
	public ReturnMsg queryProductRiskList(Map<String, Object> param) {
		Return msg = new Return();
		String agent_code = StrUtils.trimStr(param.get("agent_code"));
		String agent_cate = StrUtils.trimStr(param.get("agent_cate"));
		String organ_id = StrUtils.trimStr(param.get("organ_id"));
		String deliveryPlatform = StrUtils.trimStr(param.get("delivery_platform"));
		String sx_organ_id = StrUtils.trimStr(param.get("sx_organ_id"));
		String sx_agent_cate = StrUtils.trimStr(param.get("sx_agent_cate"));
		String agencyCode = StrUtils.trimStr(param.get("agencyCode"));
		
		// organ_id and agent_cate are required. agent_code may be empty, in which case neither
		// branch below changes anything.
		if (StrUtils.isNull(organ_id) || StrUtils.isNull(agent_cate)) {
			msg.setFailMsg("渠道或者机构id不可为空");
			return msg.msg();
		}
		// For agent codes starting with 1 or 2, agent_cate becomes the first digit, an underscore
		// and sx_agent_cate, so "2005" with "03" gives "2_03"; the value "21900" is kept as it is.
		if(agent_code.startsWith("1") || agent_code.startsWith("2")){
			if(agent_cate.equals("21900")){
				agent_cate = "21900";
			}else{
				agent_cate = agent_code.substring(0, 1) + "_" + sx_agent_cate;
			}
			// A non-empty sx_organ_id replaces organ_id.
			if(!StrUtils.isNull(sx_organ_id)){
				organ_id = sx_organ_id;
			}
		}else{
			// A code starting with A in either case takes agencyCode as the organ id.
			if(agent_code.toUpperCase().startsWith("A")){
				agent_cate = "A";
				organ_id = agencyCode;
			}
		}
		//识别从App来的渠道
		String organId = organ_id;
		String channelNo = agent_cate;
		//暂存
		channelNo = "1";

		//请求缓存
		List<Map<String, Object>> proposeProductList = productCacheService.getProductListCache(organId, channelNo, deliveryPlatform);
		// The lookup uses the resolved organ id, channel "1" and the delivery platform, and the
		// whole returned list is logged as JSON.
		Ulog.info("分公司产品列表缓存的value" + JsonUtils.toJson(proposeProductList));
		Iterator<Map<String, Object>> iterator = proposeProductList.iterator();
		while(iterator.hasNext()) {
			Map<String, Object> productMap = iterator.next();
			// Products in state E are removed before their dates are checked.
			if ("E".equals(StrUtils.trimStr(productMap.get("state")))) {
				iterator.remove();
				continue;
			}

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String format = df.format(new Date());
			// The current time and the stored dates are compared as strings in yyyy-MM-dd HH:mm:ss
			// form, which orders correctly only when the stored dates use the same layout. A
			// product is kept only if pol_start_date < now <= pol_end_date.
			if (format.compareTo(StrUtils.trimStr(productMap.get("pol_start_date"))) <= 0
					||  format.compareTo(StrUtils.trimStr(productMap.get("pol_end_date"))) > 0) {
				iterator.remove();
			}
		}

		String sortMode = StrUtils.trimStr(param.get("sort_mode"));
		List<Map<String, Object>> sortedList = proposeProductList;
		// For "salevolume" or an unknown mode the filtered list is returned unsorted.
		switch (sortMode) {
			case "salevolume":
			break;
			case "shelfdate":
				// The comparator's arguments are swapped, so shelfdate orders by pol_start_date in
				// the reverse of DateUtils.compareDate's order.
				sortedList = proposeProductList.stream().sorted(Comparator.comparing(map -> map.get("pol_start_date").toString(),(x, y) -> {
					Date date1 = DateUtils.str2Timestamp(x,"yyyy-MM-dd");
					Date date2 = DateUtils.str2Timestamp(y,"yyyy-MM-dd");
					return DateUtils.compareDate(date2,date1);
				})).collect(Collectors.toList());
				break;
			case "recommend":
				// Descending by sale_volume; a missing or non-numeric value throws.
				sortedList = proposeProductList.stream().sorted(Comparator.comparing(map -> Integer.parseInt(map.get("sale_volume").toString()), Comparator.reverseOrder())).collect(Collectors.toList());
				if (sortedList.size() > 5) {
					// The list is cut to the first five.
					sortedList = new ArrayList<>(sortedList.subList(0,5));
				}
				// set holds every product_no in the filtered list, and listTemp keeps the products
				// whose shelf_date plus 90 days is still after now.
				Set<String> set = proposeProductList.stream().collect(Collectors.groupingBy(p1 -> p1.get("product_no").toString())).keySet();
				List<Map<String, Object>> listTemp = proposeProductList.stream()
                        .filter(p1 -> {
                            Date shelfDate = DateUtils.str2Timestamp(p1.get("shelf_date").toString());
                            Date now = new Date();
                            Date endDate = DateUtils.addDate(shelfDate,DateUtils.DateType.DAY,90);
                            if (DateUtils.compareDate(now,endDate) < 0) return true;
                            return false;
                        }).collect(Collectors.toList());
				// A recent product is appended only if its product_no is not yet in set, and
				// adding it to set stops the same number being appended twice.
				for (Map<String, Object> p : listTemp) {
					if (!set.contains(p.get("product_no").toString())) {
						sortedList.add(p);
						set.add(p.get("product_no").toString());
					}
				}
				break;
			default:
                break;
		}

		msg.setDataList(sortedList);
		return msg.msg();
	}

}
