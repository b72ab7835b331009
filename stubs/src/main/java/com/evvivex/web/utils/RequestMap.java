// Stands in for the absent framework: the parsed request parameters with typed reads.
package com.evvivex.web.utils;

import com.evvivex.repository.core.utils.ModelFieldCache;
import com.evvivex.utils.JsonUtils;

import java.util.List;
import java.util.Map;

public class RequestMap {

    private final Map<String, Object> param;

    RequestMap(Map<String, Object> param) {
        this.param = param;
    }

    /** The value as text (JSON text for a list or map); null when absent. */
    public String get(String key) {
        return RequestUtils.text(param.get(key));
    }

    public <T> T get(String key, Class<T> type) {
        Object value = param.get(key);
        if (value instanceof String && !String.class.equals(type) && ((String) value).trim().startsWith("{")) {
            return JsonUtils.json2Class((String) value, type);
        }
        return ModelFieldCache.convert(value, type);
    }

    /** A list value (or its JSON text) as a list of the type. */
    public <T> List<T> getList(String key, Class<T> type) {
        Object value = param.get(key);
        if (value instanceof String) {
            return JsonUtils.json2List((String) value, type);
        }
        return JsonUtils.listMap2ListClass((List<?>) value, type);
    }

    public Map<String, Object> getParam() {
        return param;
    }
}
