/*
 * Serves the custom function pages and the JSON endpoints behind them. It renders the list and
 * edit views and saves, pages and deletes FunctionEntity rows through FunctionsDao. The edit page
 * loads an entity by id or supplies an empty one, and its form posts back to add, which inserts a
 * new row or saves over the row with the same id. getClasses separately lists the external
 * Function objects held by Functions as FunctionDto entries.
 */
package com.callevex.rdc.dteagle.parameter.controller;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.IdUtil;

import com.callevex.rdc.dteagle.parameter.dao.FunctionsDao;
import com.callevex.rdc.dteagle.parameter.dto.FunctionDto;
import com.callevex.rdc.dteagle.parameter.entity.FunctionEntity;
import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.Functions;
import com.callevex.rdc.dteagle.util.ResponseData;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;

import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description 自定义函数管理
 */
@Controller
@RequestMapping("/func")
public class FunctionController extends BaseController {

    private static final Logger LOG = LoggerFactory.getLogger(FunctionController.class);

    @Autowired
    private FunctionsDao functionDao;

    @RequestMapping("/list_page")
    public ModelAndView listPage() {
        return renderView("/function/list.html");
    }

    @RequestMapping("/add_page")
    public ModelAndView addPage(Long funcId){
        // A null funcId gives the form an empty entity to bind to. An id that matches no row
        // leaves the view with no function object at all.
        ModelAndView mv = renderView("/function/add.html");
        if (null != funcId) {
            Optional<FunctionEntity> opFunc = functionDao.findById(funcId);
            opFunc.ifPresent(func -> mv.addObject("function", func));
        } else {
            mv.addObject("function", new FunctionEntity());
        }
        return mv;
    }

    @RequestMapping("/add")
    @ResponseBody
    public Object add(FunctionEntity functions){
        // Only a new entity (null funcId) gets a fresh dash-less UUID as funcCode; an existing id
        // is passed to save as an update.
        if (null == functions.getFuncId()) {
            functions.setFuncCode(IdUtil.simpleUUID());
        }
        // Name, formula and clazz are trimmed without null checks, so each must be present in the
        // request; remark alone is optional. The type is forced to CUSTOM whatever the client
        // sent.
        functions.setFuncName(functions.getFuncName().trim());
        functions.setFuncType("CUSTOM");
        functions.setFormula(functions.getFormula().trim());
        functions.setClazz(functions.getClazz().trim());
        if (null != functions.getRemark())
            functions.setRemark(functions.getRemark().trim());
        // Creation time is reset to now on every save, edits included.
        functions.setCreateTime(new Date());
        functionDao.save(functions);
        return ResponseData.success("成功");
    }

    @RequestMapping("/getClasses")
    @ResponseBody
    public Object getAllFunctionClasses() {
        LOG.info("/getClasses");
        Collection<Function> list = Functions.getExternalFunctions();
        if (CollectionUtil.isNotEmpty(list)) {
            // Null entries are dropped before each Function is wrapped in a FunctionDto. An empty
            // or absent collection skips this and yields null rather than an empty list.
            return list.stream().filter(Objects::nonNull).map(FunctionDto::new).collect(Collectors.toList());
        }
        return null;
    }

    @RequestMapping("/query")
    @ResponseBody
    public Object query(GridPageRequest pageRequest, String search){
        Page<FunctionEntity> page = functionDao.findPage(pageRequest.pageable(), search);
        return GridPage.of(page);
    }

    @RequestMapping("/delete")
    @ResponseBody
    public Object delete(Long funcId){
        functionDao.deleteById(funcId);
        return ResponseData.success("删除成功");
    }
}
