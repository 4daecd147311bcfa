/*
 * DB2 dialect: single-row queries run against SYSIBM.SYSDUMMY1, table info is read from
 * SYSIBM.SYSTABLES, and paging comes from RownumPageSqlFunction.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.RownumPageSqlFunction;

/**
 * 数据库操作实现类： DB2
 *
 */
public final class DB2DB extends AbstractRdb implements RownumPageSqlFunction {

    @Override
    public String getTestSQL() {
        //DB2 不支持select 1 from dual的语法，使用SYSIBM.SYSDUMMY1代替
        return "select 1 from SYSIBM.SYSDUMMY1";
    }

    @Override
    public String getDriver() {
        return "com.ibm.db2.jcc.DB2Driver";
    }

    @Override
    public String getTableInfoSQL(String schemaName) {
        // schemaName is upper-cased because CREATOR is compared exactly; a null schemaName throws
        // NullPointerException.
        return "SELECT NAME, REMARKS FROM SYSIBM.SYSTABLES WHERE TYPE = 'T' AND CREATOR = '" + schemaName.toUpperCase() + "'";
    }

    @Override
    public String getTriggerSql(String schemaName, String[] tableNames) {
        // Returns an empty string instead of a query, so callers get no trigger SQL for this
        // dialect.
        return "";
    }

    @Override
    public String getSysDateSQL() {

        return "SELECT current timestamp FROM sysibm.sysdummy1";
    }

    @Override
    protected String getGUIDFuncStr() {
        return "sys_guid()";
    }

    @Override
    public String getLinkStr() {
        return "jdbc:db2://[IP或主机名]:50000/[数据库名]";
    }
}
