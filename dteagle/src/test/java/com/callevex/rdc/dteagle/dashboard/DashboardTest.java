/*
 * Exercises the dashboard controller through MockMvc: listing and templates, the save, load and
 * view pages, custom components uploaded as zips, image storage, and export/import with its
 * confirm modes. Boards are created through save, which also asserts that generated codes start
 * with DB. Components are built in memory with zip and compent. All tests share one context and
 * database, so they rely on distinct names and codes such as 'listed', 'exported' and 'mybar'
 * rather than on a clean state.
 */
package com.callevex.rdc.dteagle.dashboard;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardCompent;
import com.callevex.rdc.dteagle.dashboard.service.DashboardCompentService;
import com.callevex.rdc.dteagle.dashboard.service.DashboardInfoService;
import com.callevex.rdc.dteagle.report.dao.ReportBaseDao;
import com.callevex.rdc.dteagle.report.dao.ReportInfoDao;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/** Dashboards: list, save/load/view, components, images, export/import; through /dashboard. */
class DashboardTest extends PlatformTest {

    /**
     * Used as the image content throughout this class and compared byte for byte with what the
     * server returns.
     */
    private static final byte[] ICON = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Autowired
    private ReportInfoDao reportInfoDao;

    @Autowired
    private ReportBaseDao reportBaseDao;

    @Autowired
    private DataSourceJpaRepository dsRepository;

    @Autowired
    private DashboardInfoService dashboardInfoService;

    @Autowired
    private DashboardCompentService compentService;

