/*
 * Calls the /DataSet endpoints with MockMvc against the built-in datasource. It checks the table
 * and column trees, the list of dataset plugin types, and row fetching for each plugin: database
 * SQL, CSV, Excel and JSON files, HTTP and static JSON. It also covers the parameter checks, head
 * names and the view pages. Most requests go through fetch, which posts a plugin type plus a JSON
 * config built by sql or file. viewData is expected to cap a preview at 50 rows, while getDataList
 * returns them all. Files are written into one temporary directory shared by the class.
 */
package com.callevex.rdc.dteagle.dataset;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.rdc.dteagle.dataset.service.DataSetService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.domain.PageRequest;
import org.springframework.test.web.servlet.ResultActions;

/** Datasets through /DataSet on the built-in data source: metadata, plugin types, preview and fetch of every plugin, checks, views. */
class DataSetTest extends PlatformTest {

    /**
     * Code of the datasource seeded into the test database; most SQL here runs against it.
     */
    private static final String DS = "built-in-datasource";

    /**
     * The random port the server listens on, so the HttpSet dataset can call this same server.
     */
    @LocalServerPort
    private int port;

    @Autowired
    private DataSetService dataSetService;

    /**
     * Static, so JUnit makes one temporary directory for the whole class and removes it
     * afterwards.
     */
    @TempDir
    static Path dir;

    /**
     * Posts to /DataSet/<action> with the plugin type, the config serialized as jasonCfg, and the
     * paramsValue and input texts.
     */
    private ResultActions fetch(String action, String type, Object cfg, String paramsValue, String input) throws Exception {
        return mvc.perform(post("/DataSet/" + action).param("datasetType", type).param("jasonCfg", JSONObject.toJSONString(cfg))
                .param("paramsValue", paramsValue).param("input", input));
    }

    /**
     * DatabaseSet config: the datasource code plus the SQL text.
     */
    private static JSONObject sql(String content) {
        return new JSONObject().fluentPut("datasourceCode", DS).fluentPut("content", content);
    }

    /**
     * FileSet config: the fileType number, used in this class as 0 for CSV, 1 for Excel and 2 for
     * JSON, and the absolute file path.
     */
    private static JSONObject file(int type, File file) {
        return new JSONObject().fluentPut("fileType", type).fluentPut("filePath", file.getAbsolutePath());
    }

    @Test
    void listsTablesAndColumns() throws Exception {
        // The seeded schema includes the dataset table itself, REPORT_C_DATASET with its JASON_CFG
        // column, so the trees can be checked without creating tables.
        mvc.perform(get("/DataSet/getDatabaseTree").param("datasourceCode", DS)).andExpect(jsonPath("$.data[*].id", hasItem("REPORT_C_DATASET")));
        mvc.perform(get("/DataSet/getColumnTree").param("datasourceCode", DS).param("tableName", "REPORT_C_DATASET"))
                .andExpect(jsonPath("$.data[*].id", hasItem("JASON_CFG")));
    }

    @Test
    void listsPluginTypesWithTheirFieldsAndTheDataSources() throws Exception {
        // Exactly four plugin types must be listed. DatabaseSet's fields are datasourceCode and
        // content, and the third fileType option of FileSet is the JSON file, which matches file()
        // being given 2 for JSON.
        mvc.perform(get("/DataSet/queryDataSetType"))
                .andExpect(jsonPath("$[*].pluginIdentifier", containsInAnyOrder("DatabaseSet", "FileSet", "HttpSet", "SimulateDataSet")))
                .andExpect(jsonPath("$[?(@.pluginIdentifier == 'DatabaseSet')].paramsList[*].name", containsInAnyOrder("datasourceCode", "content")))
                .andExpect(jsonPath("$[?(@.pluginIdentifier == 'FileSet')].paramsList[?(@.name == 'fileType')].comboData[2].text", hasItem("JSON文件")));
        // The datasource list must include the built-in code.
        mvc.perform(get("/DataSet/queryDataSource")).andExpect(jsonPath("$[*].datasourceCode", hasItem(DS)));
    }

