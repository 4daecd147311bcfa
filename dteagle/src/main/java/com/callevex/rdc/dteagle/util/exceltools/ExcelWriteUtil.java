/*
 * Writes report data to .xls workbooks in two ways. exportToExcel builds a new sheet from a
 * TableData made by ExcelUtils, merging the bold header cells over their spans and giving each
 * data column one style. exportWithTemplate writes the rows into the first sheet of an .xls
 * template and reuses its styles. Both pass values through setValue and write to the caller's
 * stream, which they leave open.
 */
package com.callevex.rdc.dteagle.util.exceltools;

import com.callevex.rdc.dteagle.report.ICellFormat;
import com.callevex.rdc.dteagle.report.entity.HeadColumn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * 写出 .xls（HSSF）
 */
public class ExcelWriteUtil {

    /**
     * 默认模板：表头（按跨行跨列合并）加数据行，数据列按单元格格式设置 Excel 格式
     */
    public static void exportToExcel(OutputStream out, String title, String author, TableData td, List<Map> cellFormats) throws IOException {
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            wb.createInformationProperties();
            wb.getSummaryInformation().setTitle(title);
            wb.getSummaryInformation().setAuthor(author);
            // createSafeSheetName replaces characters Excel forbids in sheet names and cuts the
            // name to 31 characters.
            HSSFSheet sheet = wb.createSheet(WorkbookUtil.createSafeSheetName(title));

            HSSFCellStyle headStyle = createStyle(wb, ExcelFontType.SimHei.getKey(), true);
            headStyle.setAlignment(HorizontalAlignment.CENTER);
            headStyle.setWrapText(true);
            // Every cell under a span gets the header style, so borders show across merged areas;
            // the title goes only in the top-left cell.
            for (TableData.HeaderCell hc : td.getHeader()) {
                for (int r = hc.getRow(); r < hc.getRow() + hc.getRowspan(); r++) {
                    HSSFRow row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
                    for (int c = hc.getCol(); c < hc.getCol() + hc.getColspan(); c++) {
                        row.createCell(c).setCellStyle(headStyle);
                    }
                }
                // With rowspan at least 1, as createTableHeader makes it, the loop above has
                // created this row.
                sheet.getRow(hc.getRow()).getCell(hc.getCol()).setCellValue(hc.getColumn().getTitle());
                if (hc.getRowspan() > 1 || hc.getColspan() > 1) {
                    sheet.addMergedRegion(new CellRangeAddress(hc.getRow(), hc.getRow() + hc.getRowspan() - 1,
                            hc.getCol(), hc.getCol() + hc.getColspan() - 1));
                }
            }

            Map<String, ICellFormat> formats = ExcelUtils.formatsByField(cellFormats);
            String[] fields = td.getFields();
            // Styles are built once per column, not per cell, and indexed by field position, so
            // each row must hold its values in fields order, as createTableData builds them.
            HSSFCellStyle[] styles = new HSSFCellStyle[fields.length];
            for (int i = 0; i < fields.length; i++) {
                styles[i] = createStyle(wb, ExcelFontType.SimSuncss.getKey(), false);
                HeadColumn column = td.getColumns()[i];
                if (column != null) {
                    if (column.getAlign() != null) {
                        styles[i].setAlignment(alignment(column.getAlign()));
                    }
                    // A width of 140 gives 140 * 256 / 7 = 5120 units, 20 characters; the cap
                    // holds it at 255 characters.
                    if (column.getWidth() != null) {
                        // datagrid 的像素宽度折成 Excel 的 1/256 字符宽
                        sheet.setColumnWidth(i, Math.min(255 * 256, column.getWidth() * 256 / 7));
                    }
                }
                ICellFormat format = formats.get(fields[i]);
                if (format != null) {
                    // getFormat returns the pattern's index, adding it to the workbook when it is
                    // new.
                    styles[i].setDataFormat(wb.createDataFormat().getFormat(format.getExcelFormatStyle()));
                }
            }
            // Data begins on the first row below the header.
            int r = td.getHeaderRows();
            for (Object[] values : td.getRows()) {
                HSSFRow row = sheet.createRow(r++);
                for (int i = 0; i < values.length; i++) {
                    HSSFCell cell = row.createCell(i);
                    cell.setCellStyle(styles[i]);
                    setValue(cell, values[i]);
                }
            }
            wb.write(out);
        }
    }

    /**
     * 报表自带模板：从模板第一张表的 startLine 行（从1起，为空时接在最后一行之后）起按 fields 的顺序逐行写入，
     * 沿用模板在起始行上各列的样式
     */
    public static void exportWithTemplate(OutputStream out, File template, List<Map<String, Object>> rows, String[] fields, Integer startLine) throws IOException {
        try (InputStream in = new FileInputStream(template); HSSFWorkbook wb = new HSSFWorkbook(in)) {
            HSSFSheet sheet = wb.getSheetAt(0);
            // startLine counts from 1, so 3 means row index 2; without it, writing starts just
            // after the template's last row.
            int first = startLine == null ? sheet.getLastRowNum() + 1 : startLine - 1;
            HSSFRow styleRow = sheet.getRow(first);
            CellStyle[] styles = new CellStyle[fields.length];
            // With no row at the start position, every style stays null and the cells keep their
            // template or default style.
            for (int i = 0; styleRow != null && i < fields.length; i++) {
                HSSFCell cell = styleRow.getCell(i);
                styles[i] = cell == null ? null : cell.getCellStyle();
            }
            int r = first;
            for (Map<String, Object> data : rows) {
                // Existing rows and cells are reused, so the template's values are overwritten,
                // while a null value leaves the template cell as it was.
                HSSFRow row = sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r);
                r++;
                for (int i = 0; i < fields.length; i++) {
                    HSSFCell cell = row.getCell(i) == null ? row.createCell(i) : row.getCell(i);
                    if (styles[i] != null) {
                        cell.setCellStyle(styles[i]);
                    }
                    setValue(cell, data.get(fields[i]));
                }
            }
            wb.write(out);
        }
    }

    /**
     * Each call adds a new font and style: 11 point, vertically centred, with thin borders on all
     * four sides.
     */
    private static HSSFCellStyle createStyle(HSSFWorkbook wb, String fontKey, boolean bold) {
        HSSFFont font = wb.createFont();
        font.setFontName(ExcelFontType.queryValueByKey(fontKey));
        font.setFontHeightInPoints((short) 11);
        font.setBold(bold);
        HSSFCellStyle style = wb.createCellStyle();
        style.setFont(font);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setBorderTop(BorderStyle.THIN);
        style.setBorderBottom(BorderStyle.THIN);
        style.setBorderLeft(BorderStyle.THIN);
        style.setBorderRight(BorderStyle.THIN);
        return style;
    }

    private static HorizontalAlignment alignment(String align) {
        if ("center".equalsIgnoreCase(align)) {
            return HorizontalAlignment.CENTER;
        }
        if ("right".equalsIgnoreCase(align)) {
            return HorizontalAlignment.RIGHT;
        }
        // Any other value, ignoring case, aligns left.
        return HorizontalAlignment.LEFT;
    }

    private static void setValue(HSSFCell cell, Object value) {
        // Numbers are stored as doubles, so a BigDecimal keeps only double precision; other
        // objects, dates included, are written as their toString text, and null writes nothing.
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value != null) {
            cell.setCellValue(value.toString());
        }
    }
}
