// Stand-in for the maker's remote document server (DocumentService, Dubbo version xzsp), keeping everything in the application's database.
package com.callevex.rdc.document.service.impl;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HtmlUtil;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.callevex.rdc.document.service.api.DocumentService;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.ActivityInfo;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.DocumentValueHisEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.service.vo.WordTemplate;
import com.callevex.rdc.document.service.vo.WordTemplateVersion;
import com.callevex.rdc.document.service.vo.WordtemplateEventVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Templates, fields, document values and their history, template versions and files (table DOC_FILE)
 * live in the application's database. A template's text is the text of its file (a docx's
 * word/document.xml, or plain text); each ${name} in it is a field. A document's PDF is a plain page
 * listing its values. Members the application does not call throw UnsupportedOperationException.
 */
@Service(version = "xzsp")
public class DocumentServiceImpl implements DocumentService {

    private static final int LINES_PER_PAGE = 45;

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{\\s*([^}\\s]+)\\s*}");

    /**
     * Request parameters that name the document rather than hold its values
     */
    private static final Set<String> PARAM_KEYS = new LinkedHashSet<>(Arrays.asList("wordTemplateId", "eventId",
            "mainProcessInstId", "processInstId", "activityInstId", "activityDefId", "valueId",
            "executeTableSyncFlag", "userId"));

    private static final Set<String> HIS_COLUMNS = new LinkedHashSet<>(Arrays.asList("HIS_ID", "VALUE_ID", "EVENT_ID",
            "WORD_TEMPLATE_ID", "VERSION_NUMBER", "IS_USED"));

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${temp_schema:}")
    private String tempSchema;

    @Override
    public JsonMsg loadTemplate(WordTemplate template) {
        String templateId = StrUtil.isEmpty(template.getWordTemplateId()) ? IdUtil.fastSimpleUUID() : template.getWordTemplateId();
        template.setWordTemplateId(templateId);
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WORDTEMPLATE WHERE WORD_TEMPLATE_ID = ?", Integer.class, templateId);
        if (count == 0) {
            jdbcTemplate.update("INSERT INTO WORDTEMPLATE (WORD_TEMPLATE_ID, NAME, TABLE_NAME, MULTIPLE, TEMPLATE_TYPE, PDF_TEMPLATE_TYPE, DIC_TYPE) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?)", templateId, template.getName(), template.getTableName(), template.getMultiple(),
                    template.getTemplateType(), template.getPdfTemplateType(), template.getDicType());
        } else {
            jdbcTemplate.update("UPDATE WORDTEMPLATE SET NAME = ?, TABLE_NAME = ?, MULTIPLE = ?, TEMPLATE_TYPE = ?, PDF_TEMPLATE_TYPE = ?, "
                            + "DIC_TYPE = ? WHERE WORD_TEMPLATE_ID = ?", template.getName(), template.getTableName(), template.getMultiple(),
                    template.getTemplateType(), template.getPdfTemplateType(), template.getDicType(), templateId);
        }
        if (template.getContent() != null) {
            String templatePath = saveFile(template.getContent(), template.getTemplateType());
            String pdfPath = template.getPdfContent() != null ? saveFile(template.getPdfContent(), template.getPdfTemplateType()) : null;
            addTemplateVersion(templateId, template.getTableName(), templatePath, pdfPath);

            Set<String> names = new LinkedHashSet<>();
            Matcher matcher = PLACEHOLDER.matcher(templateText(template.getContent()));
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
            for (String name : names) {
                Integer exists = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WORDFIELD WHERE WORD_TEMPLATE_ID = ? AND FIELD_NAME = ?",
                        Integer.class, templateId, name);
                if (exists == 0) {
                    jdbcTemplate.update("INSERT INTO WORDFIELD (FIELD_ID, WORD_TEMPLATE_ID, FIELD_NAME, FIELD_LABEL, FIELD_TYPE, REQUIRED) "
                            + "VALUES (?, ?, ?, ?, 0, 0)", IdUtil.fastSimpleUUID(), templateId, name, name);
                }
            }
            MapSqlParameterSource params = new MapSqlParameterSource("templateId", templateId).addValue("names", names);
            new NamedParameterJdbcTemplate(jdbcTemplate).update("DELETE FROM WORDFIELD WHERE WORD_TEMPLATE_ID = :templateId"
                    + (names.isEmpty() ? "" : " AND FIELD_NAME NOT IN (:names)"), params);
        }
        return new JsonMsg(true, "载入模板成功！", templateId);
    }

    @Override
    public JsonMsg viewTemplate(PageRequestParam pageRequestParam) {
        return new JsonMsg(true, "", toHtml(currentTemplateText(pageRequestParam.getWordTemplateId()), null));
    }

    @Override
    public JsonMsg viewTemplate(String documentId) {
        throw new UnsupportedOperationException("viewTemplate(String)");
    }

    /**
     * With a version number, that history version becomes the document's value again; otherwise the
     * given JSON becomes the document's value, as a new history version.
     */
    @Override
    public JsonMsg updateDocumentValue(DocumentValueHisEntity doc, PageRequestParam pageRequestParam, String acc) {
        String valueId = StrUtil.isNotEmpty(doc.getValueId()) ? doc.getValueId() : pageRequestParam.getValueId();
        DocumentValueEntity value = getValue(valueId);
        if (value == null) {
            return new JsonMsg(false, "文档不存在！");
        }
        if (StrUtil.isNotEmpty(doc.getVersionNumber())) {
            List<DocumentValueHisEntity> his = jdbcTemplate.query("SELECT * FROM DOCUMENTVALUE_HIS WHERE VALUE_ID = ? AND VERSION_NUMBER = ?",
                    new BeanPropertyRowMapper<>(DocumentValueHisEntity.class), valueId, doc.getVersionNumber());
            if (his.isEmpty()) {
                return new JsonMsg(false, "历史版本不存在！");
            }
            jdbcTemplate.update("UPDATE DOCUMENTVALUE_HIS SET IS_USED = CASE WHEN HIS_ID = ? THEN 1 ELSE 0 END WHERE VALUE_ID = ?",
                    his.get(0).getHisId(), valueId);
            jdbcTemplate.update("UPDATE DOCUMENTVALUE SET JSON_VALUE = ?, PDF_KEY = ?, MODIFY_BY = ?, MODIFY_TIME = ? WHERE VALUE_ID = ?",
                    his.get(0).getJsonValue(), his.get(0).getPdfKey(), acc, new Date(), valueId);
        } else {
            Map<String, Object> values = JSON.parseObject(doc.getJsonValue());
            String pdfKey;
            try {
                pdfKey = saveFile(makePdf(templateName(value.getWordTemplateId()), values), "pdf");
            } catch (IOException e) {
                return new JsonMsg("修改失败！", e);
            }
            jdbcTemplate.update("UPDATE DOCUMENTVALUE SET JSON_VALUE = ?, PDF_KEY = ?, MODIFY_BY = ?, MODIFY_TIME = ? WHERE VALUE_ID = ?",
                    doc.getJsonValue(), pdfKey, acc, new Date(), valueId);
            addHistory(getValue(valueId), acc);
        }
        return new JsonMsg(true, "修改成功！", valueId);
    }

    @Override
    public JsonMsg executeTable(PageRequestParam pageRequestParam, DocumentValueEntity docVo, WordTemplate template,
                                ActivityInfo activityInfo, Map<String, Object> dm, String userId) {
        throw new UnsupportedOperationException("executeTable");
    }

    @Override
    public JsonMsg executePdf(PageRequestParam pageRequestParam, DocumentValueEntity docVo, WordTemplate template,
                              ActivityInfo activityInfo, Map<String, Object> dm, String userId,
                              Map<String, Object> doaction, WordtemplateEventVersion weVersion) {
        throw new UnsupportedOperationException("executePdf");
    }

    /**
     * The application passes the current user as the third argument, and the table sync flag (1 writes
     * the values into the template's table too) as the last. A template that is not multiple keeps one
     * value per event (and activity), which each save updates. It is one transaction: a refused table
     * sync stores nothing.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public JsonMsg saveDocument(PageRequestParam pageRequestParam, Map<String, Object> dm,
                                String userId, Map<String, Object> extraData, int opertionType) throws Exception {
        String templateId = pageRequestParam.getWordTemplateId();
        Map<String, Object> template = jdbcTemplate.queryForMap("SELECT * FROM WORDTEMPLATE WHERE WORD_TEMPLATE_ID = ?", templateId);
        Map<String, Object> values = new LinkedHashMap<>(dm);
        values.keySet().removeAll(PARAM_KEYS);
        String json = JSON.toJSONString(values);
        String pdfKey = saveFile(makePdf((String) template.get("NAME"), values), "pdf");
        Map<String, Object> version = usedVersion(templateId);
        String versionNumber = version != null ? (String) version.get("VERSION_NUMBER") : null;
        Date now = new Date();

        String valueId = pageRequestParam.getValueId();
        if (StrUtil.isEmpty(valueId) && ((Number) template.get("MULTIPLE")).intValue() != 1) {
            List<String> ids = jdbcTemplate.queryForList("SELECT VALUE_ID FROM DOCUMENTVALUE WHERE EVENT_ID = ? AND WORD_TEMPLATE_ID = ? "
                            + "AND COALESCE(ACT_ID, '-') = COALESCE(?, '-') ORDER BY CREATE_TIME DESC", String.class,
                    pageRequestParam.getEventId(), templateId, pageRequestParam.getActivityDefId());
            valueId = ids.isEmpty() ? null : ids.get(0);
        }
        if (StrUtil.isEmpty(valueId) || getValue(valueId) == null) {
            valueId = StrUtil.isEmpty(valueId) ? IdUtil.fastSimpleUUID() : valueId;
            jdbcTemplate.update("INSERT INTO DOCUMENTVALUE (VALUE_ID, EVENT_ID, WORD_TEMPLATE_ID, ACT_ID, ACTIVITY_INST_ID, JSON_VALUE, PDF_KEY, "
                            + "VIEW_STATUS, VERSION_NUMBER, CREATE_BY, CREATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?)",
                    valueId, pageRequestParam.getEventId(), templateId, pageRequestParam.getActivityDefId(),
                    pageRequestParam.getActivityInstId(), json, pdfKey, versionNumber, userId, now);
        } else {
            jdbcTemplate.update("UPDATE DOCUMENTVALUE SET JSON_VALUE = ?, PDF_KEY = ?, MODIFY_BY = ?, MODIFY_TIME = ? WHERE VALUE_ID = ?",
                    json, pdfKey, userId, now, valueId);
        }
        addHistory(getValue(valueId), userId);

        Integer eventVersions = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WORDTEMPLATE_EVENT_VERSION WHERE EVENT_ID = ? "
                + "AND WORD_TEMPLATE_ID = ?", Integer.class, pageRequestParam.getEventId(), templateId);
        if (eventVersions == 0 && version != null) {
            jdbcTemplate.update("INSERT INTO WORDTEMPLATE_EVENT_VERSION (ID, EVENT_ID, WORD_TEMPLATE_ID, WORD_TEMPLATE_VERSION_ID, "
                            + "VERSION_NUMBER, CREATE_TIME) VALUES (?, ?, ?, ?, ?, ?)", IdUtil.fastSimpleUUID(), pageRequestParam.getEventId(),
                    templateId, version.get("WORD_TEMPLATE_VERSION_ID"), versionNumber, now);
        }
        if (opertionType == 1 && StrUtil.isNotEmpty((String) template.get("TABLE_NAME"))) {
            syncTable((String) template.get("TABLE_NAME"), valueId, pageRequestParam.getEventId(), values, userId, now);
        }
        return new JsonMsg(true, "保存成功！", valueId);
    }

    @Override
    public JsonMsg saveDocument(PageRequestParam pageRequestParam, Map<String, Object> dm,
                                String doAction, Map<String, Object> extraData) {
        throw new UnsupportedOperationException("saveDocument(doAction)");
    }

    @Override
    public List getDocumentValueHisList(Map m) {
        StringBuilder sql = new StringBuilder("SELECT * FROM DOCUMENTVALUE_HIS WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        for (Object key : m.keySet()) {
            if (HIS_COLUMNS.contains(key) && m.get(key) != null) {
                sql.append(" AND ").append(key).append(" = ?");
                args.add(m.get(key));
            }
        }
        sql.append(" ORDER BY CREATE_TIME DESC");
        return jdbcTemplate.query(sql.toString(), new BeanPropertyRowMapper<>(DocumentValueHisEntity.class), args.toArray());
    }

    @Override
    public List<DocumentValueHisEntity> getDocumentValueHisList(String docId) {
        throw new UnsupportedOperationException("getDocumentValueHisList(String)");
    }

    @Override
    public IPage getWordTemplateVersionPage(int pageNum, int pageSize, WordTemplateVersion query) {
        List<Object> args = new ArrayList<>();
        String where = versionWhere(query, args);
        Page<WordTemplateVersion> page = new Page<>(pageNum, pageSize);
        page.setTotal(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WORDTEMPLATE_VERSION" + where, Long.class, args.toArray()));
        args.add(page.offset());
        args.add(page.getSize());
        page.setRecords(jdbcTemplate.query("SELECT * FROM WORDTEMPLATE_VERSION" + where
                        + " ORDER BY CREATE_TIME DESC OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
                new BeanPropertyRowMapper<>(WordTemplateVersion.class), args.toArray()));
        return page;
    }

    @Override
    public List<WordTemplateVersion> getWordTemplateVersionList(WordTemplateVersion query) {
        List<Object> args = new ArrayList<>();
        String where = versionWhere(query, args);
        return jdbcTemplate.query("SELECT * FROM WORDTEMPLATE_VERSION" + where + " ORDER BY CREATE_TIME DESC",
                new BeanPropertyRowMapper<>(WordTemplateVersion.class), args.toArray());
    }

    /**
     * Sets whether the version is used (the template's other versions stop being used when it is)
     * and its version number, where given.
     */
    @Override
    public JsonMsg updateWordTemplateVersion(WordTemplateVersion wordTemplateVersion) {
        List<WordTemplateVersion> found = jdbcTemplate.query("SELECT * FROM WORDTEMPLATE_VERSION WHERE WORD_TEMPLATE_VERSION_ID = ?",
                new BeanPropertyRowMapper<>(WordTemplateVersion.class), wordTemplateVersion.getWordTemplateVersionId());
        if (found.isEmpty()) {
            return new JsonMsg(false, "版本不存在！");
        }
        WordTemplateVersion old = found.get(0);
        if (wordTemplateVersion.getIsUsed() != null && wordTemplateVersion.getIsUsed() == 1) {
            jdbcTemplate.update("UPDATE WORDTEMPLATE_VERSION SET IS_USED = 0 WHERE WORD_TEMPLATE_ID = ?", old.getWordTemplateId());
        }
        jdbcTemplate.update("UPDATE WORDTEMPLATE_VERSION SET IS_USED = COALESCE(?, IS_USED), VERSION_NUMBER = COALESCE(?, VERSION_NUMBER), "
                        + "MODIFY_BY = ?, MODIFY_TIME = ? WHERE WORD_TEMPLATE_VERSION_ID = ?", wordTemplateVersion.getIsUsed(),
                StrUtil.emptyToNull(wordTemplateVersion.getVersionNumber()), wordTemplateVersion.getModifyBy(), new Date(),
                old.getWordTemplateVersionId());
        return new JsonMsg(true, "修改成功！");
    }

    @Override
    public byte[] getEmptyWordTemplateFile(String wordTemplateId) {
        throw new UnsupportedOperationException("getEmptyWordTemplateFile");
    }

    @Override
    public byte[] getHisPdfFile(DocumentValueHisEntity his) {
        return readFile(his.getPdfKey());
    }

    @Override
    public JsonMsg previewPdf(PageRequestParam pageRequestParam) {
        DocumentValueEntity value = getValue(pageRequestParam.getValueId());
        byte[] pdf = value != null ? readFile(value.getPdfKey()) : null;
        return pdf != null ? new JsonMsg(true, "", pdf) : new JsonMsg(false, "文档没有PDF文件！");
    }

    @Override
    public JsonMsg previewHtml(PageRequestParam pageRequestParam) {
        DocumentValueEntity value = getValue(pageRequestParam.getValueId());
        if (value == null) {
            return new JsonMsg(false, "文档不存在！");
        }
        Map<String, Object> values = JSON.parseObject(value.getJsonValue());
        return new JsonMsg(true, "", toHtml(currentTemplateText(value.getWordTemplateId()), values));
    }

    @Override
    public JsonMsg getFile(String fileId) {
        byte[] data = readFile(fileId);
        return data != null ? new JsonMsg(true, "", data) : new JsonMsg(false, "文件不存在！");
    }

    /**
     * The application passes the file's extension as the third argument.
     */
    @Override
    public JsonMsg uploadFile(String filePath, byte[] fileData, String fileType) {
        return new JsonMsg(true, "上传成功！", saveFile(fileData, fileType));
    }

    @Override
    public JsonMsg getMergedPdfFile(String eventId, List<DocumentValueEntity> getList) {
        PDFMergerUtility merger = new PDFMergerUtility();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int sources = 0;
        for (DocumentValueEntity value : getList) {
            byte[] pdf = readFile(value.getPdfKey());
            if (pdf != null) {
                merger.addSource(new ByteArrayInputStream(pdf));
                sources++;
            }
        }
        if (sources == 0) {
            return new JsonMsg(false, "没有可合并的PDF文件！");
        }
        merger.setDestinationStream(out);
        try {
            merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
        } catch (IOException e) {
            return new JsonMsg("合并PDF文件失败！", e);
        }
        return new JsonMsg(true, "", out.toByteArray());
    }

    @Override
    public JsonMsg delTemplate(String templateId) {
        throw new UnsupportedOperationException("delTemplate");
    }

    @Override
    public byte[] getPdfFile(String documentId) throws Exception {
        DocumentValueEntity value = getValue(documentId);
        byte[] pdf = value != null ? readFile(value.getPdfKey()) : null;
        if (pdf == null) {
            throw new Exception("文档没有PDF文件！");
        }
        return pdf;
    }

    @Override
    public boolean writePdfFile(String documentId, byte[] pdfByte) {
        DocumentValueEntity value = getValue(documentId);
        if (value == null) {
            return false;
        }
        if (StrUtil.isEmpty(value.getPdfKey()) || readFile(value.getPdfKey()) == null) {
            jdbcTemplate.update("UPDATE DOCUMENTVALUE SET PDF_KEY = ? WHERE VALUE_ID = ?", saveFile(pdfByte, "pdf"), documentId);
        } else {
            jdbcTemplate.update("UPDATE DOC_FILE SET CONTENT = ? WHERE FILE_ID = ?", pdfByte, value.getPdfKey());
        }
        return true;
    }

    /**
     * Writes into the file the entity's PDF key names, which may be a history version's.
     */
    @Override
    public boolean writePdfFile(DocumentValueEntity docVo, byte[] pdfByte) {
        return jdbcTemplate.update("UPDATE DOC_FILE SET CONTENT = ? WHERE FILE_ID = ?", pdfByte, docVo.getPdfKey()) > 0;
    }

    /**
     * Gives the template file of the version named by id, or by template and version number, or the
     * template's version in use. The stand-in fills nothing in: the file comes back as stored.
     */
    @Override
    public byte[] fillTemplate(WordTemplateVersion wordTemplateVersion, boolean isFilled, Object o) throws Exception {
        List<Map<String, Object>> rows;
        if (StrUtil.isNotEmpty(wordTemplateVersion.getWordTemplateVersionId())) {
            rows = jdbcTemplate.queryForList("SELECT * FROM WORDTEMPLATE_VERSION WHERE WORD_TEMPLATE_VERSION_ID = ?",
                    wordTemplateVersion.getWordTemplateVersionId());
        } else if (StrUtil.isNotEmpty(wordTemplateVersion.getVersionNumber())) {
            rows = jdbcTemplate.queryForList("SELECT * FROM WORDTEMPLATE_VERSION WHERE WORD_TEMPLATE_ID = ? AND VERSION_NUMBER = ?",
                    wordTemplateVersion.getWordTemplateId(), wordTemplateVersion.getVersionNumber());
        } else {
            rows = jdbcTemplate.queryForList("SELECT * FROM WORDTEMPLATE_VERSION WHERE WORD_TEMPLATE_ID = ? AND IS_USED = 1",
                    wordTemplateVersion.getWordTemplateId());
        }
        byte[] file = rows.isEmpty() ? null : readFile((String) rows.get(0).get("TEMPLATE_PATH"));
        if (file == null) {
            throw new Exception("模板文件不存在！");
        }
        return file;
    }

    /**
     * Gives each template without a version a first one; with 1, every template with a version
     * also gets a new version, using the same files, which becomes the one in use.
     */
    @Override
    public JsonMsg autoGenerateTemplateVersion(int flag) {
        int generated = 0;
        for (Map<String, Object> template : jdbcTemplate.queryForList("SELECT * FROM WORDTEMPLATE")) {
            String templateId = (String) template.get("WORD_TEMPLATE_ID");
            Map<String, Object> used = usedVersion(templateId);
            if (used == null) {
                addTemplateVersion(templateId, (String) template.get("TABLE_NAME"), null, null);
                generated++;
            } else if (flag == 1) {
                addTemplateVersion(templateId, (String) template.get("TABLE_NAME"), (String) used.get("TEMPLATE_PATH"),
                        (String) used.get("PDF_TEMPLATE_PATH"));
                generated++;
            }
        }
        return new JsonMsg(true, "生成版本" + generated + "个", generated);
    }

    @Override
    public List<WordtemplateEventVersion> getVersionByEventAndDocument(PageRequestParam pageRequestParam) {
        return jdbcTemplate.query("SELECT * FROM WORDTEMPLATE_EVENT_VERSION WHERE EVENT_ID = ? AND WORD_TEMPLATE_ID = ? "
                        + "ORDER BY CREATE_TIME DESC", new BeanPropertyRowMapper<>(WordtemplateEventVersion.class),
                pageRequestParam.getEventId(), pageRequestParam.getWordTemplateId());
    }

    @Override
    public JsonMsg generalBuildPdf(PageRequestParam pageRequestParam, Map<String, Object> dm) {
        throw new UnsupportedOperationException("generalBuildPdf");
    }

    private DocumentValueEntity getValue(String valueId) {
        List<DocumentValueEntity> list = jdbcTemplate.query("SELECT * FROM DOCUMENTVALUE WHERE VALUE_ID = ?",
                new BeanPropertyRowMapper<>(DocumentValueEntity.class), valueId);
        return list.isEmpty() ? null : list.get(0);
    }

    private void addHistory(DocumentValueEntity value, String userId) {
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM DOCUMENTVALUE_HIS WHERE VALUE_ID = ?", Integer.class, value.getValueId());
        jdbcTemplate.update("UPDATE DOCUMENTVALUE_HIS SET IS_USED = 0 WHERE VALUE_ID = ?", value.getValueId());
        jdbcTemplate.update("INSERT INTO DOCUMENTVALUE_HIS (HIS_ID, VALUE_ID, EVENT_ID, WORD_TEMPLATE_ID, JSON_VALUE, PDF_KEY, VERSION_NUMBER, "
                        + "IS_USED, CREATE_BY, CREATE_TIME) VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?, ?)", IdUtil.fastSimpleUUID(), value.getValueId(),
                value.getEventId(), value.getWordTemplateId(), value.getJsonValue(), value.getPdfKey(), String.valueOf(count + 1),
                userId, new Date());
    }

    private void addTemplateVersion(String templateId, String tableName, String templatePath, String pdfPath) {
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM WORDTEMPLATE_VERSION WHERE WORD_TEMPLATE_ID = ?", Integer.class, templateId);
        jdbcTemplate.update("UPDATE WORDTEMPLATE_VERSION SET IS_USED = 0 WHERE WORD_TEMPLATE_ID = ?", templateId);
        jdbcTemplate.update("INSERT INTO WORDTEMPLATE_VERSION (WORD_TEMPLATE_VERSION_ID, WORD_TEMPLATE_ID, TABLE_NAME, TEMPLATE_PATH, "
                        + "PDF_TEMPLATE_PATH, VERSION_NUMBER, IS_USED, CREATE_TIME) VALUES (?, ?, ?, ?, ?, ?, 1, ?)", IdUtil.fastSimpleUUID(),
                templateId, tableName, templatePath, pdfPath, String.valueOf(count + 1), new Date());
    }

    private Map<String, Object> usedVersion(String templateId) {
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM WORDTEMPLATE_VERSION WHERE WORD_TEMPLATE_ID = ? AND IS_USED = 1",
                templateId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private String versionWhere(WordTemplateVersion query, List<Object> args) {
        StringBuilder where = new StringBuilder(" WHERE 1 = 1");
        if (StrUtil.isNotEmpty(query.getWordTemplateId())) {
            where.append(" AND WORD_TEMPLATE_ID = ?");
            args.add(query.getWordTemplateId());
        }
        if (StrUtil.isNotEmpty(query.getVersionNumber())) {
            where.append(" AND VERSION_NUMBER = ?");
            args.add(query.getVersionNumber());
        }
        if (query.getIsUsed() != null) {
            where.append(" AND IS_USED = ?");
            args.add(query.getIsUsed());
        }
        return where.toString();
    }

    private String templateName(String templateId) {
        List<String> names = jdbcTemplate.queryForList("SELECT NAME FROM WORDTEMPLATE WHERE WORD_TEMPLATE_ID = ?", String.class, templateId);
        return names.isEmpty() ? "" : names.get(0);
    }

    /**
     * The text of the template version in use; with no template file, one line per field.
     */
    private String currentTemplateText(String templateId) {
        Map<String, Object> version = usedVersion(templateId);
        byte[] file = version != null ? readFile((String) version.get("TEMPLATE_PATH")) : null;
        if (file != null) {
            return templateText(file);
        }
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> field : jdbcTemplate.queryForList("SELECT FIELD_NAME, FIELD_LABEL FROM WORDFIELD WHERE WORD_TEMPLATE_ID = ?",
                templateId)) {
            text.append(field.get("FIELD_LABEL")).append(": ${").append(field.get("FIELD_NAME")).append("}\n");
        }
        return text.toString();
    }

    /**
     * A docx gives the text of word/document.xml, a paragraph a line; any other file is read as UTF-8 text.
     */
    private String templateText(byte[] file) {
        if (file.length > 1 && file[0] == 'P' && file[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if ("word/document.xml".equals(entry.getName())) {
                        String xml = new String(IoUtil.readBytes(zip, false), StandardCharsets.UTF_8);
                        return HtmlUtil.unescape(xml.replace("</w:p>", "\n").replaceAll("<[^>]+>", ""));
                    }
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("模板文件无法读取", e);
            }
        }
        return new String(file, StandardCharsets.UTF_8);
    }

    /**
     * Without values, each field becomes an input; with values, each field shows its value.
     */
    private String toHtml(String text, Map<String, Object> values) {
        StringBuilder html = new StringBuilder("<div class=\"document-content\">");
        Matcher matcher = PLACEHOLDER.matcher(text);
        int last = 0;
        while (matcher.find()) {
            html.append(HtmlUtil.escape(text.substring(last, matcher.start())));
            String name = HtmlUtil.escape(matcher.group(1));
            if (values == null) {
                html.append("<input type=\"text\" name=\"").append(name).append("\" id=\"").append(name).append("\"/>");
            } else {
                Object value = values.get(matcher.group(1));
                html.append("<span class=\"field\" data-name=\"").append(name).append("\">")
                        .append(HtmlUtil.escape(value == null ? "" : String.valueOf(value))).append("</span>");
            }
            last = matcher.end();
        }
        html.append(HtmlUtil.escape(text.substring(last)));
        return html.append("</div>").toString().replace("\n", "<br/>");
    }

    /**
     * Pages listing the values, 45 lines a page. The standard font has no Chinese glyphs: characters it cannot
     * show are written as '?'.
     */
    private byte[] makePdf(String title, Map<String, Object> values) throws IOException {
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            List<String> lines = new ArrayList<>();
            lines.add(title == null ? "" : title);
            values.forEach((key, value) -> lines.add(key + ": " + value));
            for (int first = 0; first < lines.size(); first += LINES_PER_PAGE) {
                PDPage page = new PDPage(PDRectangle.A4);
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 12);
                    content.setLeading(16);
                    content.newLineAtOffset(50, 790);
                    for (String line : lines.subList(first, Math.min(first + LINES_PER_PAGE, lines.size()))) {
                        content.showText(showable(line));
                        content.newLine();
                    }
                    content.endText();
                }
            }
            pdf.save(out);
            return out.toByteArray();
        }
    }

    private String showable(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            try {
                PDType1Font.HELVETICA.encode(String.valueOf(c));
                sb.append(c);
            } catch (IllegalArgumentException | IOException e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }

    /**
     * Writes the values into the template's table (in temp_schema), replacing the row of this value,
     * for the columns the table has.
     */
    private void syncTable(String tableName, String valueId, String eventId, Map<String, Object> values, String userId, Date now) {
        String table = StrUtil.isNotEmpty(tempSchema) ? tempSchema + "." + tableName : tableName;
        List<String> columns = jdbcTemplate.query("SELECT * FROM " + table + " WHERE 1 = 0", rs -> {
            ResultSetMetaData meta = rs.getMetaData();
            List<String> names = new ArrayList<>();
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                names.add(meta.getColumnName(c));
            }
            return names;
        });
        jdbcTemplate.update("DELETE FROM " + table + " WHERE VALUE_ID = ?", valueId);
        StringBuilder names = new StringBuilder("VALUE_ID, EVENTID, CREATER, CREATE_TIME");
        StringBuilder marks = new StringBuilder("?, ?, ?, ?");
        List<Object> args = new ArrayList<>(Arrays.asList(valueId, eventId, userId, now));
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            for (String column : columns) {
                if (column.equalsIgnoreCase(entry.getKey())) {
                    names.append(", ").append(column);
                    marks.append(", ?");
                    args.add(entry.getValue());
                }
            }
        }
        jdbcTemplate.update("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", args.toArray());
    }

    private String saveFile(byte[] data, String type) {
        String fileId = IdUtil.fastSimpleUUID();
        jdbcTemplate.update("INSERT INTO DOC_FILE (FILE_ID, FILE_TYPE, CONTENT, CREATE_TIME) VALUES (?, ?, ?, ?)", fileId, type, data, new Date());
        return fileId;
    }

    private byte[] readFile(String fileId) {
        List<byte[]> files = jdbcTemplate.query("SELECT CONTENT FROM DOC_FILE WHERE FILE_ID = ?", (rs, i) -> rs.getBytes(1), fileId);
        return files.isEmpty() ? null : files.get(0);
    }
}
