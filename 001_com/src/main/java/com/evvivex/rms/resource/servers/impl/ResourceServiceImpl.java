/*
 * Manages resource type definitions stored as RmsResources rows and builds a tree of the data
 * items behind each type. addResource and mdfResource first fill fixed mapping columns for
 * hand-maintained sources and validate the row. delResource removes a type from the definition,
 * data and auth tables. loadResource returns a list found in the cache under "RESOURCE_TYPE_" plus
 * the type; otherwise it fetches rows by mapping type through SQL on the mapped table, a Spring
 * bean or an HTTP POST, links each row to its children by parent value and returns the top level.
 * mdfResource removes that cache key.
 */
package com.evvivex.rms.resource.servers.impl;

import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.rms.component.AuthComponent;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.model.RmsResources;
import com.evvivex.rms.model.RmsResourcesAuth;
import com.evvivex.rms.model.RmsResourcesData;
import com.evvivex.rms.param.ResourceParam;
import com.evvivex.rms.param.RmsLimitVo;
import com.evvivex.rms.resource.servers.IResourceService;
import com.evvivex.rms.resource.servers.IResourcesData;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ResourceServiceImpl implements IResourceService
{
    @Autowired
    private AbsModelRepository dao;

    @Autowired
    private RmsConfig nacosConfig;

    @Autowired
    private AuthComponent authComponent;

    @Override
    public ReturnMsg addResource(RmsResources res)
    {
        //设置值域
        setMappint(res);
        //校验数据
        Return msg = res.checkValue();
        // Returns at the first failed check, before the duplicate lookup touches the database.
        if (!msg.isSuccessflag()) return msg.msg();

        // Uniqueness is by resourceType alone: any existing row with the same type rejects the
        // add, because delete, update and the cache key all use the type as the key.
        List<RmsResources> resList = dao.findAll(RmsResources.n(true).setResourceType(res.getResourceType()));
        if (!CollectionUtils.isEmpty(resList))
        {
            msg.setFailMsg("资源类型已存在");
            return msg.msg();
        }

        dao.save(res);
        return msg.msg();
    }

    private void setMappint(RmsResources res)
    {
        // Only the HANDIWORK source gets fixed mapping onto the rms_resources_data columns; any
        // other source keeps the mapping fields the caller sent.
        if ("HANDIWORK".equals(res.getResourceSource()))
        {
            res.setMappingTab("rms_resources_data");
            res.setMappingId("data_id");
            res.setMappingName("data_name");
            res.setMappingParent("up_data");

        }
    }

    @Override
    public ReturnMsg delResource(String resourceType)
    {
        Return msg = new Return();

        if (StrUtils.isNull(resourceType))
        {
            msg.setFailMsg("资源类型不能为空");
            return msg.msg();
        }

        // Removes every row keyed by this type from the definition, data and auth tables.
        dao.delete(RmsResources.n(true).setResourceType(resourceType));
        dao.delete(RmsResourcesData.n(true).setResourceType(resourceType));
        dao.delete(RmsResourcesAuth.n(true).setResourceType(resourceType));

        return msg.msg();
    }

    @Override
    public ReturnMsg queryResource(ResourceParam param)
    {
        RmsResources res = new RmsResources();

        if (!StrUtils.isNull(param.getResourceName()))
        {
            res.where().addLike(RmsResources.RESOURCE_NAME,param.getResourceName());
        }
        if (!StrUtils.isNull(param.getResourceType()))
        {
            res.where().addEq(RmsResources.RESOURCE_TYPE,param.getResourceType());
        }
        res.where().setCheckWhere(false);
        // Adds display labels per row for the listed source and mapping values; a row with any
        // other value gets no label.
        res.where().addCallback((row, data, index) ->
        {
            switch (row.getResourceSource())
            {
                case "HANDIWORK":
                    row.putOtherProperty("resource_source_name","手工维护");
                    break;
                case "MAPPING":
                    row.putOtherProperty("resource_source_name","映射");
                    break;
                default:
            }
            switch (row.getMappingType())
            {
                case "TABLE":
                    row.putOtherProperty("mapping_type_name","表映射");
                    break;
                case "CLASS":
                    row.putOtherProperty("mapping_type_name","类映射");
                    break;
                case "URL":
                    row.putOtherProperty("mapping_type_name","请求映射");
                    break;
                case "HANDWORK":
                    row.putOtherProperty("mapping_type_name","手工维护");
                    break;
                default:
            }
        });
        List<RmsResources> resList = dao.findAll(res,true);
        Return msg = new Return();
        msg.setDataList(resList,RmsResources.class);

        return msg.msg();
    }

    @Override
    public ReturnMsg mdfResource(RmsResources res)
    {
        //设置值域
        setMappint(res);
        //校验数据
        Return msg = res.checkValue();
        if (!msg.isSuccessflag()) return msg.msg();

        // The type becomes the WHERE key and is dropped from the changed columns, so the update
        // matches by type and never rewrites the type itself.
        res.where().addEq(RmsResources.RESOURCE_TYPE,res.getResourceType());
        res.where().getChangeColumn().remove(RmsResources.RESOURCE_TYPE);
        dao.update(res);

        // Removes the cached tree for this type, so the next loadResource builds it again from the
        // new mapping.
        CacheManager.remove("RESOURCE_TYPE_" + res.getResourceType());
        return msg.msg();
    }

    /**
     * 加载资源类型对应的数据并组装成树
     */
    @Override
    public ReturnMsg loadResource(String resourceType)
    {
        Return msg = new Return();

        if (StrUtils.isNull(resourceType))
        {
            msg.setFailMsg("资源类型不能为空");
            return msg.msg();
        }

        // Only a non-empty cached list is returned directly; a missing or empty entry falls
        // through to a fresh load.
        List<Map<String,Object>> cacheMapList = (List<Map<String, Object>>) CacheManager.get("RESOURCE_TYPE_" + resourceType);

        if (!CollectionUtils.isEmpty(cacheMapList))
        {
           msg.setDataList(cacheMapList);
           return msg.msg();
        }


        RmsResources res = dao.findOne(RmsResources.n(true).setResourceType(resourceType));
        if (res == null)
        {
            msg.setFailMsg("资源类型不存在");
            return msg.msg();
        }

        List<Map<String,Object>> datas = new ArrayList<>();

        // TABLE and HANDWORK are both read by SQL. Any other mapping type leaves datas empty, so
        // the result has no rows.
        switch (res.getMappingType())
        {
            case "TABLE":
            case "HANDWORK":
                datas.addAll(table(res));
                break;
            case "CLASS":
                datas.addAll(clazz(res));
                break;
            case "URL":
                datas.addAll(url(res));
                break;
        }

        // Groups rows by their trimmed parent value. For example, A with parent "root" and B with
        // parent A gives "root" -> [A] and "A" -> [B]. The lists hold the same map objects, so
        // keys added below also show up inside them.
        Map<String, List<Map<String, Object>>> groupByMenu = datas.stream().collect(Collectors.groupingBy(m -> StrUtils.trimStr(m.get(res.getMappingParent()))));

        // Copies id, name and parent under fixed keys (key/title for the tree,
        // data_id/data_name/up_data for data). Callers then do not depend on the mapped column
        // names.
        datas.forEach(data -> {

            data.put("key",data.get(res.getMappingId()));
            data.put("title",data.get(res.getMappingName()));

            data.put("data_id",data.get(res.getMappingId()));
            data.put("data_name",data.get(res.getMappingName()));
            data.put("up_data",data.get(res.getMappingParent()));
        });


        // Attaches as children the group whose parent equals this row's id; in the example, A gets
        // children [B]. The filter reads the data_id alias, so it must run after the copy above.
        datas.stream().filter(o->groupByMenu.containsKey(StrUtils.trimStr(o.get("data_id")))).forEach(data ->
        {
            data.put("children",groupByMenu.get(StrUtils.trimStr(data.get(res.getMappingId()))));
            System.out.println(data.get("key"));
        });


        // The top level is the "root" group if it is non-empty, otherwise the group keyed by the
        // empty string. If neither exists the data list is set to null.
        cacheMapList = !CollectionUtils.isEmpty(groupByMenu.get("root")) ? groupByMenu.get("root") : groupByMenu.get("");
        msg.setDataList(cacheMapList);

        return msg.msg();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(RmsResources res)
    {
        StringBuilder sql = new StringBuilder();
        // Selects id and name, plus parent and order when set. The column and table names come
        // from the resource definition.
        sql.append("SELECT  ").append(res.getMappingId()).append(",").append(res.getMappingName());

        if (!StrUtils.isNull(res.getMappingParent()))
            sql.append(",").append(res.getMappingParent());
        if (!StrUtils.isNull(res.getMappingOrder()))
            sql.append(",").append(res.getMappingOrder());

        // "WHERE 1 = 1" lets every later condition start with AND.
        sql.append(" FROM " + res.getMappingTab() + " WHERE 1 = 1 ");
        AbsModelRepository.Args args = dao.args();

        if (!StrUtils.isNull(res.getMappingRule()))
        {
            // Rule placeholders are filled from the resource's fields merged with the current
            // user's fields. User values overwrite resource fields of the same name because they
            // are put last.
            Map<String, Object> param = JsonUtils.json2Map(JsonUtils.toJson(res));
            param.putAll(JsonUtils.json2Map(JsonUtils.toJson(ThreadLocalContext.get().getUser())));
            sql.append(" AND " + replaceParam(res.getMappingRule(),param,args));
        }

        String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
        // The configured admin account skips data limits entirely.
        if (!Objects.equals(nacosConfig.getAdminAccount(),pkUuid))
        {
            // With no cached limit, or an empty limit map, there is no restriction. A non-empty
            // map without an entry for this type adds "1=2", so no rows are returned. An entry
            // adds an IN list of its data_id values as bound parameters.
            RmsLimitVo limitVo = (RmsLimitVo) CacheManager.get("USER_LIMIT_" + pkUuid);
            if (Objects.nonNull(limitVo) && MapUtils.isNotEmpty(limitVo.getResourceLimitMap()))
            {
                if (!CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get(res.getResourceType())))
                {
                    List<String> dataIds = limitVo.getResourceLimitMap().get(res.getResourceType()).stream().map(o -> String.valueOf(o.get("data_id"))).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(dataIds))
                    {
                        sql.append(" AND ").append(res.getMappingId()).append(" in (");
                        dataIds.forEach(o -> {
                            sql.append("?,");
                            args.args().add(o);
                        });
                        // Drops the trailing comma. With two ids, "in (?,?," becomes "in (?,?" and
                        // then "in (?,?)".
                        sql.replace(sql.length() - 1,sql.length(),"");
                        sql.append(")");
                    }
                }
                else sql.append(" AND 1=2");
            }
        }

        // Without a mapping order, rows are sorted by crt_date descending, so the mapped table
        // must have that column.
        if (!StrUtils.isNull(res.getMappingOrder()))
        {
            sql.append(" order by ").append(res.getMappingOrder());
        }
        else sql.append(" order by crt_date desc");

        return dao.findAll(sql + " \uff03NOTCHECK",false,args);
    }

    private List<Map<String, Object>> clazz(RmsResources res)
    {
        // The mapping table field holds a bean name here, and that bean supplies the rows from the
        // same merged resource and user parameters.
        IResourcesData resData = SpringContext.getBean(res.getMappingTab(),IResourcesData.class);
        Map<String, Object> param = JsonUtils.json2Map(JsonUtils.toJson(res));
        param.putAll(JsonUtils.json2Map(JsonUtils.toJson(ThreadLocalContext.get().getUser())));
        return resData.queryData(param);
    }

    private List<Map<String, Object>> url(RmsResources res)
    {
        Map<String, Object> param = JsonUtils.json2Map(JsonUtils.toJson(res));
        param.putAll(JsonUtils.json2Map(JsonUtils.toJson(ThreadLocalContext.get().getUser())));
        // The mapping table field holds the target URL. The merged parameters are posted as JSON
        // and the response is parsed as a list of maps.
        String retMsg = HttpUtils.jsonPost(res.getMappingTab(), JsonUtils.toJson(param));
        return JsonUtils.json2List(retMsg);
    }


    /**
     * Replaces each ${name} with a ? and appends param's value for name to args in match order.
     * For example, "org_id = ${orgId}" with orgId "A1" becomes "org_id =  ? " and args gets "A1".
     * A name with no entry adds null.
     */
    private String replaceParam(String text,Map<String,Object> param,AbsModelRepository.Args args)
    {
        Pattern p = Pattern.compile("\\$\\{(.*?)\\}");
        Matcher m = p.matcher(text);
        while (m.find())
        {
            text = text.replace(m.group(0)," ? ");
            args.args().add(param.get(m.group(1)));
        }

        return text;
    }

}
