/*
 * Drives the table-report controllers through MockMvc against a rpt_sale table, reached through
 * the built-in data source. Each test saves a report definition with parameterised SQL and its
 * four column definitions through save and saved, then works from the saved ReportBase. The tests
 * cover the /report-base and /report-column endpoints, paged runs with a ${region} value, .rpb
 * export and re-import, and span-header Excel export with and without an uploaded template.
 * Reports are looked up by code among rows with LogicDelete N.
 */
package com.callevex.rdc.dteagle.report;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.datasource.BuiltInDataSourceSeed;
import com.callevex.rdc.dteagle.report.dao.ReportBaseDao;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** Table reports on the platform's own H2: definitions, columns, running, .rpb and Excel export. */
class ReportBaseTest extends PlatformTest {

    /**
     * ${region} is filled from the run parameters. With region 'n' the seed gives three rows (a 5,
     * b 1, c 3); with 's' it gives one.
     */
    private static final String SQL = "select name, amount from rpt_sale where region = '${region}'";
    /**
     * Four columns: a two-wide group in header row 0, NAME and AMOUNT below it in row 1, and a
     * hidden search column, region. AMOUNT's cellFormat is a JSON string naming the Number plugin,
     * whose settings {"decimalLength":2} are a further nested string, hence the layered escaping.
     */
    private static final String COLUMNS = "[{\"columnName\":\"销售\",\"columnCode\":\"grp\",\"rowNum\":0,\"columnColspan\":2},"
            + "{\"columnName\":\"名称\",\"columnCode\":\"NAME\",\"rowNum\":1,\"parentField\":\"\",\"isSearch\":\"0\"},"
            + "{\"columnName\":\"金额\",\"columnCode\":\"AMOUNT\",\"rowNum\":1,\"isFrozen\":\"1\","
            + "\"cellFormat\":\"{\\\"type\\\":{\\\"pluginClassName\\\":\\\"com.callevex.rdc.dteagle.report.plugin.Number\\\"},\\\"json\\\":\\\"{\\\\\\\"decimalLength\\\\\\\":2}\\\"}\"},"
            + "{\"columnName\":\"地区\",\"columnCode\":\"region\",\"rowNum\":0,\"isSearch\":\"1\",\"isHidden\":\"1\"}]";

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private ReportBaseDao reportBaseDao;

    @BeforeEach
    void table() {
        // The table outlives a single test, so it is created only if missing and the rows are
        // inserted only when it is empty. Otherwise every test would add another four rows and the
        // totals below would grow.
        jdbc.execute("create table if not exists rpt_sale(name varchar(20), amount int, region varchar(10))");
        if (jdbc.queryForObject("select count(*) from rpt_sale", Integer.class) == 0) {
            jdbc.update("insert into rpt_sale values ('a', 5, 'n'), ('b', 1, 'n'), ('c', 3, 'n'), ('d', 9, 's')");
        }
    }

    /**
     * Posts the report form as multipart so a template file can go with it. Passing a file needs
     * the code to be saved already, because its id is looked up and sent, making the post an
     * update of that report. startLine 2 is the template start line the Excel test relies on.
     */
    private ResultActions save(String name, String code, MockMultipartFile... files) throws Exception {
        var request = multipart("/report-base/save");
        for (MockMultipartFile f : files) {
            request.file(f).param("id", reportBaseDao.findByReportCodeAndLogicDelete(code, LogicDelete.N).getId().toString());
        }
        return mvc.perform(request.param("reportName", name).param("reportCode", code).param("sqlScript", SQL)
                .param("datasourceCode", BuiltInDataSourceSeed.CODE).param("reportType", "1").param("startLine", "2"));
    }

    /**
     * Saves the report, checks that it succeeded, then attaches COLUMNS through save-list; most
     * tests start here.
     */
    private ReportBase saved(String name, String code) throws Exception {
        save(name, code).andExpect(jsonPath("$.success").value(true));
        ReportBase report = reportBaseDao.findByReportCodeAndLogicDelete(code, LogicDelete.N);
        mvc.perform(post("/report-column/save-list").param("reportId", report.getId().toString()).param("columnListStr", COLUMNS))
                .andExpect(jsonPath("$.success").value(true));
        return report;
    }

