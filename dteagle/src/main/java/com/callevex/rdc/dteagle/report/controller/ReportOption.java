/*
 * Mutable holder that pairs a JSON path with a string value through plain getters and setters;
 * both fields are package-visible.
 */
package com.callevex.rdc.dteagle.report.controller;

public class ReportOption {

    String jsonPath;
    String val;

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getVal() {
        return val;
    }
}
