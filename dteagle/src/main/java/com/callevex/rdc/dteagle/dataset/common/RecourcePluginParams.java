/*
 * Describes one input parameter of a dataset plugin, filled by DatasetCache from a field's
 * ResourceParamAnno. The setters for type, name, text, tips, required, editable and comboData, and
 * addData, return this for chaining. The setters for order, fieldClass, multiple, defaultValue and
 * multiline return void.
 */
package com.callevex.rdc.dteagle.dataset.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecourcePluginParams implements Serializable {
    private ResourceParamsType type;
    private String name;
    private String text;
    private String tips;
    /**
     * The defaults for required, editable and multiple match the annotation defaults, so a bean
     * built without the annotation behaves like an unflagged field.
     */
    private boolean required=false;
    private boolean editable=true;
    private boolean multiple=false;
    // 默认值
    private String defaultValue;
    /**
     * Defaults to 0; nothing in this class sorts by it.
     */
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Class getFieldClass() {
        return fieldClass;
    }

    public void setFieldClass(Class fieldClass) {
        this.fieldClass = fieldClass;
    }

    private boolean multiline = false;
    /**
     * Raw Class holding the declared Java type of the annotated field.
     */
    private Class fieldClass;

    /**
     * Starts as an empty list that addData appends to; getComboData hands out this live list, and
     * setComboData replaces it, so later addData calls go into the supplied list.
     */
    private List<ResourceListData> comboData = new ArrayList<>();

    public RecourcePluginParams(){

    }
    /**
     * Only the four given values are set; multiple, multiline, order, defaultValue, fieldClass and
     * comboData keep their field defaults.
     */
    public RecourcePluginParams(ResourceParamsType type, String name, String text, String tips){
        this.type = type;
        this.name = name;
        this.text = text;
        this.tips = tips;
        this.required = false;
        this.editable = true;
    }
    public ResourceParamsType getType() {
        return type;
    }

    public RecourcePluginParams setType(ResourceParamsType type) {
        this.type = type;
        return this;
    }

    public String getName() {
        return name;
    }

    public RecourcePluginParams setName(String name) {
        this.name = name;
        return this;
    }

    public String getText() {
        return text;
    }

    public RecourcePluginParams setText(String text) {
        this.text = text;
        return this;
    }

    public String getTips() {
        return tips;
    }

    public RecourcePluginParams setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    public RecourcePluginParams setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isEditable() {
        return editable;
    }

    public RecourcePluginParams setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public List<ResourceListData> getComboData() {
        return comboData;
    }
    /**
     * Appending an option does not change type; DatasetCache sets COMBOBOX itself before adding
     * options.
     */
    public RecourcePluginParams addData(ResourceListData combo){
        this.comboData.add(combo);
        return this;
    }
    public RecourcePluginParams setComboData(List<ResourceListData> comboData) {
        this.comboData = comboData;
        return this;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }
}
