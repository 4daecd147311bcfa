/*
 * Spring MVC controller under /designer that serves the report designer's HTML views and its JSON,
 * image and file endpoints. Each handler hands its work to DesignerService or ReportThemeService
 * and wraps the result through the inherited renderView, renderImage and renderFile helpers or a
 * JsonResult. Export and import are inverse paths: export turns a ReportBean into JSON text and
 * Base64-encodes it as a .rpt download, while import Base64-decodes the uploaded part and parses
 * it back into a ReportBean. Apart from the two injected services and the logger, the controller
 * keeps no state.
 */
package com.callevex.rdc.dteagle.report.controller;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.io.resource.ResourceUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.rdc.dteagle.report.entity.ReportTheme;
import com.callevex.rdc.dteagle.report.model.ChartInfo;
import com.callevex.rdc.dteagle.report.model.DataBindType;
import com.callevex.rdc.dteagle.report.service.DesignerService;
import com.callevex.rdc.dteagle.report.service.ReportThemeService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * 报表编辑器
 */
@Controller
@RequestMapping("/designer")
public class DesignerController extends BaseController {
    /**
     * Used only by previewChart and importReport to record failures.
     */
    private static final Logger log = LogManager.getLogger(DesignerController.class);

    @Autowired
    DesignerService designerService;
    @Autowired
    ReportThemeService reportThemeService;

    /**
     * 编辑器首页
     */
    @RequestMapping("")
    public ModelAndView index() {
        return renderView("/designer/designer.html");
    }

    /**
     * 获取报表详细数据信息
     *
     * @param reportCode 报表编号
     * @return 报表信息
     */
    @RequestMapping("/reportInfo")
    @ResponseBody
    public JsonResult<ReportBean> reportInfo(String reportCode) {
        // The service's result is wrapped in a success response with no check here, even if it is
        // null.
        ReportBean bean = designerService.buildReportInfo(reportCode);
        return JsonResult.success(bean);
    }

    /**
     * 获取编辑器基础信息
     *
     * @return 编辑器信息
     */
    @RequestMapping("/designerInfo")
    @ResponseBody
    public Object designerInfo() {
        // Returned as is, not wrapped in a JsonResult as most other JSON endpoints are.
        return designerService.designerInfo();
    }

    /**
     * 获取指定图表的预览图
     * @param code 图表编号
     */
    @RequestMapping("/chartimg/{code}")
    public ResponseEntity<ByteArrayResource> chartImg(@PathVariable String code) {
        ChartInfo chartInfo = designerService.getChartInfo(code);
        // A missing chart and an empty or null img path are handled the same way: an empty byte
        // body is sent instead of an error.
        if (chartInfo == null || StrUtil.isEmpty(chartInfo.getImg())) {
            return renderImage(StrUtil.bytes(""));
        } else {
            return renderImage(ResourceUtil.readBytes(chartInfo.getImg()));
        }
    }

    @RequestMapping("/saveReport")
    @ResponseBody
    public JsonResult saveReport(@RequestBody ReportBean reportBean){
        // The duplicate-name check runs first, so a name clash is reported even when extendJson is
        // also malformed.
        if(designerService.hasRepeat(reportBean)){
            return JsonResult.error("报表名称重复,请更换其他名称");
        }

        try {
            // The parsed object is discarded. Parsing is done only so that text which does not
            // parse is rejected before anything is saved.
            JSON.parseObject(reportBean.getReportInfo().getExtendJson());
        } catch (Exception e){
            return JsonResult.error("自定义json字符串转换出错,请检查json字符串是否符合格式");
        }

        // Reached only after both checks pass, and the bean that was sent in is echoed back.
        designerService.saveReport(reportBean);
        return JsonResult.success(reportBean);
    }

    @RequestMapping("/previewChart")
    @ResponseBody
    public JsonResult previewChart(@RequestBody ChartBean chartBean){
        try {
            JSONObject option = designerService.buildChart(chartBean);
            // A null option and a thrown exception are kept apart. A thrown exception is logged,
            // and its full stack trace text becomes the error message.
            if(option != null) {
                return JsonResult.success("解析成功",option);
            } else {
                return JsonResult.error("未能成功获取Options参数信息");
            }
        } catch (Exception e){
            log.error("获取Option失败",e);
            return JsonResult.error(ExceptionUtil.stacktraceToString(e));
        }
    }

