// Stands in for the absent framework: one request bound into several classes, read by position.
package com.evvivex.web.utils;

import java.util.List;

public class RequestParam {

    private final List<Object> params;

    RequestParam(List<Object> params) {
        this.params = params;
    }

    public <T> T getParam(int index, Class<T> type) {
        return type.cast(params.get(index));
    }
}
