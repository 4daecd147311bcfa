package com.callevex.rdc.dteagle.config;

import org.beetl.ext.spring.BeetlGroupUtilConfiguration;
import org.beetl.ext.spring.BeetlSpringViewResolver;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * The platform's views are the Beetl templates named as the controllers give them ("/params/param_list.html").
 * This replaces the Beetl starter's resolver of the same name: the starter reads beetl.suffix through
 * UReport's placeholder configurer, which does not see application.properties, and so resolved only "*.btl".
 */
@Configuration
public class BeetlViewConfig {

    @Bean(name = "beetlViewResolver")
    public BeetlSpringViewResolver beetlViewResolver(@Qualifier("beetlConfig") BeetlGroupUtilConfiguration config, Environment env) {
        BeetlSpringViewResolver resolver = new BeetlSpringViewResolver();
        resolver.setContentType("text/html;charset=UTF-8");
        resolver.setViewNames("*." + env.getProperty("beetl.suffix", "html"));
        resolver.setOrder(0);
        resolver.setConfig(config);
        return resolver;
    }
}