    @RequestMapping("/reportPage/{reportCode}")
    public ModelAndView reportPage(@PathVariable String reportCode){
        ReportInfo reportInfo = designerService.getReportInfo(reportCode);
        // Hutool's MapUtil.of returns a mutable HashMap. reportFrame builds the same model and
        // differs only in the template it renders.
        Map<String,Object> model = MapUtil.of("reportInfo",reportInfo);
        return renderView("/designer/reportPage.html",model);
    }

    @RequestMapping("/reportFrame/{reportCode}")
    public ModelAndView reportFrame(@PathVariable String reportCode){
        ReportInfo reportInfo = designerService.getReportInfo(reportCode);
        Map<String,Object> model = MapUtil.of("reportInfo",reportInfo);
        return renderView("/designer/reportFrame.html",model);
    }


    @RequestMapping("/databindTemplate")
    public ModelAndView databindTemplate(String type, long index,String bindName) {
        Map<String,Object> map = MapUtil.of("index",index);
        // The put works because the map from MapUtil.of is mutable.
        map.put("bindName",bindName);
        // Enum valueOf throws an IllegalArgumentException for an unknown name and a
        // NullPointerException when type is absent. Every type currently renders the same
        // template, with only index and bindName varying.
        DataBindType bindType = DataBindType.valueOf(type);
        switch (bindType) {
            case BASE: return renderView("/designer/baseDataBind.html",map);
            default: return renderView("/designer/baseDataBind.html",map);
        }
    }

    @RequestMapping("/exportReport/{reportCode}")
    public ResponseEntity<ByteArrayResource> exportReport(@PathVariable  String reportCode) {
        ReportBean reportBean = designerService.exportReport(reportCode);
        // For example, reportCode "r1" downloads as "r1.rpt", whose contents are the Base64 text
        // of the bean's JSON.
        return renderFile(Base64Utils.encode(JSON.toJSONString(reportBean).getBytes()),reportCode + ".rpt");
    }

    @RequestMapping("/importReport")
    @ResponseBody
    public JsonResult importReport(MultipartHttpServletRequest request, ReportConfirm reportConfirm){
        // getFile returns null when there is no part named importFile. The following getBytes then
        // throws the NullPointerException caught below.
        MultipartFile file = request.getFile("importFile");
        try {
            // Only the three exception types below are caught. Anything else, such as a decode
            // failure on input that is not valid Base64, propagates.
            ReportBean reportBean = JSON.parseObject(Base64Utils.decode(file.getBytes()), ReportBean.class);
            return designerService.importReport(reportBean,reportConfirm);
        } catch (NullPointerException e){
            log.error("未读取到文件",e);
            return JsonResult.error(e);
        } catch (IOException e){
            log.error("文件读取出错",e);
            return JsonResult.error(e);
        } catch (JSONException e){
            log.error("文件解析出错",e);
            return JsonResult.error(e);
        }
    }

    @RequestMapping("/checkParams")
    @ResponseBody
    public JsonResult checkParams(@RequestBody ReportBean reportBean){
        List<String> missParams = designerService.checkParams(reportBean);
        // An empty list means every required parameter is present. Otherwise the missing names are
        // sent back as the error payload.
        if(missParams.size() > 0){
            return JsonResult.error("缺少参数",missParams);
        } else {
            return JsonResult.success();
        }
    }

    /**
     * 获取主题表格数据
     */
    @RequestMapping("/themegrid")
    @ResponseBody
    public GridPage themegrid(GridPageRequest gridPageRequest, String searchText) {
        // pageable() converts the grid's paging request, and searchText is forwarded unchanged as
        // the filter.
        return reportThemeService.page(gridPageRequest.pageable(), searchText);
    }

    /**
     * 保存主题信息
     */
    @RequestMapping("/saveTheme")
    @ResponseBody
    public JsonResult saveTheme(ReportTheme reportTheme) {
        // The theme is bound from request parameters rather than a JSON body as in saveReport, and
        // the same object is returned after saving.
        reportThemeService.save(reportTheme);
        return JsonResult.success(reportTheme);
    }
}
