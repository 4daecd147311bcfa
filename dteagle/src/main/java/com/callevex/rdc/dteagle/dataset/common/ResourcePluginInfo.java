/*
 * Serializable description of one registered dataset plugin. It holds the id and display name from
 * ResourcePluginAnno, the implementing class name, and its parameter descriptors, as assembled by
 * DatasetCache.
 */
package com.callevex.rdc.dteagle.dataset.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourcePluginInfo implements Serializable {
    private String pluginIdentifier ;
    private String pluginName ;
    /**
     * Neither tips nor pluginClass is set by DatasetCache.getPluginInfo.
     */
    private String tips;
    private String pluginClassName;
    private Class pluginClass;
    /**
     * Starts empty and is replaced wholesale by setParamsList; the getter returns the live list.
     */
    private List<RecourcePluginParams> paramsList = new ArrayList<RecourcePluginParams>();

    public String getPluginIdentifier() {
        return pluginIdentifier;
    }

    public void setPluginIdentifier(String pluginIdentifier) {
        this.pluginIdentifier = pluginIdentifier;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }

    public void setPluginClassName(String pluginClassName) {
        this.pluginClassName = pluginClassName;
    }

    public Class getPluginClass() {
        return pluginClass;
    }

    public void setPluginClass(Class pluginClass) {
        this.pluginClass = pluginClass;
    }

    public List<RecourcePluginParams> getParamsList() {
        return paramsList;
    }

    public void setParamsList(List<RecourcePluginParams> paramsList) {
        this.paramsList = paramsList;
    }
}
