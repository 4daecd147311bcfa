/*
 * KingbaseES dialect that pages with LIMIT/OFFSET. It reads table info from SYS_NAMESPACE and
 * ALL_OBJECTS and reads triggers from sys_triggers. For column changes and defaults it overrides
 * the base forms with ALTER COLUMN ... TYPE and ALTER COLUMN ... SET DEFAULT.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.LimitOffsetPageSqlFunction;

/**
 * 数据库操作实现类：金仓
 * 
 */
public final class KingbaseESDB extends AbstractRdb implements LimitOffsetPageSqlFunction {

    @Override
    public String getTestSQL() {
        return "select 1 from dual";
    }

    @Override
    public String getDriver() {
        return "com.kingbase.Driver";
    }

    @Override
    public String getTableInfoSQL(String schemaName) {
        // The namespace is joined to objects by OID to keep only tables in the named schema. The
        // left join to ALL_TAB_COMMENTS keeps tables that have no comment and matches comments on
        // table name alone.
        return "select a.object_name as TABLE_NAME,b.comments as table_comment from SYS_NAMESPACE t " +
                "  join ALL_OBJECTS A on T.OID=A.NAMESPACE " +
                "  left join ALL_TAB_COMMENTS b on (a.object_name = b.table_name) WHERE A.OBJECT_TYPE IN('TABLE') " +
                "  AND T.NSPNAME='" + schemaName + "'";
    }

    @Override
    public String getTriggerSql(String schemaName, String[] tableNames) {
        String tablenameList = toSQLStrList(tableNames);
        return "select t.tgname as trigger_name, t.tablename as table_name from sys_triggers t where t.schemaname = '"
                + schemaName + "'   and t.tablename in" + tablenameList;
    }

    @Override
    public String getSysDateSQL() {
        return "select now() from dual";
    }

    @Override
    public String getModifyColumnSQL(String tableName, String colName, String combinType) {
        // combinType follows the TYPE keyword, so varchar(20) for column NAME gives: alter column
        // "NAME" type varchar(20).
        return "alter table " + tableName + " alter column  \"" + colName + "\" type " + combinType;
    }

    @Override
    protected String getGUIDFuncStr() {
        // encode with 'hex' turns the SYS_GUID() value into hexadecimal text for use as a default.
        return "encode(SYS_GUID(), 'hex')";
    }
    
    @Override
    public String getSetColumnDefaultSQL(String schemaName, String tableName, String colName, String defaultValue, boolean isGUID) {
        // As in the base version, the empty string is returned when isGUID is false and
        // defaultValue is empty, but here no warning is logged.
        String sql = "";
        if(isGUID) {
            // colName is not quoted here, and the GUID expression is appended without parentheses:
            // SET DEFAULT encode(SYS_GUID(), 'hex').
            sql = "ALTER TABLE " + (schemaName == null ? "" : schemaName + ".") + tableName + " ALTER COLUMN " + colName + " SET DEFAULT "
                    + getGUIDFuncStr();
        }else if(!StrUtil.isEmpty(defaultValue)) {
            sql = "ALTER TABLE " + (schemaName == null ? "" : schemaName + ".") + tableName + " ALTER COLUMN " + colName + " SET DEFAULT '"
                    + defaultValue + "'";
        }
        return sql;
    }
    
    @Override
    public String getLinkStr() {
        return "jdbc:kingbase://[IP或主机名]/[数据库名]";
    }
}
