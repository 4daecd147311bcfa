/*
 * Exposes HTTP endpoints for data set records: paging, adding, editing, deleting, listing for a
 * combobox and running one data set. Each call logs its input and delegates to SystemService. Add,
 * edit and delete turn any exception into a JsonMsg with a failure message, while the other
 * endpoints let exceptions propagate. getDataset also resolves the record's type to an IDataSet
 * implementation and returns that implementation's data.
 */
package com.callevex.rdc.document.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.callevex.rdc.document.dataset.IDataSet;
import com.callevex.rdc.document.entity.DataSet;
import com.callevex.rdc.document.service.SystemService;
import com.callevex.rdc.document.service.helper.JsonMsg;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.util.ApplicationContextHelper;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DatasetController {
    private static final Logger log = LogManager.getLogger(DatasetController.class);

    @Autowired
    private SystemService systemService;

    @RequestMapping("dataset/findDatasetList")
    @ResponseBody
    public IPage<DataSet> findDatasetList(int page, int rows, String search){
        log.info("dataset/findDatasetList:{},{},{}", page, rows, search);

        // The service takes the search text first and then page and rows, which is the reverse of
        // this method's parameter order.
        return systemService.findDatasetList(search,page,rows);
    }

    @RequestMapping("dataset/addDataset")
    @ResponseBody
    public JsonMsg addDataset(DataSet dataset){
        log.info("dataset/addDataset:{}", dataset);
        try {
            return systemService.addDataset(dataset);
        } catch (Exception e) {
            return new JsonMsg("增加数据集失败！",e);
        }
    }

    @RequestMapping("dataset/editDataset")
    @ResponseBody
    public JsonMsg editDataset(DataSet dataset){
        log.info("dataset/editDataset:{}", dataset);
        try {
            return systemService.editDataset(dataset);
        } catch (Exception e) {
            return new JsonMsg("编辑数据集失败！",e);
        }
    }

    @RequestMapping("dataset/delDataset")
    @ResponseBody
    public JsonMsg delDataset(String datasetId){
        log.info("dataset/delDataset:{}", datasetId);
        try {
            return systemService.delDataset(datasetId);
        } catch (Exception e) {
            return new JsonMsg("删除数据集失败！",e);
        }
    }

    @RequestMapping("dataset/combobox")
    @ResponseBody
    public List<DataSet> combobox(){
        log.info("dataset/combobox");

        return systemService.datasetCombobox();
    }

    @RequestMapping("dataset/getDataset")
    @ResponseBody
    public Object getDataset(String datasetId) {
        log.info("dataset/getDataset:{}", datasetId);

        DataSet dataSet = systemService.getDataSet(datasetId);

        // The record's type is the key passed to ApplicationContextHelper; the object it returns
        // must implement IDataSet, or the cast throws ClassCastException.
        IDataSet idataset = (IDataSet) ApplicationContextHelper.getBean(dataSet.getType());
        // The stored content goes to the data set with a newly built PageRequestParam, so this
        // endpoint passes no paging values from the request.
        return idataset.getData(dataSet.getContent(),new PageRequestParam());
    }
}
