/*
 * Drives the chart designer endpoints through MockMvc with report beans built as fastjson objects,
 * and calls OptionMerger directly. The tests cover saving and listing themes, saving and reloading
 * a chart, listing the parameters a SQL data set lacks, preview aggregation, the report pages and
 * chart image, and export and import with a confirmation step. Previews and saved data sets both
 * read ROWS, so each aggregated number below can be traced by hand from its four rows.
 */
package com.callevex.rdc.dteagle.report;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.dataset.dao.DataSetDao;
import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.rdc.dteagle.report.dao.ReportInfoDao;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.rdc.dteagle.util.OptionMerger;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;

import java.util.Base64;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** The chart designer at /designer: charts, saving and loading, preview, report pages, themes, export and import. */
class DesignerControllerTest extends PlatformTest {

    /**
     * Four rows over two months and two regions: Jan N appears twice, with 10 and 30, so the
     * gather rules give different results for that cell, and Feb has no S row, which leaves an
     * empty cell.
     */
    private static final String ROWS = "[{\"month\":\"Jan\",\"region\":\"N\",\"sales\":10},{\"month\":\"Jan\",\"region\":\"S\",\"sales\":20},"
            + "{\"month\":\"Feb\",\"region\":\"N\",\"sales\":5},{\"month\":\"Jan\",\"region\":\"N\",\"sales\":30}]";

    @Autowired
    private ReportInfoDao reportInfoDao;
    @Autowired
    private DataSetDao dataSetDao;

    /**
     * The bean holds the report info as a bar CHART, one simulated data set on built-in-datasource
     * whose jasonCfg is JSON text wrapping ROWS as jsonStr, a binding of month as the x field, and
     * one option setting option.title.text to the report name.
     */
    private static JSONObject reportBean(String name, String code, String datasetName, String extendJson) {
        JSONObject dataset = new JSONObject().fluentPut("datasetName", datasetName).fluentPut("datasetType", "SimulateDataSet").fluentPut("datasourceCode", "built-in-datasource")
                .fluentPut("jasonCfg", new JSONObject().fluentPut("jsonStr", ROWS).toJSONString());
        JSONObject info = new JSONObject().fluentPut("reportName", name).fluentPut("reportCode", code).fluentPut("type", "CHART")
                .fluentPut("pluginCode", "bar").fluentPut("extendJson", extendJson);
        return new JSONObject().fluentPut("reportInfo", info).fluentPut("dataset", new JSONArray().fluentAdd(dataset))
                .fluentPut("databind", new JSONArray().fluentAdd(new JSONObject().fluentPut("datasetName", datasetName).fluentPut("xtype", "month")))
                .fluentPut("options", new JSONArray().fluentAdd(new JSONObject().fluentPut("jsonPath", "option.title.text").fluentPut("val", name)));
    }

    private ResultActions postJson(String url, Object body) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    /**
     * Posts the rows themselves rather than a saved report; itemProperty sets legend.top by path
     * and packs two more path=value pairs into extJson, separated by a semicolon and newline.
     */
    private ResultActions preview(String seriesType, String gatherType, Object seriess) throws Exception {
        return postJson("/designer/previewChart", new JSONObject().fluentPut("chartCode", "bar").fluentPut("dataset", JSON.parseArray(ROWS))
                .fluentPut("seriesType", seriesType).fluentPut("gatherType", gatherType).fluentPut("seriess", seriess)
                .fluentPut("itemProperty", new JSONObject().fluentPut("option.legend.top", "10")
                        .fluentPut("extJson", "option.title.text=Sales;\noption.yAxis.name=EUR")));
    }

    /**
     * Sorted and comma-joined so the check does not depend on the order the DAO returns.
     */
    private String datasetNames(String reportCode) {
        return dataSetDao.findByReportCode(reportCode).stream().map(DataSetEntity::getDatasetName).sorted().collect(Collectors.joining(","));
    }

    @Test
    void designerOpensAndOffersTheBarChartAndThemes() throws Exception {
        mvc.perform(get("/designer")).andExpect(status().isOk()).andExpect(content().string(containsString("designerInfo")));
        mvc.perform(post("/designer/saveTheme").param("themeName", "dark-test").param("themeOption", "{\"color\":[\"#000\"]}"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/designer/designerInfo")).andExpect(jsonPath("$.chartList[?(@.code=='bar')].name").value(hasItem("柱状图")))
                .andExpect(jsonPath("$.themeList[*].themeName").value(hasItem("dark-test")));
        mvc.perform(get("/designer/themegrid").param("searchText", "dark-test")).andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].themeOption").value("{\"color\":[\"#000\"]}"));
    }