    @Test
    void previewsFiftyRowsAndFetchesAllWithParametersFilled() throws Exception {
        // system_range(1, 60) yields 60 rows, of which viewData returns 50.
        fetch("viewData", "DatabaseSet", sql("select x from system_range(1, 60)"), null, null).andExpect(jsonPath("$.data", hasSize(50)));
        // The values n=5 and m=2 replace ${n} and ${m}: the range 2..60 filtered to x <= 5 gives
        // 2, 3, 4 and 5, four rows.
        String params = "[{\"param\":\"n\",\"value\":\"5\"},{\"param\":\"m\",\"value\":\"2\"}]";
        fetch("getDataList", "DatabaseSet", sql("select x from system_range(${m}, 60) where x <= ${n}"), params, null)
                .andExpect(jsonPath("$.data", hasSize(4)));
        // input overrides n with 57 while m stays 2, so 2..57 gives 56 rows.
        fetch("getDataList", "DatabaseSet", sql("select x from system_range(${m}, 60) where x <= ${n}"), params, "{\"n\":\"57\"}")
                .andExpect(jsonPath("$.data", hasSize(56)));
        // numbers in the parameters and the input are taken as their text
        fetch("getDataList", "DatabaseSet", sql("select x from system_range(${m}, 60) where x <= ${n}"), "[{\"param\":\"n\",\"value\":5},{\"param\":\"m\",\"value\":2}]", "{\"n\":57}")
                .andExpect(jsonPath("$.data", hasSize(56)));
    }

