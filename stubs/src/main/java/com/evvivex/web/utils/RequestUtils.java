// Stands in for the absent framework: request parameters (query, form and JSON body merged into
// one map, parsed once per request) bound into maps, models and value objects, and the JSON
// envelope that every handler returns.
package com.evvivex.web.utils;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.PageCount;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestUtils {

    static final String PARAMS = RequestUtils.class.getName() + ".params";

    /** All parameters of the request; JSON values keep their types. The map is live. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getRequestMap(HttpServletRequest request) {
        Map<String, Object> params = (Map<String, Object>) request.getAttribute(PARAMS);
        if (params == null) {
            params = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
                String[] v = e.getValue();
                params.put(e.getKey(), v.length == 1 ? v[0] : new ArrayList<>(Arrays.asList(v)));
            }
            String contentType = StrUtils.trimStr(request.getContentType()).toLowerCase();
            if (contentType.contains("json")) {
                try {
                    String body = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                    if (body.startsWith("{")) {
                        params.putAll(JsonUtils.json2Map(body));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            request.setAttribute(PARAMS, params);
        }
        return params;
    }

    /** One parameter as text (JSON text for a list or map); null when absent. */
    public static String getRequestMap(HttpServletRequest request, String key) {
        return text(getRequestMap(request).get(key));
    }

    public static <T> T getRequestMap(HttpServletRequest request, Class<T> type) {
        return getRequestMap(getRequestMap(request), type);
    }

    public static <T> T getRequestMap(Map<String, Object> params, Class<T> type) {
        return JsonUtils.map2Class(params, type);
    }

    /** The same parameters bound into each class in turn, read back by position. */
    public static RequestParam getRequestMap(Map<String, Object> params, Class<?>... types) {
        List<Object> list = new ArrayList<>();
        for (Class<?> type : types) {
            list.add(getRequestMap(params, type));
        }
        return new RequestParam(list);
    }

    public static RequestMap getRequest(HttpServletRequest request) {
        return new RequestMap(getRequestMap(request));
    }

    static String text(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof Map || value instanceof Collection ? JsonUtils.toJson(value) : String.valueOf(value);
    }

    /**
     * The response JSON: transResult (code and msg of the first message; a blank code is success
     * "000000"), data (rows after exclude/include filtering), defmap (the data table, when not
     * empty), dtildMsg (detail messages), recordsTotal/recordsFiltered and page from the paged
     * query of this request, and queryTerms.
     */
    public static String return2Json(ReturnMsg result) {
        if (result == null) {
            result = new Return().msg();
        }
        Message first = result.getMsgList().isEmpty() ? new Message() : result.getMsgList().get(0);
        String code = StrUtils.isNull(first.getMsgCode()) ? Return.SUCCESS_CODE : first.getMsgCode();
        String remark = StrUtils.isNull(first.getMsgRemark()) ? "成功" : first.getMsgRemark();
        Map<String, Object> transResult = new LinkedHashMap<>();
        transResult.put("code", code);
        transResult.put("msg", remark);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("transResult", transResult);

        List<Map<String, Object>> data = JsonUtils.json2List(JsonUtils.toJson(result.getDataList()));
        filter(data, result.getDataListExcludes(), false);
        filter(data, result.getDataListIncludes(), true);
        json.put("data", data);
        if (!result.getDataTable().isEmpty()) {
            Map<String, Object> defmap = JsonUtils.json2Map(JsonUtils.toJson(result.getDataTable()));
            filter(defmap, result.getDataTableExcludes(), false);
            filter(defmap, result.getDataTableIncludes(), true);
            json.put("defmap", defmap);
        }
        if (!result.getDtildMessage().isEmpty()) {
            List<Map<String, Object>> details = new ArrayList<>();
            for (int i = 0; i < result.getDtildMessage().size(); i++) {
                Message m = result.getDtildMessage().get(i);
                Map<String, Object> one = new LinkedHashMap<>();
                if (i == 0) {
                    one.put("", "[" + ThreadLocalContext.get().getThreadUUID() + "]-" + m.getMsgRemark());
                } else {
                    one.put(StrUtils.trimStr(m.getMsgCode()), m.getMsgRemark());
                }
                details.add(one);
            }
            json.put("dtildMsg", details);
        }
        PageCount page = ThreadLocalContext.get().getPageCount();
        json.put("recordsTotal", page.getAllRows());
        json.put("recordsFiltered", page.getAllRows());
        if (!StrUtils.isNull(ThreadLocalContext.get().getQueryTerms())) {
            json.put("queryTerms", ThreadLocalContext.get().getQueryTerms());
        }
        if (Return.SUCCESS_CODE.equals(code) && !data.isEmpty() && page.getAllRows() != 0) {
            Map<String, Object> pageMap = new LinkedHashMap<>();
            pageMap.put("row4Page", String.valueOf(page.getRows4Page()));
            pageMap.put("nowPage", String.valueOf(page.getNowPage()));
            pageMap.put("recordsTotal", String.valueOf(page.getAllRows()));
            json.put("page", pageMap);
        }
        String retJson = JsonUtils.toJson(json);
        Ulog.info("共查询到[" + data.size() + "]条记录，返回参数：" + retJson);
        return retJson;
    }

    /** Removes the listed keys (or, for include, all others) from every map at every depth. */
    @SuppressWarnings("unchecked")
    private static void filter(Object node, List<String> keys, boolean include) {
        if (keys.isEmpty()) {
            return;
        }
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            map.keySet().removeIf(k -> include != keys.contains(k));
            map.values().forEach(v -> filter(v, keys, include));
        } else if (node instanceof Collection) {
            ((Collection<Object>) node).forEach(v -> filter(v, keys, include));
        }
    }
}
