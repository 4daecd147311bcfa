/*
 * A checked exception that always carries both a message and its cause.
 */
package com.callevex.rdc.dteagle.report.model;

/**
 * 报表、图表构建出错
 */
public class ReportException extends Exception {

    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
