/*
 * Builds a report export in memory and reads it back with POI to check it. The first test parses a
 * two-row header from JSON and turns it, with one data row, into table data through ExcelUtils
 * using per-field cell formats. It writes that with ExcelWriteUtil and checks merges, header
 * positions, cell types, data formats and column width. The second test writes a small .xls
 * template to a JUnit temp folder and fills it through exportWithTemplate, once from a given start
 * line and once with none.
 */
package com.callevex.rdc.dteagle.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.report.entity.HeadColumn;
import com.callevex.rdc.dteagle.report.plugin.Number;
import com.callevex.rdc.dteagle.report.plugin.Percent;
import com.callevex.rdc.dteagle.report.plugin.Text;
import com.callevex.rdc.dteagle.util.exceltools.ExcelUtils;
import com.callevex.rdc.dteagle.util.exceltools.ExcelWriteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules under the Excel export (the exports themselves run through the controller in ReportBaseTest): the header
 * layout around rowspans, how each cell format types and formats a value, and the template fill.
 */
class ExcelExportTest extends PlatformTest {

    /**
     * JUnit creates this folder for the test and removes it afterwards; the template file is
     * written here.
     */
    @TempDir
    File tmp;

    // Two header rows: "Amounts" spans two data columns, name and remark span both rows, so in the
    // second row amount and rate must land in columns 1 and 2, past name's rowspan.
    static final String HEADS = "[{title:'Name',field:'name',rowspan:2,width:140},{title:'Amounts',colspan:2},"
            + "{title:'Remark',field:'remark',rowspan:2},{title:'Amount',field:'amount',align:'right'},{title:'Rate',field:'rate'}]";
    /**
     * Field order sets the data columns: name, amount, rate and remark go to columns 0 to 3,
     * matching the header's leaf columns read left to right.
     */
    static final String[] FIELDS = {"name", "amount", "rate", "remark"};

    /**
     * One format per field except remark, which is written with no cell format. Number with two
     * decimals and thousandsSep "1" is expected to give "#,##0.00_ ", and Percent with one decimal
     * gives "0.0%".
     */
    static List<Map> cellFormats() {
        Number number = new Number();
        number.setDecimalLength(2);
        number.setThousandsSep("1");
        Percent percent = new Percent();
        percent.setDecimalLength(1);
        List<Map> formats = new ArrayList<>();
        formats.add(format("name", new Text()));
        formats.add(format("amount", number));
        formats.add(format("rate", percent));
        return formats;
    }

    /**
     * Wraps a field code and its cell format object in the map shape the export reads, keyed by
     * the ExcelUtils constants.
     */
    static Map<String, Object> format(String code, Object cellFormat) {
        Map<String, Object> map = new HashMap<>();
        map.put(ExcelUtils.FORMAT_FIELD, code);
        map.put(ExcelUtils.FORMAT_CELL_FORMAT, cellFormat);
        return map;
    }

    /**
     * A single row whose name is a number and whose amount is a string, so each format's typing
     * shows. The list is copied into an ArrayList because Arrays.asList is fixed-size and the
     * template test adds a row.
     */
    static List<Map<String, Object>> rows() {
        Map<String, Object> row = new HashMap<>();
        row.put("name", 7);
        row.put("amount", "1234.5");
        row.put("rate", 0.25);
        row.put("remark", "r1");
        return new ArrayList<>(Arrays.asList(row));
    }

    @Test
    void defaultLayoutMergesHeaderAndFormatsCells() throws Exception {
        List<HeadColumn> heads = JSON.parseArray(HEADS, HeadColumn.class);
        List<Map> formats = cellFormats();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // createTableHeader lays out the header cells and createTableData turns the rows into
        // cells in FIELDS order. The formats are passed twice, once for the data and once for the
        // writer.
        ExcelWriteUtil.exportToExcel(out, "Sales", "admin",
                ExcelUtils.createTableData(rows(), ExcelUtils.createTableHeader(heads), FIELDS, formats), formats);

        // Reads the bytes back as an HSSF workbook, so the checks see what a reader of the .xls
        // file would see.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals("Sales", sheet.getSheetName());
        List<String> merges = new ArrayList<>();
        for (CellRangeAddress range : sheet.getMergedRegions()) {
            merges.add(range.formatAsString());
        }
        // Name spans A1:A2, Amounts spans B1:C1 and Remark spans D1:D2. The one-cell second-row
        // headers get no merge.
        assertEquals(Arrays.asList("A1:A2", "B1:C1", "D1:D2"), merges);
        assertEquals("Remark", sheet.getRow(0).getCell(3).getStringCellValue());
        assertEquals("Amount", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("Rate", sheet.getRow(1).getCell(2).getStringCellValue());
        // the text format keeps a number as text; the number format parses a text value
        assertEquals("7", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(1234.5, sheet.getRow(2).getCell(1).getNumericCellValue());
        assertEquals("#,##0.00_ ", sheet.getRow(2).getCell(1).getCellStyle().getDataFormatString());
        assertEquals("0.0%", sheet.getRow(2).getCell(2).getCellStyle().getDataFormatString());
        assertEquals("r1", sheet.getRow(2).getCell(3).getStringCellValue());
        // A header width of 140 is expected as 140 * 256 / 7 = 5120 in POI's 1/256-character
        // column width units.
        assertEquals(140 * 256 / 7, sheet.getColumnWidth(0));
    }

    @Test
    void templateIsFilledFromItsStartLine() throws Exception {
        // Template: a title in row 0, a header in row 1, and in row 2 one styled cell whose
        // "0.000" format shows whether styles are copied down.
        File template = new File(tmp, "t.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream fos = new FileOutputStream(template)) {
            HSSFSheet sheet = wb.createSheet("data");
            sheet.createRow(0).createCell(0).setCellValue("My title");
            sheet.createRow(1).createCell(0).setCellValue("Name");
            org.apache.poi.hssf.usermodel.HSSFCellStyle style = wb.createCellStyle();
            style.setDataFormat(wb.createDataFormat().getFormat("0.000"));
            sheet.createRow(2).createCell(1).setCellStyle(style);
            wb.write(fos);
        }
        List<Map<String, Object>> rows = rows();
        // A copy, so renaming the second row leaves the first row's name as 7.
        rows.add(new HashMap<>(rows.get(0)));
        rows.get(1).put("name", "second");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExcelWriteUtil.exportWithTemplate(out, template, rows, FIELDS, 3);

        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals("My title", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Name", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(7.0, sheet.getRow(2).getCell(0).getNumericCellValue());
        assertEquals("second", sheet.getRow(3).getCell(0).getStringCellValue());
        assertEquals("r1", sheet.getRow(3).getCell(3).getStringCellValue());
        // the start line's styles carry on to the rows below it
        assertEquals("0.000", sheet.getRow(3).getCell(1).getCellStyle().getDataFormatString());
        assertTrue(sheet.getLastRowNum() == 3);

        // with no start line the rows go below the template's last row
        out.reset();
        // The template's last row is index 2, so with a null start line the single row goes to
        // index 3.
        ExcelWriteUtil.exportWithTemplate(out, template, rows(), FIELDS, null);
        sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals(7.0, sheet.getRow(3).getCell(0).getNumericCellValue());
    }
}
