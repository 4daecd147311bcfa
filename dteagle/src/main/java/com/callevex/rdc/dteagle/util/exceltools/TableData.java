/*
 * Carries one export table from ExcelUtils to ExcelWriteUtil. createTableHeader sets header and
 * headerRows, createTableData then sets fields, columns and rows, and exportToExcel reads them
 * all. The setters keep the given references without copying, and the empty defaults let an
 * unfilled table be read without nulls.
 */
package com.callevex.rdc.dteagle.util.exceltools;

import com.callevex.rdc.dteagle.report.entity.HeadColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出用的表格：定好位置的表头单元格，加上按字段顺序排好的数据行
 */
public class TableData {

    /**
     * 表头单元格在表头中的位置（行、列从0起）与跨度
     */
    public static class HeaderCell {
        /**
         * The datagrid column whose title this cell shows; row and col give its top-left position,
         * and createTableHeader makes both spans at least 1.
         */
        private final HeadColumn column;
        private final int row;
        private final int col;
        private final int rowspan;
        private final int colspan;

        public HeaderCell(HeadColumn column, int row, int col, int rowspan, int colspan) {
            this.column = column;
            this.row = row;
            this.col = col;
            this.rowspan = rowspan;
            this.colspan = colspan;
        }

        public HeadColumn getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        public int getCol() {
            return col;
        }

        public int getRowspan() {
            return rowspan;
        }

        public int getColspan() {
            return colspan;
        }
    }

    private List<HeaderCell> header = new ArrayList<>();
    /**
     * 表头占的行数
     */
    private int headerRows;
    /**
     * Export order of the data columns; columns and each entry of rows are indexed the same way.
     */
    private String[] fields = new String[0];
    /**
     * 与 fields 同序的数据列表头，没有对应表头时为 null
     */
    private HeadColumn[] columns = new HeadColumn[0];
    /**
     * 每行按 fields 顺序的值
     */
    private List<Object[]> rows = new ArrayList<>();

    public List<HeaderCell> getHeader() {
        return header;
    }

    public void setHeader(List<HeaderCell> header) {
        this.header = header;
    }

    public int getHeaderRows() {
        return headerRows;
    }

    public void setHeaderRows(int headerRows) {
        this.headerRows = headerRows;
    }

    public String[] getFields() {
        return fields;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public HeadColumn[] getColumns() {
        return columns;
    }

    public void setColumns(HeadColumn[] columns) {
        this.columns = columns;
    }

    public List<Object[]> getRows() {
        return rows;
    }

    public void setRows(List<Object[]> rows) {
        this.rows = rows;
    }
}
