/*
 * Serves the column-definition screens under /report-column. Nearly every request goes straight to
 * ReportColumnService, and ReportBaseService is used only to load the report itself. Some inputs
 * arrive as JSON text in form fields and are parsed here with fastjson into ReportColumn or
 * ReportBase objects before the service call. getReportColumnList is the one route that combines
 * results: it returns the report, its columns and the generated columns together as a single JSON
 * array string.
 */
package com.callevex.rdc.dteagle.report.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.rdc.dteagle.report.entity.ReportColumn;
import com.callevex.rdc.dteagle.report.service.ReportBaseService;
import com.callevex.rdc.dteagle.report.service.ReportColumnService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>
 * 报表字段定义 前端控制器
 */
@RequestMapping("/report-column")
@Controller
public class ReportColumnController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ReportColumnController.class);

    @Autowired
    private ReportBaseService reportBaseService;

    @Autowired
    private ReportColumnService reportColumnService;

    @RequestMapping("/index")
    public ModelAndView index() {
        return renderView("/report/ReportBaseColumn.html");
    }


    @RequestMapping("/getReportColumnList")
    @ResponseBody
    public Object getReportColumnList(Long reportId, String searchText, GridPageRequest pageRequest) {
        // Builds a three-element array. Index 0 is the report, index 1 is the saved columns or,
        // when none exist, the generated ones, and index 2 is a second autoGenerate result that is
        // always included.
        List list = new ArrayList<>();
        ReportBase reportBase = reportBaseService.findById(reportId);
        list.add(reportBase);
        // Only the requested page of saved columns counts, so an empty page at a high page number
        // also switches index 1 to the generated columns.
        Page<ReportColumn> page = reportColumnService.getReportColumnList(reportId, searchText, pageRequest.pageable());
        JsonResult jsonResult = reportColumnService.autoGenerate(reportId);
        // 字段列表有数据时以字段列表为准，否则使用自动生成的结果
        if (page.getContent() != null && page.getContent().size()>0) {
            list.add(page.getContent());
        } else {
            list.add(jsonResult.getData());
        }
        list.add(reportColumnService.autoGenerate(reportId).getData());

        // Returned as a JSON string rather than an object, so the client receives the array as
        // text.
        return JSONArray.toJSONString(list);
    }

    /**
     * 分页查询
     */
    @RequestMapping("/page")
    @ResponseBody
    public GridPage getColumnList(@RequestParam Long reportId, @RequestParam(required = false) String searchText, GridPageRequest pageRequest) {
        // reportId is required here; searchText may be null.
        Page<ReportColumn> page = reportColumnService.getReportColumnList(reportId, searchText, pageRequest.pageable());
        return GridPage.of(page);
    }

    /**
     * 保存或修改
     */
    @RequestMapping("/save")
    @ResponseBody
    public JsonResult save(ReportColumn reportColumn) {
        return reportColumnService.save(reportColumn);
    }

    /**
     * 逻辑删除
     */
    @PostMapping("/delete")
    @ResponseBody
    public JsonResult delete(@RequestBody List<Long> ids) {
        // An empty or missing id list is rejected without calling the service.
        if (CollectionUtils.isEmpty(ids)) return JsonResult.error("参数为空！");
        return reportColumnService.logicDelete(ids);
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
            ReportColumn reportColumn = reportColumnService.findById(id);
            return JsonResult.success(reportColumn);
        } catch (Exception e) {
            // Lookup failures become an error result carrying the exception message rather than an
            // HTTP error.
            log.error(String.format("根据id：%d 获取字段失败", id), e);
            return JsonResult.error("获取异常！" + e.getMessage(), e);
        }
    }

    /**
     * 将字段列表重新保存
     */
    @RequestMapping("/save-list")
    @ResponseBody
    public JsonResult saveList(Long reportId, String columnListStr) {
        // columnListStr is a JSON array of ReportColumn objects, and the whole list goes to the
        // service together with the report id.
        List<ReportColumn> columnList = JSONArray.parseArray(columnListStr, ReportColumn.class);
        return reportColumnService.saveList(reportId, columnList);
    }

    /**
     * 字段自动生成
     *
     * @param reportId
     * @return
     */
    @RequestMapping("/auto-generate")
    @ResponseBody
    public JsonResult autoGenerate(Long reportId) {
        return reportColumnService.autoGenerate(reportId);
    }

    /**
     * 回显表头，包括sql语句和参数
     *
     * @param reportBaseStr
     * @return
     */
    @RequestMapping("/getGenerateInfo")
    @ResponseBody
    public JsonResult getGenerateInfo(String reportBaseStr) {
        // The report is built from the posted JSON, not loaded by id, so the result reflects the
        // posted fields rather than stored ones.
        ReportBase reportBase = JSONObject.parseObject(reportBaseStr, ReportBase.class);
        return reportColumnService.getGenerateInfo(reportBase);
    }

    /**
     * 获取字段的展示方式
     * @return
     */
    @RequestMapping("/queryCellFormat")
    @ResponseBody
    public Object queryCellFormat() {
        return reportColumnService.queryCellFormat();
    }

    /**
     * 得到字段信息后，通过拼出的sql语句进行查询，得到预览数据
     * @param classPath
     * @param json
     * @return
     */
    @RequestMapping("/getPreview")
    @ResponseBody
    public JsonResult getPreview(String classPath, String json) {
        // Both arguments are passed through unchanged; the service decides how classPath and json
        // are read.
        return reportColumnService.getPreview(classPath, json);
    }
}
