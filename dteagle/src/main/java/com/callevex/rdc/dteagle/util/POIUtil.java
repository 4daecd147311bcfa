/*
 * Reads a spreadsheet into rows keyed by column title. readExcel opens the workbook read-only,
 * takes the first row of the first sheet as the titles, and turns each later row into an ordered
 * map. cellValue gives each cell a typed value, or its text.
 */
package com.callevex.rdc.dteagle.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Excel读取工具（xls、xlsx）
 */
public class POIUtil {

    /**
     * 读取第一个工作表，首行为列名，其后每行为一条数据
     *
     * @param file    Excel文件
     * @param maxRows 最多读取的数据行数，0为不限
     * @return 以列名为键的数据行
     */
    public static List<Map<String, Object>> readExcel(File file, int maxRows) throws IOException {
        List<Map<String, Object>> dataList = new ArrayList<>();
        // The null password and the read-only flag open the file without changing it, and
        // WorkbookFactory picks xls or xlsx from the content.
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            Sheet sheet = workbook.getSheetAt(0);
            Row head = sheet.getRow(sheet.getFirstRowNum());
            if (head == null) {
                return dataList;
            }
            DataFormatter formatter = new DataFormatter();
            // Stops at the last row or once maxRows data rows are held; with maxRows 100, a
            // 500-row sheet yields the first 100 rows present, because missing rows are skipped
            // and not counted.
            for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum() && (maxRows == 0 || dataList.size() < maxRows); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                Map<String, Object> map = new LinkedHashMap<>();
                for (Cell headCell : head) {
                    // Keys follow the title row's cells in order, two columns with the same title
                    // share one key so the later value wins, and a missing cell gives null.
                    map.put(formatter.formatCellValue(headCell), cellValue(row.getCell(headCell.getColumnIndex()), formatter));
                }
                dataList.add(map);
            }
        } catch (InvalidFormatException e) {
            throw new IOException(e);
        }
        return dataList;
    }

    private static Object cellValue(Cell cell, DataFormatter formatter) {
        if (cell == null) {
            return null;
        }
        switch (cell.getCellTypeEnum()) {
            case NUMERIC:
                // Date-formatted numbers come back as Date, other numbers as double.
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                // Strings and blanks give their shown text, and formula cells their formula text,
                // since no evaluator is passed.
                return formatter.formatCellValue(cell);
        }
    }
}
