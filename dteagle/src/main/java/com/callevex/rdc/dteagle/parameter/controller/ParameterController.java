/*
 * Serves the parameter configuration pages and the JSON endpoints behind them: paged listing, add
 * or edit, delete, and the lookups used by a parameter picker. Stored parameters come from
 * ParamsDao, while built-in date functions, login-user parameters and URL parameters come from
 * enums. Each lookup returns a list of maps with the same four keys: code, name, value and desp.
 * The parse endpoint hands layout, report and text to the parser held by Parameters and returns
 * its result unchanged.
 */
package com.callevex.rdc.dteagle.parameter.controller;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.Parameters;
import com.callevex.rdc.dteagle.parameter.consts.DateFunctionEnum;
import com.callevex.rdc.dteagle.parameter.consts.LoginUserParam;
import com.callevex.rdc.dteagle.parameter.consts.UrlParam;
import com.callevex.rdc.dteagle.parameter.dao.ParamsDao;
import com.callevex.rdc.dteagle.parameter.entity.ParamEntity;
import com.callevex.rdc.dteagle.util.MapBuilder;
import com.callevex.rdc.dteagle.util.ResponseData;
import com.callevex.rdc.dteagle.util.SwitchConsumer;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/params")
public class ParameterController extends BaseController {

    private static final Logger LOG = LoggerFactory.getLogger(ParameterController.class);

    @Autowired
    private ParamsDao paramsDao;

    @RequestMapping("/list_page")
    public ModelAndView listPage() {
        return renderView("/params/param_list.html");
    }

    @RequestMapping("/param_choose")
    public ModelAndView paramChoosePage(String txt) {
        // txt is passed through to the chooser view unchanged.
        ModelAndView mv = renderView("/params/param_choose.html");
        mv.addObject("txt", txt);
        return mv;
    }

    /**
     * 查询参数配置信息
     * @param pageRequest
     * @param search
     * @return
     */
    @RequestMapping("/query")
    @ResponseBody
    public Object query(HttpServletRequest request, GridPageRequest pageRequest, String search) {
        // Rows come back as column maps rather than ParamEntity objects, as ParamsDao.findPage
        // declares.
        Page<Map<String,Object>> page = paramsDao.findPage(pageRequest.pageable(), search);
        return GridPage.of(page);
    }

    /**
     * 添加/修改参数页面，添加页面paramId为null
     * @param paramId   参数id
     * @return
     */
    @RequestMapping("/add_page")
    public ModelAndView addPage(Long paramId){
        LOG.info("/params/add_page");
        ModelAndView mv = renderView("/params/param_add.html");
        if (null != paramId) {
            Optional<ParamEntity> opParams = paramsDao.findById(paramId);
            // An id that matches no row leaves the view with no param object. A null paramId gives
            // the form an empty entity.
            opParams.ifPresent(params -> mv.addObject("param", params));
        } else {
            mv.addObject("param", new ParamEntity());
        }
        return mv;
    }

    /**
     * 添加参数信息
     * @param params
     * @return
     */
    @RequestMapping("/add")
    @ResponseBody
    public Object add(ParamEntity params){
        // Only a new parameter (null paramId) gets a generated dash-less UUID as paramCode; an
        // existing id goes through save as an update.
        if (null == params.getParamId()) {
            params.setParamCode(IdUtil.simpleUUID());
        }
        // paramName, param and paramVal must all be present, because each is trimmed without a
        // null check; remark is trimmed only when sent.
        params.setParamName(params.getParamName().trim());
        params.setParam(params.getParam().trim());
        params.setParamVal(params.getParamVal().trim());
        if (null != params.getRemark())
            params.setRemark(params.getRemark().trim());
        // createTime is overwritten on every save, including edits.
        params.setCreateTime(new Date());
        paramsDao.save(params);
        return ResponseData.success("成功");
    }

    /**
     * 返回支持的所有函数/表达式名称
     * @return
     */
    @RequestMapping("/getFuncNames")
    @ResponseBody
    public Object getFunctionNames() {
        List<Map<String, Object>> list = new ArrayList<>();
        // Each DateFunctionEnum constant becomes one entry, and its formula fills both code and
        // value.
        Arrays.stream(DateFunctionEnum.values())
                .forEach(func -> list.add(MapBuilder.builder()
                        .add("code", func.getF().formula())
                        .add("name", func.getF().name())
                        .add("value", func.getF().formula())
                        .add("desp", func.getF().tip())
                        .map()));
        return list;
    }

    /**
     * 返回支持的所有参数名称
     * @return
     */
    @RequestMapping("/getParamNames")
    @ResponseBody
    public Object getParamNames(String type, String layout, String report) {
        // A blank or missing type fails here with an IllegalArgumentException from Assert.notBlank
        // before any branch runs. The trimmed value is what the branches are matched against.
        Assert.notBlank(type, "类型不能为空");
        type = type.trim();
        List<Map<String, Object>> list = new ArrayList<>();
        // Every branch appends to the shared list, which is returned after determine(type) runs.
        // The response therefore holds only the rows of the branch chosen for type. The user and
        // url branches read enums and global reads the global parameters. The report and layout
        // branches need their code: with an empty code they add nothing and the result is an empty
        // list.
        SwitchConsumer.builder()
                .branch("user", () -> Arrays.stream(LoginUserParam.values())
                        .forEach(param -> list.add(MapBuilder.builder()
                                .add("code", param.getCode())
                                .add("name", param.getName())
                                .add("value", param.getValue())
                                .add("desp", param.getDesp())
                                .map()))
                )
                .branch("url", () -> Arrays.stream(UrlParam.values())
                        .forEach(param -> list.add(MapBuilder.builder()
                                .add("code", param.getCode())
                                .add("name", param.getName())
                                .add("value", param.getValue())
                                .add("desp", param.getDesp())
                                .map()))
                )
                .branch("report", () -> {
                    if (StrUtil.isNotEmpty(report)) {
                        List<ParamEntity> params = paramsDao.queryReportParams(report);
                        formatList(params, list);
                    }
                }).branch("layout", () -> {
                    if (StrUtil.isNotEmpty(layout)) {
                        List<ParamEntity> params = paramsDao.queryLayoutParams(layout);
                        formatList(params, list);
                    }
                }).branch("global", () -> {
                    List<ParamEntity> params = paramsDao.queryGlobalParams();
                    formatList(params, list);
                })
                .determine(type);
        return list;
    }

    /**
     * Maps stored parameters onto the same keys as the enum lookups: param becomes code, paramName
     * name, paramVal value and remark desp. A null list from the DAO adds nothing.
     */
    private void formatList(List<ParamEntity> params, List<Map<String, Object>> list) {
        if (null != params) {
            params.stream().forEach(param -> list.add(MapBuilder.builder()
                    .add("code", param.getParam())
                    .add("name", param.getParamName())
                    .add("value", param.getParamVal())
                    .add("desp", param.getRemark())
                    .map()));
        }
    }

    @RequestMapping("/parse")
    @ResponseBody
    public Object parse(String layout, String report, String text) {
        LOG.info("layout:{},report:{},text:{}", layout, report, text);
        // This endpoint always passes null as the fourth argument.
        return Parameters.getParser().parse(layout, report, text, null);
    }

    @RequestMapping("/delete")
    @ResponseBody
    public Object deleteParams(Long paramId){
        // A missing paramId returns an error response instead of reaching deleteById.
        if (null != paramId) {
            paramsDao.deleteById(paramId);
            return ResponseData.success("删除成功");
        }
        return ResponseData.error("缺少参数paramId");
    }
}
