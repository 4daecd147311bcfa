/*
 * Serves fixed text as the "staticText" dataset. After the same parameter substitution the SQL
 * dataset uses, the text is parsed with fastjson and the parsed object is returned. When parsing
 * throws, the substituted text itself is returned instead.
 */
package com.callevex.rdc.document.dataset;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.document.param.IGlobalParam;
import com.callevex.rdc.document.service.vo.PageRequestParam;
import com.callevex.rdc.document.util.ApplicationContextHelper;
import com.callevex.rdc.document.util.GlobalParamUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("staticText")
public class StaticJsonDataSet implements IDataSet {

    private static final Logger log = LogManager.getLogger(StaticJsonDataSet.class);

    @Override
    public Object getData(String jsonStr, PageRequestParam pageParam) {
        log.info("模拟数据:{}", jsonStr);
        IGlobalParam globalParam = ApplicationContextHelper.getBean(IGlobalParam.class);
        jsonStr = GlobalParamUtil.parseByParameter(jsonStr, pageParam, globalParam.getGlobalParam());
        try {
            // JSON.parse may return a JSONObject, a JSONArray or a plain scalar depending on the
            // text, which fits the Object return type of IDataSet.
            return JSON.parse(jsonStr);
        } catch (Exception e) {
            // 如果报错了，则直接返回文本
            log.info("文本转化为JSON对象失败，直接返回文本");
            // This fallback is the substituted text, not the original input.
            return jsonStr;
        }
    }
}
