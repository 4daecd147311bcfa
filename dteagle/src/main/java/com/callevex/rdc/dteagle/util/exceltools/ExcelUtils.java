/*
 * Turns a datagrid's header definition and the report rows into a TableData for export.
 * createTableHeader places the header cells on a grid whose width is the number of columns with a
 * field. createTableData then fills the same TableData with the field order, each field's header
 * column, and the rows converted per cell format. formatsByField is shared with ExcelWriteUtil.
 */
package com.callevex.rdc.dteagle.util.exceltools;

import com.callevex.rdc.dteagle.report.ICellFormat;
import com.callevex.rdc.dteagle.report.cache.CellFormatCache;
import com.callevex.rdc.dteagle.report.entity.HeadColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 导出表格的组装：表头布局与数据行
 */
public class ExcelUtils {

    /**
     * 单元格格式列表中每项的键：列编码（即导出字段）
     */
    public static final String FORMAT_FIELD = "columnCode";
    /**
     * 单元格格式列表中每项的键：该列已填好参数的 ICellFormat，没有格式时为 null
     */
    public static final String FORMAT_CELL_FORMAT = "cellFormat";

    /**
     * 按 datagrid 的表头单元格（逐行、从左到右）排出表头：表头的列数为带 field 的数据列数，
     * 每个单元格放在当前行下一个未被上方 rowspan 占用的位置，占满一行后换行。
     */
    public static TableData createTableHeader(List<HeadColumn> headColumns) {
        TableData tableData = new TableData();
        if (headColumns == null || headColumns.isEmpty()) {
            return tableData;
        }
        // Example: a first row of Name (rowspan 2, field name) and Score (colspan 2, no field),
        // then Math and Art with fields, gives width 3; Name lands at (0,0), Score at (0,1), Math
        // at (1,1), Art at (1,2), and headerRows is 2.
        int width = 0;
        int colspanSum = 0;
        for (HeadColumn hc : headColumns) {
            if (StringUtils.isNotBlank(hc.getField())) {
                width++;
            }
            colspanSum += span(hc.getColspan());
        }
        if (width == 0) {
            // 没有数据列时只有一行表头
            width = colspanSum;
        }
        // One flag per grid cell taken by an earlier span; rows are added as spans reach them.
        List<boolean[]> used = new ArrayList<>();
        List<TableData.HeaderCell> cells = new ArrayList<>();
        int r = 0;
        int c = 0;
        int headerRows = 0;
        for (HeadColumn hc : headColumns) {
            int rs = span(hc.getRowspan());
            int cs = span(hc.getColspan());
            while (c >= width || isUsed(used, r, c)) {
                if (c >= width) {
                    r++;
                    c = 0;
                } else {
                    c++;
                }
            }
            for (int i = r; i < r + rs; i++) {
                while (used.size() <= i) {
                    used.add(new boolean[width]);
                }
                // Marks are cut at the grid width, but the HeaderCell keeps the colspan as given.
                for (int j = c; j < c + cs && j < width; j++) {
                    used.get(i)[j] = true;
                }
            }
            cells.add(new TableData.HeaderCell(hc, r, c, rs, cs));
            headerRows = Math.max(headerRows, r + rs);
            c += cs;
        }
        tableData.setHeader(cells);
        tableData.setHeaderRows(headerRows);
        return tableData;
    }

    /**
     * 把报表行按 fields 的顺序放进表格；有单元格格式的列，文本格式取文本，数值格式把能解析的值转成数值。
     */
    public static TableData createTableData(List<Map<String, Object>> rows, TableData header, String[] fields, List<Map> cellFormats) {
        Map<String, ICellFormat> formats = formatsByField(cellFormats);
        HeadColumn[] columns = new HeadColumn[fields.length];
        for (TableData.HeaderCell cell : header.getHeader()) {
            for (int i = 0; i < fields.length; i++) {
                // Each field takes the header cell with the same field; with several, the last
                // wins, and with none its column stays null. A null entry in fields throws here.
                if (fields[i].equals(cell.getColumn().getField())) {
                    columns[i] = cell.getColumn();
                }
            }
        }
        List<Object[]> data = new ArrayList<>();
        // Null rows still give fields and columns, with no data rows.
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    values[i] = toCellValue(row.get(fields[i]), formats.get(fields[i]));
                }
                data.add(values);
            }
        }
        // The header passed in is filled in and returned, not copied.
        header.setFields(fields);
        header.setColumns(columns);
        header.setRows(data);
        return header;
    }

    static Map<String, ICellFormat> formatsByField(List<Map> cellFormats) {
        Map<String, ICellFormat> formats = new HashMap<>();
        if (cellFormats != null) {
            for (Map item : cellFormats) {
                Object format = item.get(FORMAT_CELL_FORMAT);
                if (format instanceof ICellFormat) {
                    // Items whose cellFormat is not an ICellFormat are dropped, a missing
                    // columnCode becomes the key "null", and a repeated code keeps the last
                    // format.
                    formats.put(String.valueOf(item.get(FORMAT_FIELD)), (ICellFormat) format);
                }
            }
        }
        return formats;
    }

    private static Object toCellValue(Object value, ICellFormat format) {
        if (value == null || format == null) {
            return value;
        }
        if (format.getFormatType() == CellFormatCache.CELL_TYPE_STRING) {
            return String.valueOf(value);
        }
        if (value instanceof Number) {
            return value;
        }
        // Every format type but text tries a number: " 12.50 " becomes 12.50, while "n/a" comes
        // back unchanged.
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static int span(Integer span) {
        // A null, zero or negative span counts as 1.
        return span == null || span < 1 ? 1 : span;
    }

    private static boolean isUsed(List<boolean[]> used, int r, int c) {
        // Rows the grid has not reached yet count as free.
        return r < used.size() && used.get(r)[c];
    }
}
