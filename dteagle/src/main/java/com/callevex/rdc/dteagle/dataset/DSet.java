/*
 * Turns a dataset's JSON configuration into an IDataSet by finding the cached plugin whose
 * identifier equals the dataset type and binding the JSON to that plugin's class. Before binding,
 * each plugin parameter of type SQL, SQL params or text params is read from the JSON and run
 * through the parameter parser twice with ${ } delimiters, so placeholders brought in by the first
 * substitution are replaced too. Any exception is logged and gives null, as does a type that no
 * plugin matches.
 */
package com.callevex.rdc.dteagle.dataset;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.dataset.cache.DatasetCache;
import com.callevex.rdc.dteagle.dataset.common.RecourcePluginParams;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginInfo;
import com.callevex.rdc.dteagle.parameter.Parameters;
import com.callevex.rdc.dteagle.parameter.ParseResult;
import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.expression.delimiter.Delimiter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 数据集
 */
public enum DSet {
    /**
     * Single-constant enum used as a singleton.
     */
    INSTANCE;

    protected static final Logger LOGGER = LoggerFactory.getLogger(DSet.class);

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_TYPE = "type";

    public static final String DATA_LIST = "datalist";
    public static final String COLUMN_LIST = "columnlist";

    public static final String DATABASE_SET = "DatabaseSet";

    public static final String FILE_SET = "FileSet";

    public static final String HTTP_SET = "HttpSet";

    public IDataSet forName(String datasetType, String jsonStr,Map<String,Object> params) {
        try {
            ResourcePluginInfo rp;
            // The first plugin whose identifier matches ends the search, and its result is
            // returned.
            for (Map.Entry<String, ResourcePluginInfo> entry : DatasetCache.SETMAP.entrySet()){
                rp = entry.getValue();
                if (rp.getPluginIdentifier().equals(datasetType)) {
                    for (RecourcePluginParams rpp:rp.getParamsList()){
                        if (rpp.getType().equals(ResourceParamsType.SQL_PARAMS) || rpp.getType().equals(ResourceParamsType.SQL) || rpp.getType().equals(ResourceParamsType.TEXT_PARAMS)) {
                            // The JSON is parsed again for each parameter and written back below,
                            // so each rewrite carries into the next parameter and into the final
                            // binding; a parameter missing from the JSON makes toString throw,
                            // which the catch turns into null.
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            Parameters parameters = Parameters.getParser();
                            ParseResult result = parameters.parse(null, null, jsonObject.get(rpp.getName()).toString(), params, new Delimiter() {
                                @Override
                                public String leftDelimiter() {
                                    return "${";
                                }
                                @Override
                                public String rightDelimiter() {
                                    return "}";
                                }
                            });
                            // The value is replaced only after the first pass succeeds, and the
                            // second pass's status is not looked at.
                            if (result.getStatus() == ParseStatus.SUCCESS) {
                                // 对解析结果再做一次参数替换
                                result = parameters.parse(null, null, result.getResult().toString(), params, new Delimiter() {
                                    @Override
                                    public String leftDelimiter() {
                                        return "${";
                                    }
                                    @Override
                                    public String rightDelimiter() {
                                        return "}";
                                    }
                                });
                                jsonObject.put(rpp.getName(), result.getResult());
                            } else if (result.getStatus() == ParseStatus.MISSING_PARAM) {
                                LOGGER.error("Sql解析缺少参数，" + result.getResult());
                            } else {
                                LOGGER.error("Sql解析发生未知错误，" + result.getResult());
                            }
                            jsonStr = JSON.toJSONString(jsonObject);
                        }
                    }
                    // The plugin class is loaded by name, and the JSON fields are bound to it
                    // before it is cast to IDataSet.
                    return (IDataSet) JSON.parseObject(jsonStr, Class.forName(rp.getPluginClassName()));
                }
            }
        } catch (Exception e) {
            LOGGER.error("数据集转换失败", e);
        }
        return null;
    }
}
