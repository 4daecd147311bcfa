/*
 * Contract for cell formats: preview text, Excel and HTML styles, and a type code.
 */
package com.callevex.rdc.dteagle.report;

/**
 * 单元格扩展接口
 */
public interface ICellFormat {

    String getPreview();
    String getExcelFormatStyle();
    String getHtmlFormatStyle();
    int getFormatType();

}