    @Test
    void treeGivesEveryColumnNodeItsOwnId() {
        // Two datasets with the same 11 column names. The tree holds 2 dataset nodes plus 22
        // column nodes, 24 rows, and every id must still be distinct.
        JSONArray columns = new JSONArray();
        for (int i = 1; i <= 11; i++) {
            columns.add(new JSONObject().fluentPut("name", "c" + i));
        }
        List<DataSetEntity> sets = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DataSetEntity set = new DataSetEntity();
            set.setDatasetName("tree set");
            set.setDatasourceCode(DS);
            set.setColumninfo(columns.toJSONString());
            sets.add(set);
        }
        // Both are saved together and share the name that the search matches.
        dataSetService.saveDataSetList(sets);
        // The page size is 10, yet all 24 rows come back, so the page limits datasets rather than
        // tree nodes.
        List<Map<String, Object>> rows = dataSetService.searchDataSetOfTree(PageRequest.of(0, 10), "tree set", null).getRows();
        assertEquals(24, rows.size());
        assertEquals(24, rows.stream().map(row -> row.get("id")).distinct().count());
    }

    @Test
    void readsCsvExcelAndJsonFiles() throws Exception {
        // A header line plus 60 data rows; getDataList keys each row by the header, and the last
        // row is n60.
        StringBuilder csv = new StringBuilder("name,amount\n");
        for (int i = 1; i <= 60; i++) {
            csv.append("n").append(i).append(',').append(i).append('\n');
        }
        File csvFile = Files.write(dir.resolve("data.csv"), csv.toString().getBytes(StandardCharsets.UTF_8)).toFile();
        fetch("getDataList", "FileSet", file(0, csvFile), null, null).andExpect(jsonPath("$.data", hasSize(60)))
                .andExpect(jsonPath("$.data[59].name").value("n60"));
        fetch("viewData", "FileSet", file(0, csvFile), null, null).andExpect(jsonPath("$.data", hasSize(50)));

        File excel = dir.resolve("data.xlsx").toFile();
        // Row 0 holds the headers, and rows 1 to 60 hold a name and a numeric amount.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(excel)) {
            Sheet sheet = workbook.createSheet();
            for (int i = 0; i <= 60; i++) {
                Row row = sheet.createRow(i);
                row.createCell(0).setCellValue(i == 0 ? "name" : "n" + i);
                if (i == 0) {
                    row.createCell(1).setCellValue("amount");
                } else {
                    row.createCell(1).setCellValue(i);
                }
            }
            workbook.write(out);
        }
        // data[1] is the second data row, n2. Its amount was written as an int but comes back as
        // 2.0 because Excel stores numeric cells as doubles.
        fetch("getDataList", "FileSet", file(1, excel), null, null).andExpect(jsonPath("$.data", hasSize(60)))
                .andExpect(jsonPath("$.data[1].name").value("n2")).andExpect(jsonPath("$.data[1].amount").value(2.0));
        fetch("viewData", "FileSet", file(1, excel), null, null).andExpect(jsonPath("$.data", hasSize(50)));

        // The objects of a JSON array file come back in order.
        File json = Files.write(dir.resolve("data.json"), "[{\"a\":1},{\"a\":2}]".getBytes(StandardCharsets.UTF_8)).toFile();
        fetch("getDataList", "FileSet", file(2, json), null, null).andExpect(jsonPath("$.data[1].a").value(2));
        // A path that does not exist makes viewData answer success false.
        fetch("viewData", "FileSet", file(0, new File(dir.toFile(), "missing.csv")), null, null)
                .andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void getsOverHttpWithTheUrlParameterFilledAndGivesStaticJson() throws Exception {
        // method 0 with a URL whose ${action} is filled by paramsValue with queryDataSource, so
        // the dataset fetches this server's own datasource list on the random port.
        JSONObject http = new JSONObject().fluentPut("method", 0).fluentPut("url", "http://localhost:" + port + "/DataSet/${action}");
        fetch("getDataList", "HttpSet", http, "[{\"param\":\"action\",\"value\":\"queryDataSource\"}]", null)
                .andExpect(jsonPath("$.data[*].datasourceCode", hasItem(DS)));
        // SimulateDataSet returns jsonStr parsed as it is, here an object rather than a list.
        fetch("viewData", "SimulateDataSet", new JSONObject().fluentPut("jsonStr", "{\"total\":3}"), null, null)
                .andExpect(jsonPath("$.data.total").value(3));
    }

    @Test
    void checksParametersHeadNamesAndDatasourceInfo() throws Exception {
        // A ${a} placeholder without a value is reported as MISSING_PARAM with a in the result.
        // HttpSet URLs are checked the same way, and SQL with no placeholder passes.
        mvc.perform(post("/DataSet/checkParam").param("str", "select * from t where a = ${a}"))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.data.status").value("MISSING_PARAM")).andExpect(jsonPath("$.data.result", hasItem("a")));
        fetch("checkParam", "HttpSet", new JSONObject().fluentPut("url", "http://h/${id}"), null, null)
                .andExpect(jsonPath("$.data.status").value("MISSING_PARAM"));
        mvc.perform(post("/DataSet/checkParam").param("str", "select 1")).andExpect(jsonPath("$.success").value(true));

        // The column names come back upper-cased, A and B, as H2 reports unquoted aliases.
        mvc.perform(post("/DataSet/getHeadName").param("datasetType", "DatabaseSet").param("datasourceCode", DS)
                .param("jasonCfg", sql("select 1 as a, 'x' as b").toJSONString())).andExpect(jsonPath("$.data", containsInAnyOrder("A", "B")));
        // ${a} is filled with 1 so the SQL can run and give column A.
        mvc.perform(post("/DataSet/getHeadName").param("datasetType", "DatabaseSet").param("datasourceCode", DS).param("paramsValue", "[{\"param\":\"a\",\"value\":1}]")
                .param("jasonCfg", sql("select ${a} as a").toJSONString())).andExpect(jsonPath("$.data", containsInAnyOrder("A")));
        // An unknown datasource code answers with the datasource-not-found message.
        mvc.perform(post("/DataSet/getHeadName").param("datasetType", "DatabaseSet").param("datasourceCode", "nope")
                .param("jasonCfg", sql("select 1 as a").toJSONString())).andExpect(jsonPath("$.message").value("数据源不存在"));
        // Returns both the result columns and the datasource record with its code and the H2
        // driver class.
        mvc.perform(post("/DataSet/getDatasourceInfo").param("datasetType", "DatabaseSet").param("datasourceCode", DS)
                        .param("jasonCfg", sql("select 1 as a").toJSONString()))
                .andExpect(jsonPath("$.data.columns[0]").value("A"))
                .andExpect(jsonPath("$.data.datasource.dsCode").value(DS))
                .andExpect(jsonPath("$.data.datasource.driverClassName").value("org.h2.Driver"));
    }

    @Test
    void viewsOpen() throws Exception {
        // Each view is checked only for containing the name of a related endpoint.
        mvc.perform(get("/DataSet/index")).andExpect(status().isOk()).andExpect(content().string(containsString("queryDataSetType")));
        mvc.perform(get("/DataSet/toViewData")).andExpect(content().string(containsString("viewData")));
        mvc.perform(get("/DataSet/toLableSet")).andExpect(content().string(containsString("getHeadName")));
        mvc.perform(get("/DataSet/toParamInput")).andExpect(content().string(containsString("checkParam")));
    }
}
