/*
 * String keys that name cache entries.
 */
package com.jalnerix.base.constants;

/**
 * 缓存配置
 * <p>
 */
public class CacheKey {
    public static final String MATERIAL_LIST = "material_list";
    public static final String solvencyInfo = "solvencyInfo";
}
