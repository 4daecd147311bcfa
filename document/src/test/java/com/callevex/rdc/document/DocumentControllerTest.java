/*
 * Drives the /document, /viewDialog and /filepreview endpoints through MockMvc, checking each
 * response and, through jdbcTemplate, the rows and files it leaves behind. Each test loads its own
 * templates and uses its own event ids, so its queries match only its own records. save returns
 * the value id that later requests and SQL checks key on, pdfOf and pdfText turn a stored PDF into
 * text for assertions, and finishRecorder collects the activities reported as finished.
 */
package com.callevex.rdc.document;

import com.alibaba.fastjson.JSON;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

/**
 * The document flow (/document), through the controllers and the Dubbo stand-ins
 */
class DocumentControllerTest extends DocumentTestBase {

    @Autowired
    private TestExtensions.FinishRecorder finishRecorder;

    /**
     * Posts the name/value pairs in the order given (name, value, name, value...) with the event
     * and template, requires success, and returns the data field, which later checks use as the
     * value id; an odd count fails on the missing value.
     */
    private String save(String eventId, String wordTemplateId, String... nameValues) throws Exception {
        var request = post("/document/saveDocument").param("eventId", eventId).param("wordTemplateId", wordTemplateId);
        for (int i = 0; i < nameValues.length; i += 2) {
            request.param(nameValues[i], nameValues[i + 1]);
        }
        String json = mvc.perform(request).andExpect(jsonPath("$.success").value(true)).andReturn().getResponse().getContentAsString();
        return JSON.parseObject(json).getString("data");
    }

    /**
     * The query is appended as given, so its values must already be URL-encoded.
     */
    private ResultActions open(String query) throws Exception {
        return mvc.perform(get("/document/viewTemplate?" + query));
    }