    @Test
    void saveRefusesDuplicateNameAndBadExtendJsonAndLoadsBack() throws Exception {
        // The first save succeeds; the second reuses the name under another code and the third has
        // extendJson that is not valid JSON, and both of those are refused.
        postJson("/designer/saveReport", reportBean("Sales chart", "sales-chart", "sales", "{\"grid\":{}}"))
                .andExpect(jsonPath("$.success").value(true));
        postJson("/designer/saveReport", reportBean("Sales chart", "other-chart", "sales", null)).andExpect(jsonPath("$.success").value(false));
        postJson("/designer/saveReport", reportBean("Other chart", "other-chart", "sales", "{not json")).andExpect(jsonPath("$.success").value(false));

        // Loading returns all four parts of the first bean.
        mvc.perform(get("/designer/reportInfo").param("reportCode", "sales-chart"))
                .andExpect(jsonPath("$.data.reportInfo.reportName").value("Sales chart"))
                .andExpect(jsonPath("$.data.dataset[0].datasetName").value("sales"))
                .andExpect(jsonPath("$.data.databind[0].xtype").value("month"))
                .andExpect(jsonPath("$.data.options[0].val").value("Sales chart"));
    }

    @Test
    void checkParamsListsTheDatasetsMissingParameters() throws Exception {
        JSONObject bean = reportBean("Params chart", "", "db", null);
        // The data set becomes a database set whose SQL refers to ${region} and ${year}; nothing
        // supplies them, so both come back as missing.
        bean.getJSONArray("dataset").getJSONObject(0).fluentPut("datasetType", "DatabaseSet")
                .fluentPut("jasonCfg", "{\"content\":\"select * from t where r='${region}' and y=${year}\"}");
        postJson("/designer/checkParams", bean).andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.data[*]").value(org.hamcrest.Matchers.containsInAnyOrder("region", "year")));
    }

    @Test
    void previewBuildsTheOptionFromTheRowsAndAppliesItemPropertiesAndExtJson() throws Exception {
        // Under COLUMN_NAME series 0 is named after the region column and series 1 holds sales
        // summed per month: Jan 10+20+30 = 60, Feb 5. The string "10" for legend.top comes back as
        // the number 10, and the two extJson pairs set the title and y-axis name.
        preview("COLUMN_NAME", "SUM", null)
                .andExpect(jsonPath("$.data.xAxis.data[*]").value(org.hamcrest.Matchers.contains("Jan", "Feb")))
                .andExpect(jsonPath("$.data.series[0].name").value("region"))
                .andExpect(jsonPath("$.data.series[1].data[*]").value(org.hamcrest.Matchers.contains(60, 5)))
                .andExpect(jsonPath("$.data.legend.top").value(10))
                .andExpect(jsonPath("$.data.title.text").value("Sales"))
                .andExpect(jsonPath("$.data.yAxis.name").value("EUR"));
    }

