/*
 * H2 dialect that supplies the driver, test query, URL template and LIMIT/OFFSET paging. Its table
 * info, trigger, system date and GUID methods all return null.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.LimitOffsetPageSqlFunction;

/**
 * 数据库操作实现类： H2
 */
public class H2DB extends AbstractRdb implements LimitOffsetPageSqlFunction {
    @Override
    public String getTestSQL() {
        return "select 1";
    }

    @Override
    public String getDriver() {
        return "org.h2.Driver";
    }

    @Override
    public String getTableInfoSQL(String schemaName) {
        return null;
    }

    @Override
    public String getTriggerSql(String schemaName, String[] tableNames) {
        return null;
    }

    @Override
    public String getSysDateSQL() {
        return null;
    }

    @Override
    protected String getGUIDFuncStr() {
        // With isGUID true, the inherited getSetColumnDefaultSQL writes this null as the text
        // null, giving default (null).
        return null;
    }

    @Override
    public String getLinkStr() {
        // AUTO_SERVER=TRUE lets more than one process open the same file database.
        return "jdbc:h2:file:[数据库所在路径];AUTO_SERVER=TRUE";
    }
}
