/*
 * Finds the first row of a sip_ or dsn_ table that matches comma-separated column/value pairs, and
 * returns either the whole row or one named column of it. findData checks its parameters and then
 * looks in a cache keyed by table, keys and values. On a miss it reads the table's column names
 * from information_schema, turns each key into a SQL condition, runs the bound query and caches
 * the rows for 600 seconds.
 */
package com.jalnerix.nms.sip.product.common.services.impl;

import com.jalnerix.nms.sip.product.common.services.ICommonService;
import com.evvivex.cache.CacheManager;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.utils.StrUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommonServiceImp implements ICommonService {

  @Autowired
  private AbsModelRepository dao;

  @Override
  public ReturnMsg findData(Map<String, Object> param) {
    Return msg= new Return();
    if (StrUtils.isNull(param.get("key"))||StrUtils.isNull(param.get("value"))||StrUtils.isNull(param.get("table"))){
      msg.setFailMsg("参数为空");
      return msg.msg();
    }
    String key=param.get("key").toString();
    String value=param.get("value").toString();
    String table=param.get("table").toString();
    // only the product's own tables (sip_, dsn_) are looked up here
    if (!table.matches("(sip|dsn)_\\w+")){
      msg.setFailMsg("数据表不存在错误");
      return msg.msg();
    }
    // An empty return_key means the whole first row becomes the data table instead of a single
    // return_value.
    String returnKey=StrUtils.isNull(param.get("return_key"))?"":param.get("return_key").toString();

    // For table sip_user, key "a,b" and value "1,2" this gives "findData:sip_user:a,b:1,2".
    // return_key is left out, so one cached result serves any return_key.
    String cacheKey="findData:"+table+":"+key+":"+value;
    List<Map<String, Object>> cacheMapList=(List<Map<String, Object>>)CacheManager.get(cacheKey);
    if (CollectionUtils.isNotEmpty(cacheMapList)){
      if (!StrUtils.isNull(returnKey)){
        msg.getDataTable().put("return_value",cacheMapList.get(0).get(returnKey));
      }else{
        msg.setDataTable(cacheMapList.get(0));
      }
      msg.setSuccessMsg("查到符合条件数据");
      return msg.msg();
    }

    String[] keys=key.split(",");
    String[] values=value.split(",");
    // Key "a,b" with value "1" gives lengths 2 and 1 and fails, so a value can never contain a
    // comma itself.
    if (keys.length!=values.length){
      msg.setFailMsg("参数传入错误");
      return msg.msg();
    }
    //查询所有字段
    String columnSql="select column_name  from Information_schema.columns where table_name = ?" + " ＃NOTCHECK";
    List<Object> fileNameList=new ArrayList<>();
    fileNameList.add(table);
    List<Map<String,Object>> excelColumnDate=dao.findAll(columnSql,new AbsModelRepository.Args[]{dao.args(fileNameList)});
    // An empty column list means the table does not exist.
    if (CollectionUtils.isEmpty(excelColumnDate)){
      msg.setFailMsg("数据表不存在错误");
      return msg.msg();
    }
    List<String> excelColumnList=excelColumnDate.stream().map(x->x.get("column_name").toString()).collect(Collectors.toList());

    String sql="select *from "+table+" where data_flag = ? ";
    String keySql="";
    List<Object> valueList = new ArrayList<>();
    // This first bind value fills the data_flag placeholder, so only rows flagged "1" are found.
    valueList.add("1");
    // If a key is not itself a column, it can add both a _lt and a _gt condition bound to the same
    // value, or nothing at all.
    for (int i=0;i<keys.length;i++){
      //不带后缀的字段是精准匹配
      String originalKey=keys[i];
      //带_lt后缀的字段按大于等于匹配
      String maxKey=keys[i]+"_lt";
      //带_gt后缀的字段按小于等于匹配
      String minKey=keys[i]+"_gt";
      if (excelColumnList.contains(originalKey)){
        keySql=keySql+"and "+originalKey+" = ? ";
        valueList.add(values[i]);
      }else {
        if (excelColumnList.contains(maxKey)){
          keySql=keySql+"and "+maxKey+" >= ? ";
          valueList.add(values[i]);
        }
        if (excelColumnList.contains(minKey)){
          keySql=keySql+"and "+minKey+" <= ? ";
          valueList.add(values[i]);
        }
      }
    }
    // When no key matched any column, no query runs.
    if (StrUtils.isNull(keySql)){
      msg.setFailMsg("未查到符合条件数据");
      return msg.msg();
    }
    List<Map<String,Object>> resultList=dao.findAll(sql+keySql+" ＃NOTCHECK",new AbsModelRepository.Args[]{dao.args(valueList)});
    if (CollectionUtils.isEmpty(resultList)){
      msg.setFailMsg("未查到符合条件数据");
      return msg.msg();
    }
    // Only non-empty results are cached, so an empty cached list counts as a miss.
    CacheManager.put(cacheKey,resultList, 600);

    if (!StrUtils.isNull(returnKey)){
      msg.getDataTable().put("return_value",resultList.get(0).get(returnKey));
    }else{
      msg.setDataTable(resultList.get(0));
    }
    msg.setSuccessMsg("查到符合条件数据");
    return msg.msg();
  }
}
