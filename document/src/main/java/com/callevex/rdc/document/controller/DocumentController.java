/*
 * Serves the web pages and JSON endpoints for filling in, viewing, saving and stamping form
 * documents that are attached to workflow steps. viewTemplate checks the caller against the
 * current workflow step and picks an edit, read-only HTML, step-selection or error view, while
 * getActivityInfo builds the data such a page loads: template, fields, grouped dialog fields,
 * initial values and dataset contents. saveDocument, submitDocument and stampForPdf then persist
 * the entry, advance the process and write a stamped PDF. Work is delegated to two remote
 * services, a local systemService and globalParam, which supplies the current user id; the
 * controller keeps no state of its own between requests.
 */
package com.callevex.rdc.document.controller;

import cn.hutool.core.util.StrUtil;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.callevex.rdc.document.actbutton.ActButtonHelper;
import com.callevex.rdc.document.aftersubmit.AfterSubmitHelper;
import com.callevex.rdc.document.aftersubmit.AfterSubmitInfo;
import com.callevex.rdc.document.dataset.IDataSet;
import com.callevex.rdc.document.dialog.DialogHelper;
import com.callevex.rdc.document.dialog.DialogInfo;
import com.callevex.rdc.document.entity.DataSet;
import com.callevex.rdc.document.inf.IDocumentExpandService;
import com.callevex.rdc.document.inf.IProcessInstFinishService;
import com.callevex.rdc.document.param.IGlobalParam;
import com.callevex.rdc.document.service.SystemService;
import com.callevex.rdc.document.service.api.DocumentService;
import com.callevex.rdc.document.service.api.WorkFlowService;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.ActivityInfo;
import com.callevex.rdc.document.service.vo.DocumentValueEntity;
import com.callevex.rdc.document.service.vo.DocumentValueHisEntity;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.service.vo.WordField;
import com.callevex.rdc.document.service.vo.WordTemplate;
import com.callevex.rdc.document.service.vo.WordTemplateVersion;
import com.callevex.rdc.document.service.vo.WordtemplateEventVersion;
import com.callevex.rdc.document.util.ApplicationContextHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriUtils;

/**
 * 文书Controller
 */
@Controller
public class DocumentController {

    private static final Logger log = LogManager.getLogger(DocumentController.class);

    /**
     * Remote Dubbo reference bound to service version "xzsp"; the call only resolves against a
     * provider published under that same version.
     */
    @Reference(version = "xzsp")
    private DocumentService documentService;

    @Reference(version = "xzsp")
    private WorkFlowService workFlowService;

    /**
     * Local bean that reads templates, fields, dictionaries, datasets and stored entries, and
     * updates and deletes entries.
     */
    @Autowired
    private SystemService systemService;

    /**
     * Supplies the current user id and the global parameter map that save, update and submit pass
     * on to the remote services.
     */
    @Autowired
    private IGlobalParam globalParam;

    /**
     * Optional hook; when no bean of this type exists the field stays null and submitDocument
     * skips the end-of-process step.
     */
    @Autowired(required = false)
    private IProcessInstFinishService processInstFinishService;

