/*
 * Carries the input for a chart preview: the data rows, how series are built, how values are
 * aggregated, optional custom series, a property map, a sample string and a designer-mode flag.
 * The designer's previewChart endpoint receives it as a JSON request body and passes it whole to
 * the service that builds the chart option. It holds no logic beyond plain accessors, and Lombok's
 * @ToString prints every field. Two fields start with defaults, COLUMN_VALUE for the series type
 * and the NULL constant for aggregation, so they are non-null until a setter replaces them.
 */
package com.callevex.rdc.dteagle.report.controller;

import com.callevex.rdc.dteagle.dataset.model.SeriesBean;
import com.callevex.rdc.dteagle.report.controller.DataBindBean.GATHER_TYPE;
import com.callevex.rdc.dteagle.report.controller.DataBindBean.SERIES_TYPE;
import lombok.ToString;

import java.util.List;
import java.util.Map;

/**
 * @Description: 用于图表预览构建Option
 */
@ToString
public class ChartBean {
    /**
     * 数据源
     */
    private List<Map<String, Object>> dataset;

    /**
     * 序列构建方式
     */
    private SERIES_TYPE seriesType = DataBindBean.SERIES_TYPE.COLUMN_VALUE;

    /**
     * 图表编号
     */
    private String chartCode;

    /**
     * 聚合方式
     */
    private GATHER_TYPE gatherType = GATHER_TYPE.NULL;

    /**
     * 使用自定义序列时传入
     */
    private List<SeriesBean> seriess;

    /**
     * 属性映射
     */
    private Map<String, String> itemProperty;

    /**
     * 数据示例
     */
    private String demo;

    /**
     * 是否为设计模式预览
     */
    private boolean designerMode;

    /**
     * Each row is a map keyed by String; the bean stores the list reference it is given and does
     * not copy it.
     */
    public void setDataset(List<Map<String, Object>> dataset){
        this.dataset = dataset;
    }

    public void setSeriesType(SERIES_TYPE seriesType){
        this.seriesType = seriesType;
    }

    public void setChartCode(String chartCode) {
        this.chartCode = chartCode;
    }

    public void setGatherType(GATHER_TYPE gatherType) {
        this.gatherType = gatherType;
    }

    /**
     * The odd plural name seriess is the property name, so a JSON body must use the key "seriess"
     * for this setter to be called.
     */
    public void setSeriess(List<SeriesBean> seriess) {
        this.seriess = seriess;
    }

    public void setItemProperty(Map<String, String> itemProperty) {
        this.itemProperty = itemProperty;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public void setDesignerMode(boolean designerMode) {
        this.designerMode = designerMode;
    }

    public List<Map<String, Object>> getDataset() {
        return dataset;
    }

    public SERIES_TYPE getSeriesType() {
        return seriesType;
    }

    public String getChartCode() {
        return chartCode;
    }

    public GATHER_TYPE getGatherType() {
        return gatherType;
    }

    public List<SeriesBean> getSeriess() {
        return seriess;
    }

    public Map<String, String> getItemProperty() {
        return itemProperty;
    }

    public String getDemo() {
        return demo;
    }

    public boolean isDesignerMode() {
        return designerMode;
    }
}
