/*
 * Caches one Hikari connection pool per data source code in the single enum instance INST.
 * getDataSource looks the code up in dsMap. On a miss it builds a pool through createPool, which
 * asks AbstractRdb.forName for the driver class and test query. The method is synchronized, so two
 * callers with the same code cannot both create a pool.
 */
package com.callevex.rdc.dteagle.util.database;

import com.callevex.rdc.dteagle.datasource.entity.DataSourceEntity;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 利用枚举实现单例模式的方法类，用于获取数据库连接池。
 *
 */
public enum DatasouceHolder {

    /**
     * 此处无其他实际意义，只是为了调用方便。效果是刚好声明了变量
     */
    INST;

    private static final Logger log = LoggerFactory.getLogger(DatasouceHolder.class);

    // 数据库连接池集合
    private Map<String, DataSource> dsMap = new ConcurrentHashMap<>();

    /**
     * 根据数据源信息获取数据源对应的连接池
     *
     * @param dataSource 数据源定义信息
     * @return 返回的数据源连接池，类型为javax.sql.DataSource，可以进一步转换为HikariDataSource
     */
    public synchronized DataSource getDataSource(DataSourceEntity dataSource) {
        String dsCode = dataSource.getDatasourceCode();
        HikariDataSource dds = null;
        try {
            // The cache is keyed only by the code. A later entity with the same code but a
            // different URL or password still gets the first pool.
            if (!dsMap.containsKey(dsCode)) {
                log.info("创建连接池:{},{},MAP:{}", dsCode, dataSource.getUrl(), dsMap);
                dds = this.createPool(dataSource);
                dsMap.put(dsCode, dds);
            } else {
                log.info("已创建连接池，直接使用连接池:{},{},MAP:{}", dsCode, dataSource.getUrl(), dsMap);
                // The cast expects the stored value to be a HikariDataSource. Any other DataSource
                // placed through setDsMap throws ClassCastException here, which the catch rethrows
                // as IllegalStateException.
                dds = (HikariDataSource) dsMap.get(dsCode);
            }
        } catch (Exception e) {
            log.error("#########初始化-获取数据库连接出错#########", e);
            throw new IllegalStateException("初始化-获取数据库连接出错", e);
        }
        log.debug("创建数据源成功");
        return dds;
    }

    /**
     * 创建连接池
     * @param dataSource 数据源定义信息
     * @return HikariDataSource对象
     */
    private HikariDataSource createPool(DataSourceEntity dataSource) {
        HikariDataSource ds = new HikariDataSource();
        // An unrecognised dbType gets the Oracle driver and test query through the fallback in
        // forName.
        ds.setDriverClassName(AbstractRdb.forName(dataSource.getDbType()).getDriver());
        ds.setJdbcUrl(dataSource.getUrl());
        ds.setUsername(dataSource.getUsername());
        ds.setPassword(dataSource.getPassword());
        ds.setConnectionTestQuery(AbstractRdb.forName(dataSource.getDbType()).getTestSQL());
        // 最大连接数固定为10
        int maxPoolSize = 10;
        ds.setMaximumPoolSize(maxPoolSize);
        ds.setMinimumIdle(1);
        return ds;
    }

    public Map<String, DataSource> getDsMap() {
        return dsMap;
    }

    public void setDsMap(Map<String, DataSource> dsMap) {
        this.dsMap = dsMap;
    }
}
