/*
 * Builds a percentage cell format from one setting, the decimal count, and turns it into an Excel
 * pattern, an HTML pattern, a preview string and a cell type. The preview reuses the HTML pattern
 * through DecimalFormat, while the Excel pattern is built separately by the same steps. Every
 * format method reads decimalLength, so set it before calling them.
 */
package com.callevex.rdc.dteagle.report.plugin;

import com.callevex.rdc.dteagle.report.ICellFormat;
import com.callevex.rdc.dteagle.report.cache.CellFormatCache;
import com.callevex.rdc.dteagle.report.common.CellFormatAnno;
import com.callevex.rdc.dteagle.report.common.CellFormatParamAnno;
import com.callevex.rdc.dteagle.report.common.CellFormatParamType;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 百分比
 */
@CellFormatAnno(
        id = "Percent",
        name = "百分比",
        paramsVo = Percent.class,
        order = 6
)
public class Percent implements ICellFormat {


    /**
     * The annotation describes decimalLength as a NUMBER parameter with default "0"; the int field
     * itself starts at 0 until the setter runs.
     */
    @CellFormatParamAnno(
            text = "小数位",
            paramType = CellFormatParamType.NUMBER,
            defaultValue = "0",
            editable = false
    )
    private int decimalLength;


    @Override
    public String getPreview() {
        // The sample shown as a percentage has seven decimals, so any smaller decimalLength shows
        // rounding; decimalLength 0 gives "12%".
        String str = "0.123456789";
        // The HTML pattern is also valid DecimalFormat syntax, where "%" multiplies by 100: two
        // decimals show the sample as "12.35%".
        String formatStr = this.getHtmlFormatStyle();
        BigDecimal bigDecimal = new BigDecimal(str);
        DecimalFormat df = new DecimalFormat(formatStr);
        return df.format(bigDecimal);
    }


    @Override
    public String getExcelFormatStyle() {
        StringBuilder sb = new StringBuilder("0");
        // Zero or negative decimalLength gives plain "0%".
        if (this.decimalLength > 0) {
            sb.append(".");
            for (int i = 0; i < this.decimalLength; i++) {
                sb.append("0");
            }
        }
        // Excel also multiplies by 100 for "%", so 0.25 shows as 25%.
        sb.append("%");
        return sb.toString();
    }

    @Override
    public String getHtmlFormatStyle() {
        // Built the same way as the Excel pattern, so both return "0.00%" for two decimals; a
        // change to one must be made in the other.
        StringBuilder sb = new StringBuilder("0");
        if (this.decimalLength > 0) {
            sb.append(".");
            for (int i = 0; i < this.decimalLength; i++) {
                sb.append("0");
            }
        }
        sb.append("%");
        return sb.toString();
    }

    @Override
    public int getFormatType() {
        // A double when a fractional part is shown, an int for whole percentages.
        if (this.decimalLength > 0) {
            return CellFormatCache.CELL_TYPE_DOUBLE;
        } else {
            return CellFormatCache.CELL_TYPE_INT;
        }
    }


    public int getDecimalLength() {
        return decimalLength;
    }


    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }
}
