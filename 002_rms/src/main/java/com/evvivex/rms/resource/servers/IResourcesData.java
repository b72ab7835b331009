package com.evvivex.rms.resource.servers;

import java.util.List;
import java.util.Map;

/** 资源数据 */
public interface IResourcesData {

  /**
   * 查询资源信息
   * @param param 条件
   */
  List<Map<String, Object>> queryData(Map<String, Object> param);
}
