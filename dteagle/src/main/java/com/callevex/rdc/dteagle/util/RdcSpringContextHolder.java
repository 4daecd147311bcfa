/*
 * Keeps the Spring ApplicationContext in a static field so that code outside Spring injection can
 * look up beans. Spring calls setApplicationContext when it creates this @Service. The static
 * getters depend on that call having happened first, because before it appContext is null.
 */
package com.callevex.rdc.dteagle.util;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service
public class RdcSpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext appContext;

    public static <T> T getBean(String name) {
        // Unchecked cast: the caller's target type decides T, so a bean of another type fails with
        // ClassCastException at the caller's assignment.
        return (T)appContext.getBean(name);
    }

    /**
     * 实现ApplicationContextAware接口，获取spring上下文环境
     */
    @Override
    public synchronized void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        appContext = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return appContext.getBean(clazz);
    }

    public static <T> Map<String, T> getInterfaceImplements(Class<T> clazz) {
        // Returns every bean assignable to the type, keyed by bean name.
        return appContext.getBeansOfType(clazz);
    }
}
