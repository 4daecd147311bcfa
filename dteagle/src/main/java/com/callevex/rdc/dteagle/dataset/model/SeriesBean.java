/*
 * Mutable holder that pairs a column name with a series name, an int summary mode and a
 * DataBindBean gather type. Lombok generates toString from these fields. Nothing here checks or
 * links their values.
 */
package com.callevex.rdc.dteagle.dataset.model;

import com.callevex.rdc.dteagle.report.controller.DataBindBean;

import lombok.ToString;

@ToString
public class SeriesBean {
    private String columnName;
    private String seriesName;
    /**
     * A plain int with no range check here. It is 0 when unset, while gatherType is null when
     * unset.
     */
    private int summaryMode;

    private DataBindBean.GATHER_TYPE gatherType;


    public String getColumnName() {
        return columnName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public int getSummaryMode() {
        return summaryMode;
    }

    public DataBindBean.GATHER_TYPE getGatherType() {
        return gatherType;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSummaryMode(int summaryMode) {
        this.summaryMode = summaryMode;
    }

    public void setGatherType(DataBindBean.GATHER_TYPE gatherType) {
        this.gatherType = gatherType;
    }
}
