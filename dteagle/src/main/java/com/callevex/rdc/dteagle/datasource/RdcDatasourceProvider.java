/*
 * Exposes the application's injected Spring DataSource to the report engine as a built-in data
 * source. Both interfaces it implements report the same fixed name.
 */
package com.callevex.rdc.dteagle.datasource;

import com.bstek.ureport.definition.datasource.BuildinDatasource;
import com.bstek.ureport.definition.datasource.DatasourceProvider;
import com.itextpdf.text.log.Logger;
import com.itextpdf.text.log.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RdcDatasourceProvider implements DatasourceProvider, BuildinDatasource {
    private static final Logger logger = LoggerFactory.getLogger(RdcDatasourceProvider.class);

    @Autowired
    DataSource datasource;

    @Override
    public Connection getConnection() {
        // Each call asks the injected DataSource for a connection, and the caller owns that
        // connection and must close it. On SQLException the error is logged and null is returned,
        // so callers must handle null.
        try {
            return datasource.getConnection();
        } catch (SQLException e) {
            logger.error("获取内置数据源connection失败！", e);
        }
        return null;
    }

    @Override
    public String getName() {
        return "built-in-datasource";
    }

    /** The console's designer lists and opens built-in data sources by this name. */
    @Override
    public String name() {
        return getName();
    }
}
