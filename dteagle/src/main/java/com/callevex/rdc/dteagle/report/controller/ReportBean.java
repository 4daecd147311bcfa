/*
 * Carries one report's info together with its data sources, datasets, data bindings and options as
 * a plain getter/setter bean. The four lists start empty, so a fresh bean returns empty lists
 * rather than null. Each setter stores the given list as is, replacing that default, and the
 * getters hand back the stored list itself.
 */
package com.callevex.rdc.dteagle.report.controller;

import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportBean {
    private ReportInfo reportInfo;
    private List<DataSourceEntity> dataSourceList = new ArrayList<>();
    private List<DataSetEntity> dataset = new ArrayList<>();
    private List<DataBindBean> databind = new ArrayList<>();
    private List<ReportOption> options = new ArrayList<>();

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setDataSourceList(List<DataSourceEntity> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public void setDataset(List<DataSetEntity> dataset) {
        this.dataset = dataset;
    }

    public void setDatabind(List<DataBindBean> databind) {
        this.databind = databind;
    }

    public void setOptions(List<ReportOption> options) {
        this.options = options;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public List<DataSourceEntity> getDataSourceList() {
        return dataSourceList;
    }

    public List<DataSetEntity> getDataset() {
        return dataset;
    }

    public List<DataBindBean> getDatabind() {
        return databind;
    }

    public List<ReportOption> getOptions() {
        return options;
    }
}
