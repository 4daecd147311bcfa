/*
 * JPA mapping of the report_c_datasource table: a generated id plus code, name, database type, URL
 * and credentials. Mapping annotations sit on the getters, so Hibernate reads and writes the
 * columns through the getters and setters. fastjson alternate names let JSON keyed dsId, dsCode or
 * dsName fill the same properties as datasourceId, datasourceCode and datasourceName.
 */
package com.callevex.rdc.dteagle.datasource.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 数据源定义表。与数据源模块的 com.callevex.hy.rdc.datasource.DataSourceEntity 是同一张表，
 * 读取JSON时也认那边的字段名（dsId、dsCode、dsName）。
 */
@Entity
@Table(name = "report_c_datasource")
public class DataSourceEntity extends BaseEntity {

    /**
     * alternateNames applies when parsing JSON; when written out, the property keeps its own name,
     * datasourceId.
     */
    @JSONField(alternateNames = "dsId")
    private Long datasourceId;
    @JSONField(alternateNames = "dsCode")
    private String datasourceCode;
    @JSONField(alternateNames = "dsName")
    private String datasourceName;
    private String dbType;
    private String url;
    private String username;
    private String password;

    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(name = "datasource_id")
    public Long getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
    }

    /**
     * The lengths set the column sizes when the schema is generated from the mapping; the setters
     * do not check them.
     */
    @Column(name = "datasource_code", length = 80)
    public String getDatasourceCode() {
        return datasourceCode;
    }

    public void setDatasourceCode(String datasourceCode) {
        this.datasourceCode = datasourceCode;
    }

    @Column(name = "datasource_name", length = 100)
    public String getDatasourceName() {
        return datasourceName;
    }

    public void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    @Column(name = "db_type", length = 50)
    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    @Column(name = "url", length = 500)
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Column(name = "username", length = 100)
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Column(name = "password", length = 100)
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