    /**
     * 打开文书：根据当前流程环节、模板及填报记录，显示编辑页面、只读页面或环节选择页面
     */
    @RequestMapping("document/viewTemplate")
    public ModelAndView viewTemplate(ModelAndView view, PageRequestParam requestParam,
                                     @RequestParam(value = "modify", defaultValue = "0") int modify,
                                     @RequestParam(value = "viewDetail", defaultValue = "0") int viewDetail,
                                     @RequestParam(value = "customized", defaultValue = "0") int customized,
                                     @RequestParam(value = "appView", defaultValue = "0") int appView,
                                     @RequestParam(value = "jsonParams", defaultValue = "{}") String jsonParams,
                                     @RequestParam(value = "viewStatus", defaultValue = "0") int viewStatus,
                                     @RequestParam(value = "viewStatusFlag", defaultValue = "0") int viewStatusFlag,
                                     @RequestParam(value = "executeTableSyncFlag", defaultValue = "1") int executeTableSyncFlag) throws Exception {
        log.info("document/viewTemplate:{}", requestParam);

        // Any exception below, including the two step checks, turns into the documentError view,
        // which shows the exception message.
        try {
            //验证是当前环节并返回文书
            List<Long> activityInstIds = workFlowService.getCurrentActivityInst(requestParam);
            // An empty list of current step instances while the caller names a step instance means
            // the process has no open step. When no step instance is given, an empty list lets the
            // page open outside the workflow.
            if (activityInstIds.isEmpty() && requestParam.getActivityInstId() != null) {
                throw new Exception("Flow is finished！");
            }
            // A named step must be one of the open ones; for example, with open steps [12, 15] a
            // request for 13 is rejected.
            if (!activityInstIds.isEmpty() && !activityInstIds.contains(requestParam.getActivityInstId())) {
                throw new Exception("Wrong activity instid！");
            }
            // Records whether the rendered template is the step's own template; only the read-only
            // HTML view receives it, as 1 or 0.
            boolean isFlowTemplate = false;
            if (!activityInstIds.isEmpty()) {
                //获取当前环节信息，未指定模板时使用环节的模板
                ActivityInfo activity = workFlowService.getActivityInfoById(requestParam);
                if (StrUtil.isEmpty(requestParam.getWordTemplateId())) {
                    requestParam.setWordTemplateId(activity.getWordTemplateId());
                    isFlowTemplate = true;
                } else {
                    isFlowTemplate = requestParam.getWordTemplateId().equals(activity.getWordTemplateId());
                }
                //如果该环节没有填报过数据并且当前模板与流程模版相同，或填报记录未提交，则直接进入修改页面
                List<DocumentValueEntity> documentValueEntity = systemService.getDocumentValuesByEventAndActId(requestParam);
                // Editing is forced in two cases. The first is when this step has no entry yet,
                // the step requires its own template and that template is the one shown. The
                // second is when viewStatusFlag is 0 and the first stored entry has a non-null
                // viewStatus other than 1, so a value of 0 opens edit mode while null does not.
                if ((documentValueEntity.size() == 0 && activity.getEqWordTemplate() && isFlowTemplate)
                        || (viewStatusFlag == 0 && documentValueEntity.size() > 0 && documentValueEntity.get(0).getViewStatus() != null && documentValueEntity.get(0).getViewStatus() != 1)) {
                    modify = 1;
                }
            }
            // Loaded after the step may have filled in the template id, so a request without one
            // uses the step's template.
            WordTemplate template = systemService.getWordTemplate(requestParam.getWordTemplateId());
            view.addObject("tableName", template.getTableName());
            view.addObject("cnName", template.getName());
            view.addObject("multiple", template.getMultiple());
            view.addObject("jsonParams", jsonParams);
            view.addObject("customized", customized);
            view.addObject("viewStatus", viewStatus);
            view.addObject("executeTableSyncFlag", executeTableSyncFlag);
            //如果是多环节只读，则显示环节选择页面
            if (template.getMultiple() == 1 && viewDetail == 0) {
                // The step-selection page gets only the pass-through attributes and pageParam,
                // with no content; calling again with viewDetail=1 skips this and renders a single
                // entry.
                view.setViewName("multipledocument");
                view.addObject("pageParam", requestParam);
                return view;
            }
            Object content = null;
            //如果是填报，则显示文书编辑页面
            if (modify == 1) {
                // In edit mode viewTemplate supplies the form content. The view name depends first
                // on appView, then on customized, so appView=1 overrides customized.
                content = documentService.viewTemplate(requestParam).getData();
                if (appView == 0) {
                    if (customized == 0) {
                        view.setViewName("document");
                    } else {
                        view.setViewName("customized-document");
                    }
                } else {
                    view.setViewName("documentApp");
                }
                view.addObject("mode", template.getTemplateType());
                view.addObject("content", content);
                view.addObject("pageParam", requestParam);
                return view;
            }
            //如果不是填报，根据环节显示文书生成页面
            //已生成pdf的填报记录直接预览
            if ((viewDetail == 0 && StrUtil.isEmpty(requestParam.getValueId()))) {
                List<DocumentValueEntity> valueEntities = systemService.getDocumentValues(requestParam);
                if (!valueEntities.isEmpty() && StringUtils.isNotEmpty(valueEntities.get(0).getPdfKey())) {
                    requestParam.setValueId(valueEntities.get(0).getValueId());
                }
            }
            if (StrUtil.isEmpty(requestParam.getValueId())) {
                content = documentService.viewTemplate(requestParam).getData();
                if (appView == 0) {
                    if (customized == 0) {
                        view.setViewName("document");
                    } else {
                        view.setViewName("customized-document");
                    }
                } else {
                    view.setViewName("documentApp");
                }
            } else {
                // With an entry id, previewHtml renders that stored entry instead of the editable
                // template.
                content = documentService.previewHtml(requestParam).getData();
                view.addObject("isFlowTemplate", isFlowTemplate ? 1 : 0);
                view.setViewName("documentHtml");
            }
            view.addObject("mode", template.getTemplateType());
            view.addObject("content", content);
            view.addObject("pageParam", requestParam);

        } catch (Exception e) {
            // The error view gets the pass-through parameters and pageParam but none of the
            // template attributes or content.
            view.setViewName("documentError");
            view.addObject("errorMsg", e.getMessage());
            view.addObject("jsonParams", jsonParams);
            view.addObject("customized", customized);
            view.addObject("viewStatus", viewStatus);
            view.addObject("executeTableSyncFlag", executeTableSyncFlag);
            view.addObject("pageParam", requestParam);
        }
        return view;
    }

