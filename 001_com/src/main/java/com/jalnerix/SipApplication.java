/*
 * Boots the Spring application with scheduling, caching and Redis-backed HTTP sessions enabled,
 * scanning only the listed packages, and supplies two beans: a session id resolver and the
 * authority filter.
 */
package com.jalnerix;

import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.web.filter.Filter01AuthDefault;
import com.evvivex.web.filter.Filter01Authority;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;
import org.springframework.session.web.http.HeaderHttpSessionIdResolver;
import org.springframework.session.web.http.HttpSessionIdResolver;

@EnableScheduling
@SpringBootApplication(scanBasePackages = {"com.jalnerix.nms.sip", "com.jalnerix.base.*"})
@EnableRedisHttpSession
@EnableCaching
public class SipApplication {

    public static void main(String[] args) {
        SpringApplication.run(SipApplication.class, args);
        // Runs only after run has returned with the context started, and prints whatever
        // SpringContext.getActive() reports to standard output.
        System.out.println("============getActive==============" + SpringContext.getActive());

    }

    @Bean
    public HttpSessionIdResolver httpSessionIdResolver() {
        // Sessions are identified by the X-Auth-Token header instead of a cookie, so clients must
        // send that header back on each call.
        return HeaderHttpSessionIdResolver.xAuthToken();
    }


    @Bean
    public Filter01Authority authFilter() {
        // Filter01AuthDefault is exposed under the Filter01Authority type, so anything injecting
        // that type receives this instance.
        return new Filter01AuthDefault();
    }
}
