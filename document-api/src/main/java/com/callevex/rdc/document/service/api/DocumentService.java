/*
 * Declares the document service contract: loading, viewing and deleting templates, saving document
 * values and reading their history, building, previewing, merging and storing PDFs, and managing
 * template versions. Most methods return a JsonMsg, while the file-level calls return raw byte
 * arrays, booleans, lists or an IPage page.
 */
package com.callevex.rdc.document.service.api;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.ActivityInfo;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.DocumentValueHisEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.service.vo.WordTemplate;
import com.callevex.rdc.document.service.vo.WordTemplateVersion;
import com.callevex.rdc.document.service.vo.WordtemplateEventVersion;

import java.util.List;
import java.util.Map;

public interface DocumentService {
    JsonMsg loadTemplate(WordTemplate template);

    JsonMsg viewTemplate(PageRequestParam pageRequestParam);

    /**
     * Overload of viewTemplate that is keyed by a single document id instead of the full request
     * parameters.
     */
    JsonMsg viewTemplate(String documentId);

    JsonMsg updateDocumentValue(DocumentValueHisEntity doc, PageRequestParam pageRequestParam, String acc);

    JsonMsg executeTable(PageRequestParam pageRequestParam, DocumentValueEntity docVo, WordTemplate template,
                         ActivityInfo activityInfo, Map<String, Object> dm, String userId);

    /**
     * Takes the same six arguments as executeTable, plus an action map and an event version, and
     * unlike executeTable it may throw Exception.
     */
    JsonMsg executePdf(PageRequestParam pageRequestParam, DocumentValueEntity docVo, WordTemplate template,
                          ActivityInfo activityInfo, Map<String, Object> dm, String userId,
                          Map<String, Object> doaction, WordtemplateEventVersion weVersion) throws Exception;

    /**
     * This overload takes the user id plus an int operation type; the other one takes an action
     * string instead.
     */
    JsonMsg saveDocument(PageRequestParam pageRequestParam, Map<String, Object> dm,
                         String userId, Map<String, Object> extraData, int opertionType) throws Exception;

    JsonMsg saveDocument(PageRequestParam pageRequestParam, Map<String, Object> dm,
                         String doAction, Map<String, Object> extraData) throws Exception;

    /**
     * Untyped overload that takes a raw Map of criteria; the overload below is keyed by a document
     * id and returns typed history entities.
     */
    List getDocumentValueHisList(Map m);

    List<DocumentValueHisEntity> getDocumentValueHisList(String docId);

    /**
     * Paged form of the version lookup: pageNum and pageSize select the page and the result is a
     * MyBatis-Plus IPage, while the list method below returns a plain list for the same query
     * type.
     */
    IPage getWordTemplateVersionPage(int pageNum,int pageSize, WordTemplateVersion query);

    List<WordTemplateVersion> getWordTemplateVersionList(WordTemplateVersion query);

    JsonMsg updateWordTemplateVersion(WordTemplateVersion wordTemplateVersion);

    byte[] getEmptyWordTemplateFile(String wordTemplateId) throws Exception;

    byte[] getHisPdfFile(DocumentValueHisEntity his) throws Exception;

    JsonMsg previewPdf(PageRequestParam pageRequestParam);

    JsonMsg previewHtml(PageRequestParam pageRequestParam);

    JsonMsg getFile(String fileId);

    JsonMsg uploadFile(String filePath, byte[] fileData, String fileType);

    JsonMsg getMergedPdfFile(String eventId, List<DocumentValueEntity> getList);

    JsonMsg delTemplate(String templateId);

    byte[] getPdfFile(String documentId) throws Exception;

    /**
     * Overloaded so the target is named either by a document id or by a whole DocumentValueEntity;
     * both overloads report the outcome as a boolean.
     */
    boolean writePdfFile(String documentId, byte[] pdfByte) throws Exception;

    boolean writePdfFile(DocumentValueEntity docVo, byte[] pdfByte) throws Exception;

    byte[] fillTemplate(WordTemplateVersion wordTemplateVersion, boolean isFilled, Object o) throws Exception;

    JsonMsg autoGenerateTemplateVersion(int flag) throws Exception;

    List<WordtemplateEventVersion> getVersionByEventAndDocument(PageRequestParam pageRequestParam);

    JsonMsg generalBuildPdf(PageRequestParam pageRequestParam, Map<String, Object> dm) throws Exception;
}
