/*
 * Dataset plugin that returns sample text typed by the user as its data. getDataList logs the text
 * and parses it with fastjson. When parsing throws, it returns the text unchanged, so the result
 * is either a parsed JSON value or the original String.
 */
package com.callevex.rdc.dteagle.dataset.plugin;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.dataset.IDataSet;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamAnno;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginAnno;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@ResourcePluginAnno(id = "SimulateDataSet", name = "模拟数据")
public class SimulateDataSet implements IDataSet {
    private static final Logger log = LogManager.getLogger(SimulateDataSet.class);

    @ResourceParamAnno(text = "模拟数据", required = true, multiline = true, paramType = ResourceParamsType.TEXT, order = 1, tips = "输入任意模拟数据")
    private String jsonStr;


    public SimulateDataSet() {
    }

    @Override
    public Object getDataList(int maxRows) throws Exception {
        log.info("模拟数据:{}", jsonStr);
        try {
            // For example, {"a":1} comes back as a JSONObject, while text that is not valid JSON
            // comes back as the same String.
            return JSON.parse(jsonStr);
        } catch (Exception e) {
            //允许该方式解析失败
            log.info("文本转化为JSON对象失败，直接返回文本");
            return jsonStr;
        }
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
