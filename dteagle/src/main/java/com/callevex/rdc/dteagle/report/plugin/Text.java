/*
 * Plain-text cell format with no parameters: Excel gets the "@" text format, the HTML side gets no
 * pattern, and the cell type is string.
 */
package com.callevex.rdc.dteagle.report.plugin;

import com.callevex.rdc.dteagle.report.ICellFormat;
import com.callevex.rdc.dteagle.report.cache.CellFormatCache;
import com.callevex.rdc.dteagle.report.common.CellFormatAnno;

/**
 * 文本
 */
@CellFormatAnno(
        id = "Text",
        name = "文本",
        paramsVo = Text.class,
        order = 0
)
public class Text implements ICellFormat {

    @Override
    public String getPreview() {
        return "文本";
    }

    /**
     * 获取excel格式化格式 文本
     */
    @Override
    public String getExcelFormatStyle() {
        return "@";
    }

    @Override
    public String getHtmlFormatStyle() {
        // Returns null rather than a pattern, so callers must handle a missing HTML style.
        return null;
    }

    @Override
    public int getFormatType() {
        return CellFormatCache.CELL_TYPE_STRING;
    }


}
