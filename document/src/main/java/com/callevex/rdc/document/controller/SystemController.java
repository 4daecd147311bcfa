/*
 * Serves the template administration screens. Two endpoints return view names, some page through
 * word templates and their fields, and the rest change templates, fields and the tables behind
 * them. Listing, field saving, SQL generation, table syncing and deletion go through the local
 * SystemService, while uploading a template goes through the remote DocumentService obtained by
 * Dubbo. Each write endpoint except delTemplate catches exceptions, logs them and returns a
 * JsonMsg built from the exception message; saveFieldForm and syncTableBySql report success with a
 * default JsonMsg.
 */
package com.callevex.rdc.document.controller;

import cn.hutool.core.io.FileUtil;

import com.alibaba.dubbo.config.annotation.Reference;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.callevex.rdc.document.dialog.DialogHelper;
import com.callevex.rdc.document.dialog.DialogInfo;
import com.callevex.rdc.document.service.SystemService;
import com.callevex.rdc.document.service.api.DocumentService;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.WordField;
import com.callevex.rdc.document.service.vo.WordTemplate;

import java.util.List;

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

@Controller
public class SystemController {

    private static final Logger log = LogManager.getLogger(SystemController.class);

    /**
     * This is a Dubbo remote service reference bound to the provider published under version xzsp;
     * only loadTemplate uses it.
     */
    @Reference(version = "xzsp")
    private DocumentService documentService;

    @Autowired
    private SystemService systemService;

    @RequestMapping("system/index")
    public ModelAndView index(ModelAndView model){
        log.info("system/index");

        model.setViewName("documentList");
        return model;
    }

    @RequestMapping("system/dataconvertbox")
    public ModelAndView dataconvertbox(ModelAndView model){
        log.info("system/dataconvertbox");

        model.setViewName("dataconvertbox");
        return model;
    }

    @RequestMapping("system/findDocumentList")
    @ResponseBody
    public IPage<WordTemplate> findDocumentList(int page, int rows, String search,String dicType){
        log.info("system/findDocumentList:{},{},{}", page, rows, search);

        // Passes search and dictionary type before the paging values, which is the reverse of the
        // request parameter order.
        return systemService.getDocumentPage(search,dicType,page,rows);
    }

    @RequestMapping("system/findFieldList")
    @ResponseBody
    public IPage<WordField> findFieldList(int page, int rows, String wordTemplateId){
        log.info("system/findFieldList:{},{},{}", page, rows, wordTemplateId);

        return systemService.getFieldPage(wordTemplateId,page,rows);
    }

    @RequestMapping("system/findFieldCombo")
    @ResponseBody
    public List<WordField> findFieldCombo(String wordTemplateId){
        log.info("system/findFieldCombo:{}", wordTemplateId);

        return systemService.getFieldList(wordTemplateId);
    }

    @RequestMapping("system/loadTemplate")
    @ResponseBody
    public JsonMsg loadTemplate(@RequestParam("wordTemplateId") String wordTemplateId,
                                @RequestParam("tableName") String tableName,
                                @RequestParam("name") String name,
                                @RequestParam("file")  MultipartFile file,
                                @RequestParam("filePdf")  MultipartFile filePdf,
                                @RequestParam(value = "dicType",defaultValue = "")  String dicType,
                                @RequestParam("multiple")  int multiple){
        log.info("system/loadTemplate:{},{},{},{},{}", wordTemplateId, tableName, name, file,multiple);
        // Builds the WordTemplate sent to the remote service. Every part except dicType is
        // required by its @RequestParam, and dicType defaults to an empty string.
        WordTemplate template = new WordTemplate();
        try {
            template.setWordTemplateId(wordTemplateId);
            template.setTableName(tableName);
            template.setName(name);
            template.setMultiple(multiple);
            // An empty dicType leaves the template's dictionary type unset instead of storing an
            // empty string.
            if(!StringUtils.isEmpty(dicType)){
                template.setDicType(dicType);
            }
            // An empty upload leaves content and template type unset. FileUtil.extName returns the
            // extension without its dot, so report.docx gives docx.
            if(file != null&&file.getBytes().length>0) {
                template.setContent(file.getBytes());
                template.setTemplateType(FileUtil.extName(file.getOriginalFilename()));
            }
            // Without a separate PDF upload, the main file's bytes and extension fill the PDF slot
            // as well: uploading a.docx with an empty filePdf stores the a.docx bytes with type
            // docx in both slots. If both uploads are empty, the PDF slot gets the empty bytes
            // while content stays unset.
            if( filePdf != null && filePdf.getBytes().length>0){
                template.setPdfContent(filePdf.getBytes());
                template.setPdfTemplateType(FileUtil.extName(filePdf.getOriginalFilename()));
            }else{
                template.setPdfContent(file.getBytes());
                template.setPdfTemplateType(FileUtil.extName(file.getOriginalFilename()));
            }
            // The remote service's JsonMsg goes back to the caller unchanged.
            return documentService.loadTemplate(template);
        } catch (Exception e) {
            log.error("载入模板失败！",e);
            // The user sees the exception's own message rather than a fixed text.
            return new JsonMsg(e.getMessage(),e);
        }
    }

    @RequestMapping("system/saveFieldForm")
    @ResponseBody
    public JsonMsg saveFieldForm(WordField wordField){
        log.info("system/saveFieldForm:{}", wordField);

        try {
            systemService.saveFieldForm(wordField);
            return new JsonMsg();
        }
        catch (Exception e){
            log.error("保存属性失败！",e);
            return new JsonMsg(e.getMessage(),e);
        }
    }

    @RequestMapping("system/generateTable")
    @ResponseBody
    public JsonMsg generateTable(String wordTemplateId,String tableName){
        log.info("system/generateTable:{},{}", wordTemplateId,tableName);

        JsonMsg msg = new JsonMsg();
        try {
            // The generated statement is only placed in the JsonMsg data field for the caller to
            // read; nothing is executed here.
            String sql = systemService.generateTable(wordTemplateId,tableName);
            msg.setData(sql);
            return msg;
        }
        catch (Exception e){
            log.error("生成创建表语句失败！",e);
            return new JsonMsg(e.getMessage(),e);
        }
    }

    @RequestMapping("system/syncTableBySql")
    @ResponseBody
    public JsonMsg syncTableBySql(String wordTemplateId, String sql){
        log.info("system/syncTableBySql:{},{}", wordTemplateId, sql);

        try {
            // The SQL text goes to the service exactly as the request sent it, together with the
            // template id.
            systemService.syncTableBySql(wordTemplateId, sql);
            return new JsonMsg();
        }
        catch (Exception e){
            log.error("创建表失败！",e);
            return new JsonMsg(e.getMessage(),e);
        }
    }

    @RequestMapping("system/getDialogList")
    @ResponseBody
    public List<DialogInfo> getDialogList(){
        log.info("system/getDialogList");

        // Passes DialogHelper's list straight to the response.
        return DialogHelper.getDialogList();
    }

    @RequestMapping("system/delTemplate")
    @ResponseBody
    public JsonMsg delTemplate(String wordTemplateId){
        // Unlike the other write endpoints, this one neither logs nor catches exceptions, so
        // failures reach Spring's error handling.
        return systemService.delTemplate(wordTemplateId);
    }
}