    @Test
    void barChartGathersEachCategoryAndSeriesByItsRule() throws Exception {
        // Each row holds the gather type, then the expected N value for Jan, S for Jan and N for
        // Feb. Jan N gathers 10 and 30: SUM 40, AVG 20, MAX 30, MIN 10, COUNT 2, and NULL gives
        // 10; single cells keep their value, or 1 under COUNT.
        String[][] expected = {{"SUM", "40", "20", "5"}, {"AVG", "20", "20", "5"}, {"MAX", "30", "20", "5"},
                {"MIN", "10", "20", "5"}, {"COUNT", "2", "1", "1"}, {"NULL", "10", "20", "5"}};
        for (String[] row : expected) {
            // COLUMN_VALUE: region values are the series, sales the values; Feb has no S row.
            String body = preview("COLUMN_VALUE", row[0], null).andReturn().getResponse().getContentAsString();
            JSONObject option = JSON.parseObject(body).getJSONObject("data");
            JSONArray series = option.getJSONArray("series");
            // Series 0 is region N and series 1 region S; the third argument names the gather type
            // in any failure message.
            assertEquals("N", series.getJSONObject(0).getString("name"), row[0]);
            assertEquals(row[1] + "," + row[3], series.getJSONObject(0).getJSONArray("data").stream().map(String::valueOf)
                    .collect(Collectors.joining(",")), row[0]);
            assertEquals(row[2], String.valueOf(series.getJSONObject(1).getJSONArray("data").get(0)), row[0]);
            // The empty Feb S cell is 0 under COUNT and null under every other rule.
            assertEquals(row[0].equals("COUNT") ? "0" : "null", String.valueOf(series.getJSONObject(1).getJSONArray("data").get(1)), row[0]);
        }
        // COLUMN_NAME with its own series list: the series' own gather type wins over the bean's.
        JSONArray seriess = JSON.parseArray("[{\"columnName\":\"sales\",\"seriesName\":\"Max sales\",\"gatherType\":\"MAX\"}]");
        // A single series of sales with MAX: Jan max(10,20,30) = 30 and Feb 5, where the bean's
        // SUM would give 60 for Jan.
        preview("COLUMN_NAME", "SUM", seriess).andExpect(jsonPath("$.data.series.length()").value(1))
                .andExpect(jsonPath("$.data.series[0].name").value("Max sales"))
                .andExpect(jsonPath("$.data.series[0].data[*]").value(org.hamcrest.Matchers.contains(30, 5)));
    }

