// Stands in for the absent framework: registers its beans in the program (Spring Boot
// auto-configuration): the repository, the Spring context facade, the Redis cache facade, the
// password decoding of the configured database and Redis passwords through the program's
// DatabasePasswordDecode / RedisPasswordDecode beans, and the JSON answer of uncaught exceptions.
package com.evvivex.web.config;

import com.evvivex.cache.CacheManager;
import com.evvivex.cache.redis.RedisPasswordDecode;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.exception.BusinessException;
import com.evvivex.msg.pojo.Message;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.utils.DatabasePasswordDecode;
import com.evvivex.repository.core.utils.SpringContext;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestUtils;

import org.apache.commons.beanutils.FluentPropertyBeanIntrospector;
import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@AutoConfiguration(after = {JdbcTemplateAutoConfiguration.class, RedisAutoConfiguration.class})
public class FrameworkAutoConfiguration {

    static {
        // Model setters return the model; bean utilities (BeanUtils.setProperty) find them through this.
        PropertyUtils.addBeanIntrospector(new FluentPropertyBeanIntrospector());
    }

    /** Made at start even with lazy initialization: code that is no bean reaches it statically. */
    @Bean
    @Lazy(false)
    public static SpringContext springContext() {
        return new SpringContext();
    }

    @Bean
    public AbsModelRepository absModelRepository(JdbcTemplate jdbcTemplate) {
        return new AbsModelRepository(jdbcTemplate);
    }

    /** Made at start even with lazy initialization, as the context facade. */
    @Bean
    @Lazy(false)
    public CacheManager frameworkCache(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        template.setValueSerializer(new JdkSerializationRedisSerializer(FrameworkAutoConfiguration.class.getClassLoader()));
        template.setHashValueSerializer(new JdkSerializationRedisSerializer(FrameworkAutoConfiguration.class.getClassLoader()));
        template.afterPropertiesSet();
        return new CacheManager(template);
    }

    /** The configured passwords go through the program's decode beans before they are used. */
    @Bean
    public static BeanPostProcessor passwordDecoder(ObjectProvider<DatabasePasswordDecode> database,
                                                    ObjectProvider<RedisPasswordDecode> redis) {
        return new BeanPostProcessor() {
            @Override
            public Object postProcessBeforeInitialization(Object bean, String beanName) {
                if (bean instanceof DataSourceProperties && !StrUtils.isNull(((DataSourceProperties) bean).getPassword())) {
                    DataSourceProperties p = (DataSourceProperties) bean;
                    database.ifAvailable(d -> p.setPassword(d.decodePassword(p.getPassword())));
                } else if (bean instanceof RedisProperties && !StrUtils.isNull(((RedisProperties) bean).getPassword())) {
                    RedisProperties p = (RedisProperties) bean;
                    redis.ifAvailable(d -> p.setPassword(d.decodePassword(p.getPassword())));
                }
                return bean;
            }
        };
    }

    @Bean
    public ExceptionAnswer exceptionAnswer() {
        return new ExceptionAnswer();
    }

    /** An exception that leaves a handler is answered in the JSON envelope with its code and text. */
    @RestControllerAdvice
    public static class ExceptionAnswer {

        @ExceptionHandler(BusinessException.class)
        public String business(BusinessException e) {
            Ulog.error(e);
            Message m = e.getMsg();
            return RequestUtils.return2Json(new Return().setFailMsg(new Message(m.getMsgCode(), m.getMsgRemark())).msg());
        }

        @ExceptionHandler(Exception.class)
        public String other(Exception e) {
            Ulog.error(e);
            return RequestUtils.return2Json(new Return().setFailMsg("系统异常：" + e.getMessage()).msg());
        }
    }
}
