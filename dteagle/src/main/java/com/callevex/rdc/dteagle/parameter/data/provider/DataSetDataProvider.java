/*
 * A provider that yields nothing: provide only logs and returns null, and dataKeys returns null,
 * so ParamDataSet would bucket no keys for it.
 */
package com.callevex.rdc.dteagle.parameter.data.provider;

import com.callevex.rdc.dteagle.parameter.data.DataProvider;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据表数据集提供者
 */
public class DataSetDataProvider implements DataProvider {
    private static final Logger LOG = LoggerFactory.getLogger(DataSetDataProvider.class);

    @Override
    public Map<String, Object> provide(String layout, String report) {
        LOG.info(layout, report);
        return null;
    }

    @Override
    public Set<String> dataKeys(String layout, String report) {
        return null;
    }
}
