// Stands in for the absent framework: the program's bean that turns the configured Redis password
// into the real one; the framework hands spring.data.redis.password to it.
package com.evvivex.cache.redis;

public interface RedisPasswordDecode {

    String decodePassword(String pwd);
}