    private String pdfText(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    /**
     * Follows the record's PDF_KEY to the stored file, that is, the current PDF of one value
     * record.
     */
    private byte[] pdfOf(String valueId) {
        return jdbcTemplate.queryForObject("SELECT F.CONTENT FROM DOC_FILE F JOIN DOCUMENTVALUE V ON V.PDF_KEY = F.FILE_ID "
                + "WHERE V.VALUE_ID = ?", byte[].class, valueId);
    }

    @Test
    void openDocument() throws Exception {
        // A template whose body is Name: ${name} renders the field as a text input with name and
        // id both set to name.
        loadTemplate("op1", "", "Name: ${name}", 0);
        open("eventId=EV-op1&wordTemplateId=op1").andExpect(view().name("document"))
                .andExpect(content().string(containsString("<input type=\"text\" name=\"name\" id=\"name\"/>")));
        // The customized and appView flags switch the view, and the customized view still renders
        // the same fields.
        open("eventId=EV-op1&wordTemplateId=op1&customized=1").andExpect(view().name("customized-document"))
                .andExpect(content().string(containsString("name=\"name\"")));
        open("eventId=EV-op1&wordTemplateId=op1&appView=1").andExpect(view().name("documentApp"));
        // Preview needs no event and puts the template's display name in the model.
        mvc.perform(get("/document/previewTemplate?wordTemplateId=op1")).andExpect(view().name("document"))
                .andExpect(model().attribute("cnName", "Template op1"));

        mvc.perform(get("/viewDialog/dialog/testDialog?fieldName=owner")).andExpect(content().string(containsString("dialog for owner")));
        // URI.create keeps %2e%2e encoded, so the request carries a parent-directory path; the
        // controller refuses it and MockMvc rethrows the failure wrapped, hence getCause.
        Exception refused = assertThrows(Exception.class, () -> mvc.perform(get(URI.create("/viewDialog/dialog/%2e%2e/%2e%2e/secret"))));
        assertEquals("Invalid dialog path", refused.getCause().getMessage());

        // The info endpoints return their settings as JSON, looked up by dialog code, table name
        // and template id.
        mvc.perform(get("/document/dialogInfo?dialogCode=testDialog")).andExpect(jsonPath("$.pageTemplate").value("/dialog/testDialog"));
        mvc.perform(get("/document/afterSubmitInfo?tableName=t_after")).andExpect(jsonPath("$.url").value("/after/submit"));
        mvc.perform(get("/document/actButtonInfo?wordTemplateId=op1")).andExpect(jsonPath("$[0].buttonName").value("Check"));
    }

    @Test
    void fillAndSave() throws Exception {
        // Template fs1 has its own table t_fs1, and the age field gets the staticText dataset [20,
        // 30] as its initial dataset.
        loadTemplateWithTable("fs1", "t_fs1", "Name ${name} Age ${age}", 0);
        mvc.perform(post("/dataset/addDataset").param("name", "fs1ages").param("type", "staticText").param("content", "[20, 30]"));
        String datasetId = jdbcTemplate.queryForObject("SELECT DATASET_ID FROM DATASET WHERE NAME = 'fs1ages'", String.class);
        jdbcTemplate.update("UPDATE WORDFIELD SET INITIAL_DATASET_ID = ? WHERE WORD_TEMPLATE_ID = 'fs1' AND FIELD_NAME = 'age'", datasetId);

        String valueId = save("EV-fs1", "fs1", "name", "Ann", "age", "30");
        // Saving writes the fields into the template's table, one row keyed by the value id.
        assertEquals("Ann", jdbcTemplate.queryForObject("SELECT NAME FROM PUBLIC.t_fs1 WHERE VALUE_ID = ?", String.class, valueId));
        // A second save for the same event and template reuses the value id instead of making a
        // new record.
        assertEquals(valueId, save("EV-fs1", "fs1", "name", "Ann", "age", "31"));

        // The activity info reflects the latest save: values come back as strings inside one JSON
        // string, the event is on template version 1, and datasets are keyed by id, so element 1
        // is 30.
        mvc.perform(get("/document/getActivityInfo?eventId=EV-fs1&wordTemplateId=fs1&viewStatus=0"))
                .andExpect(jsonPath("$.data.template.tableName").value("t_fs1"))
                .andExpect(jsonPath("$.data.fieldList.length()").value(2))
                .andExpect(jsonPath("$.data.initialValue").value("{\"name\":\"Ann\",\"age\":\"31\"}"))
                .andExpect(jsonPath("$.data.eventVersion.versionNumber").value("1"))
                .andExpect(jsonPath("$.data.datasetMap['" + datasetId + "'][1]").value(30));
        mvc.perform(get("/document/findDocumentValueList?page=1&rows=10&eventId=EV-fs1&wordTemplateId=fs1"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.records[0].valueId").value(valueId));

        // updateViewStatus is checked in the table rather than through its response.
        mvc.perform(get("/document/updateViewStatus?viewStatus=1&valueId=" + valueId));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT VIEW_STATUS FROM DOCUMENTVALUE WHERE VALUE_ID = ?", Integer.class, valueId));
        mvc.perform(post("/document/updateDocumentValue").param("valueId", valueId).param("jsonValue", "{\"name\":\"Bob\"}"))
                .andExpect(jsonPath("$.success").value(true));
        // Two saves and one update give three history rows, newest first, the newest holding Bob.
        mvc.perform(get("/document/getDocumentValueHisList?valueId=" + valueId))
                .andExpect(jsonPath("$.length()").value(3)).andExpect(jsonPath("$[0].jsonValue").value("{\"name\":\"Bob\"}"));
        // isUsed=1 picks out the version in use, the third one, written by the update.
        mvc.perform(get("/document/getDocumentValueHisList?isUsed=1&valueId=" + valueId)).andExpect(jsonPath("$[0].versionNumber").value("3"));

        mvc.perform(get("/document/delDocument?valueId=" + valueId));
        // After deletion the list for this event and template is empty.
        mvc.perform(get("/document/findDocumentValueList?page=1&rows=10&eventId=EV-fs1&wordTemplateId=fs1")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void aSaveRefusedForAMissingTableStoresNothing() throws Exception {
        // mt1 names table t_mt1, which does not exist yet, so saving must fail; the file count is
        // taken first to show that no PDF is stored either.
        loadTemplate("mt1", "t_mt1", "Name ${name}", 1);
        Integer files = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM DOC_FILE", Integer.class);
        mvc.perform(post("/document/saveDocument").param("eventId", "EV-mt1").param("wordTemplateId", "mt1").param("name", "Ann"))
                .andExpect(jsonPath("$.success").value(false)).andExpect(jsonPath("$.msg").value("保存文书信息失败！"));
        // None of the value, history or file tables keep anything from the refused save.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM DOCUMENTVALUE WHERE EVENT_ID = 'EV-mt1'", Integer.class));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM DOCUMENTVALUE_HIS WHERE EVENT_ID = 'EV-mt1'", Integer.class));
        assertEquals(files, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM DOC_FILE", Integer.class));

        // Reloading the same template with its table lets the same save succeed.
        loadTemplateWithTable("mt1", "t_mt1", "Name ${name}", 1);
        String valueId = save("EV-mt1", "mt1", "name", "Ann");
        assertEquals("Ann", jdbcTemplate.queryForObject("SELECT NAME FROM PUBLIC.t_mt1 WHERE VALUE_ID = ?", String.class, valueId));
        assertEquals(1, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM DOCUMENTVALUE WHERE EVENT_ID = 'EV-mt1'", Integer.class));
    }

    @Test
    void submitFinishesTheActivity() throws Exception {
        loadTemplate("sb1", "", "${opinion}", 0);
        open("eventId=EV-sb1&wordTemplateId=sb1&activityInstId=101&activityDefId=act1").andExpect(view().name("document"));
        // Submitting with actId end finishes the flow: the recorder's last entry carries the event
        // but no activity instance.
        mvc.perform(post("/document/submitDocument?eventId=EV-sb1&wordTemplateId=sb1&activityInstId=101&actId=end"))
                .andExpect(jsonPath("$.success").value(true));
        var finished = finishRecorder.finished.get(finishRecorder.finished.size() - 1);
        assertEquals("EV-sb1", finished.getEventId());
        assertNull(finished.getActivityInstId());
        // Once finished, the event no longer opens and a second submit fails.
        open("eventId=EV-sb1&wordTemplateId=sb1&activityInstId=101").andExpect(view().name("documentError"))
                .andExpect(model().attribute("errorMsg", "Flow is finished！"));
        mvc.perform(post("/document/submitDocument?eventId=EV-sb1&wordTemplateId=sb1&activityInstId=101&actId=end"))
                .andExpect(jsonPath("$.success").value(false));
    }

    @Test
    void files() throws Exception {
        // Upload returns the file id in data, and getFile must return exactly the uploaded bytes.
        byte[] bytes = "scan of a licence".getBytes(StandardCharsets.UTF_8);
        String json = mvc.perform(multipart("/document/uploadFile").file(new MockMultipartFile("file", "licence.txt", "text/plain", bytes)))
                .andReturn().getResponse().getContentAsString();
        String fileId = JSON.parseObject(json).getString("data");
        assertArrayEquals(bytes, mvc.perform(get("/document/getFile?fileId=" + fileId)).andReturn().getResponse().getContentAsByteArray());
    }

    @Test
    void stampForPdf() throws Exception {
        loadTemplate("st1", "", "${name}", 0);
        // Both saves share one value record, so valueId names the record now holding second, while
        // version 1 in its history keeps first.
        String valueId = save("EV-st1", "st1", "name", "first");
        save("EV-st1", "st1", "name", "second");
        // Stamping without a version acts on the record's current PDF, read back here through its
        // PDF_KEY.
        mvc.perform(get("/document/stampForPdf?valueId=" + valueId)).andExpect(jsonPath("$.success").value(true));
        String text = pdfText(pdfOf(valueId));
        assertTrue(text.contains("second") && text.contains("STAMPED"), text);

        // With versionNumber, the history row of that version is stamped instead, and its PDF
        // still shows first.
        mvc.perform(get("/document/stampForPdf?versionNumber=1&valueId=" + valueId)).andExpect(jsonPath("$.success").value(true));
        String hisText = pdfText(jdbcTemplate.queryForObject("SELECT F.CONTENT FROM DOC_FILE F JOIN DOCUMENTVALUE_HIS H "
                + "ON H.PDF_KEY = F.FILE_ID WHERE H.VALUE_ID = ? AND H.VERSION_NUMBER = '1'", byte[].class, valueId));
        assertTrue(hisText.contains("first") && hisText.contains("STAMPED"), hisText);
    }

    @Test
    void templateVersions() throws Exception {
        loadTemplate("vr1", "", "first ${a}", 0);
        // Loading vr1 twice yields versions 1 and 2, and the second becomes the one in use.
        loadTemplate("vr1", "", "second ${a}", 0);
        // rows=1 pages the list: total counts both versions while records holds one.
        mvc.perform(get("/document/getWordTemplateVersionPage?page=1&rows=1&wordTemplateId=vr1"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.records.length()").value(1));
        mvc.perform(get("/document/getWordTemplateVersionList?isUsed=1&wordTemplateId=vr1")).andExpect(jsonPath("$[0].versionNumber").value("2"));
        String first = jdbcTemplate.queryForObject("SELECT WORD_TEMPLATE_VERSION_ID FROM WORDTEMPLATE_VERSION "
                + "WHERE WORD_TEMPLATE_ID = 'vr1' AND VERSION_NUMBER = '1'", String.class);
        // Marking version 1 as used makes it the one listed first under isUsed=1 and the one
        // exported.
        mvc.perform(post("/document/updateWordTemplateVersion").param("wordTemplateVersionId", first).param("isUsed", "1"))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/document/getWordTemplateVersionList?isUsed=1&wordTemplateId=vr1")).andExpect(jsonPath("$[0].versionNumber").value("1"));
        // isFilled=false exports the raw template text, with its placeholders left as they are.
        mvc.perform(get("/document/exportTemplate?name=vr1.txt&isFilled=false&wordTemplateId=vr1"))
                .andExpect(content().string("first ${a}"));
        // flag=1 generates one more vr1 version, so the list grows to 3.
        mvc.perform(get("/document/autoGenerateTemplateVersion?flag=1")).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/document/getWordTemplateVersionList?wordTemplateId=vr1")).andExpect(jsonPath("$.length()").value(3));
    }

    @Test
    void previewPlugin() throws Exception {
        loadTemplate("pv1", "", "${a}", 0);
        loadTemplate("pv2", "", "${a}", 0);
        // pv2 is saved before pv1, so creation order and template-id order differ.
        String second = save("EV-pv", "pv2", "a", "made first");
        String first = save("EV-pv", "pv1", "a", "made second");
        // With a valueId the preview returns that record's stored PDF byte for byte, as
        // application/pdf.
        byte[] one = mvc.perform(get("/filepreview/preview?eventId=EV-pv&valueId=" + first))
                .andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
        assertArrayEquals(pdfOf(first), one);

        // Without a valueId all of the event's documents are merged; pv1 comes first although it
        // was saved later, matching an order by template id before creation time.
        byte[] merged = mvc.perform(get("/filepreview/preview?eventId=EV-pv")).andReturn().getResponse().getContentAsByteArray();
        String text = pdfText(merged);
        assertTrue(text.indexOf("Template pv1") < text.indexOf("Template pv2") && text.contains("made first"), text);
        // Different templates of one event get separate value records.
        assertFalse(second.equals(first));
    }

    @Test
    void viewTemplateBranches() throws Exception {
        loadTemplate("br1", "", "${a}", 0);
        // Before any save the event opens in the editable document view.
        open("eventId=EV-br1&wordTemplateId=br1").andExpect(view().name("document"));
        String valueId = save("EV-br1", "br1", "a", "kept");
        // Once saved, it opens as documentHtml with the stored content and the record's value id
        // in pageParam, while modify=1 returns to the document view.
        open("eventId=EV-br1&wordTemplateId=br1").andExpect(view().name("documentHtml"))
                .andExpect(model().attribute("content", containsString("kept")))
                .andExpect(model().attribute("pageParam", hasProperty("valueId", is(valueId))));
        open("eventId=EV-br1&wordTemplateId=br1&modify=1").andExpect(view().name("document"));

        loadTemplate("br2", "", "${a}", 1);
        // A template loaded with last argument 1 opens as multipledocument, and viewDetail=1 opens
        // the single document view instead.
        open("eventId=EV-br2&wordTemplateId=br2").andExpect(view().name("multipledocument"));
        open("eventId=EV-br2&wordTemplateId=br2&viewDetail=1").andExpect(view().name("document"));

        // After event EV-br3 is opened under activity 301, opening it under 302 is refused with
        // the wrong-activity message.
        open("eventId=EV-br3&wordTemplateId=br1&activityInstId=301").andExpect(view().name("document"));
        open("eventId=EV-br3&wordTemplateId=br1&activityInstId=302").andExpect(view().name("documentError"))
                .andExpect(model().attribute("errorMsg", "Wrong activity instid！"));
    }
}
