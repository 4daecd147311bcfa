/*
 * Two import choices, each holding a Chinese label read through getStr.
 */
package com.callevex.rdc.dteagle.report.controller;

/**
 * 导入报表时的确认方式：新建或覆盖
 */
public enum ReportConfirm {
    NEW("新建报表"),
    COVER("覆盖现有报表");

    ReportConfirm(String str) {
        this.str = str;
    }


    private String str;

    public String getStr() {
        return str;
    }
}