    /**
     * 文书打开入口：预览（根据模板id直接打开文书数据）
     */
    @RequestMapping("document/previewTemplate")
    public ModelAndView previewTemplate(ModelAndView view, PageRequestParam requestParam,
                                        @RequestParam(value = "appView", defaultValue = "0") int appView,
                                        @RequestParam(value = "jsonParams", defaultValue = "{}") String jsonParams,
                                        @RequestParam(value = "customized", defaultValue = "0") int customized,
                                        @RequestParam(value = "viewStatus", defaultValue = "0") int viewStatus) {
        // Has no workflow check and no read-only branch: it renders the template given by id
        // through viewTemplate and sets multiple to 0, so the step-selection page is never chosen.
        log.info("document/previewTemplate:{}", requestParam);

        WordTemplate template = systemService.getWordTemplate(requestParam.getWordTemplateId());
        Object content = documentService.viewTemplate(requestParam).getData();
        view.addObject("tableName", template.getTableName());
        view.addObject("cnName", template.getName());
        if (appView == 0) {
            if (customized == 0) {
                view.setViewName("document");
            } else {
                view.setViewName("customized-document");
            }
        } else {
            view.setViewName("documentApp");
        }
        view.addObject("customized", customized);
        view.addObject("jsonParams", jsonParams);
        view.addObject("mode", template.getTemplateType());
        view.addObject("multiple", 0);
        view.addObject("content", content);
        view.addObject("pageParam", requestParam);
        view.addObject("viewStatus", viewStatus);
        return view;
    }

    /**
     * 统一的查询弹出框，根据资源路径，返回相关的弹出页面。
     */
    @RequestMapping({"viewDialog/**"})
    public ModelAndView viewDialog(ModelAndView view, PageRequestParam requestParam,
                                   HttpServletRequest request, String fieldName, String params) {
        log.info("viewDialog:{}", requestParam);
        view.addObject("pageParam", requestParam);
        view.addObject("fieldName", fieldName);
        view.addObject("params", params != null ? params : "");
        // The view name is the request URI with the context path and "/viewDialog" removed; for
        // example "/app/viewDialog/dialog/user" with context "/app" gives "/dialog/user".
        String viewName = StrUtil.removePrefix(request.getRequestURI(), request.getContextPath() + "/viewDialog");
        // A path with any ".." segment is refused with an exception instead of being resolved as a
        // view.
        if (!isRelativeViewPath(viewName)) {
            throw new IllegalArgumentException("Invalid dialog path");
        }
        view.setViewName(viewName);
        return view;
    }

