/*
 * Manages resource-type definitions and builds each type's data as a tree. Saving or changing a
 * definition first fills default mappings for hand-kept sources and then validates it. Deleting a
 * type also removes its data rows and auth rows. loadResource reads the cache key "RESOURCE_TYPE_"
 * plus the type. On a miss it loads the definition and picks a data source by mapping type: an SQL
 * query (table), a Spring bean (clazz) or an HTTP POST (url). It then links the rows into
 * parent/child trees. mdfResource evicts that cache key.
 */
package com.evvivex.rms.resource.servers.impl;

import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.rms.component.AuthComponent;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.model.RmsResources;
import com.evvivex.rms.model.RmsResourcesAuth;
import com.evvivex.rms.model.RmsResourcesData;
import com.evvivex.rms.param.RmsLimitVo;
import com.evvivex.rms.resource.servers.IResourceService;
import com.evvivex.rms.resource.servers.IResourcesData;
import com.evvivex.utils.HttpUtils;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ResourceServiceImpl implements IResourceService {

    @Autowired
    private AbsModelRepository dao;
    @Autowired
    private AuthComponent authComponent;
    /**
     * Supplies the admin account checked in table() and the URL prefixes checked in url().
     */
    @Autowired
    private RmsConfig nacosConfig;

    /**
     * Defaults are filled before checkValue, so validation sees them. Resource type works as a
     * unique key: any existing row with the same type blocks the save.
     */
    @Override
    public ReturnMsg addResource(RmsResources res) {
        this.setMappint(res);
        Return msg = res.checkValue();
        if (!msg.isSuccessflag()) {
            return msg.msg();
        }
        List<RmsResources> resList =
                this.dao.findAll(
                        RmsResources.n(true).setResourceType(res.getResourceType()));
        if (!CollectionUtils.isEmpty(resList)) {
            msg.setFailMsg("资源类型已存在");
            return msg.msg();
        }
        this.dao.save(res);
        return msg.msg();
    }

    /**
     * HANDIWORK resources keep their data in rms_resources_data, so their mapping points at that
     * table's data_id, data_name and up_data columns. Other sources keep the mapping the caller
     * sent.
     */
    private void setMappint(RmsResources res) {
        if ("HANDIWORK".equals(res.getResourceSource())) {
            res.setMappingTab("rms_resources_data");
            res.setMappingId("data_id");
            res.setMappingName("data_name");
            res.setMappingParent("up_data");
        }
    }

    /**
     * A blank type is refused before any of the three deletes runs. Otherwise the definition, its
     * data rows and its auth rows are all deleted by type.
     */
    @Override
    public ReturnMsg delResource(String resourceType) {
        Return msg = new Return();
        if (StrUtils.isNull(resourceType)) {
            msg.setFailMsg("资源类型不能为空");
            return msg.msg();
        }
        this.dao.delete(RmsResources.n(true).setResourceType(resourceType));
        this.dao.delete(RmsResourcesData.n(true).setResourceType(resourceType));
        this.dao.delete(RmsResourcesAuth.n(true).setResourceType(resourceType));
        return msg.msg();
    }

    @Override
    public ReturnMsg queryResource(RmsResources param) {
        RmsResources res = new RmsResources();
        // Both filters are optional: a name gives a LIKE match, a type gives an exact match, and
        // with neither every definition is listed.
        if (!StrUtils.isNull(param.getResourceName())) {
            res.where()
                    .addLike(RmsResources.RESOURCE_NAME, param.getResourceName());
        }
        if (!StrUtils.isNull(param.getResourceType())) {
            res.where()
                    .addEq(RmsResources.RESOURCE_TYPE, param.getResourceType());
        }
        // The where check is switched off because, with both filters optional, the where may be
        // empty.
        res.where().setCheckWhere(false);
        // Runs per row and adds display labels resource_source_name and mapping_type_name. Codes
        // not listed get no label; mapping type uses the spelling HANDWORK, unlike the source code
        // HANDIWORK.
        res.where()
                .addCallback((RowCallback & Serializable) (rowObj, data, index) -> {
                    RmsResources row = (RmsResources) rowObj;
                    switch (row.getResourceSource()) {
                        case "HANDIWORK":
                            row.putOtherProperty("resource_source_name", "手工维护");
                            break;
                        case "MAPPING":
                            row.putOtherProperty("resource_source_name", "映射");
                            break;
                        default:
                            break;
                    }
                    switch (row.getMappingType()) {
                        case "TABLE":
                            row.putOtherProperty("mapping_type_name", "表映射");
                            break;
                        case "CLASS":
                            row.putOtherProperty("mapping_type_name", "类映射");
                            break;
                        case "URL":
                            row.putOtherProperty("mapping_type_name", "请求映射");
                            break;
                        case "HANDWORK":
                            row.putOtherProperty("mapping_type_name", "手工维护");
                            break;
                        default:
                            break;
                    }
                });
        List<RmsResources> resList = this.dao.findAll(res, true);
        Return msg = new Return();
        msg.setDataList(resList, RmsResources.class);
        return msg.msg();
    }

    @Override
    public ReturnMsg mdfResource(RmsResources res) {
        this.setMappint(res);
        Return msg = res.checkValue();
        if (!msg.isSuccessflag()) {
            return msg.msg();
        }
        // The resource type is the row key: it becomes the where condition and is dropped from the
        // changed columns, so it is matched but not rewritten.
        res.where()
                .addEq(RmsResources.RESOURCE_TYPE, res.getResourceType());
        res.where().getChangeColumn().remove(RmsResources.RESOURCE_TYPE);
        this.dao.update(res);
        // Evicting the cached tree makes the next loadResource rebuild it from the updated
        // mapping.
        CacheManager.remove("RESOURCE_TYPE_" + res.getResourceType());
        return msg.msg();
    }

    @Override
    public ReturnMsg loadResource(String resourceType) {
        Return msg = new Return();
        if (StrUtils.isNull(resourceType)) {
            msg.setFailMsg("资源类型不能为空");
            return msg.msg();
        }
        List<Map<String, Object>> cacheMapList =
                (List) CacheManager.get("RESOURCE_TYPE_" + resourceType);
        // A non-empty cached list is returned as is; an empty list counts as a miss.
        if (!CollectionUtils.isEmpty(cacheMapList)) {
            msg.setDataList(cacheMapList);
            return msg.msg();
        }
        RmsResources res =
                this.dao.findOne(RmsResources.n(true).setResourceType(resourceType));
        if (res == null) {
            msg.setFailMsg("资源类型不存在");
            return msg.msg();
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        // TABLE and HANDWORK both read through SQL. An unknown mapping type leaves datas empty, so
        // both root lookups below find nothing and no list is returned.
        switch (res.getMappingType()) {
            case "TABLE":
            case "HANDWORK":
                datas.addAll(this.table(res));
                break;
            case "CLASS":
                datas.addAll(this.clazz(res));
                break;
            case "URL":
                datas.addAll(this.url(res));
                break;
            default:
                break;
        }
        // 生成树结构
        Map<String, List<Map<String, Object>>> groupByMenu =
                datas.stream()
                        .collect(
                                Collectors.groupingBy(
                                        m -> StrUtils.trimStr(m.get(res.getMappingParent()))));
        // Rows were grouped by their trimmed parent value beforehand. Each row takes as children
        // the group keyed by its own id. Children are the same map objects, so keys added to a
        // child later in this loop also show through its parent. Example: A(id 1, parent root) and
        // B(id 2, parent 1) give groups {root:[A], 1:[B]}, and A gets children [B].
        datas.forEach(data -> {
            // 相同字段
            data.put("key", data.get(res.getMappingId()));
            data.put("title", data.get(res.getMappingName()));
            // 树结构
            List<Map<String, Object>> mapList =
                    groupByMenu.get(StrUtils.trimStr(data.get(res.getMappingId())));
            if (!StrUtils.isNull(groupByMenu)
                    && !groupByMenu.isEmpty()
                    && !CollectionUtils.isEmpty(mapList)) {
                // With an order column, siblings are sorted by its values, cast to Comparable and
                // compared in natural order.
                if (!StrUtils.isNull(res.getMappingOrder())) {
                    mapList.sort(
                            Comparator.comparing(item -> (Comparable) item.get(res.getMappingOrder())));
                }
                data.put("children", mapList);
            }
            // 保持统一字段
            data.put("data_id", data.get(res.getMappingId()));
            data.put("data_name", data.get(res.getMappingName()));
            data.put("up_data", data.get(res.getMappingParent()));
        });
        // The top level is the rows whose parent is "root". If there are none, it is the rows
        // whose parent trims to an empty string.
        cacheMapList =
                !CollectionUtils.isEmpty(groupByMenu.get("root"))
                        ? groupByMenu.get("root")
                        : groupByMenu.get("");
        msg.setDataList(cacheMapList);
        return msg.msg();
    }

    /** A mapped table or column name, and a mapping rule: conditions "column op ${param}" (or a literal) joined by AND or OR. */
    private static final Pattern NAME = Pattern.compile("\\w+(\\.\\w+)?");
    /**
     * One condition: a name, an operator and a right side. "like" needs whitespace on both sides
     * and ignores case. The right side is a ${word} placeholder, a single-quoted literal with no
     * quote or backslash inside, or a number, e.g. "a.type like 'x%'".
     */
    private static final String CONDITION = NAME.pattern() + "\\s*(=|<>|!=|<=|>=|<|>|\\s(?i:like)\\s)\\s*(\\$\\{\\w+\\}|'[^'\\\\]*'|-?\\d+(\\.\\d+)?)";
    /**
     * The whole rule must be conditions joined by and/or, with no parentheses. For example
     * "del_flag = 0 and up_data = ${pkUuid}" matches.
     */
    private static final Pattern RULE = Pattern.compile("\\s*" + CONDITION + "(\\s+(?i:and|or)\\s+" + CONDITION + ")*\\s*");

    private List<Map<String, Object>> table(RmsResources res) {
        // the mapping's names and rule are written into the SQL: only plain names and conditions
        if (Stream.of(res.getMappingTab(), res.getMappingId(), res.getMappingName(), res.getMappingParent(), res.getMappingOrder())
                .anyMatch(name -> !StrUtils.isNull(name) && !NAME.matcher(name).matches())
                || !StrUtils.isNull(res.getMappingRule()) && !RULE.matcher(res.getMappingRule()).matches()) {
            // Any mapped name or rule that fails these patterns stops the load before SQL is
            // built.
            throw new BusinessException("资源映射的表、字段或条件不合规");
        }
        // Id and name are always selected; parent and order are added only when mapped.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT  ")
                .append(res.getMappingId())
                .append(",")
                .append(res.getMappingName());
        if (!StrUtils.isNull(res.getMappingParent())) {
            sql.append(",").append(res.getMappingParent());
        }
        if (!StrUtils.isNull(res.getMappingOrder())) {
            sql.append(",").append(res.getMappingOrder());
        }
        // "1 = 1" lets every later filter be appended with AND.
        sql.append(" FROM ").append(res.getMappingTab()).append(" WHERE 1 = 1 ");
        // Bind values must follow the order of the ? marks: rule placeholders come first, then the
        // limit ids.
        AbsModelRepository.Args args = this.dao.args();
        if (!StrUtils.isNull(res.getMappingRule())) {
            // 附加条件
            Map<String, Object> param = JsonUtils.json2Map(JsonUtils.toJson(res));
            // User properties overwrite resource properties with the same name. A placeholder
            // whose key is absent binds null.
            param.putAll(JsonUtils.json2Map(JsonUtils.toJson(ThreadLocalContext.get().getUser())));
            sql.append(" AND ")
                    .append(this.replaceParam(res.getMappingRule(), param, args));
        }
        // 权限限制
        String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
        // The admin account skips data limits.
        if (!Objects.equals(nacosConfig.getAdminAccount(), pkUuid)) {
            RmsLimitVo limitVo = CacheManager.get("USER_LIMIT_" + pkUuid, RmsLimitVo.class);
            // No cached limit, or an empty limit map, means no restriction. If the map exists but
            // has no entry for this type, "1=2" returns no rows.
            if (limitVo != null && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())) {
                if (!CollectionUtils.isEmpty(
                        limitVo.getResourceLimitMap().get(res.getResourceType()))) {
                    Set<String> dataIds =
                            limitVo
                                    .getResourceLimitMap()
                                    .get(res.getResourceType())
                                    .stream()
                                    .map(o -> String.valueOf(o.get("data_id")))
                                    .collect(Collectors.toSet());
                    if (!CollectionUtils.isEmpty(dataIds)) {
                        // Takes one ? per distinct data_id, then drops the trailing comma. For
                        // example, ids {7, 9} give "in (?,?)" with args 7 and 9.
                        sql.append(" AND ").append(res.getMappingId()).append(" in (");
                        for (String dataId : dataIds) {
                            sql.append("?,");
                            args.add(dataId);
                        }
                        sql.replace(sql.length() - 1, sql.length(), "");
                        sql.append(")");
                    }
                } else {
                    sql.append(" AND 1=2");
                }
            }
        }
        // Without an order column the rows are sorted by crt_date, so the mapped table must have
        // that column.
        if (!StrUtils.isNull(res.getMappingOrder())) {
            sql.append(" order by ").append(res.getMappingOrder());
        } else {
            sql.append(" order by crt_date desc");
        }
        return this.dao.findAll(sql + " ＃NOTCHECK", false, args);
    }

    /**
     * The mapping table field holds a Spring bean name; that bean must implement IResourcesData.
     * It receives the resource and user properties as one map.
     */
    private List<Map<String, Object>> clazz(RmsResources res) {
        IResourcesData resData = SpringContext.getBean(res.getMappingTab(), IResourcesData.class);
        Map<String, Object> param = JsonUtils.json2Map(JsonUtils.toJson(res));
        param.putAll(JsonUtils.json2Map(JsonUtils.toJson(ThreadLocalContext.get().getUser())));
        return resData.queryData(param);
    }

    /**
     * The mapping table field holds the URL. It is posted to only if it starts with a non-blank
     * configured prefix, so an empty prefix list refuses every URL. The JSON response is read as a
     * list of rows.
     */
    private List<Map<String, Object>> url(RmsResources res) {
        // only addresses under a prefix of the setting resource.url.allowed are posted to
        if (nacosConfig.getResourceUrlAllowed().stream().noneMatch(prefix -> !prefix.isBlank() && res.getMappingTab().startsWith(prefix))) {
            throw new BusinessException("资源地址不在允许的范围内");
        }
        Map<String, Object> param = JsonUtils.json2Map(JsonUtils.toJson(res));
        param.putAll(JsonUtils.json2Map(JsonUtils.toJson(ThreadLocalContext.get().getUser())));
        String retMsg = HttpUtils.jsonPost(res.getMappingTab(), JsonUtils.toJson(param));
        return JsonUtils.json2List(retMsg);
    }

    /**
     * Turns each ${key} into ? and adds param's value for key to args. The matcher scans the
     * unchanged original text, so each occurrence, repeats included, adds one arg in order.
     * Example: "up_data = ${pkUuid}" becomes "up_data =  ? " with the user's pkUuid bound.
     */
    private String replaceParam(String text, Map<String, Object> param, AbsModelRepository.Args args) {
        Pattern p = Pattern.compile("\\$\\{(.*?)\\}");
        Matcher m = p.matcher(text);
        while (m.find()) {
            text = text.replace(m.group(0), " ? ");
            args.args().add(param.get(m.group(1)));
        }
        return text;
    }
}
