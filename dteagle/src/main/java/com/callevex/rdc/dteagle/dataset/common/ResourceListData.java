/*
 * Holds one option as a value and text pair, set once in the constructor; with no setters, it
 * cannot change after construction.
 */
package com.callevex.rdc.dteagle.dataset.common;

import java.io.Serializable;

/**
 * 下拉框的一个选项：value为保存的值，text为显示的文字
 */
public class ResourceListData implements Serializable {
    private String value;
    private String text;

    public ResourceListData(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
