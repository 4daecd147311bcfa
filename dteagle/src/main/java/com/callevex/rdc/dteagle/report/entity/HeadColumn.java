/*
 * Lombok generates the accessors and toString; rowspan and colspan are the header cell's spans,
 * and a group header leaves field empty.
 */
package com.callevex.rdc.dteagle.report.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 表头单元格：导出时 headsJson 中的一个 datagrid 表头单元格，按行从左到右排列
 */
@Getter
@Setter
@ToString
public class HeadColumn {
    /**
     * 数据列的字段；分组表头没有字段
     */
    private String field;
    private String title;
    /**
     * 列宽（像素）
     */
    private Integer width;
    private Integer rowspan;
    private Integer colspan;
    /**
     * left、center、right
     */
    private String align;
}
