/*
 * Checks dataset creation, editing, deletion and rendering through the /dataset endpoints, Beetl
 * parameter filling through GlobalParamUtil, and dictionary lookup by category code. Ids are read
 * back by name with the datasetId helper, because the add calls are checked only for success, not
 * for an id.
 */
package com.callevex.rdc.document;

import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.util.GlobalParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Document datasets (/dataset) and the dictionary
 */
class DatasetControllerTest extends DocumentTestBase {

    private String datasetId(String name) {
        return jdbcTemplate.queryForObject("SELECT DATASET_ID FROM DATASET WHERE NAME = ?", String.class, name);
    }

    @Test
    void datasets() throws Exception {
        // Both kinds of content use ${orgCode}, which the getDataset calls below expect rendered
        // as 0001.
        mvc.perform(post("/dataset/addDataset").param("name", "orgs").param("type", "database")
                        .param("content", "SELECT '${orgCode}' AS ORG_CODE, COUNT(*) AS N FROM DUAL"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(post("/dataset/addDataset").param("name", "colors").param("type", "staticText")
                        .param("content", "{\"colors\": [\"red\", \"green\"], \"org\": \"${orgCode}\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // The search term orgs leaves colors out, giving a total of 1.
        mvc.perform(get("/dataset/findDatasetList?page=1&rows=10&search=orgs")).andExpect(jsonPath("$.total").value(1));
        mvc.perform(get("/dataset/combobox")).andExpect(jsonPath("$[*].name", hasItem("colors")));

        // A database dataset returns its rows: the SQL on DUAL yields one row, so N is 1 and
        // ORG_CODE is the filled-in 0001.
        mvc.perform(get("/dataset/getDataset").param("datasetId", datasetId("orgs")))
                .andExpect(jsonPath("$[0].ORG_CODE").value("0001")).andExpect(jsonPath("$[0].N").value(1));
        // A staticText dataset returns its JSON parsed, with the placeholder inside a string value
        // filled too.
        mvc.perform(get("/dataset/getDataset").param("datasetId", datasetId("colors")))
                .andExpect(jsonPath("$.colors[1]").value("green")).andExpect(jsonPath("$.org").value("0001"));

        String colors = datasetId("colors");
        // Editing changes name, type and content under the same id; the new content [1, 2] makes
        // element 1 equal 2.
        mvc.perform(post("/dataset/editDataset").param("datasetId", colors).param("name", "colours").param("type", "staticText")
                .param("content", "[1, 2]")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/dataset/getDataset").param("datasetId", colors)).andExpect(jsonPath("$[1]").value(2));
        mvc.perform(get("/dataset/delDataset").param("datasetId", colors)).andExpect(jsonPath("$.success").value(true));
        // After deletion the renamed dataset no longer appears in the combobox.
        mvc.perform(get("/dataset/combobox")).andExpect(jsonPath("$[*].name", not(hasItem("colours"))));
    }

    @Test
    void datasetNamesStayUnique() throws Exception {
        mvc.perform(post("/dataset/addDataset").param("name", "dupA").param("type", "staticText").param("content", "1"));
        mvc.perform(post("/dataset/addDataset").param("name", "dupB").param("type", "staticText").param("content", "2"));
        // Names are unique on add: a second dupA is refused with the duplicate-name message.
        mvc.perform(post("/dataset/addDataset").param("name", "dupA").param("type", "staticText").param("content", "3"))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value("数据集名称不能重复！"));
        String dupB = datasetId("dupB");
        // Renaming dupB to a name already taken is refused the same way.
        mvc.perform(post("/dataset/editDataset").param("datasetId", dupB).param("name", "dupA"))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value("数据集名称不能重复！"));
        // Keeping a record's own name is allowed, so the check leaves out the edited record; the
        // content then changes to 22.
        mvc.perform(post("/dataset/editDataset").param("datasetId", dupB).param("name", "dupB").param("content", "22"))
                .andExpect(jsonPath("$.success").value(true));
        assertEquals("22", jdbcTemplate.queryForObject("SELECT CONTENT FROM DATASET WHERE DATASET_ID = ?", String.class, dupB));
    }

    /**
     * The page's parameters and the global ones fill the expression; a page parameter wins over a global one of the same name
     */
    @Test
    void beetlFillsParameters() {
        PageRequestParam pageParam = new PageRequestParam();
        pageParam.setEventId("E7");
        Map<String, Object> globals = new HashMap<>();
        globals.put("orgCode", "0001");
        // The global eventId clashes with the page's E7, which brings the precedence into play.
        globals.put("eventId", "global");
        assertEquals("SELECT * FROM T WHERE ORG = '0001' AND EVENT = 'E7'",
                GlobalParamUtil.parseByParameter("SELECT * FROM T WHERE ORG = '${orgCode}' AND EVENT = '${eventId}'", pageParam, globals));
    }

    @Test
    void dictionary() throws Exception {
        // Two of the three rows have category dic; the par row must stay out of the result.
        jdbcTemplate.update("INSERT INTO COM_DICT (DICT_ID, CAT_CODE, DICT_CODE, DICT_NAME) VALUES (1, 'dic', 'sex', 'Male'), "
                + "(2, 'dic', 'sex', 'Female'), (3, 'par', 'size', 'Large')");
        mvc.perform(get("/document/getDictList?code=dic"))
                .andExpect(jsonPath("$.length()").value(2)).andExpect(jsonPath("$[*].dictName", hasItem("Female")));
    }
}
