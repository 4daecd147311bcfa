/*
 * Exercises the /reportDesigner endpoints through MockMvc. Each test creates its own design with
 * saveDesign and works from the returned id. The tests cover the list, form and editor pages,
 * filtering the list by part of a name, refusal of a duplicate name or code next to updates by id,
 * storing spreadsheet JSON together with report settings, and deleting by a JSON list of ids.
 */
package com.callevex.rdc.dteagle.report;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.callevex.rdc.dteagle.PlatformTest;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The spreadsheet report designs at /reportDesigner, as the list, form and designer pages use them. */
class ReportDesignerControllerTest extends PlatformTest {

    /**
     * Saves a new design, asserts success and returns data.id as text. The cast to Object makes
     * String.valueOf take its Object overload, whatever type JsonPath reads the id as.
     */
    private String saveDesign(String name, String code) throws Exception {
        String body = mvc.perform(post("/reportDesigner/save").param("reportName", name).param("reportCode", code)
                .param("remark", "r")).andExpect(jsonPath("$.success").value(true))
                .andReturn().getResponse().getContentAsString();
        return String.valueOf((Object) JsonPath.read(body, "$.data.id"));
    }

    @Test
    void pagesOpen() throws Exception {
        String id = saveDesign("Pages open", "pages-open");
        mvc.perform(get("/reportDesigner/index")).andExpect(status().isOk()).andExpect(content().string(containsString("page?")));
        mvc.perform(get("/reportDesigner/findReportDesigner").param("id", id))
                .andExpect(content().string(containsString("value=\"pages-open\"")));
        // An empty id still renders the form, as for a new design.
        mvc.perform(get("/reportDesigner/findReportDesigner").param("id", "")).andExpect(status().isOk());
        mvc.perform(get("/reportDesigner/toEditor").param("id", id))
                .andExpect(content().string(containsString("value=\"" + id + "\"")));
    }

    @Test
    void saveListsAndRefusesDuplicateNameOrCode() throws Exception {
        String id = saveDesign("Monthly sales", "monthly-sales");
        // The name filter matches a substring: "onthly sal" finds Monthly sales.
        mvc.perform(get("/reportDesigner/page").param("reportName", "onthly sal"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].reportCode").value("monthly-sales"));

        // A new design that reuses an existing name, or one that reuses an existing code, fails.
        mvc.perform(post("/reportDesigner/save").param("reportName", "Monthly sales").param("reportCode", "other"))
                .andExpect(jsonPath("$.success").value(false));
        mvc.perform(post("/reportDesigner/save").param("reportName", "Other").param("reportCode", "monthly-sales"))
                .andExpect(jsonPath("$.success").value(false));
        // Saving the same design again under its own name and code is an update.
        mvc.perform(post("/reportDesigner/save").param("id", id).param("reportName", "Monthly sales")
                .param("reportCode", "monthly-sales").param("remark", "changed")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/reportDesigner/page").param("reportName", "Monthly sales"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].remark").value("changed"));
    }

    @Test
    void spreadsheetIsStoredAndComesBackAsJsonAndSurvivesARename() throws Exception {
        String id = saveDesign("Stock sheet", "stock-sheet");
        // The sheet and its settings go in as JSON text and come back as JSON objects under xsData
        // and reportInfo.
        mvc.perform(post("/reportDesigner/saveReport").param("id", id)
                .param("xSpreadSheet", "{\"name\":\"sheet1\",\"rows\":{\"0\":{\"cells\":{\"0\":{\"text\":\"A\"}}}}}")
                .param("reportInfo", "{\"pageSize\":20}")).andExpect(jsonPath("$.success").value(true));
        // A rename through save must keep the stored sheet and settings, which the next request
        // reads back.
        mvc.perform(post("/reportDesigner/save").param("id", id).param("reportName", "Stock sheet 2").param("reportCode", "stock-sheet"));

        mvc.perform(get("/reportDesigner/findXSpreadsheet").param("id", id))
                .andExpect(jsonPath("$.data.xsData.rows.0.cells.0.text").value("A"))
                .andExpect(jsonPath("$.data.reportInfo.pageSize").value(20));
    }

    @Test
    void deleteRemovesFromTheListAndRefusesAnEmptyList() throws Exception {
        String id = saveDesign("To delete", "to-delete");
        mvc.perform(post("/reportDesigner/delete").contentType(MediaType.APPLICATION_JSON).content("[" + id + "]"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/reportDesigner/page").param("reportName", "To delete")).andExpect(jsonPath("$.total").value(0));
        // Its name and code are free again.
        saveDesign("To delete", "to-delete");

        // An empty list fails with a message.
        mvc.perform(post("/reportDesigner/delete").contentType(MediaType.APPLICATION_JSON).content("[]"))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.message").value("参数为空！"));
    }
}
