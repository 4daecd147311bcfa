/*
 * Serves the report-info screen under /reportinfo. One endpoint renders the HTML view, and two
 * JSON endpoints pass paging and deletion straight to ReportInfoService.
 */
package com.callevex.rdc.dteagle.report.controller;

import com.callevex.rdc.dteagle.report.service.ReportInfoService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/reportinfo")
public class ReportInfoController extends BaseController {
    private static final Logger log = LogManager.getLogger(ReportInfoController.class);

    @Autowired
    ReportInfoService reportInfoService;

    @RequestMapping("/index")

    public ModelAndView index(){
        return renderView("/reportinfo/reportinfo.html");
    }

    @RequestMapping("/page")
    @ResponseBody
    public GridPage page(GridPageRequest gridPageRequest, String searchText){
        // The grid's paging request becomes a Spring Pageable here, while searchText goes through
        // unchanged, so any filtering rules live in the service.
        return reportInfoService.page(gridPageRequest.pageable(),searchText);
    }

    @RequestMapping("/logicDelete")
    @ResponseBody
    public Object logicDelete(Long id){
        // A success result is returned only when the service call finishes without throwing; an
        // exception propagates instead of producing this JSON.
        reportInfoService.logicDelete(id);
        return JsonResult.success();
    }

}
