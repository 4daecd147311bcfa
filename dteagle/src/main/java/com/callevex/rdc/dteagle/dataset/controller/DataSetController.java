/*
 * Spring MVC controller mapped under /DataSet. Four handlers only select an HTML view for the
 * dataset pages, while the others delegate straight to DataSetService and return its result as the
 * response body. Request values reach the service through Spring's default binding, with no
 * validation here.
 */
package com.callevex.rdc.dteagle.dataset.controller;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.rdc.dteagle.dataset.service.DataSetService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/DataSet")
public class DataSetController extends BaseController {

    @Autowired
    private DataSetService dataSetService;

    @RequestMapping("/index")
    public ModelAndView index() {
        // Goes through the inherited renderView, unlike the three handlers below, which set the
        // view name on a fresh ModelAndView.
        return renderView("/dataset/dataset.html");
    }

    @RequestMapping("/toViewData")
    public ModelAndView toViewData(){
        ModelAndView model = new ModelAndView();
        model.setViewName("/dataset/datasetPreview.html");
        return model;
    }

    @RequestMapping("/toLableSet")
    public ModelAndView toLableSet(){
        ModelAndView model = new ModelAndView();
        model.setViewName("/dataset/datasetLableSet.html");
        return model;
    }

    @RequestMapping("/toParamInput")
    public ModelAndView toParamInput(){
        ModelAndView model = new ModelAndView();
        model.setViewName("/dataset/datasetParamInput.html");
        return model;
    }


    @RequestMapping("/queryDataSource")
    @ResponseBody
    public Object queryDataSource(){
        List dataSourceList = dataSetService.queryDataSource();
        // The list is serialized to a JSON string with fastjson and returned as a String, so
        // Spring writes that text as it is.
        String json = JSON.toJSONString(dataSourceList);
        return json;
    }

    @RequestMapping("/queryDataSetType")
    @ResponseBody
    public Object queryDataSetType(){
        // Unlike queryDataSource, the list is returned as an object and converted by Spring's
        // configured message converter.
        List dataSetTypeList = dataSetService.queryDataSetType();
        return dataSetTypeList;
    }

    @RequestMapping("/viewData")
    @ResponseBody
    public JsonResult viewData(DataSetEntity entity){
        return dataSetService.viewData(entity);
    }

    @RequestMapping("/checkParam")
    @ResponseBody
    public JsonResult checkParam(String str,String datasetType,String jasonCfg){
        return dataSetService.checkParam(str,datasetType,jasonCfg);
    }

    @RequestMapping("/getDataList")
    @ResponseBody
    public JsonResult getDataList(DataSetEntity entity,String input){
        return dataSetService.getDataList(entity,input);
    }

    @RequestMapping("/getHeadName")
    @ResponseBody
    public JsonResult getHeadName(DataSetEntity entity){
        return dataSetService.getHeadName(entity);
    }

    @RequestMapping("/getDatasourceInfo")
    @ResponseBody
    public JsonResult getDatasourceInfo(DataSetEntity entity){
        return dataSetService.getDatasourceInfo(entity);
    }

    @RequestMapping("/getDatabaseTree")
    @ResponseBody
    public JsonResult getDatabaseTree(String datasourceCode){
        return dataSetService.getDatabaseTree(datasourceCode);
    }

    @RequestMapping("/getColumnTree")
    @ResponseBody
    public JsonResult getColumnTree(String datasourceCode,String tableName){
        return dataSetService.getColumnTree(datasourceCode,tableName);
    }

}
