/*
 * Dataset plugin that fetches data over HTTP from a configured URL. Index 0 sends a GET with the
 * params text parsed into a JSON object and passed as form data, and every other method value
 * sends a POST with the raw params text. The response body is parsed as JSON when possible.
 * Otherwise the body text itself is returned, so callers receive either a parsed JSON value or a
 * String.
 */
package com.callevex.rdc.dteagle.dataset.plugin;

import cn.hutool.http.Header;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.dataset.IDataSet;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamAnno;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginAnno;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.slf4j.LoggerFactory;

@ResourcePluginAnno(id = "HttpSet", name = "Http类型")
public class HttpSet implements IDataSet {
    private static final Logger log = LogManager.getLogger(HttpSet.class);

    /**
     * Sent as the Content-Type header on GET requests.
     */
    public static final String APPLICATION_JSON_CHARSET = "application/json;charset=UTF-8";

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(HttpSet.class);

    private static final int GET = 0;

    private static final int POST = 1;

    @ResourceParamAnno(text = "请求方式", editable = false, listdata = {"GET", "POST"}, paramType = ResourceParamsType.COMBOBOX, required = true, order = 1)
    private int method;

    @ResourceParamAnno(text = "请求URL", paramType = ResourceParamsType.TEXT_PARAMS, required = true, order = 2)
    private String url;

    @ResourceParamAnno(text = "请求参数", paramType = ResourceParamsType.TEXT, order = 3, tips = "{id:1, name:zhangsan}")
    private String params;

    public HttpSet() {
    }

    @Override
    public Object getDataList(int maxRows) throws Exception {
        // Defaults to an empty map, so a GET with no params sends no form fields. JSON.parseObject
        // returns a JSONObject, which is a Map, so the cast in the GET branch holds.
        Object formData = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(params)) {
            formData = JSON.parseObject(params);
        }
        String returnStr;
        // Any value other than 0, not only 1, takes the POST branch.
        if (method == GET) {
            returnStr = HttpRequest.get(url).header(Header.CONTENT_TYPE, APPLICATION_JSON_CHARSET).form((Map<String, Object>) formData).timeout(-1).execute().body();
        } else {
            // The POST body is the original params string, not the parsed map built above.
            returnStr = HttpUtil.post(url, params);
        }
        // On a body that is not valid JSON, the exception is caught and logged at info. The raw
        // text is then returned instead of failing the dataset.
        try {
            return JSON.parse(returnStr);
        } catch (Exception e) {
            //允许该方式解析失败
            log.info("文本转化为JSON对象失败，直接返回文本");
            return returnStr;
        }
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
