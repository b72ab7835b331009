/*
 * Read listener for the EasyExcel library that collects each parsed row object into an in-memory
 * list, logs the header map and the final row count, and exposes the collected rows through
 * getRows.
 */
package com.jalnerix.nms.sip.product.utils;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.evvivex.logger.Ulog;
import com.evvivex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DataListener<T> extends AnalysisEventListener<T> {
  /**
   * The list is never cleared, so each listener instance should serve a single read.
   */
  private final List<T> rows = new ArrayList<>();

  @Override
  public void invoke(T t, AnalysisContext analysisContext) {
    rows.add(t);
  }

  @Override
  public void doAfterAllAnalysed(AnalysisContext context) {
    Ulog.info("解析完成！读取" + rows.size() + "行");
  }

  @Override
  public void invokeHeadMap(Map<Integer, String> headMap, AnalysisContext context) {
    Ulog.info("表头数据 excelHead= " + JsonUtils.toJson(headMap));
  }

  public List<T> getRows() {
    // Returns the live list, not a copy.
    return rows;
  }
}
