/*
 * Maps HTTP requests under /DataSource to DataSourceService, binding request parameters by name
 * and returning the service result as the response body. The controller holds no logic or state of
 * its own, so behaviour for unknown codes or tables is whatever the service returns.
 */
package com.callevex.rdc.dteagle.datasource.controller;

import com.callevex.rdc.dteagle.datasource.service.DataSourceService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/DataSource")
public class DataSourceController extends BaseController {

    @Autowired
    private DataSourceService dataSourceService;

    /**
     * 获取数据库类型
     *
     * @return
     */
    @RequestMapping(value = "/getDBTypeJson")
    public
    @ResponseBody
    String getDBTypeJson() {
        // The service already returns JSON text, so it is written out unchanged.
        return dataSourceService.getDBTypeJson();
    }

    /**
     * 获取链接格式
     *
     * @param dbType
     * @return
     */
    @RequestMapping(value = "/getLinkStr")
    public
    @ResponseBody
    String getLinkStr(String dbType) {
        return dataSourceService.getLinkStr(dbType);
    }

    /**
     * Returns one node per table of the data source with the given code; getColumnTree is the
     * follow-up call for a single table.
     */
    @RequestMapping(value = {"/getDatabaseTree"})
    public @ResponseBody
    JsonResult getDatabaseTree(String datasourceCode) {
        return dataSourceService.getDatabaseTree(datasourceCode);
    }

    @RequestMapping(value = {"/getColumnTree"})
    public
    @ResponseBody
    JsonResult getColumnTree(String datasourceCode, String tableName) {
        return dataSourceService.getColumnTree(datasourceCode, tableName);
    }

}
