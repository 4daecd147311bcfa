/*
 * Dameng dialect: single-row queries run against dual and paging uses ROW_NUMBER. Table info is
 * read from sysobjects joined to SYSTABLECOMMENTS, and triggers are read from all_triggers.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.RownumPageSqlFunction;

/**
 * 数据库操作实现类：达梦
 *
 */
public final class DamengDB extends AbstractRdb implements RownumPageSqlFunction {

    @Override
    public String getTestSQL() {
        return "select 1 from dual";
    }

    @Override
    public String getDriver() {
        return "dm.jdbc.dbaccess.Const.DmDriver";
    }

    @Override
    public String getTableInfoSQL(String schemaName) {
        // The (+) marks makes the comment side an outer join, so tables without a comment still
        // appear, with a null comment. schemaName is matched exactly as given, not upper-cased,
        // both in the schema id subquery and in the comment filter.
        return "select a.name as TABLE_NAME,b.comment$ as table_comment from sysobjects a, SYSTABLECOMMENTS b\n"
                + " where a.name = b.tvname(+)\n" + " and a.schid =  (select id from sysobjects where name = '" + schemaName + "')\n"
                + " and a.subtype$ = 'UTAB'\n" + " and b.schname(+) = '" + schemaName + "'";
    }

    @Override
    public String getTriggerSql(String schemaName, String[] tableNames) {
        // toSQLStrList turns the names into an IN list, so {"A","B"} becomes ('A','B') and an
        // empty array gives ('').
        String tablenameList = toSQLStrList(tableNames);
        return "select t.trigger_name, t.table_name from all_triggers t where t.table_OWNER = '" + schemaName
                + "'   and t.table_name in" + tablenameList;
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
        return "jdbc:dm://[IP或主机名]/[数据库名]";
    }
}
