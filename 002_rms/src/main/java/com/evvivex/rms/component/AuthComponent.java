/*
 * Narrows queries to the resources a non-admin user may access, using the RmsLimitVo cached under
 * "USER_LIMIT_" plus the user id. One method appends conditions to raw SQL text and the other adds
 * where-conditions to a repository model. Both keep only entries whose is_half_check is "N". The
 * admin account, a missing cache entry, or an empty permission map leaves the query unrestricted.
 * A resource type that is absent from the map, or that has no fully checked ids, produces a
 * condition that matches no rows.
 */
package com.evvivex.rms.component;

import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.param.RmsLimitVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 权限组件
 */
@Component
public class AuthComponent implements Serializable {

    private static final long serialVersionUID = -7833522142603815733L;

    @Autowired
    private RmsConfig nacosConfig;

    /**
     * Example: with dataIds {a, b} and dataId "t.app_id", this appends "AND t.app_id in
     * ('a','b')". Because the text starts with "AND " and no leading space, the caller's SQL must
     * already end in a space inside a WHERE clause.
     */
    public StringBuilder wrapperAuthLimitSql(StringBuilder sql, String resourceType, String dataId) {
        String userId = ThreadLocalContext.get().getUser().getPkUuid();
        // 非管理员用户需要限制
        if (!Objects.equals(nacosConfig.getAdminAccount(), userId)) {
            RmsLimitVo limitVo = CacheManager.get("USER_LIMIT_" + userId, RmsLimitVo.class);
            if (!Objects.isNull(limitVo) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())) {
                if (!CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get(resourceType))) {
                    Set<String> dataIds = limitVo.getResourceLimitMap().get(resourceType).stream().filter(o -> Objects.equals(String.valueOf(o.get("is_half_check")), "N")).map(o -> String.valueOf(o.get("data_id"))).collect(Collectors.toSet());
                    if (!CollectionUtils.isEmpty(dataIds)) {
                        sql.append("AND ").append(dataId).append(" in (");
                        // Single quotes are doubled so each id stays one SQL string literal, for
                        // example o'x becomes 'o''x'.
                        dataIds.forEach(o -> sql.append("'").append(o.replace("'", "''")).append("',"));
                        // This removes the trailing comma left by the loop. It is only reached
                        // when dataIds is non-empty, so at least one comma is present.
                        sql.replace(sql.length() - 1, sql.length(), "");
                        sql.append(")");
                    } else {
                        // "AND 1=2" returns no rows when every entry for this type is only
                        // half-checked.
                        sql.append("AND 1=2");
                    }
                } else {
                    // If the type is missing from a non-empty map, no rows are returned. A missing
                    // RmsLimitVo, by contrast, appends nothing at all.
                    sql.append("AND 1=2");
                }
            }
        }
        return sql;
    }

    /**
     * This is the model-based version of the same rule. An IN over the fully checked ids restricts
     * the field, and an equality on the literal "--" plays the role that 1=2 plays in the SQL
     * version.
     */
    public void wrapperAuthLimitClass(AbsModel model, String resourceType, Field field) {
        String userId = ThreadLocalContext.get().getUser().getPkUuid();
        // 非管理员用户需要限制
        if (!Objects.equals(nacosConfig.getAdminAccount(), userId)) {
            RmsLimitVo limitVo = CacheManager.get("USER_LIMIT_" + userId, RmsLimitVo.class);
            if (!Objects.isNull(limitVo) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap())) {
                if (!CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get(resourceType))) {
                    Set<String> dataIds = limitVo.getResourceLimitMap().get(resourceType).stream().filter(o -> Objects.equals(String.valueOf(o.get("is_half_check")), "N")).map(o -> String.valueOf(o.get("data_id"))).collect(Collectors.toSet());
                    if (!CollectionUtils.isEmpty(dataIds)) {
                        model.where().addIn(field, new ArrayList<>(dataIds));
                    } else {
                        model.where().addEq(field, "--");
                    }
                } else {
                    model.where().addEq(field, "--");
                }
            }
        }
    }

}
