/*
 * Drives the /system endpoints through MockMvc and checks the results both in JSON responses and
 * directly in the database. templateAdmin follows one template through upload, listing, field
 * lookup, label editing and deletion. tableGeneration checks the exact DDL produced and that
 * syncTableBySql runs only that statement. The third test checks how type 6 group fields are
 * folded into columns. Each test uses its own template id and table name, so they can share the
 * one context without clashing.
 */
package com.callevex.rdc.document;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

/**
 * Template admin and table generation (/system)
 */
class SystemControllerTest extends DocumentTestBase {

    @Test
    void templateAdmin() throws Exception {
        mvc.perform(get("/system/index")).andExpect(view().name("documentList"))
                .andExpect(content().string(containsString("findDocumentList")));
        mvc.perform(get("/system/dataconvertbox")).andExpect(status().isOk())
                .andExpect(content().string(containsString("getDataset")));

        // The text has three placeholders, but applicant repeats, so the upload yields two fields,
        // applicant and applyDate; the findFieldList total of 2 below checks this.
        loadTemplate("adm1", "t_adm1", "Applicant: ${applicant}\nDate: ${applyDate}\nAgain ${applicant}", 0);
        mvc.perform(get("/system/findDocumentList?page=1&rows=10&search=adm1&dicType="))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.records[0].tableName").value("t_adm1"));
        // The field id is created on upload, so it is read back from WORDFIELD so that
        // saveFieldForm can address the field.
        String fieldId = jdbcTemplate.queryForObject(
                "SELECT FIELD_ID FROM WORDFIELD WHERE WORD_TEMPLATE_ID = 'adm1' AND FIELD_NAME = 'applicant'", String.class);
        mvc.perform(get("/system/findFieldList?page=1&rows=10&wordTemplateId=adm1")).andExpect(jsonPath("$.total").value(2));

        mvc.perform(post("/system/saveFieldForm").param("fieldId", fieldId).param("fieldLabel", "Applicant name"))
                .andExpect(jsonPath("$.success").value(true));
        // The JSONPath filter selects the field by name, so the check does not depend on the order
        // of the combo list.
        mvc.perform(get("/system/findFieldCombo?wordTemplateId=adm1"))
                .andExpect(jsonPath("$[?(@.fieldName == 'applicant')].fieldLabel").value("Applicant name"));

        // testDialog is the code returned by TestExtensions.TestDialog, so this checks that the
        // dialog extension is picked up and listed first.
        mvc.perform(get("/system/getDialogList")).andExpect(jsonPath("$[0].code").value("testDialog"));

        // After deletion, both the fields and the template must be gone: the combo list is empty
        // and the search total drops to 0.
        mvc.perform(get("/system/delTemplate?wordTemplateId=adm1")).andExpect(jsonPath("$.msg").value("删除成功！"));
        mvc.perform(get("/system/findFieldCombo?wordTemplateId=adm1")).andExpect(jsonPath("$", hasSize(0)));
        mvc.perform(get("/system/findDocumentList?page=1&rows=10&search=adm1&dicType=")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void tableGeneration() throws Exception {
        loadTemplate("gen1", "t_gen1", "${title} ${amount}", 0);
        // Table and column names come out upper-cased and quoted. Each placeholder becomes a
        // varchar2(255) column, placed between the fixed key and event columns and the audit
        // columns. This call only returns the SQL; no table is created yet.
        mvc.perform(get("/system/generateTable?wordTemplateId=gen1&tableName=t_gen1"))
                .andExpect(jsonPath("$.data").value("CREATE TABLE PUBLIC.\"T_GEN1\" ( value_id varchar2(36) primary key,eventid varchar2(36),"
                        + "\"TITLE\" varchar2(255),\"AMOUNT\" varchar2(255),updater varchar2(50),update_time timestamp,"
                        + "creater varchar2(50),create_time timestamp)"));
        // Loads the same template again and then creates its table. The count query succeeding
        // with 0 shows the table exists and is empty.
        loadTemplateWithTable("gen1", "t_gen1", "${title} ${amount}", 0);
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM PUBLIC.t_gen1", Integer.class));
        // only the statement generated for the template's table runs
        mvc.perform(post("/system/syncTableBySql").param("wordTemplateId", "gen1").param("sql", "CREATE TABLE PUBLIC.t_gen1b (title varchar2(255))"))
                .andExpect(jsonPath("$.success").value(false));
        // The table is looked up in INFORMATION_SCHEMA by its upper-case name. A count of 0 shows
        // the refused statement was not executed.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'T_GEN1B'", Integer.class));
    }

    /**
     * Fields of type 6 fill a table row by row: the DDL has one column per group, whatever its number of fields
     */
    @Test
    void groupFieldsMakeOneColumnPerGroup() throws Exception {
        loadTemplate("grp1", "t_grp1", "${owner} ${itemName} ${itemCount} ${memberName}", 0);
        // Setting FIELD_TYPE and GROUP_NAME directly in the database puts itemName and itemCount
        // in group items and memberName in group members, while owner stays an ordinary field.
        jdbcTemplate.update("UPDATE WORDFIELD SET FIELD_TYPE = 6, GROUP_NAME = 'items' WHERE WORD_TEMPLATE_ID = 'grp1' "
                + "AND FIELD_NAME IN ('itemName', 'itemCount')");
        jdbcTemplate.update("UPDATE WORDFIELD SET FIELD_TYPE = 6, GROUP_NAME = 'members' WHERE WORD_TEMPLATE_ID = 'grp1' "
                + "AND FIELD_NAME = 'memberName'");
        // Owner keeps its own column, while items (two fields) and members (one field) get one
        // column each, so four fields give three columns.
        mvc.perform(get("/system/generateTable?wordTemplateId=grp1&tableName=t_grp1"))
                .andExpect(jsonPath("$.data").value(containsString("eventid varchar2(36),\"OWNER\" varchar2(255),\"ITEMS\" varchar2(255),"
                        + "\"MEMBERS\" varchar2(255),updater")));
    }
}