    @Test
    void definitionsSaveListFindCheckFormatAndDelete() throws Exception {
        ReportBase report = saved("销售表", "sale");
        // A repeated name under a new code and a repeated code under a new name are each refused,
        // each with its own message.
        save("销售表", "sale2").andExpect(jsonPath("$.message").value("报表名称重复！"));
        save("销售表2", "sale").andExpect(jsonPath("$.message").value("报表编码重复！"));
        String id = report.getId().toString();
        mvc.perform(get("/report-base/index")).andExpect(content().string(containsString("fetch('page")));
        mvc.perform(get("/report-base/findReportBase").param("id", id)).andExpect(content().string(containsString("\"sale\"")));
        mvc.perform(get("/report-base/toEditor").param("id", id)).andExpect(content().string(containsString("\"" + id + "\"")));
        mvc.perform(get("/report-base/page").param("searchText", "销售")).andExpect(jsonPath("$.rows[*].reportCode", hasItem("sale")));
        mvc.perform(get("/report-base/find").param("id", id)).andExpect(jsonPath("$.data.sqlScript").value(SQL));
        mvc.perform(get("/report-base/formatSql").param("content", "select a from t")).andExpect(jsonPath("$.data", containsString("from")));
        // checkParam reads the ${...} names out of the saved SQL, so region is the first one.
        mvc.perform(get("/report-base/checkParam").param("reportCode", "sale")).andExpect(jsonPath("$.data.result[0]").value("region"));
        mvc.perform(get("/report-base/paper-type")).andExpect(jsonPath("$[*].value", hasItem("A4")));
        mvc.perform(get("/report-base/font-size")).andExpect(jsonPath("$.length()").value(100));
        mvc.perform(post("/report-base/saveXSpreadSheet").param("reportBaseStr", "{\"reportName\":\"表格\",\"reportCode\":\"xs\",\"sqlScript\":\"select 1 a\"}")
                .param("columnArrStr", "[{\"columnName\":\"A\",\"columnCode\":\"A\"}]")).andExpect(jsonPath("$.success").value(true));
        // An empty id list is refused with a message.
        mvc.perform(post("/report-base/delete").contentType(MediaType.APPLICATION_JSON).content("[]")).andExpect(jsonPath("$.message").value("参数为空！"));
        Long xs = reportBaseDao.findByReportCodeAndLogicDelete("xs", LogicDelete.N).getId();
        mvc.perform(post("/report-base/delete").contentType(MediaType.APPLICATION_JSON).content("[" + xs + "]")).andExpect(jsonPath("$.success").value(true));
        // Once deleted, xs no longer appears in the page search.
        mvc.perform(get("/report-base/page").param("searchText", "xs")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void columnsGenerateSaveAndFormat() throws Exception {
        ReportBase report = saved("列表", "cols");
        String id = report.getId().toString();
        mvc.perform(get("/report-column/index")).andExpect(content().string(containsString("fetch('page")));
        // the result columns, with the missing ${region} left empty
        mvc.perform(get("/report-column/auto-generate").param("reportId", id))
                .andExpect(jsonPath("$.data[*].columnCode").value(org.hamcrest.Matchers.contains("NAME", "AMOUNT")));
        // getGenerateInfo works from an unsaved definition passed as JSON and returns the SQL's
        // parameter names and its two result columns.
        mvc.perform(get("/report-column/getGenerateInfo").param("reportBaseStr", "{\"datasourceCode\":\"built-in-datasource\",\"sqlScript\":\"" + SQL + "\"}"))
                .andExpect(jsonPath("$.data.params[0]").value("region")).andExpect(jsonPath("$.data.columns.length()").value(2));
        // Four entries are expected in the second element, one for each saved column.
        mvc.perform(get("/report-column/getReportColumnList").param("reportId", id)).andExpect(jsonPath("$[1].length()").value(4));
        // Search matches part of the column code: "AMO" finds the AMOUNT column.
        mvc.perform(get("/report-column/page").param("reportId", id).param("searchText", "AMO")).andExpect(jsonPath("$.rows[0].columnName").value("金额"));
        // Takes the NAME column's id from the page JSON so that column can be renamed, read back
        // and deleted.
        Long columnId = JSON.parseObject(mvc.perform(get("/report-column/page").param("reportId", id).param("searchText", "NAME"))
                .andReturn().getResponse().getContentAsString()).getJSONArray("rows").getJSONObject(0).getLong("id");
        mvc.perform(post("/report-column/save").param("id", columnId.toString()).param("reportId", id).param("columnName", "品名").param("columnCode", "NAME"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/report-column/find").param("id", columnId.toString())).andExpect(jsonPath("$.data.columnName").value("品名"));
        mvc.perform(post("/report-column/delete").contentType(MediaType.APPLICATION_JSON).content("[" + columnId + "]")).andExpect(jsonPath("$.success").value(true));
        // Three of the four columns remain after NAME is deleted.
        mvc.perform(get("/report-column/page").param("reportId", id)).andExpect(jsonPath("$.total").value(3));
        // Cell format plugins are listed in this order: Text, Number, Percent.
        mvc.perform(get("/report-column/queryCellFormat")).andExpect(jsonPath("$[*].pluginIdentifier").value(org.hamcrest.Matchers.contains("Text", "Number", "Percent")));
        // Preview formats a sample number with the given settings; two decimals with thousandsSep
        // "1" give 123,456,789.01.
        mvc.perform(get("/report-column/getPreview").param("classPath", "com.callevex.rdc.dteagle.report.plugin.Number").param("json", "{\"decimalLength\":2,\"thousandsSep\":\"1\"}"))
                .andExpect(jsonPath("$.data").value("123,456,789.01"));
    }

    @Test
    void runsPagesWithParametersOrderAndDirection() throws Exception {
        ReportBase report = saved("运行", "run");
        // Each run page embeds the report code and a formats map built from the columns, in which
        // AMOUNT's decimalLength 2 becomes "0.00".
        for (String page : new String[]{"genReport", "genReportPage", "genReportTable", "genReportTablePage"}) {
            mvc.perform(get("/report-base/" + page).param("reportCode", "run")).andExpect(content().string(containsString("\"reportCode\":\"run\"")))
                    .andExpect(content().string(containsString("var formats = {\"AMOUNT\":\"0.00\"}")));
        }
        // Region n leaves three rows. Sorted descending by AMOUNT they are a 5, c 3, b 1, so page
        // 1 with two rows holds a and c, while total counts all three.
        String id = report.getId().toString();
        // sort is the column, order the direction; region fills ${region}
        mvc.perform(get("/report-base/list").param("reportId", id).param("page", "1").param("rows", "2").param("sort", "AMOUNT").param("order", "desc")
                .param("params", "{\"region\":\"n\"}"))
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.rows[*].NAME").value(org.hamcrest.Matchers.contains("a", "c")));
        // Ascending by amount the order is b 1, c 3, a 5, so page 2 with two rows per page holds
        // only a.
        mvc.perform(get("/report-base/list").param("reportId", id).param("page", "2").param("rows", "2").param("sort", "AMOUNT").param("order", "asc")
                .param("params", "{\"region\":\"n\"}")).andExpect(jsonPath("$.rows[*].NAME").value(org.hamcrest.Matchers.contains("a")));
        // With no params, ${region} is left empty, the query matches no rows and total is 0.
        mvc.perform(get("/report-base/list").param("reportId", id)).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void exportsAndImportsRpbWithColumns() throws Exception {
        saved("导出", "rpb");
        // The attachment name carries the report code: rpb.rpb.
        byte[] rpb = mvc.perform(get("/report-base/export/rpb")).andExpect(header().string("Content-Disposition", containsString("rpb.rpb")))
                .andReturn().getResponse().getContentAsByteArray();
        Long oldId = reportBaseDao.findByReportCodeAndLogicDelete("rpb", LogicDelete.N).getId();
        // The old report is deleted before the import, and the code is then looked up again to get
        // the new report's id.
        mvc.perform(post("/report-base/delete").contentType(MediaType.APPLICATION_JSON).content("[" + oldId + "]"));
        mvc.perform(multipart("/report-base/importReport").file(new MockMultipartFile("importFile", "rpb.rpb", null, rpb)))
                .andExpect(jsonPath("$.success").value(true));
        String newId = reportBaseDao.findByReportCodeAndLogicDelete("rpb", LogicDelete.N).getId().toString();
        // All four columns come back with the imported report.
        mvc.perform(get("/report-column/page").param("reportId", newId)).andExpect(jsonPath("$.total").value(4));
    }

    @Test
    void excelExportMergesHeaderFormatsCellsAndFillsTemplate() throws Exception {
        ReportBase report = saved("Excel", "xls");
        // Header row 0 holds 销售 over two columns and 地区 spanning both rows; row 1 holds NAME and
        // AMOUNT under the group.
        String heads = "[{\"title\":\"销售\",\"colspan\":2},{\"title\":\"地区\",\"rowspan\":2},{\"field\":\"NAME\",\"title\":\"名称\"},{\"field\":\"AMOUNT\",\"title\":\"金额\"}]";
        // The same layout, but with 地区 bound to the REGION field so the region column gets data.
        String regionHeads = heads.replace("{\"title\":\"地区\",\"rowspan\":2}", "{\"field\":\"REGION\",\"title\":\"地区\",\"rowspan\":2}");
        // queryParams is a list of comma-separated key:value pairs carrying the paging, the sort
        // and the value for ${region}.
        byte[] xls = mvc.perform(get("/report-base/exportSpanExcel").param("title", "销售").param("reportId", report.getId().toString())
                .param("headsJson", regionHeads).param("fields", "NAME,AMOUNT,REGION").param("queryParams", "page:1,rows:10,sort:NAME,order:asc,region:n"))
                .andExpect(header().string("Content-Disposition", containsString(".xls"))).andReturn().getResponse().getContentAsByteArray();
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls))) {
            Sheet sheet = wb.getSheetAt(0);
            // A1:B1 is the group merge and C1:C2 the region header merge.
            assertEquals("A1:B1", sheet.getMergedRegion(0).formatAsString());
            assertEquals("C1:C2", sheet.getMergedRegion(1).formatAsString());
            assertEquals("金额", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("a", sheet.getRow(2).getCell(0).getStringCellValue());
            assertEquals(5.0, sheet.getRow(2).getCell(1).getNumericCellValue());
            // decimalLength 2 with no thousands separator gives "###0.00_ ", compared with
            // "#,##0.00_ " when the separator is on.
            assertEquals("###0.00_ ", sheet.getRow(2).getCell(1).getCellStyle().getDataFormatString());
        }

        // an empty search field (as the page sends right after it opens) still fills ${region}
        byte[] empty = mvc.perform(get("/report-base/exportSpanExcel").param("title", "e").param("reportId", report.getId().toString())
                .param("headsJson", regionHeads).param("fields", "NAME,AMOUNT,REGION").param("queryParams", "page:1,rows:10,region:"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(empty))) {
            assertEquals(1, wb.getSheetAt(0).getLastRowNum()); // the two header rows, no region '' rows
        }

        // A one-cell template built in memory, then uploaded through save as the report's Excel
        // file.
        ByteArrayOutputStream template = new ByteArrayOutputStream();
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            wb.createSheet("模板").createRow(0).createCell(0).setCellValue("标题");
            wb.write(template);
        }
        // Same name and code as the saved report, so save sends its id and this updates the report
        // with the template attached.
        save("Excel", "xls", new MockMultipartFile("excelFile", "t.xls", null, template.toByteArray())).andExpect(jsonPath("$.success").value(true));
        // The stored template comes back byte for byte.
        mvc.perform(get("/report-base/downloadExcel").param("id", report.getId().toString()))
                .andExpect(content().bytes(template.toByteArray()));
        byte[] filled = mvc.perform(get("/report-base/exportSpanExcel").param("title", "t").param("reportId", report.getId().toString())
                .param("headsJson", heads).param("fields", "NAME,AMOUNT").param("queryParams", "page:1,rows:10,sort:NAME,order:asc,region:n"))
                .andReturn().getResponse().getContentAsByteArray();
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(filled))) {
            Sheet sheet = wb.getSheetAt(0);
            // startLine 2: the first row goes to the template's second line
            assertEquals("标题", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("a", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals(3.0, sheet.getRow(3).getCell(1).getNumericCellValue());
        }
    }
}