    /**
     * Decodes percent-escapes first, so "%2E%2E" counts as "..". It then splits on "/", "\" and
     * ";" and rejects the path if any trimmed segment is exactly "..". For example "/a/%2e%2e/b"
     * decodes to "/a/../b" and fails, while "/a/.../b" passes.
     */
    private static boolean isRelativeViewPath(String path) {
        String decoded = UriUtils.decode(path, "UTF-8");
        for (String segment : decoded.split("[/\\\\;]")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查询弹出框配置信息
     */
    @RequestMapping("document/dialogInfo")
    @ResponseBody
    public DialogInfo dialogInfo(ModelAndView view, String dialogCode) {
        log.info("document/dialogInfo:{}", dialogCode);

        // Looks up the dialog configuration by code; the returned object is written as the
        // response body.
        return DialogHelper.getDialog(dialogCode);
    }

    /**
     * 提交表单之后的扩展操作信息
     */
    @RequestMapping("document/afterSubmitInfo")
    @ResponseBody
    public AfterSubmitInfo afterSubmitInfo(ModelAndView view, String tableName) {
        log.info("document/afterSubmitInfo:{}", tableName);

        // Looks up the after-submit configuration by table name and returns it as the response
        // body.
        return AfterSubmitHelper.getAfterSubmit(tableName);
    }

    /**
     * 表单页面的自定义功能按钮
     */
    @RequestMapping("document/actButtonInfo")
    @ResponseBody
    public List actButtonInfo(ModelAndView view, String wordTemplateId) {
        log.info("document/actButtonInfo:{}", wordTemplateId);

        // Returns the custom buttons configured for the template id as the response body.
        return ActButtonHelper.getActButton(wordTemplateId);
    }

    /**
     * 保存文书资料
     */
    @RequestMapping("document/saveDocument")
    @ResponseBody
    public JsonMsg saveDocument(ModelAndView view, PageRequestParam requestParam,
                                HttpServletRequest request, HttpServletResponse response,
                                @RequestParam(value = "executeTableSyncFlag", defaultValue = "1") int executeTableSyncFlag) throws IOException {
        log.info("document/saveDocument:{}", requestParam);
        // Flattens every request parameter to its first value, so "a=1&a=2" saves a="1". The whole
        // parameter map, including the named fields, goes to the save.
        Map<String, String[]> params = request.getParameterMap();
        Map<String, Object> saveParams = new HashMap<>();
        for (String key : params.keySet()) {
            saveParams.put(key, params.get(key)[0]);
        }
        log.info("页面参数:{}", params);
        JsonMsg jsonMsg = null;
        try {
            // The save also receives the current user, the global parameters and the table sync
            // flag, which defaults to 1.
            jsonMsg = documentService.saveDocument(requestParam, saveParams, globalParam.userId(), globalParam.getGlobalParam(), executeTableSyncFlag);
        } catch (Exception e) {
            // Failures are logged and returned as an error JsonMsg rather than propagated, so the
            // caller always gets a JSON reply.
            log.error("保存文书信息失败！", e);
            jsonMsg = new JsonMsg("保存文书信息失败！", e);
        }

        return jsonMsg;
    }

    /**
     * 修改数据填报信息
     */
    @RequestMapping("document/updateDocumentValue")
    @ResponseBody
    public JsonMsg updateDocumentValue(DocumentValueHisEntity valueHisEntity, PageRequestParam pageParam) {

        // Passes the history entity, page parameters and current user to the remote update and
        // returns its result unchanged.
        return documentService.updateDocumentValue(valueHisEntity, pageParam, globalParam.userId());
    }

    /**
     * 根据valueId，查询json内容历史信息
     */
    @RequestMapping("document/getDocumentValueHisList")
    @ResponseBody
    public List getDocumentValueHisList(DocumentValueHisEntity valueHisEntity) {
        // The query map is keyed by column names; an absent isUsed is still put into the map as a
        // null value.
        Map param = new HashMap<>(16);
        param.put("VALUE_ID", valueHisEntity.getValueId());
        param.put("IS_USED", valueHisEntity.getIsUsed());

        return documentService.getDocumentValueHisList(param);
    }

    /**
     * 提交文书资料至流程，提交流程下一步
     */
    @RequestMapping("document/submitDocument")
    @ResponseBody
    public JsonMsg submitDocument(ModelAndView view, PageRequestParam requestParam, String actId) {
        log.info("document/submitDocument:{},{}", requestParam, actId);

        JsonMsg jsonObject;
        try {
            // executeFlow returns true when this submission ends the process.
            boolean isFinish = workFlowService.executeFlow(requestParam, actId, globalParam.userId());
            if (isFinish && processInstFinishService != null) {
                //流程结束后，执行流程结束的扩展处理
                requestParam.setActivityInstId(null);
                requestParam.setActivityDefId(null);
                processInstFinishService.finishProcess(requestParam);
            }
            // An empty JsonMsg is the success reply.
            jsonObject = new JsonMsg();
        } catch (Exception e) {
            log.error("提交下一步失败！", e);
            jsonObject = new JsonMsg("提交下一步失败！", e);
        }

        return jsonObject;
    }

    /**
     * 删除表单
     */
    @RequestMapping("document/delDocument")
    @ResponseBody
    public JsonMsg delDocument(String valueId) {
        log.info("document/delDocument:{}", valueId);

        // Not wrapped in a try block, so a failing delete propagates as an exception instead of an
        // error JsonMsg.
        systemService.delDocument(valueId);
        return new JsonMsg();
    }

    /**
     * 获取当前表单的流程节点信息
     */
    @RequestMapping("document/getActivityInfo")
    @ResponseBody
    public JsonMsg getActivityInfo(ModelAndView view, PageRequestParam requestParam, int viewStatus) {
        log.info("document/getActivityInfo:{}", requestParam);
        JsonMsg jsonObject = null;
        try {
            // Before anything else, the entry's viewStatus is saved in the same way as in
            // updateViewStatus, so this read also changes stored state.
            if (!StringUtils.isEmpty(requestParam.getValueId())) {
                DocumentValueEntity entity = systemService.getDocumentValue(requestParam);
                if (entity != null) {
                    entity.setViewStatus(viewStatus);
                    systemService.updateDocument(entity);
                }
            }
            WordTemplate template = systemService.getWordTemplate(requestParam.getWordTemplateId());
            Map<String, Object> result = new HashMap<>();
            ActivityInfo activity = null;
            // Step details are loaded only when a step instance is given; the predecessor fallback
            // further down uses them.
            if (requestParam.getActivityInstId() != null) {
                activity = workFlowService.getActivityInfoById(requestParam);
                result.put("activity", activity);
            }
            result.put("template", template);
            //获取模板字段列表
            List<WordField> fieldList = systemService.getFieldList(requestParam.getWordTemplateId());
            result.put("fieldList", fieldList);

            //获取版本信息
            List<WordtemplateEventVersion> eventVersionList = documentService.getVersionByEventAndDocument(requestParam);
            // Only the first version row for the event and template is returned.
            if (eventVersionList != null && eventVersionList.size() > 0) {
                result.put("eventVersion", eventVersionList.get(0));
            }
            //过滤出关联字段列表（字段类型10为弹出框字段）
            List<WordField> dialogFields = fieldList.stream().filter(field -> field.getFieldType() == 10).collect(Collectors.toList());
            //将关联字段分组
            List<Set<String>> relateFields = new ArrayList<>();
            // Builds connected groups of dialog fields: a field and the field it refers to end up
            // in one set, and sets that share a member are merged. For example, if A refers to B
            // and C refers to B, the result is one set {A, B, C}. Both scans run backwards so that
            // remove(i) does not shift indexes that are still to be visited.
            for (WordField field : dialogFields) {
                // The first scan merges any groups that already hold this field into the first one
                // found.
                Set<String> combineSet = null;
                for (int i = relateFields.size() - 1; i >= 0; i--) {
                    Set<String> set = relateFields.get(i);
                    if (set.contains(field.getFieldId())) {  //与所有分组进行比较，如果已存在，可以合并的分组中
                        if (combineSet == null) {  //第一个合并的，先备份
                            combineSet = set;
                        } else { //非第一个合并的，将set合并进来
                            combineSet.addAll(set);
                            relateFields.remove(i);
                        }
                    }
                }
                if (combineSet == null) {  //如果对应分组未找到，直接new一个放入关联列表
                    Set<String> set = new HashSet<>();
                    set.add(field.getFieldId());
                    relateFields.add(set);
                }
                //引用字段不为空，先将引用字段加入，同时将与当前字段相同的字段并入本字段的分组
                if (StrUtil.isNotEmpty(field.getDialogRelateField())) {
                    //一次性查找，包含当前字段或引用字段的分组都加入引用字段并合并
                    combineSet = null;
                    for (int i = relateFields.size() - 1; i >= 0; i--) {
                        Set<String> set = relateFields.get(i);
                        if (set.contains(field.getFieldId()) || set.contains(field.getDialogRelateField())) {
                            set.add(field.getDialogRelateField());
                            if (combineSet == null) {  //第一个合并的，先备份
                                combineSet = set;
                            } else { //非第一个合并的，将set合并进来
                                combineSet.addAll(set);
                                relateFields.remove(i);
                            }
                        }
                    }
                }
            }

            result.put("relateFields", relateFields);

            DocumentValueEntity jsonValue = null;

            // A multi-step template with no chosen entry gets no initial value, because no single
            // entry applies.
            if (StringUtils.isEmpty(requestParam.getValueId()) && template.getMultiple() == 1) {
                //空跳过

            } else {
                List<DocumentValueEntity> jsonList = new ArrayList<>();
                // For a multi-step template the chosen entry is read directly by its id.
                if (!StringUtils.isEmpty(requestParam.getValueId()) && template.getMultiple() == 1) {
                    jsonList.add(systemService.getDocumentValue(requestParam));
                }
                // Otherwise entries are read for the step definition if one is given, else the
                // event's stored entries; the first entry in the list supplies the initial value.
                if (jsonList.size() == 0) {
                    //如果是按环节分别填报，则根据环节读取初始化内容
                    if (!StringUtils.isEmpty(requestParam.getActivityDefId())) {
                        jsonList = systemService.getDocumentValuesByEventAndActId(requestParam);
                    } else {   //否则读取最后一次填报内容
                        jsonList = systemService.getDocumentValues(requestParam);
                    }
                }
                if (jsonList.size() > 0) {
                    jsonValue = jsonList.get(0);
                    result.put("initialValue", jsonValue.getJsonValue());
                } else if (activity != null) {
                    //遍历前置活动，寻找document_value数据
                    PageRequestParam req = new PageRequestParam();
                    req.setEventId(requestParam.getEventId());
                    req.setWordTemplateId(requestParam.getWordTemplateId());
                    for (int i = 0; i < activity.getBeforeBranchList().size(); i++) {
                        //根据环节主键读取
                        req.setActivityDefId(activity.getBeforeBranchList().get(i).getActId());
                        jsonList = systemService.getDocumentValuesByEventAndActId(req);
                        if (jsonList != null && jsonList.size() > 0) {
                            break;
                        }
                    }
                    //如果还是没有，则读取最后一次填报内容
                    if (jsonList == null || jsonList.size() == 0) {
                        jsonList = systemService.getDocumentValues(requestParam);
                    }
                    if (jsonList != null && jsonList.size() > 0) {
                        jsonValue = jsonList.get(0);
                        result.put("initialValue", jsonValue.getJsonValue());
                    }
                }
            }
            //获取数据集
            Set<String> datasetIds = fieldList.stream().
                    filter(field -> StrUtil.isNotEmpty(field.getUrlDatasetId())).
                    map(WordField::getUrlDatasetId).collect(Collectors.toSet());
            datasetIds.addAll(fieldList.stream().
                    filter(field -> StrUtil.isNotEmpty(field.getInitialDatasetId())).
                    map(WordField::getInitialDatasetId).collect(Collectors.toSet()));
            //如果有引用数据集，则去读取数据集
            if (!datasetIds.isEmpty()) {
                List<DataSet> dataSetList = systemService.getDataSetList(datasetIds);
                Map<String, Object> datasetMap = new HashMap<>();
                dataSetList.forEach(dataset -> {
                    // A dataset's type is the name of a Spring bean implementing IDataSet; it
                    // receives the stored content and the request, and the result is keyed by
                    // dataset id.
                    IDataSet idataset = (IDataSet) ApplicationContextHelper.getBean(dataset.getType());
                    datasetMap.put(dataset.getDatasetId(), idataset.getData(dataset.getContent(), requestParam));
                });
                result.put("datasetMap", datasetMap);
            }
            // The success reply wraps the whole map. Keys that were skipped, such as activity or
            // initialValue, are simply absent.
            jsonObject = new JsonMsg(true, "获取环节信息成功", result);
        } catch (Exception e) {
            // Any failure above, including the status update, becomes an error JsonMsg.
            log.error("获取环节信息失败！", e);
            jsonObject = new JsonMsg("获取环节信息失败！", e);
        }
        return jsonObject;
    }

    /**
     * 获取表单中上传的文件信息
     */
    @RequestMapping("document/getFile")
    public void getFile(String fileId, HttpServletResponse response) {

        // Writes the stored bytes to the response as they are, without setting a content type or
        // file name.
        byte[] imageData = (byte[]) documentService.getFile(fileId).getData();
        try {
            try (OutputStream os = response.getOutputStream()) {
                os.write(imageData);
                os.flush();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * 上传文件
     */
    @RequestMapping("document/uploadFile")
    @ResponseBody
    public JsonMsg uploadFile(MultipartFile file) {
        try {
            //扩展名取自上传文件的原始文件名
            String fileName = file.getOriginalFilename() != null ? file.getOriginalFilename() : file.getName();
            return documentService.uploadFile(null,
                    file.getBytes(), StrUtil.subAfter(fileName, ".", true));
        } catch (Exception e) {
            log.error("上传文件失败！", e);
            return new JsonMsg("上传文件失败！", e);
        }
    }

    /**
     * 分页查询文书填报信息
     */
    @RequestMapping("document/findDocumentValueList")
    @ResponseBody
    public IPage<DocumentValueEntity> findDocumentValueList(int page, int rows, PageRequestParam requestParam) {

        // page and rows are passed through unchanged to the paged query.
        return systemService.findDocumentValueList(page, rows, requestParam);
    }

    /**
     * 为pdf添加签章
     */
    @RequestMapping("document/stampForPdf")
    @ResponseBody
    public JsonMsg stampForPdf(PageRequestParam requestParam, String versionNumber) throws Exception {
        //读取pdf内容
        byte[] buffer = new byte[0];
        // Set only when a matching history version was found; it later decides which stored PDF
        // receives the stamped output.
        boolean hisFlag = false;
        DocumentValueHisEntity hisEntity = null;
        // With a version number, the history rows for this entry and version are read, and the
        // first match supplies both the PDF bytes and the history entity.
        if (StringUtils.isNotEmpty(versionNumber)) {
            Map param = new HashMap<>(16);
            param.put("VALUE_ID", requestParam.getValueId());
            param.put("VERSION_NUMBER", versionNumber);
            List<DocumentValueHisEntity> list = documentService.getDocumentValueHisList(param);
            if (list.size() > 0) {
                buffer = documentService.getHisPdfFile(list.get(0));
                hisEntity = list.get(0);
                hisFlag = true;
            }
        }
        // With no version number, no match or an empty history PDF, the buffer is still empty and
        // the entry's current PDF is used instead.
        if (buffer.length == 0) {
            buffer = documentService.getPdfFile(requestParam.getValueId());
        }
        DocumentValueEntity entity = systemService.getDocumentValue(requestParam);
        Map<String, Object> map = new HashMap<>(16);
        // The entry's JSON values are parsed into a map for the stamping implementation; without
        // an entry or JSON the map stays empty.
        if (entity != null && !StringUtils.isEmpty(entity.getJsonValue())) {
            map = JSON.parseObject(entity.getJsonValue(), Map.class);
        }
        //调用实现类方法，生成签章document文件
        IDocumentExpandService documentExpandService = ApplicationContextHelper.getBean(IDocumentExpandService.class);
        byte[] stampPdf = documentExpandService.stampForPdf(buffer, requestParam, map);
        //如果生成文件不为空，将文件写入现有的pdf文件
        if (stampPdf != null && stampPdf.length > 0) {
            boolean result;
            //如果导入的版本是历史版本，则写入到对应的历史版本内
            if (hisFlag && hisEntity != null) {
                entity.setPdfKey(hisEntity.getPdfKey());
                result = documentService.writePdfFile(entity, stampPdf);
            } else {
                result = documentService.writePdfFile(requestParam.getValueId(), stampPdf);
            }
            return new JsonMsg(result, "操作完成！");
        } else {
            // A null or empty stamp result writes nothing and reports failure.
            return new JsonMsg(false, "签章pdf生成失败！");
        }
    }

    /**
     * 更新文书环节提交状态
     */
    @RequestMapping("document/updateViewStatus")
    @ResponseBody
    public JsonMsg updateViewStatus(ModelAndView view, PageRequestParam requestParam, int viewStatus) {
        // Without an entry id or a stored entry nothing changes, yet the reply is still a success
        // JsonMsg.
        if (!StringUtils.isEmpty(requestParam.getValueId())) {
            DocumentValueEntity entity = systemService.getDocumentValue(requestParam);
            if (entity != null) {
                entity.setViewStatus(viewStatus);
                systemService.updateDocument(entity);
            }
        }
        return new JsonMsg();
    }

    /**
     * 字典表查询Controller
     */
    @RequestMapping("document/getDictList")
    @ResponseBody
    public Object getDictList(String code) {
        // Returns the dictionary entries for the code as the response body.
        return systemService.getDictList(code);
    }

    /**
     * 查询版本控制信息
     */
    @RequestMapping("document/getWordTemplateVersionPage")
    @ResponseBody
    public IPage getWordTemplateVersionPage(int page, int rows, WordTemplateVersion version) {

        // Passes page, rows and the filter fields of the version object through to the remote
        // paged query.
        return documentService.getWordTemplateVersionPage(page, rows, version);
    }

    /**
     * 查询版本控制信息
     */
    @RequestMapping("document/getWordTemplateVersionList")
    @ResponseBody
    public List<WordTemplateVersion> getWordTemplateVersionList(WordTemplateVersion version) {

        // Same filter as the paged query, returned without paging.
        return documentService.getWordTemplateVersionList(version);
    }

    /**
     * 修改版本控制信息
     */
    @RequestMapping("document/updateWordTemplateVersion")
    @ResponseBody
    public JsonMsg updateWordTemplateVersion(WordTemplateVersion version) {
        // Returns the remote service's JsonMsg unchanged.
        return documentService.updateWordTemplateVersion(version);
    }

    /**
     * 根据模板版本信息填充对应模板，并导出word文件
     */
    @RequestMapping("document/exportTemplate")
    @ResponseBody
    public void exportTemplate(HttpServletResponse response, String name, WordTemplateVersion version, boolean isFilled) throws Exception {
        // isFilled is passed through to the fill; the template is chosen by the version object.
        byte[] buffer = documentService.fillTemplate(version, isFilled, null);
        response.setCharacterEncoding("UTF-8");
        response.setHeader("content-Type", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        // The file name is URL-encoded in UTF-8, so non-ASCII names become percent-escapes and
        // spaces become "+".
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(name, "UTF-8"));
        try (ServletOutputStream out = response.getOutputStream();) {
            out.write(buffer);
        }
    }

    /**
     * 重新生成文书模版存储的版本信息
     */
    @RequestMapping("document/autoGenerateTemplateVersion")
    @ResponseBody
    public JsonMsg autoGenerateTemplateVersion(@RequestParam(value = "flag", defaultValue = "0") int flag) throws Exception {
        // The flag, default 0, is passed through to the remote regeneration and its JsonMsg is
        // returned.
        return documentService.autoGenerateTemplateVersion(flag);
    }
}
