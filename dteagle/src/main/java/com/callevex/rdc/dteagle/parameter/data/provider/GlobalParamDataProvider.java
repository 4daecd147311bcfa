/*
 * Supplies parameters stored as global rows, the same for every layout and report. dataKeys
 * reloads all rows into one static map and provide returns that map, so a lookup sees the rows
 * read during its contains call.
 */
package com.callevex.rdc.dteagle.parameter.data.provider;

import cn.hutool.core.collection.CollectionUtil;

import com.callevex.rdc.dteagle.parameter.dao.ParamsDao;
import com.callevex.rdc.dteagle.parameter.data.DataProvider;
import com.callevex.rdc.dteagle.parameter.entity.ParamEntity;
import com.callevex.rdc.dteagle.util.RdcSpringContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全局参数数据提供者
 */
public class GlobalParamDataProvider implements DataProvider {

    /**
     * Loaded during class initialization and shared by every instance; dataKeys, which each lookup
     * calls first, loads it again, so global rows saved since are seen.
     */
    private static Map<String, Object> paramMap;

    /**
     * Must stay above the static block: static initializers run in textual order, so
     * loadGlobalParams would find paramsDao still null if this moved below it.
     */
    private static ParamsDao paramsDao = RdcSpringContextHolder.getBean(ParamsDao.class);

    static {
        // 加载全局参数
        paramMap = loadGlobalParams();
    }

    @Override
    public Map<String, Object> provide(String layout, String report) {
        return paramMap;
    }

    @Override
    public Set<String> dataKeys(String layout, String report) {
        // Replaces the shared static map for every instance; provide then returns this same
        // object, not a copy.
        paramMap = loadGlobalParams();
        return paramMap.keySet();
    }

    private static Map<String, Object> loadGlobalParams(){
        List<ParamEntity> globalParams = paramsDao.queryGlobalParams();
        Map<String, Object> map = new HashMap<>();
        if(CollectionUtil.isNotEmpty(globalParams)){
            // A name appearing in several rows keeps the value of the last one; a null or empty
            // result leaves the map empty.
            globalParams.forEach(param -> map.put(param.getParam(), param.getParamVal()));
        }
        return map;
    }
}
