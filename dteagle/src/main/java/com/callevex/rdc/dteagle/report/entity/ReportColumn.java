/*
 * JPA entity mapped to table report_c_column that describes one report column. It holds the
 * display name, code, type, width, header spans, alignment, style and format text, sort order,
 * header row, parent field, and the search, frozen, hidden and merge flags. ReportBean sorts these
 * into header, frozen and search lists.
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
@Table(name="report_c_column")
public class ReportColumn extends BaseEntity {

    @Id
    @GeneratedValue(generator = "snowflake16")
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @Column(length = 20)
    private Long id;
    /**
     * Stored as a bare Long with no JPA association, so a report's columns are found by querying
     * on this value.
     */
    @Column(length = 20)
    private Long reportId;
    @Column(length = 80)
    private String columnName;
    @Column(length = 80)
    private String columnCode;
    @Column(length = 20)
    private String columnType;
    @Column
    private Integer columnWidth;
    /**
     * Column and row spans let one header cell stretch across several columns or header rows.
     */
    @Column
    private Integer columnColspan;
    @Column
    private Integer columnRowspan;
    @Column(length = 10)
    private String columnAlign;
    @Column
    @Lob
    private String stylerFunction;
    @Column
    private Integer orderBy;
    /**
     * The search, frozen, hidden and merge flags are kept as String, not Boolean.
     */
    @Column
    private String isSearch;
    @Column
    private String dataUrl;
    @Column
    private String searchOptions;
    @Column
    private String isFrozen;
    @Column
    private String isHidden;
    @Column
    private Integer rowNum;
    @Column
    private String formatter;
    @Column
    private String isMeger;
    @Column
    private String parentField;
    @Column
    @Lob
    private String cellFormat;
    @Column
    @Lob
    private String headStyle;
    @Column
    @Lob
    private String dataStyle;
}
