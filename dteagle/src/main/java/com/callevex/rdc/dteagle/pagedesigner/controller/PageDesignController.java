/*
 * Serves the page designer web UI. Three routes render HTML views, and the JSON routes list, load,
 * save and delete designed pages through DesignedPageInfoService. A page saved without an id is
 * given a new code before it is persisted, and the same object is returned to the client.
 */
package com.callevex.rdc.dteagle.pagedesigner.controller;

import cn.hutool.core.date.DateUtil;

import com.callevex.rdc.dteagle.pagedesigner.entity.DesignedPageInfo;
import com.callevex.rdc.dteagle.pagedesigner.service.DesignedPageInfoService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 可视化仪表盘设计
 */
@Controller
@RequestMapping("/pagedesign")
public class PageDesignController extends BaseController {

    private static final Logger log = LogManager.getLogger(PageDesignController.class);

    @Autowired
    private DesignedPageInfoService pageInfoService;

    /**
     * 显示designer设计器
     */
    @RequestMapping("/designer")
    public ModelAndView designer() {
        return renderView("/pagedesign/pagedesigner.html");
    }

    /**
     * 仪表盘列表界面
     */
    @RequestMapping("/index")
    public ModelAndView index() {
        return renderView("/pagedesign/pagelist.html");
    }

    @ResponseBody
    @RequestMapping("/page")
    public GridPage page(GridPageRequest gridPageRequest, String searchText) {
        // Paging and sorting come from the grid request; searchText is passed through unchanged
        // and may be null.
        return pageInfoService.page(gridPageRequest.pageable(), searchText);
    }

    @RequestMapping("/view/{pageCode}")
    public ModelAndView view(@PathVariable("pageCode") String pageCode) {
        Map<String, Object> map = new HashMap<>();
        // The code taken from the URL path is handed to the view template under the model key
        // "pageCode".
        map.put("pageCode", pageCode);
        return renderView("/pagedesign/pageview.html", map);
    }

    /**
     * 获取仪表盘中的最新数据
     */
    @RequestMapping("/getPageData")
    @ResponseBody
    public JsonResult getPageData(String pageCode) {
        // No not-found check is made; whatever the lookup returns is wrapped as a success result.
        DesignedPageInfo pageInfo = pageInfoService.findByCode(pageCode);
        return JsonResult.success(pageInfo);
    }

    /**
     * 仪表盘保存
     */
    @RequestMapping("/savePage")
    @ResponseBody
    public JsonResult saveDashboard(@RequestBody DesignedPageInfo info) {
        // A null pageId marks a new page. It gets a code of "PG" followed by the current time in
        // milliseconds from Hutool's DateUtil.current(false), which gives "PG" plus a run of
        // millisecond digits. Existing pages keep the code the client sent.
        if(null == info.getPageId()) {
            info.setPageCode("PG" + DateUtil.current(false));
        }
        pageInfoService.save(info);
        // The response echoes the object that was saved, including any code generated just above.
        return JsonResult.success(info);
    }

    @ResponseBody
    @RequestMapping("/logicDelete")
    public Object logicDelete(Long id) {
        // Success is reported without checking whether any row matched the id.
        this.pageInfoService.logicDelete(id);
        return JsonResult.success();
    }

}
