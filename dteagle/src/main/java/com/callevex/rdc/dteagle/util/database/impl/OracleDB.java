/*
 * Oracle dialect, and also the fallback that forName returns for unknown types. Single-row queries
 * run against dual, catalog queries read all_tables, all_tab_comments and all_triggers, and paging
 * uses ROW_NUMBER.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.RownumPageSqlFunction;

/**
 * 数据库操作实现类：Oracle
 * 
 */
public final class OracleDB extends AbstractRdb implements RownumPageSqlFunction {

    @Override
    public String getTestSQL() {
        return "select 1 from dual";
    }

    @Override
    public String getDriver() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    @Override
    public String getTableInfoSQL(String schemaName) {
        // The owner is upper-cased to match Oracle's stored form of unquoted names, and the join
        // also requires matching OWNER. A null schemaName throws NullPointerException.
        return "select a.TABLE_NAME,b.comments as table_comment from all_tables a ,all_tab_comments b where a.TABLE_NAME = b.table_name AND a.OWNER = b.OWNER and a.OWNER = '"
                + schemaName.toUpperCase() + "'";
    }

    @Override
    public String getTriggerSql(String schemaName, String[] tableNames) {
        String tablenameList = toSQLStrList(tableNames);
        // Only the owner is upper-cased; the table names in the IN list are compared exactly as
        // passed in.
        return "select t.TRIGGER_NAME,t.TABLE_NAME from all_triggers t where t.OWNER = '" + schemaName.toUpperCase()
                + "'   and t.TABLE_NAME in " + tablenameList;
    }

    @Override
    public String getSysDateSQL() {
        return "select sysdate from dual";
    }

    @Override
    protected String getGUIDFuncStr() {
        return "sys_guid()";
    }
    
    @Override
    public String getLinkStr() {
        return "jdbc:oracle:thin:@[IP或主机名]:1521:[数据库名]";
    }

}
