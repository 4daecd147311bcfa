/*
 * A single option of a cell-format parameter's combo box that adds nothing to the parent's value
 * and text.
 */
package com.callevex.rdc.dteagle.report.common;

import com.callevex.rdc.dteagle.dataset.common.ResourceListData;

/**
 * 单元格扩展参数下拉框的一个选项, 与数据集插件参数的选项相同: value为保存的值, text为显示的文字
 */
public class CellComboData extends ResourceListData {

    public CellComboData(String value, String text) {
        super(value, text);
    }
}
