package com.callevex.rdc.chat.config;

import org.beetl.ext.spring.BeetlSpringViewResolver;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The chat views are named without ".html" (chat/chat-index, /chat/chat-window): they are the Beetl templates
 * templates/chat/*.html, rendered with the platform's Beetl configuration.
 */
@Configuration
public class ChatViewConfig {

    @Bean
    public BeetlSpringViewResolver chatViewResolver() {
        BeetlSpringViewResolver resolver = new BeetlSpringViewResolver();
        resolver.setViewNames("chat/*", "/chat/*");
        resolver.setSuffix(".html");
        resolver.setContentType("text/html;charset=UTF-8");
        resolver.setOrder(0);
        return resolver;
    }
}
