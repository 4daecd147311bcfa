/*
 * Unpersisted carrier that bundles a report's base configuration with its column configuration
 * list, so both move as one object.
 */
package com.callevex.rdc.dteagle.report.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ReportBaseVO {
    /**
     * 基础配置
     */
    private ReportBase reportBase;
    /**
     * 字段配置
     */
    private List<ReportColumn> columnList;

}
