/*
 * Serializable description of one registered cell format, which CellFormatCache fills from the
 * class annotation and from the annotated fields of its parameter class.
 */
package com.callevex.rdc.dteagle.report.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CellFormatInfo implements Serializable {

    /**
     * 扩展标识
     */
    private String pluginIdentifier;
    /**
     * 扩展名称
     */
    private String pluginName;

    /**
     * 扩展类名
     */
    private String pluginClassName;
    /**
     * 扩展实现类
     */
    private Class pluginClass;

    /**
     * 参数列表
     */
    private List<CellFormatParam> paramsList = new ArrayList<>();

    /**
     * 排序号
     */
    private int order;


    public String getPluginIdentifier() {
        return pluginIdentifier;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }

    /**
     * As CellFormatCache fills it, this is the annotation's paramsVo class, and CellFormatList
     * deserializes JSON into it.
     */
    public Class getPluginClass() {
        return pluginClass;
    }

    public List<CellFormatParam> getParamsList() {
        return paramsList;
    }

    /**
     * Copied from the annotation's order, which defaults to 0.
     */
    public int getOrder() {
        return order;
    }

    public void setPluginIdentifier(String pluginIdentifier) {
        this.pluginIdentifier = pluginIdentifier;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginClassName(String pluginClassName) {
        this.pluginClassName = pluginClassName;
    }

    public void setPluginClass(Class pluginClass) {
        this.pluginClass = pluginClass;
    }

    /**
     * The list starts empty, but this setter replaces the reference, so callers that hold the old
     * list will not see the new one.
     */
    public void setParamsList(List<CellFormatParam> paramsList) {
        this.paramsList = paramsList;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
