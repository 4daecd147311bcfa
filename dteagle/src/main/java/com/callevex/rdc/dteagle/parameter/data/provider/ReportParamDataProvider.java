/*
 * Supplies the parameters stored for one report code, read from ParamsDao. dataKeys lists
 * parameter names and provide loads name-value rows; both return null when the report has none.
 */
package com.callevex.rdc.dteagle.parameter.data.provider;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.parameter.dao.ParamsDao;
import com.callevex.rdc.dteagle.parameter.data.DataProvider;
import com.callevex.rdc.dteagle.parameter.entity.ParamEntity;
import com.callevex.rdc.dteagle.util.RdcSpringContextHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 报表参数数据提供者
 */
public class ReportParamDataProvider implements DataProvider {
    private static final Logger LOG = LoggerFactory.getLogger(ReportParamDataProvider.class);

    @Override
    public Map<String, Object> provide(String layout, String report) {
        LOG.info(report);
        // dataKeys returns null for an empty report, so ParamDataSet never buckets this item for
        // it and lookups through it do not reach this throw.
        if (StrUtil.isEmpty(report)) {
            throw new IllegalArgumentException("报表参数不能为空");
        }
        List<ParamEntity> reportParams = paramsDao.queryReportParams(report);
        if(CollectionUtil.isNotEmpty(reportParams)){
            Map<String, Object> map = new HashMap<>();
            reportParams.forEach(params -> map.put(params.getParam(), params.getParamVal()));
            return map;
        }
        return null;
    }

    /**
     * Set before the constructor body like any field initializer; ParamData builds a new provider
     * per lookup, so each one fetches the bean again.
     */
    private ParamsDao paramsDao = RdcSpringContextHolder.getBean(ParamsDao.class);

    @Override
    public Set<String> dataKeys(String layout, String report) {
        // null, not an empty set, is what ParamDataSet skips when collecting keys.
        if (StrUtil.isEmpty(report)) {
            return null;
        }
        List<String> list = paramsDao.queryReportParamNames(report);
        if(CollectionUtil.isEmpty(list)){
            return null;
        }
        // Duplicate names collapse into one key.
        return new HashSet<>(list);
    }
}