    /**
     * Posts the board JSON to saveDashboard and fails unless the returned code starts with DB. It
     * returns the data object so callers can read dashboardCode and dashboardId.
     */
    private JSONObject save(String json) throws Exception {
        String body = mvc.perform(post("/dashboard/saveDashboard").contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(jsonPath("$.data.dashboardCode", startsWith("DB"))).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(body).getJSONObject("data");
    }

    /**
     * Builds a zip in memory from name/content pairs: each even index is an entry name and the
     * next index its text. An entry ending in .png gets ICON and its text argument is ignored, so
     * a lone last name must end in .png.
     */
    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream through try-with-resources finishes the archive before its
        // bytes are read below.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i].endsWith(".png") ? ICON : namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Returns a compent.html body with the given code, the icon bar.png and one include,
     * js/bar.js, matching the entries that the upload zip supplies.
     */
    private static String compent(String code) {
        return "<compent code=\"" + code + "\" name=\"柱\" icon=\"bar.png\"><include><item src=\"js/bar.js\"></item></include>"
                + "<domHtml><div></div></domHtml><script>el.textContent = 'bar';</script></compent>";
    }

    @Test
    void listsTemplatesPreviewsAndRemoves() throws Exception {
        // Only checks that the page text mentions allCompents.
        mvc.perform(get("/dashboard/index")).andExpect(content().string(containsString("allCompents")));
        // items and datasetList are JSON text nested inside the JSON body; [] is the empty form
        // this board is exported in below.
        JSONObject board = save("{\"dashboardName\":\"listed board\",\"items\":\"[]\",\"datasetList\":\"[]\"}");
        // embedTemplate 1 marks a template, and previewImage carries ICON in Base64;
        // templatePreview must later return those exact bytes.
        JSONObject template = save("{\"dashboardName\":\"a template\",\"embedTemplate\":1,\"previewImage\":\"" + Base64.getEncoder().encodeToString(ICON) + "\"}");
        String code = board.getString("dashboardCode");
        // a board without datasets (the designer saves an empty box as []) exports and imports
        byte[] file = mvc.perform(get("/dashboard/exportDashboard/" + code)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // Imports with reportConfirm NEW; only success is checked here.
        mvc.perform(multipart("/dashboard/importDashboard").file(new MockMultipartFile("importFile", file)).param("reportConfirm", "NEW"))
                .andExpect(jsonPath("$.success").value(true));
        // A search on part of the name finds the saved board among the paged rows.
        mvc.perform(get("/dashboard/page").param("searchText", "listed")).andExpect(jsonPath("$.rows[*].dashboardCode", hasItem(code)));
        // embed 0 lists the ordinary board but not the template; embed 1 on the next request lists
        // the template.
        mvc.perform(get("/dashboard/templateList").param("embed", "0")).andExpect(jsonPath("$[*].dashboardCode", hasItem(code)))
                .andExpect(jsonPath("$[*].dashboardCode", not(hasItem(template.getString("dashboardCode")))));
        mvc.perform(get("/dashboard/templateList").param("embed", "1")).andExpect(jsonPath("$[*].dashboardCode", hasItem(template.getString("dashboardCode"))));
        assertArrayEquals(ICON, mvc.perform(get("/dashboard/templatePreview/" + template.getString("dashboardCode"))).andReturn().getResponse().getContentAsByteArray());
        // logicDelete takes the numeric dashboardId, not the code. Its response is not checked;
        // the paged search afterwards must no longer return the board.
        mvc.perform(get("/dashboard/logicDelete").param("id", board.getString("dashboardId")));
        mvc.perform(get("/dashboard/page").param("searchText", "listed")).andExpect(jsonPath("$.rows[*].dashboardCode", not(hasItem(code))));
    }

    @Test
    void savesLoadsAndViews() throws Exception {
        // items is a JSON string escaped twice, once for Java and once for the outer JSON.
        String code = save("{\"dashboardName\":\"my board\",\"items\":\"[{\\\"code\\\":\\\"text\\\"}]\"}").getString("dashboardCode");
        mvc.perform(get("/dashboard/findByCode").param("code", code)).andExpect(jsonPath("$.data.dashboardName").value("my board"));
        // An unknown code answers with the not-found message instead of a data object.
        mvc.perform(get("/dashboard/findByCode").param("code", "nope")).andExpect(jsonPath("$.message").value("数据未找到"));
        // The designer page must keep the script that falls back to '[]' when datasetList is
        // blank.
        mvc.perform(get("/dashboard/designer")).andExpect(content().string(containsString("saveDashboard")))
                .andExpect(content().string(containsString("dashboard.datasetList.trim() || '[]'")));
        // view puts the code into the model and renders a page mentioning layoutItems.
        mvc.perform(get("/dashboard/view/" + code)).andExpect(model().attribute("code", code)).andExpect(content().string(containsString("layoutItems")));
        // Each box page copies its code parameter into the model and mentions the name lookup that
        // this method calls at its end.
        mvc.perform(get("/dashboard/chartbox").param("chartCode", "c1")).andExpect(model().attribute("chartCode", "c1"))
                .andExpect(content().string(containsString("getChartName")));
        mvc.perform(get("/dashboard/datatablebox").param("tableCode", "t1")).andExpect(model().attribute("tableCode", "t1"))
                .andExpect(content().string(containsString("getDataTableName")));

        // The rows are saved straight through the DAOs so the two name lookups have a chart and a
        // table to find; the table is given a datasource code and SQL besides its name.
        ReportInfo chart = new ReportInfo();
        chart.setReportCode("chart-1");
        chart.setReportName("销售图");
        reportInfoDao.save(chart);
        ReportBase table = new ReportBase();
        table.setReportCode("table-1");
        table.setReportName("销售表");
        table.setDatasourceCode("built-in-datasource");
        table.setSqlScript("select 1");
        reportBaseDao.save(table);
        mvc.perform(get("/dashboard/getChartName").param("chartCode", "chart-1")).andExpect(jsonPath("$.data").value("销售图"));
        mvc.perform(get("/dashboard/getDataTableName").param("tableCode", "table-1")).andExpect(jsonPath("$.data").value("销售表"));
    }

    @Test
    void loadsUploadsServesAndRemovesComponents() throws Exception {
        // text is a built-in component and is reported with type COMMON; the uploaded one is
        // expected as CUSTOM.
        mvc.perform(get("/dashboard/allCompents")).andExpect(jsonPath("$.text.type").value("COMMON"));
        // The zip holds compent.html declaring code mybar, plus the icon and the script named in
        // its include.
        mvc.perform(multipart("/dashboard/uploadCompent").file(new MockMultipartFile("file", "bar.zip", null,
                zip("compent.html", compent("mybar"), "bar.png", "", "js/bar.js", "var bar = 1;")))).andExpect(jsonPath("$.success").value(true));
        // Components are reloaded before the list is read again.
        mvc.perform(get("/dashboard/reloadCompents"));
        // The include path is rewritten under compents/mybar/, and the next request fetches the
        // script from that path with its original text.
        mvc.perform(get("/dashboard/allCompents")).andExpect(jsonPath("$.mybar.type").value("CUSTOM"))
                .andExpect(jsonPath("$.mybar.includes[0]").value("compents/mybar/js/bar.js"));
        mvc.perform(get("/compents/mybar/js/bar.js")).andExpect(content().string("var bar = 1;"));
        // a stored component that does not parse is skipped, the others still load
        DashboardCompent odd = new DashboardCompent();
        odd.setCompentCode("odd");
        // The content has no include, domHtml or script, only an extra order attribute; the reload
        // must still answer success and keep mybar.
        odd.setContent("<compent code=\"odd\" order=\"first\"></compent>");
        compentService.save(odd);
        mvc.perform(get("/dashboard/reloadCompents")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/dashboard/allCompents")).andExpect(jsonPath("$.mybar.type").value("CUSTOM"));
        // Deleted straight away so that it plays no part in later reloads.
        compentService.deleteById(odd.getCompentId());
        // The custom icon comes back as the exact bar.png bytes from the zip, while the built-in
        // text icon only has to answer status 200.
        assertArrayEquals(ICON, mvc.perform(get("/dashboard/icon/mybar")).andReturn().getResponse().getContentAsByteArray());
        assertNotNull(mvc.perform(get("/dashboard/icon/text")).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray());

        String list = mvc.perform(get("/dashboard/customCompents")).andExpect(jsonPath("$.rows[*].compentCode", hasItem("mybar")))
                .andReturn().getResponse().getContentAsString();
        // Reads compentId from the first row of the list, where mybar is expected to be.
        Long id = JSON.parseObject(list).getJSONArray("rows").getJSONObject(0).getLong("compentId");
        // Removal takes the id, and after the reload that follows, mybar no longer appears in
        // allCompents.
        mvc.perform(get("/dashboard/removeCompent").param("id", String.valueOf(id)));
        mvc.perform(get("/dashboard/reloadCompents"));
        mvc.perform(get("/dashboard/allCompents")).andExpect(jsonPath("$.mybar").doesNotExist());
    }

    @Test
    void refusesAZipWithoutCompentHtmlOrWithABuiltInCode() throws Exception {
        // A zip without compent.html is refused with a message naming the missing main file.
        mvc.perform(multipart("/dashboard/uploadCompent").file(new MockMultipartFile("file", "x.zip", null, zip("other.html", "<p></p>"))))
                .andExpect(jsonPath("$.message").value("组件主文件[compent.html]不存在"));
        // A compent.html that reuses the built-in code text fails with a message about built-in
        // components, and no custom component named text is listed afterwards.
        mvc.perform(multipart("/dashboard/uploadCompent").file(new MockMultipartFile("file", "x.zip", null, zip("compent.html", compent("text")))))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message", containsString("内置组件")));
        mvc.perform(get("/dashboard/customCompents")).andExpect(jsonPath("$.rows[*].compentCode", not(hasItem("text"))));
    }

    @Test
    void storesListsAndServesImages() throws Exception {
        // Uploads ICON as back.png with fileType BACK_IMAGE; the response gives the extension in
        // upper case, PNG.
        String body = mvc.perform(multipart("/dashboard/uploadimage").file(new MockMultipartFile("file", "back.png", "image/png", ICON))
                .param("fileType", "BACK_IMAGE")).andExpect(jsonPath("$.data.fileExt").value("PNG")).andReturn().getResponse().getContentAsString();
        String fileCode = JSON.parseObject(body).getJSONObject("data").getString("fileCode");
        // The returned fileCode serves the same bytes back and is listed under BACK_IMAGE with
        // embed 0.
        assertArrayEquals(ICON, mvc.perform(get("/dashboard/viewimage/" + fileCode)).andReturn().getResponse().getContentAsByteArray());
        mvc.perform(get("/dashboard/imagelist").param("type", "BACK_IMAGE").param("embed", "0"))
                .andExpect(jsonPath("$.data[*].fileCode", hasItem(fileCode)));
    }

    @Test
    void exportsAndImportsAsNewOrCover() throws Exception {
        // Asks the DataSet controller for the built-in datasource's record, so the board's dataset
        // carries a full datasource object.
        String info = mvc.perform(post("/DataSet/getDatasourceInfo").param("datasetType", "DatabaseSet").param("datasourceCode", "built-in-datasource")
                .param("jasonCfg", "{\"datasourceCode\":\"built-in-datasource\",\"content\":\"select 1 as a\"}")).andReturn().getResponse().getContentAsString();
        JSONObject dataset = new JSONObject().fluentPut("datasetType", "DatabaseSet")
                .fluentPut("datasource", JSON.parseObject(info).getJSONObject("data").getJSONObject("datasource"));
        // datasetList is a single DatabaseSet entry serialized to a string, the form the
        // saveDashboard body uses for it.
        String datasets = new JSONArray().fluentAdd(dataset).toJSONString();
        String code = save(new JSONObject().fluentPut("dashboardName", "exported").fluentPut("items", "[]")
                .fluentPut("datasetList", datasets).toJSONString()).getString("dashboardCode");

        // The export is Base64 text of a JSON bean; decoding it shows the board's datasource
        // gathered into datasourceList.
        byte[] file = mvc.perform(get("/dashboard/exportDashboard/" + code)).andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        JSONObject bean = JSON.parseObject(new String(Base64.getDecoder().decode(file), StandardCharsets.UTF_8));
        assertEquals("built-in-datasource", bean.getJSONArray("datasourceList").getJSONObject(0).getString("datasourceCode"));

        // Without reportConfirm the import fails and answers ReportConfirm in data.
        mvc.perform(multipart("/dashboard/importDashboard").file(new MockMultipartFile("importFile", file)))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.data").value("ReportConfirm"));

        bean.put("dashboardName", "covered");
        bean.put("dashboardId", 1L); // the id the board has in the system it comes from
        // The datasource gets an id and code of its own, so the import must create it; afterwards
        // imported-ds exists with dbType H2, taken from the built-in record it was copied from.
        bean.getJSONArray("datasourceList").getJSONObject(0).fluentPut("datasourceId", 7L).fluentPut("datasourceCode", "imported-ds");
        byte[] changed = Base64.getEncoder().encode(bean.toJSONString().getBytes(StandardCharsets.UTF_8));
        // COVER overwrites the board with the matching code even though dashboardId 1 does not
        // match it, so the local board's name becomes covered.
        mvc.perform(multipart("/dashboard/importDashboard").file(new MockMultipartFile("importFile", changed)).param("reportConfirm", "COVER"))
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("covered", dashboardInfoService.findByCode(code).getDashboardName());
        assertEquals("H2", dsRepository.queryFirstByDsCode("imported-ds").getDbType());

        // Importing the unchanged original file as NEW adds a board under another code. A search
        // for exported then finds exactly one row, the new copy, and the original keeps the name
        // covered.
        mvc.perform(multipart("/dashboard/importDashboard").file(new MockMultipartFile("importFile", file)).param("reportConfirm", "NEW"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/dashboard/page").param("searchText", "exported")).andExpect(jsonPath("$.rows[*].dashboardCode", not(hasItem(code))))
                .andExpect(jsonPath("$.total").value(1));
        assertEquals("covered", dashboardInfoService.findByCode(code).getDashboardName());
    }
}
