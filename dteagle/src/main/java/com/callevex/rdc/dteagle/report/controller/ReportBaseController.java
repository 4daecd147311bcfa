/*
 * Serves the report-definition screens under /report-base. View routes pick a template and fill
 * its model, JSON routes pass nearly all work to ReportBaseService, and two routes read the
 * report's stored Excel file through the attachmentStore FileStore. The four genReport routes pair
 * the service's ReportBean with a field-to-format map from htmlFormats before rendering a page
 * template. Data requests turn a 1-based page number into a row offset before calling
 * getReportData. The Excel export reuses that call, then writes the rows into either a stored
 * custom template or a workbook built from the posted header definition. The entity-package
 * ReportBean is written fully qualified because this package declares its own ReportBean.
 */
package com.callevex.rdc.dteagle.report.controller;

import cn.hutool.core.io.FileUtil;

import com.alibaba.fastjson.JSON;
import com.bstek.ureport.definition.PaperType;
import com.callevex.power.filestore.FileInfo;
import com.callevex.power.filestore.FileStore;
import com.callevex.power.filestore.FileStoreException;
import com.callevex.rdc.dteagle.report.ICellFormat;
import com.callevex.rdc.dteagle.report.entity.HeadColumn;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.rdc.dteagle.report.entity.ReportBaseVO;
import com.callevex.rdc.dteagle.report.service.ReportBaseService;
import com.callevex.rdc.dteagle.util.exceltools.ExcelUtils;
import com.callevex.rdc.dteagle.util.exceltools.ExcelWriteUtil;
import com.callevex.rdc.dteagle.util.exceltools.TableData;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.model.UiComboNode;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * 报表主表 前端控制器
 */
