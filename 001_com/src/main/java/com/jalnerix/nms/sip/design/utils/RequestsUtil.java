/*
 * Turns a ReturnMsg into the JSON string that a controller returns. The first message gives
 * transResult's code and msg, which default to "000000" and "成功". The data list and data table go
 * under "data" and "defmap" after include/exclude filtering, and detail messages go under
 * "dtildMsg". Paging totals and query terms come from ThreadLocalContext for the current thread.
 * return2Json is the only public entry; the private helpers feed it, and getIncludes does the
 * recursive key filtering for both data parts by removing keys from the maps it is given rather
 * than building new ones.
 */
package com.jalnerix.nms.sip.design.utils;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.PageCount;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 控制层通用解析返回体JSON
 */
public class RequestsUtil {

	/**
	 * A null result is replaced by an empty message from new Return().msg(), so the response still
	 * carries transResult and the data key.
	 */
	public static final String return2Json(ReturnMsg result) {
		if (result == null) {
			result = (new Return()).msg();
		}

		Map<String, Object> transResult = new HashMap();
		List<Message> msgList = result.getMsgList();
		// Stays a fresh Message when the list is null or empty; otherwise the first list entry
		// itself receives the defaults below.
		Message msg = new Message();
		if (null != msgList && !msgList.isEmpty()) {
			msg = (Message) msgList.get(0);
		}

		if (StrUtils.isNull(msg.getMsgCode())) {
			msg.setMsgCode("000000");
		}

		if (StrUtils.isNull(msg.getMsgRemark())) {
			msg.setMsgRemark("成功");
		}

		transResult.put("code", msg.getMsgCode());
		transResult.put("msg", msg.getMsgRemark());
		Map<String, Object> retMap = new HashMap();
		retMap.put("transResult", transResult);
		retMap.put("data", filterData(result));
		if (!result.getDataTable().isEmpty()) {
			retMap.put("defmap", filterDefmap(result));
		}

		retMap.putAll(initMsg(result));
		// Paging comes from this thread's context, not from result, and recordsTotal and
		// recordsFiltered both get the same allRows.
		PageCount pageCount = ThreadLocalContext.get().getPageCount();
		Integer allRows;
		if (pageCount != null) {
			allRows = pageCount.getAllRows();
			retMap.put("recordsTotal", allRows);
			retMap.put("recordsFiltered", allRows);
		}

		if (!StrUtils.isNull(ThreadLocalContext.get().getQueryTerms())) {
			retMap.put("queryTerms", ThreadLocalContext.get().getQueryTerms());
		}

		if (msg.getMsgCode().equals("000000") && pageCount != null) {
			Map<String, String> page = new HashMap();
			page.put("row4Page", String.valueOf(pageCount.getRows4Page()));
			page.put("nowPage", String.valueOf(pageCount.getNowPage()));
			page.put("recordsTotal", String.valueOf(pageCount.getAllRows()));
			retMap.put("page", page);
		}

		// Drops the page block added above when there is no data or there are zero rows; for
		// example, code "000000" with allRows 0 adds page and then removes it here.
		if (result.getDataList().isEmpty() || pageCount == null || pageCount.getAllRows().intValue() == 0) {
			retMap.remove("page");
		}

		String retJson = "";

		try {
			retJson = JsonUtils.toJson(retMap);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		int count = result.getDataList().isEmpty() ? 0 : result.getDataList().size();
		Ulog.info("共查询到[".concat(String.valueOf(count)).concat("]条记录，返回参数：").concat(retJson));
		return retJson;
	}

	/**
	 * Writes back, via set(0, ...), a first detail message with an empty code and its remark
	 * prefixed by "[" + thread UUID + "]-", so remark "x" on thread "t1" becomes "[t1]-x"; it then
	 * lists every detail message.
	 */
	private static Map<String, Object> initMsg(ReturnMsg result) {
		Map<String, Object> retMap = new HashMap();
		if (!result.getDtildMessage().isEmpty()) {
			Message msg = (Message) result.getDtildMessage().get(0);
			result.getDtildMessage().set(0, new Message("", "[" + ThreadLocalContext.get().getThreadUUID() + "]-" + msg.getMsgRemark()));
			retMap.put("dtildMsg", initMsgArray(result.getDtildMessage()));
		}

		return retMap;
	}

	/**
	 * Each message becomes a one-entry map from its code to its remark, in list order, and two
	 * messages with the same code stay as separate maps.
	 */
	private static List<Map<String, Object>> initMsgArray(List<Message> list) {
		List<Map<String, Object>> msgList = new ArrayList();
		Iterator<Message> msgIterator = list.iterator();

		while (msgIterator.hasNext()) {
			Message msg = msgIterator.next();
			Map<String, Object> aMsg = new HashMap();
			aMsg.put(msg.getMsgCode(), msg.getMsgRemark());
			msgList.add(aMsg);
		}

		return msgList;
	}

	/**
	 * Elements that are not HashMaps are round-tripped through JSON so that filtering can work on
	 * map keys. Excludes run before includes, and a null or empty list is returned as it is.
	 */
	private static List<Map<String, Object>> filterData(ReturnMsg msg) {
		List<Map<String, Object>> data = msg.getDataList();
		if (null != data && !data.isEmpty()) {
			if (!"java.util.HashMap".equals(msg.getDataListClassType().getName())) {
				data = (List) JsonUtils.json2List(JsonUtils.toJson(data));
			}

			if (!msg.getDataListExcludes().isEmpty()) {
				getIncludes(data, msg.getDataListExcludes(), "exclude");
			}

			if (!msg.getDataListIncludes().isEmpty()) {
				getIncludes(data, msg.getDataListIncludes(), "include");
			}
			return data;
		} else {
			return data;
		}
	}

	private static Map<String, Object> filterDefmap(ReturnMsg msg) {
		Map<String, Object> defmap = msg.getDataTable();
		if (defmap != null && !defmap.isEmpty()) {
			if (!msg.getDataTableExcludes().isEmpty()) {
				getIncludes(defmap, msg.getDataTableExcludes(), "exclude");
			}

			if (!msg.getDataTableIncludes().isEmpty()) {
				getIncludes(defmap, msg.getDataTableIncludes(), "include");
			}
			return defmap;
		} else {
			return defmap;
		}
	}

	/**
	 * Recurses into nested maps, and into lists whose first element is a map. "exclude" removes
	 * the listed keys at every depth. "include" keeps only the listed keys at every depth, so
	 * nested keys must be listed too: with fields [a, b], {a:{b:1, c:2}, d:3} becomes {a:{b:1}}.
	 */
	private static void getIncludes(Object object, List<String> fields, String type) {
		if (object instanceof Map) {
			Map<String, Object> map = (Map) object;
			if ("exclude".equals(type)) {
				Iterator<String> fieldIterator = fields.iterator();

				while (fieldIterator.hasNext()) {
					String key = fieldIterator.next();
					map.remove(key);
				}
			}

			if ("include".equals(type)) {
				Iterator<String> keyIterator = map.keySet().iterator();

				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					if (!fields.contains(key)) {
						keyIterator.remove();
					}

				}
			}

			// Descends only after filtering, so only the values that survived are visited.
			Iterator<String> childKeyIterator = map.keySet().iterator();

			while (childKeyIterator.hasNext()) {
				String key = childKeyIterator.next();
				Object mapObject = map.get(key);
				getIncludes(mapObject, fields, type);
			}
		}

		// A list whose first element is not a map is left unchanged.
		if (object instanceof List) {
			if (object == null || ((List) object).isEmpty()) {
				return;
			}

			Object one = ((List) object).get(0);
			if (one instanceof Map) {
				List<Map<String, Object>> list = (List) object;
				Iterator<Map<String, Object>> listIterator = list.iterator();

				while (listIterator.hasNext()) {
					Map<String, Object> map = listIterator.next();
					getIncludes(map, fields, type);
				}
			}
		}

	}

}
