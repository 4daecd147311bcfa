package com.callevex.rdc.document.config;

import org.beetl.ext.spring.BeetlSpringViewResolver;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The views are named without ".html" (documentList, document ...): they are the Beetl templates templates/*.html
 */
@Configuration
public class DocumentViewConfig {

    @Bean
    public BeetlSpringViewResolver documentViewResolver() {
        BeetlSpringViewResolver resolver = new BeetlSpringViewResolver();
        resolver.setSuffix(".html");
        resolver.setContentType("text/html;charset=UTF-8");
        resolver.setOrder(0);
        return resolver;
    }
}
