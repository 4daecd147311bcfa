/*
 * Gives static code access to Spring beans and Dubbo references. Spring hands its context to this
 * single component, which keeps it in a static field that the static getters read, so the getters
 * work only after that context has been set.
 */
package com.callevex.rdc.document.util;

import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.utils.SimpleReferenceCache;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring上下文工具：按名称或类型取bean，按接口取Dubbo服务引用
 */
@Component
public class ApplicationContextHelper implements ApplicationContextAware {

    private static ApplicationContext appContext;

    @Override
    public synchronized void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        appContext = applicationContext;
    }

    public static Object getBean(String name) {
        return appContext.getBean(name);
    }

    public static <T> T getBean(Class<T> clazz) {
        return appContext.getBean(clazz);
    }

    /**
     * 与@Reference(version = "xzsp")相同方式引用Dubbo服务，引用按接口缓存
     */
    public static <T> T getDubboBean(Class<T> clazz) {
        ReferenceConfig<T> reference = new ReferenceConfig<>();
        reference.setInterface(clazz);
        reference.setVersion("xzsp");
        // A new ReferenceConfig is built on each call, but the cache returns the proxy made by the
        // first call for the same interface and version.
        return SimpleReferenceCache.getCache().get(reference);
    }
}
