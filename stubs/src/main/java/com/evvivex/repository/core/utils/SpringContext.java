// Stands in for the absent framework: static access to the Spring context for code that is not
// a bean.
package com.evvivex.repository.core.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    public static String getActive() {
        return String.join(",", context.getEnvironment().getActiveProfiles());
    }

    public static String getProperty(String key, String defaultValue) {
        return context == null ? defaultValue : context.getEnvironment().getProperty(key, defaultValue);
    }
}
