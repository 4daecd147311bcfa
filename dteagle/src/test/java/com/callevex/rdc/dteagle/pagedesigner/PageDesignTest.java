/*
 * Drives the page designer endpoints through the MockMvc instance inherited from PlatformTest. The
 * two HTML pages are only checked for a marker in their script; one page record then goes through
 * save, search, load, view and logical delete, with the code and id returned by the save carried
 * into each later request.
 */
package com.callevex.rdc.dteagle.pagedesigner;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.PlatformTest;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** The page designer: its pages, and a page saved, listed, loaded, viewed and removed. */
class PageDesignTest extends PlatformTest {

    @Test
    void pagesOpen() throws Exception {
        mvc.perform(get("/pagedesign/index")).andExpect(status().isOk()).andExpect(content().string(containsString("getElementById('pages')")));
        mvc.perform(get("/pagedesign/designer")).andExpect(status().isOk()).andExpect(content().string(containsString("savePage")));
    }

    @Test
    void savesListsLoadsViewsAndRemovesAPage() throws Exception {
        // pageConfig and datasetList travel as JSON text inside the JSON body, hence the double
        // escaping; the response must carry a generated code starting with PG.
        String saved = mvc.perform(post("/pagedesign/savePage").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"pageName\":\"sales page\",\"pageConfig\":\"{\\\"items\\\":[]}\",\"datasetList\":\"[]\"}"))
                .andExpect(jsonPath("$.data.pageCode", startsWith("PG"))).andReturn().getResponse().getContentAsString();
        JSONObject page = JSONObject.parseObject(saved).getJSONObject("data");
        String code = page.getString("pageCode");

        // The search text matches part of the saved page name.
        mvc.perform(get("/pagedesign/page").param("searchText", "sales")).andExpect(jsonPath("$.rows[*].pageCode", hasItem(code)));
        mvc.perform(get("/pagedesign/getPageData").param("pageCode", code)).andExpect(jsonPath("$.data.pageName").value("sales page"));
        // The view puts the code in the model and also writes it, quoted, into the rendered page.
        mvc.perform(get("/pagedesign/view/" + code)).andExpect(model().attribute("pageCode", code))
                .andExpect(content().string(containsString("\"" + code + "\"")));

        // Removal is keyed by pageId rather than the code, and afterwards the same search must no
        // longer list the page.
        mvc.perform(get("/pagedesign/logicDelete").param("id", page.getString("pageId"))).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/pagedesign/page").param("searchText", "sales")).andExpect(jsonPath("$.rows[*].pageCode", not(hasItem(code))));
    }
}
