/*
 * Supplies the MyBatis-Plus interceptor bean with a single inner step, pagination, so paged mapper
 * queries are rewritten in the Oracle 12c dialect.
 */
package com.callevex.rdc.document.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus分页插件，selectPage据此分页并统计总数
 */
@Configuration
public class MybatisPlusConfig {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // That dialect appends OFFSET ... ROWS FETCH NEXT ... ROWS ONLY: page 2 with 10 rows skips
        // 10 and fetches 10.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.ORACLE_12C));
        return interceptor;
    }
}