    @Test
    void reportPagesBindTemplateAndChartImageOpen() throws Exception {
        postJson("/designer/saveReport", reportBean("Page chart", "page-chart", "sales", null)).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/designer/reportPage/page-chart")).andExpect(content().string(containsString("Page chart")))
                .andExpect(content().string(containsString("drawReport")));
        mvc.perform(get("/designer/reportFrame/page-chart")).andExpect(content().string(containsString("'page-chart'")));
        mvc.perform(get("/designer/databindTemplate").param("type", "BASE").param("index", "0").param("bindName", "Data"))
                .andExpect(content().string(containsString("data-index=\"0\"")));
        byte[] image = mvc.perform(get("/designer/chartimg/bar")).andExpect(header().string("Content-Type", "image/png"))
                .andReturn().getResponse().getContentAsByteArray();
        // A PNG file starts with a signature byte followed by the letters PNG, which is what bytes
        // 1 to 3 are checked against.
        assertTrue(image.length > 8 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G');
        // An unknown chart code yields an empty body instead of an error.
        assertEquals(0, mvc.perform(get("/designer/chartimg/none")).andReturn().getResponse().getContentAsByteArray().length);
    }

    @Test
    void exportAndImportHonourNewAndCover() throws Exception {
        postJson("/designer/saveReport", reportBean("Import chart", "import-a", "old", null)).andExpect(jsonPath("$.success").value(true));
        // The export is named after the report code, and its body is Base64 of UTF-8 JSON holding
        // the report, its data sets and a data source list.
        byte[] rpt = mvc.perform(get("/designer/exportReport/import-a"))
                .andExpect(header().string("Content-Disposition", containsString("import-a.rpt")))
                .andReturn().getResponse().getContentAsByteArray();
        JSONObject exported = JSON.parseObject(new String(Base64.getDecoder().decode(rpt), "UTF-8"));
        assertEquals("old", exported.getJSONArray("dataset").getJSONObject(0).getString("datasetName"));
        assertEquals("built-in-datasource", exported.getJSONArray("dataSourceList").getJSONObject(0).getString("dsCode"));

        // The same code: covered without asking.
        importFile(rpt, null).andExpect(jsonPath("$.success").value(true));
        // Re-importing the unchanged export keeps the data set name old.
        assertEquals("old", datasetNames("import-a"));

        // Another code under an existing name: asks, then NEW makes a renamed report, COVER replaces the old one.
        exported.getJSONObject("reportInfo").put("reportCode", "import-b");
        // The data set is renamed and moved to the new code so the result shows which import wrote
        // it.
        exported.getJSONArray("dataset").getJSONObject(0).fluentPut("datasetName", "new").put("reportCode", "import-b");
        byte[] renamed = Base64.getEncoder().encode(exported.toJSONString().getBytes("UTF-8"));
        // Without a choice the import stops and answers ReportConfirm as its data.
        importFile(renamed, null).andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.data").value("ReportConfirm"));
        // NEW keeps import-a and creates import-b under the name with the suffix checked below,
        // because the plain name is already taken.
        importFile(renamed, "NEW").andExpect(jsonPath("$.success").value(true));
        ReportInfo created = reportInfoDao.findByReportCodeAndLogicDelete("import-b", LogicDelete.N);
        assertEquals("Import chart[重命名]", created.getReportName());
        assertEquals("new", datasetNames("import-b"));

        // A third code with COVER: import-a afterwards still has its name but now holds the data
        // set new, so the cover replaced the report that held the name.
        exported.getJSONObject("reportInfo").put("reportCode", "import-c");
        exported.getJSONArray("dataset").getJSONObject(0).put("reportCode", "import-c");
        importFile(Base64.getEncoder().encode(exported.toJSONString().getBytes("UTF-8")), "COVER").andExpect(jsonPath("$.success").value(true));
        assertEquals("Import chart", reportInfoDao.findByReportCodeAndLogicDelete("import-a", LogicDelete.N).getReportName());
        assertEquals("new", datasetNames("import-a"));
    }

    /**
     * The file goes in the multipart part importFile; a null choice is sent as an empty
     * reportConfirm.
     */
    private ResultActions importFile(byte[] rpt, String confirm) throws Exception {
        return mvc.perform(multipart("/designer/importReport").file(new MockMultipartFile("importFile", "r.rpt", null, rpt))
                .param("reportConfirm", confirm == null ? "" : confirm));
    }

    /**
     * Rules come as alternating path and Rule pairs. Both documents are parsed with OrderedField
     * so keys keep their order and the result can be compared as a string; merge writes into the
     * source object, which is then returned as text.
     */
    private static String merge(String source, String target, Object... rules) {
        OptionMerger merger = new OptionMerger();
        for (int i = 0; i < rules.length; i += 2) {
            merger.registerMergeRule((String) rules[i], (OptionMerger.Rule) rules[i + 1]);
        }
        JSONObject json = JSON.parseObject(source, Feature.OrderedField);
        merger.merge(json, JSON.parseObject(target, Feature.OrderedField));
        return json.toJSONString();
    }

    /**
     * In the first case REPLACE takes x from the target while NO keeps the source's y, so the rule
     * for a.x does not spill over to its sibling.
     */
    @Test
    void optionMergerMatchesEachKeyByItsOwnPath() {
        // A handled, skipped or past-the-end key leaves its own path, not its parent's.
        assertEquals("{\"a\":{\"x\":2,\"y\":1}}", merge("{\"a\":{\"x\":1,\"y\":1}}", "{\"a\":{\"x\":2,\"y\":2}}",
                "a.x", OptionMerger.Rule.REPLACE, "a.y", OptionMerger.Rule.NO));
        // NO on b and on c.d keeps both source values.
        assertEquals("{\"b\":1,\"c\":{\"d\":1}}", merge("{\"b\":1,\"c\":{\"d\":1}}", "{\"b\":2,\"c\":{\"d\":2}}",
                "b", OptionMerger.Rule.NO, "c.d", OptionMerger.Rule.NO));
        // NO on the whole first element and on f of the second keeps both elements as they are in
        // the source.
        assertEquals("{\"e\":[{\"f\":1},{\"f\":1}]}", merge("{\"e\":[{\"f\":1},{\"f\":1}]}", "{\"e\":[{\"f\":2},{\"f\":2}]}",
                "e[0]", OptionMerger.Rule.NO, "e[1].f", OptionMerger.Rule.NO));
        // A REPLACE rule for index 1, which the source array lacks, adds nothing, and NO on m
        // keeps 1.
        assertEquals("{\"g\":[0],\"m\":1}", merge("{\"g\":[0],\"m\":1}", "{\"g\":[0,1],\"m\":2}",
                "g[1]", OptionMerger.Rule.REPLACE, "m", OptionMerger.Rule.NO));
        // A plain target value replaces an object or array.
        assertEquals("{\"h\":5,\"k\":\"x\"}", merge("{\"h\":{\"i\":1},\"k\":[1]}", "{\"h\":5,\"k\":\"x\"}"));
    }
}
