/*
 * Boots the Spring Boot application with Dubbo services enabled and registers the MyBatis mapper
 * interfaces found in the com.callevex.rdc.document.mapper package.
 */
package com.callevex.rdc.document;

import com.alibaba.dubbo.config.spring.context.annotation.EnableDubbo;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@EnableDubbo
@SpringBootApplication
@MapperScan("com.callevex.rdc.document.mapper")
public class DocumentWebApplication {

    public static void main(String[] args) {
        SpringApplication.run(DocumentWebApplication.class, args);
    }

}
