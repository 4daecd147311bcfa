/*
 * Describes one data binding: its binding type, names, the dataset it reads, an xtype, how series
 * are formed, the series and value columns, aggregation and optional custom series. It also
 * defines the two enums, GATHER_TYPE and SERIES_TYPE, that ChartBean uses for its own series and
 * aggregation settings. The class is a plain holder with setters and getters only.
 */
package com.callevex.rdc.dteagle.report.controller;

import com.callevex.rdc.dteagle.dataset.model.SeriesBean;
import com.callevex.rdc.dteagle.report.model.DataBindType;

import java.util.List;

public class DataBindBean {
    /**
     * Starts as BASE; the designer's databindTemplate endpoint also falls back to the base binding
     * template for every type.
     */
    private DataBindType type = DataBindType.BASE;

    private String databindName;

    private String datasetName;

    private String xtype;

    /**
     * Unlike ChartBean, no default is set here, so this field and gatherType stay Java null until
     * a setter assigns them.
     */
    private SERIES_TYPE seriesType;

    private String seriesColumn;

    private String valueColumn;

    private GATHER_TYPE gatherType;

    private List<SeriesBean> seriess;

    public void setType(DataBindType type) {
        this.type = type;
    }

    public void setDatabindName(String databindName) {
        this.databindName = databindName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public void setXtype(String xtype) {
        this.xtype = xtype;
    }

    public void setSeriesType(SERIES_TYPE seriesType) {
        this.seriesType = seriesType;
    }

    public void setSeriesColumn(String seriesColumn) {
        this.seriesColumn = seriesColumn;
    }

    public void setValueColumn(String valueColumn) {
        this.valueColumn = valueColumn;
    }

    public void setGatherType(GATHER_TYPE gatherType) {
        this.gatherType = gatherType;
    }

    public void setSeriess(List<SeriesBean> seriess) {
        this.seriess = seriess;
    }

    public DataBindType getType() {
        return type;
    }

    public String getDatabindName() {
        return databindName;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public String getXtype() {
        return xtype;
    }

    public SERIES_TYPE getSeriesType() {
        return seriesType;
    }

    public String getSeriesColumn() {
        return seriesColumn;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public GATHER_TYPE getGatherType() {
        return gatherType;
    }

    public List<SeriesBean> getSeriess() {
        return seriess;
    }

    /**
     * NULL is an ordinary enum constant, not a Java null. ChartBean uses it as its default
     * aggregation value.
     */
    public enum GATHER_TYPE{
        NULL,
        SUM,
        AVG,
        MAX,
        MIN,
        COUNT
    }

    /**
     * Only two ways of building series exist. SERIES_TYPE.valueOf rejects any other name with an
     * IllegalArgumentException.
     */
    public enum SERIES_TYPE{
        COLUMN_NAME,
        COLUMN_VALUE;
    }
}
