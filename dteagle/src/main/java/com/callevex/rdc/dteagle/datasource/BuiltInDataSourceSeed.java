/*
 * After startup, registers the platform's own database as a data source under the code
 * built-in-datasource when no entry with that code exists. The URL, user and password are copied
 * from Spring's DataSourceProperties. The existence check stops restarts from adding duplicates.
 */
package com.callevex.rdc.dteagle.datasource;

import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.rdc.dteagle.util.database.AbstractRdb;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.stereotype.Component;

/**
 * 种子数据：平台自身的H2数据库作为数据源 built-in-datasource，缺少时在启动后写入，
 * 使SQL数据集在全新启动后即可使用。
 */
@Component
public class BuiltInDataSourceSeed implements ApplicationRunner {

    public static final String CODE = "built-in-datasource";

    @Autowired
    private DataSourceJpaRepository dsDao;

    @Autowired
    private DataSourceProperties properties;

    @Override
    public void run(ApplicationArguments args) {
        // Only the code is compared, and an existing row with this code is never updated, even if
        // the connection settings have changed since.
        if (dsDao.queryFirstByDsCode(CODE) == null) {
            DataSourceEntity entity = new DataSourceEntity();
            entity.setDsCode(CODE);
            entity.setDsName("内置数据源");
            // The type is fixed as H2, while the URL and credentials follow whatever the
            // application is configured with.
            entity.setDbType(AbstractRdb.H2);
            entity.setUrl(properties.getUrl());
            entity.setUsername(properties.getUsername());
            entity.setPassword(properties.getPassword());
            dsDao.save(entity);
        }
    }
}
