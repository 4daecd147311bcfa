/*
 * JPA entity mapped to table report_c_base that holds one report's base definition: its required
 * name, code and SQL script, an optional datasource code, type, start line, remark, an uploaded
 * Excel file key and name, and the spreadsheet template config. ReportBaseVO pairs an instance
 * with its list of ReportColumn rows.
 */
package com.callevex.rdc.dteagle.report.entity;

import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.hibernate.annotations.GenericGenerator;

@Getter
@Setter
@ToString
@Entity
@Table(name = "report_c_base")
public class ReportBase extends BaseEntity {
    /**
     * The key is assigned on insert by the generator class registered as snowflake16, not by the
     * database.
     */
    @Id
    @GeneratedValue(generator = "snowflake16")
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @Column(length = 20)
    private Long id;
    @Column(length = 80, nullable = false)
    private String reportName;
    @Column(length = 80, nullable = false)
    private String reportCode;
    @Column(length = 80)
    private String datasourceCode;
    /**
     * Mapped as a not-null Lob, so the script must be set before saving.
     */
    @Column(nullable = false)
    @Lob
    private String sqlScript;
    @Column
    @Lob
    private String remark;
    @Column
    private Integer reportType;
    @Column
    private Integer startLine;
    /**
     * 文件KEY
     */
    @Column
    private String excelFileKey;
    /**
     * 文件名称
     */
    @Column
    private String excelFileName;
    //模板配置
    @Column
    @Lob
    private String xSpreadSheet;

}
