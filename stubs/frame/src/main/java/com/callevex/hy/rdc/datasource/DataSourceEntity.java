// Stand-in for the maker's in-house datasource module (not served anywhere): a data source's connection settings.
// It shares the table report_c_datasource with the platform's own com.callevex.rdc.dteagle.datasource.entity.DataSourceEntity.
// Its JPA name differs from that one's class name, which JPA requires of two entities.
package com.callevex.hy.rdc.datasource;

import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import org.hibernate.annotations.GenericGenerator;

@Getter
@Setter
@Entity(name = "HyDataSourceEntity")
@Table(name = "report_c_datasource")
public class DataSourceEntity extends BaseEntity {

    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(name = "datasource_id")
    private Long dsId;

    @Column(name = "datasource_code", length = 80)
    private String dsCode;

    @Column(name = "datasource_name", length = 100)
    private String dsName;

    @Column(name = "db_type", length = 50)
    private String dbType;

    @Column(name = "url", length = 500)
    private String url;

    @Column(name = "username", length = 100)
    private String username;

    @Column(name = "password", length = 100)
    private String password;
}
