// Stands in for the absent framework: the static cache facade over Redis (Spring Data Redis).
// Keys are strings; values are stored Java-serialised and read back as the objects put.
package com.evvivex.cache;

import org.springframework.data.redis.core.RedisTemplate;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CacheManager {

    private static RedisTemplate<String, Object> redis;

    public CacheManager(RedisTemplate<String, Object> template) {
        redis = template;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) redis.opsForValue().get(key);
    }

    public static <T> T get(String key, Class<T> type) {
        return type.cast(redis.opsForValue().get(key));
    }

    public static void put(String key, Object value) {
        redis.opsForValue().set(key, value);
    }

    /** Kept for the given number of seconds. */
    public static void put(String key, Object value, long seconds) {
        redis.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public static void remove(String key) {
        redis.delete(key);
    }

    /** The keys matching a Redis glob pattern. */
    public static Set<String> keys(String pattern) {
        return redis.keys(pattern);
    }

    public static void expire(String key, long seconds) {
        redis.expire(key, seconds, TimeUnit.SECONDS);
    }

    public static void putHash(String key, String field, Object value) {
        redis.opsForHash().put(key, field, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getHash(String key, String field) {
        return (T) redis.opsForHash().get(key, field);
    }

    public static <T> T getHash(String key, String field, Class<T> type) {
        return type.cast(redis.opsForHash().get(key, field));
    }

    /** Drops the whole hash. */
    public static void removeHash(String key) {
        redis.delete(key);
    }
}