@RequestMapping("/report-base")
@Controller
public class ReportBaseController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ReportBaseController.class);

    @Autowired
    private ReportBaseService reportBaseService;
    /**
     * Resolved by bean name. Both the export and the download look up the report's Excel file key
     * here to get a path on disk.
     */
    @Resource(name = "attachmentStore")
    private FileStore fileStore;

    @RequestMapping("/index")
    public ModelAndView index() {
        return renderView("/report/ReportBase.html");
    }

    @RequestMapping("/findReportBase")
    public ModelAndView findReportBase(String id) {
        ModelAndView model = new ModelAndView();
        // A null or empty id opens a blank form, with an empty map given as the entity so the
        // template can still read fields.
        if (id != null && !"".equals(id)) {
            // A non-numeric id makes Long.parseLong throw NumberFormatException.
            ReportBase entity = reportBaseService.findById(Long.parseLong(id));
            model.addObject("entity", entity);
            // The stored file name is shown only when a file key is set. Without a key the form
            // gets an empty string, even if a name is still stored.
            String excelFileName = entity.getExcelFileKey() == null ? "" : entity.getExcelFileName();
            model.addObject("excelFileName", excelFileName);
        } else {
            model.addObject("entity", new HashMap<>());
            model.addObject("excelFileName", "");
        }
        model.setViewName("/report/ReportBaseform.html");
        return model;
    }

    @RequestMapping("/toEditor")
    public ModelAndView toEditor(String id) {
        ModelAndView model = new ModelAndView();
        // An absent id is passed on to the designer page as an empty string, so the model always
        // has reportBaseId.
        if (id != null && !"".equals(id)) {
            model.addObject("reportBaseId", id);
        } else {
            model.addObject("reportBaseId", "");
        }
        model.setViewName("/report/ReportBaseColumnDesigner.html");
        return model;
    }

    /**
     * 分页查询
     */
    @RequestMapping("/page")
    @ResponseBody
    public GridPage getBaseList(@RequestParam(required = false) String searchText, GridPageRequest pageRequest) {
        // pageable() turns the grid's paging request into a Spring Pageable; searchText may be
        // null.
        Page<ReportBase> page = reportBaseService.getReportBaseList(searchText, pageRequest.pageable());
        return GridPage.of(page);
    }

    /**
     * 保存或修改
     */
    @RequestMapping("/save")
    @ResponseBody
    public JsonResult save(ReportBase reportBase, MultipartFile excelFile) {
        return reportBaseService.save(reportBase, excelFile);
    }

    /**
     * 逻辑删除
     */
    @PostMapping("/delete")
    @ResponseBody
    public JsonResult delete(@RequestBody List<Long> ids) {
        // A null or empty id list is rejected before the service is called.
        if (CollectionUtils.isEmpty(ids)) return JsonResult.error("参数为空！");
        return reportBaseService.logicDelete(ids);
    }

    /**
     * 列表展示时，根据Id查询，这里主要用于展示修改时的回显
     *
     * @param id
     * @return
     */
    @RequestMapping("/find")
    @ResponseBody
    public JsonResult findById(Long id) {
        try {
            ReportBase reportBase = reportBaseService.findById(id);
            return JsonResult.success(reportBase);
        } catch (Exception e) {
            // Errors are logged with the id and returned as an error result instead of
            // propagating.
            log.error(String.format("根据id：%d 获取报表失败", id), e);
            return JsonResult.error("获取异常！" + e.getMessage(), e);
        }
    }

    /**
     * 生成报表
     *
     * @param reportCode
     * @return
     */
    @RequestMapping("/genReport")
    public ModelAndView genReport(String reportCode) {
        // The second argument is false here and in genReportPage, and true in the two
        // x-spreadsheet routes. Apart from that, the four routes differ only in the template they
        // render.
        com.callevex.rdc.dteagle.report.entity.ReportBean entity = reportBaseService.genReport(reportCode, false);
        Map<String, Object> map = new HashMap<>();
        map.put("bean", entity);
        map.put("formats", htmlFormats(entity));
        return renderView("/report/reportFrame.html", map);
    }

    @RequestMapping("/genReportPage")
    public ModelAndView genReportPage(String reportCode) {
        com.callevex.rdc.dteagle.report.entity.ReportBean entity = reportBaseService.genReport(reportCode, false);
        Map<String, Object> map = new HashMap<>();
        map.put("bean", entity);
        map.put("formats", htmlFormats(entity));
        return renderView("/report/reportPage.html", map);
    }

    /**
     * 利用x-spreadsheet构建新的报表加载方式
     *
     * @param reportCode
     * @return
     */
    @RequestMapping("/genReportTable")
    public ModelAndView genReportTable(String reportCode) {
        com.callevex.rdc.dteagle.report.entity.ReportBean entity = reportBaseService.genReport(reportCode, true);
        Map<String, Object> map = new HashMap<>();
        map.put("bean", entity);
        map.put("formats", htmlFormats(entity));
        return renderView("/report/reportTableFrame.html", map);
    }

    /**
     * 利用x-spreadsheet构建新的报表加载方式 分页版本
     *
     * @param reportCode
     * @return
     */
    @RequestMapping("/genReportTablePage")
    public ModelAndView genReportTablePage(String reportCode) {
        com.callevex.rdc.dteagle.report.entity.ReportBean entity = reportBaseService.genReport(reportCode, true);
        Map<String, Object> map = new HashMap<>();
        map.put("bean", entity);
        map.put("formats", htmlFormats(entity));
        return renderView("/report/reportTablePage.html", map);
    }

    /**
     * 各字段的页面格式(numeral.js格式串), 无格式的字段不在其中
     */
    private Map<String, String> htmlFormats(com.callevex.rdc.dteagle.report.entity.ReportBean entity) {
        // Returns an empty map when the bean has no report, so pages always receive a map.
        Map<String, String> formats = new HashMap<>();
        if (entity.getReport() != null) {
            // Each entry is a map holding the field name and an ICellFormat under the ExcelUtils
            // keys. A null html style leaves the field out, and a field listed twice keeps the
            // last non-null style.
            for (Map item : reportBaseService.getCellFormatList(entity.getReport().getId())) {
                String style = ((ICellFormat) item.get(ExcelUtils.FORMAT_CELL_FORMAT)).getHtmlFormatStyle();
                if (style != null) {
                    formats.put((String) item.get(ExcelUtils.FORMAT_FIELD), style);
                }
            }
        }
        return formats;
    }

    /**
     * 请求数据
     *
     * @param pageRequest
     * @return
     */
    @RequestMapping("/list")
    @ResponseBody
    public GridPage getPreviewData(GridPageRequest pageRequest, Long reportId, String order, String sort, String params) {
        log.info("getPreviewData,params," + params);
        // Page is 1-based: page 3 with 10 rows gives start (3-1)*10 = 20.
        int start = (pageRequest.getPage() - 1) * pageRequest.getRows();
        Map<String, Object> paramsMap = new HashMap<>();
        if (StringUtils.isNotEmpty(params)) {
            // params is JSON object text such as {"name":"x"}; when it is absent, an empty map is
            // passed on.
            paramsMap = JSON.parseObject(params, HashMap.class);
        }
        ReportBase reportBase = reportBaseService.findById(reportId);
        JsonResult previewData = reportBaseService.getReportData(start, pageRequest.getRows(), order, sort, reportBase, paramsMap);
        // A result with no data yields an empty GridPage instead of null.
        return (GridPage) Optional.ofNullable(previewData.getData()).orElse(new GridPage());
    }

    /**
     * 导出标准demo
     */
    @RequestMapping("/exportSpanExcel")
    @ResponseBody
    public void exportSpanExcel(String title, Long reportId, String headsJson,
                                String fields, String queryParams, HttpServletResponse response) throws Exception {
        // Without header JSON or a field list, nothing is written and the response stays empty.
        if (org.springframework.util.StringUtils.isEmpty(headsJson) || org.springframework.util.StringUtils.isEmpty(fields)) {
            return;
        }
        ReportBase reportBase = reportBaseService.findById(reportId);
        response.setContentType("application/msexcel;charset=GBK");
        List<HeadColumn> headColumns = JSON.parseArray(headsJson, HeadColumn.class);
        // Field names are comma separated and give the column order of the exported rows.
        String[] fieldsData = fields.split(",");
        Map<String, Object> paramsMap = new HashMap<>();
        if (StringUtils.isNotEmpty(queryParams)) {
            // queryParams is a comma-separated list of key:value pairs. Each pair splits on its
            // first colon only, so "sort:a:b" gives key sort and value a:b, and items without a
            // colon are dropped.
            String[] queryParamsData = queryParams.split(",");
            Arrays.stream(queryParamsData).forEach(queryParamsString -> {
                String[] queryParam = queryParamsString.split(":", 2);
                if (queryParam.length > 1) {
                    paramsMap.put(queryParam[0], queryParam[1]);
                }
            });
        }
        // page and rows are read as strings from the same pairs. For example, page:2,rows:50 gives
        // start (2-1)*50 = 50, so only the requested page is exported.
        Integer page = Integer.valueOf((String) paramsMap.get("page"));
        Integer rows = Integer.valueOf((String) paramsMap.get("rows"));
        int start = (page - 1) * rows;
        String order = (String) paramsMap.get("order");
        String sort = (String) paramsMap.get("sort");

        // The whole paramsMap, paging keys included, is passed as query parameters.
        JsonResult<GridPage> reportData = reportBaseService.getReportData(start, rows, order, sort, reportBase, paramsMap);

        GridPage gridPage = reportData.getData();
        List<Map<String, Object>> list = gridPage.getRows();
        String sFileName = title + ".xls";
        // The file name is URL-encoded in UTF-8 so that non-ASCII titles fit into the header.
        response.setHeader("Content-Disposition", "attachment;filename=".concat(URLEncoder.encode(sFileName, "UTF-8")));
        response.setHeader("Connection", "close");
        response.setHeader("Content-Type", "application/vnd.ms-excel");
        // try-with-resources closes the output stream on every exit, including the early return
        // after a template export. Failures inside are only logged, so the client may receive a
        // partial file.
        try (ServletOutputStream outputStream = response.getOutputStream()) {
            if (StringUtils.isNotEmpty(reportBase.getExcelFileKey())) {
                FileInfo fileInfo = fileStore.getFileInfo(reportBase.getExcelFileKey());
                String filePath = fileInfo.getFilePath();
                File file = FileUtil.file(filePath);
                // A stored template is used only if its file still exists on disk; a missing file
                // falls through to the generated workbook. The report's startLine is passed on to
                // the template writer.
                if (file.exists()) {
                    //使用自定义模板
                    ExcelWriteUtil.exportWithTemplate(outputStream, file, list, fieldsData, reportBase.getStartLine());
                    return;
                }
            }
            //使用默认模板
            List<Map> cellFormatList = reportBaseService.getCellFormatList(reportId);
            TableData td = ExcelUtils.createTableData(list, ExcelUtils.createTableHeader(headColumns), fieldsData, cellFormatList);
            ExcelWriteUtil.exportToExcel(outputStream, title, "admin", td, cellFormatList);
        } catch (Exception e) {
            log.error("文件出现错误!", e);
        }
    }

    /**
     * 下载报表关联的Excel文件
     *
     * @param id
     * @return
     * @throws FileStoreException
     */
    @RequestMapping(value = "/downloadExcel", method = RequestMethod.GET)
    public ResponseEntity<FileSystemResource> downloadExcel(Long id) throws FileStoreException {
        ReportBase entity = reportBaseService.findById(id);
        // The report's file key resolves through the file store to a local path, which renderFile
        // streams back.
        FileInfo fileInfo = fileStore.getFileInfo(entity.getExcelFileKey());
        String filePath = fileInfo.getFilePath();
        File file = FileUtil.file(filePath);
        return renderFile(file);
    }

    /**
     * 检测参数是否正确，参数是否重复，需要先查询一次数据源，然后拼装sql检测查询
     *
     * @param reportCode
     * @return
     */
    @RequestMapping("/checkParam")
    @ResponseBody
    public JsonResult checkParam(String reportCode) {
        return reportBaseService.checkParam(reportCode);
    }


    /**
     * 导出报表
     *
     * @param reportCode
     * @return
     */
    @RequestMapping("/export/{reportCode}")
    public ResponseEntity<ByteArrayResource> exportReport(@PathVariable String reportCode) {
        ReportBaseVO reportBaseVO = reportBaseService.exportReport(reportCode);
        // The export is the report VO serialized to JSON, encoded as UTF-8 and then as Base64, and
        // saved as <reportCode>.rpb. importReport reverses these steps.
        return renderFile(Base64Utils.encode(JSON.toJSONString(reportBaseVO).getBytes(StandardCharsets.UTF_8)), reportCode + ".rpb");
    }

    /**
     * 导入报表
     *
     * @param importFile
     * @return
     */
    @RequestMapping("/importReport")
    @ResponseBody
    public JsonResult importReport(MultipartFile importFile) {
        try {
            // Decodes Base64 before parsing JSON, matching exportReport. Only an IOException from
            // reading the upload is caught here.
            ReportBaseVO reportBaseVO = JSON.parseObject(Base64Utils.decode(importFile.getBytes()), ReportBaseVO.class);
            return reportBaseService.importReport(reportBaseVO);
        } catch (IOException e) {
            log.error("文件读取出错", e);
            return JsonResult.error(e);
        }
    }

    /**
     * sql美化
     *
     * @param content
     * @return
     */
    @RequestMapping("/formatSql")
    @ResponseBody
    public JsonResult formatSql(String content) {
        return reportBaseService.formatSql(content);
    }

    /**
     * 保存x-spread sheet中的数据
     *
     * @param reportBaseStr
     * @param columnArrStr
     * @param excelFile
     * @return
     */
    @RequestMapping("/saveXSpreadSheet")
    @ResponseBody
    public JsonResult saveXSpreadSheet(String reportBaseStr, String columnArrStr, MultipartFile excelFile) {
        return reportBaseService.saveXSpreadSheet(reportBaseStr, columnArrStr, excelFile);
    }

    @RequestMapping("/paper-type")
    @ResponseBody
    public List<UiComboNode> getPaperTypeList() {
        return Arrays.stream(PaperType.values()).map(pt -> {
            // The CUSTOM paper type gets a Chinese label; every other type shows its enum name as
            // both label and value.
            if ("CUSTOM".equals(pt.name())) {
                return new UiComboNode("自定义", pt.name());
            }
            return new UiComboNode(pt.name(), pt.name());
        }).collect(Collectors.toList());
    }

    @RequestMapping("/font-size")
    @ResponseBody
    public List<UiComboNode> getFontSizeList() {
        List<UiComboNode> list = new ArrayList<>();
        // Offers sizes 1 through 100 inclusive, each using the same string as label and value.
        for (int i = 1; i <= 100; i++) {
            String s = String.valueOf(i);
            list.add(new UiComboNode(s, s));
        }
        return list;
    }
}
