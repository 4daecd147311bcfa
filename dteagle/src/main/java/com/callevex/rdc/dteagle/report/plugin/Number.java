/*
 * Formats report cells as numbers with a set count of decimal places and an optional thousands
 * separator. The two annotated fields drive three parallel pattern builders: a DecimalFormat
 * preview of a fixed sample, an Excel number format and an HTML-side pattern. All three repeat the
 * same branching on those fields, so a change to one usually belongs in the others too.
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
 * 数值
 */
@CellFormatAnno(
        id = "Number",
        name = "数值",
        paramsVo = Number.class,
        order = 2
)
public class Number implements ICellFormat {


    /**
     * Count of zeros appended after the decimal point in every pattern; zero or a negative value
     * gives no fractional part at all.
     */
    @CellFormatParamAnno(
            text = "小数位",
            paramType = CellFormatParamType.NUMBER,
            defaultValue = "0",
            editable = false
    )
    private int decimalLength;

    /**
     * Kept as a string flag: only "1" turns the separator on, while "0", null or any other value
     * leaves it off.
     */
    @CellFormatParamAnno(
            text = "显示千分位",
            paramType = CellFormatParamType.BOOLEAN,
            defaultValue = "0",
            editable = false
    )
    private String thousandsSep;

    /**
     * Index 1 holds the "on" value that all three builders compare against.
     */
    private static String[] BOOLEAN_ARR = new String[]{"0", "1"};


    /**
     * 获取预览数值为123456789.0123456789
     */
    @Override
    public String getPreview() {
        // Parsed as a BigDecimal, so the sample is not rounded through a double first; e.g.
        // decimalLength 2 with thousandsSep "1" builds "#,##0.00" and yields "123,456,789.01".
        String str = "123456789.0123456789";
        StringBuilder sb = new StringBuilder();
        if (BOOLEAN_ARR[1].equals(this.thousandsSep)) {
            sb.append("#,##0");
        } else {
            sb.append("###0");
        }
        if (this.decimalLength > 0) {
            sb.append(".");
            for (int i = 0; i < this.decimalLength; i++) {
                sb.append("0");
            }
        }

        String formatStr = sb.toString();
        BigDecimal bigDecimal = new BigDecimal(str);
        DecimalFormat df = new DecimalFormat(formatStr);
        return df.format(bigDecimal);
    }


    /**
     * excel数值格式化格式 数值
     */
    @Override
    public String getExcelFormatStyle() {
        StringBuilder sb = new StringBuilder();
        if (BOOLEAN_ARR[1].equals(this.thousandsSep)) {
            sb.append("#,##0");
        } else {
            sb.append("###0");
        }
        if (this.decimalLength > 0) {
            sb.append(".");
            for (int i = 0; i < this.decimalLength; i++) {
                sb.append("0");
            }
        }
        // In Excel format codes "_ " reserves the width of one space after the number, padding it
        // away from the cell's right edge.
        sb.append("_ ");
        return sb.toString();
    }

    /**
     * html css格式化格式
     */
    @Override
    public String getHtmlFormatStyle() {
        StringBuilder sb = new StringBuilder();
        if (BOOLEAN_ARR[1].equals(this.thousandsSep)) {
            // The HTML pattern uses "0,0" rather than "#,##0", so its grouping syntax differs from
            // the DecimalFormat and Excel patterns.
            sb.append("0,0");
        } else {
            sb.append("0");
        }
        if (this.decimalLength > 0) {
            sb.append(".");
            for (int i = 0; i < this.decimalLength; i++) {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    @Override
    public int getFormatType() {
        // Always a double, even with no decimals, unlike Percent, which gives an int then.
        return CellFormatCache.CELL_TYPE_DOUBLE;
    }


    public int getDecimalLength() {
        return decimalLength;
    }

    public String getThousandsSep() {
        return thousandsSep;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setThousandsSep(String thousandsSep) {
        this.thousandsSep = thousandsSep;
    }
}
