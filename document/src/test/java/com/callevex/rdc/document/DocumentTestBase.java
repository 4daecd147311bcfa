/*
 * Shares one Spring Boot context among the document application's test classes, with MockMvc and a
 * JdbcTemplate on the test profile's database. A subclass loads a template by uploading its text
 * as a multipart file. With loadTemplateWithTable it then asks the server for the table DDL
 * generated for that template and runs that DDL. After either helper, the template is in place,
 * and after the second its table exists too.
 */
package com.callevex.rdc.document;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * One Spring context for all the document application's tests, on an in-memory database (application-test.properties)
 */
@SpringBootTest
@ActiveProfiles("test")
@AutoConfigureMockMvc
public abstract class DocumentTestBase {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Loads a template whose file is the given text, through /system/loadTemplate
     */
    protected void loadTemplate(String wordTemplateId, String tableName, String text, int multiple) throws Exception {
        // The PDF part is sent empty with an empty file name. The assertion on $.success makes a
        // refused upload fail the calling test here rather than at a later step.
        mvc.perform(multipart("/system/loadTemplate")
                        .file(new MockMultipartFile("file", "t.txt", "text/plain", text.getBytes(StandardCharsets.UTF_8)))
                        .file(new MockMultipartFile("filePdf", "", "application/pdf", new byte[0]))
                        .param("wordTemplateId", wordTemplateId).param("tableName", tableName)
                        .param("name", "Template " + wordTemplateId).param("multiple", String.valueOf(multiple)))
                .andExpect(jsonPath("$.success").value(true));
    }

    /**
     * Loads a template and creates its table, through /system/generateTable and /system/syncTableBySql
     */
    protected void loadTemplateWithTable(String wordTemplateId, String tableName, String text, int multiple) throws Exception {
        loadTemplate(wordTemplateId, tableName, text, multiple);
        // The generateTable response is read as a string, not asserted, because its data field
        // holds the CREATE TABLE statement that the next request sends back.
        String json = mvc.perform(get("/system/generateTable").param("wordTemplateId", wordTemplateId).param("tableName", tableName))
                .andReturn().getResponse().getContentAsString();
        String sql = com.alibaba.fastjson.JSON.parseObject(json).getString("data");
        // The same wordTemplateId goes with the SQL. The tableGeneration test shows that
        // syncTableBySql accepts only the statement generated for that template's table, so
        // passing this exact string back is what lets the call succeed.
        mvc.perform(get("/system/syncTableBySql").param("wordTemplateId", wordTemplateId).param("sql", sql)).andExpect(jsonPath("$.success").value(true));
    }
}
