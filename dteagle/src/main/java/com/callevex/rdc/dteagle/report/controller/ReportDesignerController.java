/*
 * Spring MVC controller under /reportDesigner that serves three HTML views (the grid, the edit
 * form and the designer) and JSON endpoints for ReportDesigner records. Every data endpoint passes
 * its bound input to ReportDesignerService and returns the service's result, so paging, saving and
 * deletion rules live in the service. findReportDesigner and findXSpreadsheet both turn a string
 * id into a long with Long.parseLong before calling findById.
 */
package com.callevex.rdc.dteagle.report.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.report.entity.ReportDesigner;
import com.callevex.rdc.dteagle.report.service.ReportDesignerService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@RequestMapping("/reportDesigner")
@Controller
public class ReportDesignerController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ReportDesignerController.class);

    @Autowired
    private ReportDesignerService reportDesignerService;

    @RequestMapping("/index")
    public ModelAndView index() {
        return renderView("/report/reportDesignerGrid.html");
    }

    @RequestMapping("/page")
    @ResponseBody
    public GridPage getPage(HttpServletRequest request, GridPageRequest pageRequest) {
        // reportName is read straight from the request and may be null when no filter is sent; it
        // goes to the service unchanged as the name filter, while paging and sorting come from
        // pageRequest.
        String reportName = request.getParameter("reportName");
        Page<ReportDesigner> page = this.reportDesignerService.searchReportDesigner(pageRequest.pageable(), reportName);
        // Wraps the Spring Data page in the GridPage response type the grid endpoint returns.
        return GridPage.of(page);
    }

    @RequestMapping("/save")
    @ResponseBody
    public JsonResult save(ReportDesigner reportDesigner) {
        // Fields are bound from request parameters into a ReportDesigner, and the service's
        // JsonResult is returned as is.
        return reportDesignerService.save(reportDesigner);
    }

    @RequestMapping("/saveReport")
    @ResponseBody
    public JsonResult saveReport(ReportDesigner reportDesigner) {
        // Binds the same way as save but delegates to the service's saveReport instead.
        return reportDesignerService.saveReport(reportDesigner);
    }

    @PostMapping("/delete")
    @ResponseBody
    public JsonResult delete(@RequestBody List<Long> ids) {
        // The body must be a JSON array of ids; a null or empty list gets an error result here, so
        // the service never receives it.
        if (CollectionUtils.isEmpty(ids)) {
            return JsonResult.error("参数为空！");
        }
        return reportDesignerService.logicDelete(ids);
    }

    /**
     * 展示编辑表单
     */
    @RequestMapping("/findReportDesigner")
    public ModelAndView findReportDesigner(String id) {
        ModelAndView model = new ModelAndView();
        // A null or empty id means a new record: an empty map is set as entity, so the form view
        // still receives an entity attribute.
        if (id == null || "".equals(id)) {
            model.addObject("entity", new HashMap<>());
        } else {
            // Any other id must be numeric: "12" loads record 12, while "abc" makes Long.parseLong
            // throw NumberFormatException.
            ReportDesigner entity = reportDesignerService.findById(Long.parseLong(id));
            model.addObject("entity", entity);
        }

        model.setViewName("/report/reportDesignerForm.html");
        return model;
    }

    @RequestMapping("/toEditor")
    public ModelAndView toEditor(String id) {
        ModelAndView model = new ModelAndView();
        // A null id and an empty id both reach the view as "", so the view always gets an id
        // attribute.
        if (id == null || "".equals(id)) {
            model.addObject("id", "");
        } else {
            model.addObject("id", id);
        }
        model.setViewName("/report/reportDesigner.html");
        return model;
    }

    @RequestMapping("/findXSpreadsheet")
    @ResponseBody
    public JsonResult findXSpreadsheet(String id) {
        // There is no empty check here, so the id must parse as a long; a null or blank id throws
        // before the service is called.
        ReportDesigner entity = reportDesignerService.findById(Long.parseLong(id));
        if (entity != null) {
            // Both columns hold JSON text and are parsed into objects, so the response nests them
            // as JSON rather than as escaped strings.
            JSONObject xsData = JSON.parseObject(entity.getXSpreadSheet());
            JSONObject reportInfo = JSON.parseObject(entity.getReportInfo());
            Map<String,JSONObject> resultMap = new HashMap<>();
            resultMap.put("xsData",xsData);
            resultMap.put("reportInfo",reportInfo);
            return JsonResult.success(resultMap);
        }
        // When no record matches, success is still returned, only without data, so callers must
        // handle an empty payload.
        return JsonResult.success();
    }
}
