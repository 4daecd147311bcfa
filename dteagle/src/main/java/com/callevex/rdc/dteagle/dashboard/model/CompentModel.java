/*
 * Plain data holder describing a dashboard component: its identity, type, icon, optional size,
 * HTML fragments, a handler string, the components it depends on, and flags for dataset and event
 * needs. It carries no JPA mapping; the Jackson annotations on the two size fields shape its JSON.
 */
package com.callevex.rdc.dteagle.dashboard.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

public class CompentModel {
    private String code;
    private String name;
    private ModelType type = ModelType.COMMON; //控件的类型
    private String icon; //图标

    /**
     * With NON_EMPTY, Jackson leaves width out of the JSON when it is null or an empty string, and
     * height is handled the same way.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private String width;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private String height;

    private String include; //是否需要其他控件
    /**
     * Starts as an empty mutable list, so getIncludes never returns null unless setIncludes is
     * passed null.
     */
    private List<String> includes = new ArrayList<>(); // 扩展控件的其他控件列表
    private String domHtml;
    private String propertyHtml;
    private String handler;
    /**
     * needDataSet and needEvent default to false, and Jackson derives their property names
     * needDataSet and needEvent from the is-getters.
     */
    private boolean needDataSet = false;
    private boolean needEvent=false;
    /**
     * Defaults to 0 when never set.
     */
    private int order;

    public enum ModelType {CHART, COMMON, CONTROL, CUSTOM}

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ModelType getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getInclude() {
        return include;
    }

    /**
     * Returns the live list, so adding to it changes this model.
     */
    public List<String> getIncludes() {
        return includes;
    }

    public String getDomHtml() {
        return domHtml;
    }

    public String getPropertyHtml() {
        return propertyHtml;
    }

    public String getHandler() {
        return handler;
    }

    public boolean isNeedDataSet() {
        return needDataSet;
    }

    public boolean isNeedEvent() {
        return needEvent;
    }

    public int getOrder() {
        return order;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(ModelType type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    /**
     * Replaces the list reference outright; the caller's list becomes this model's list.
     */
    public void setIncludes(List<String> includes) {
        this.includes = includes;
    }

    public void setDomHtml(String domHtml) {
        this.domHtml = domHtml;
    }

    public void setPropertyHtml(String propertyHtml) {
        this.propertyHtml = propertyHtml;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setNeedDataSet(boolean needDataSet) {
        this.needDataSet = needDataSet;
    }

    public void setNeedEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
