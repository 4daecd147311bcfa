package com.callevex.rdc.document;

import com.alibaba.dubbo.config.spring.context.annotation.EnableDubbo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@EnableDubbo
@SpringBootApplication
public class DocumentWebApplication {

    public static void main(String[] args) {
        SpringApplication.run(DocumentWebApplication.class, args);
    }

}
