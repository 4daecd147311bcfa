/*
 * JPA entity mapped to table report_c_designer that stores a designed report. It holds a required
 * name and code, a remark, and two Lob strings: the spreadsheet template config and the table
 * config. This class does not parse the content of either string.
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
@Table(name = "report_c_designer")
public class ReportDesigner extends BaseEntity {
    @Id
    @GeneratedValue(generator = "snowflake16")
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @Column(length = 20)
    private Long id;
    /**
     * Both the name and the code are mapped not-null, so they must be set before saving.
     */
    @Column(length = 80, nullable = false)
    private String reportName;
    @Column(length = 80, nullable = false)
    private String reportCode;
    @Column
    @Lob
    private String remark;
    //模板配置
    @Column
    @Lob
    private String xSpreadSheet;
    //表格配置
    @Column
    @Lob
    private String reportInfo;

}
