/*
 * MySQL dialect that pages with LIMIT/OFFSET and reads tables and triggers from
 * information_schema. Each of its column-level DDL overrides quotes names with backticks in place
 * of double quotes. Column comments are set through MODIFY COLUMN with the type restated, since
 * MySQL has no COMMENT ON statement.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.LimitOffsetPageSqlFunction;

/**
 * 数据库操作实现类： MySQL
 * 
 */
public final class MySqlDB extends AbstractRdb implements LimitOffsetPageSqlFunction {

    @Override
    public String getTestSQL() {
        return "SELECT 1";
    }

    @Override
    public String getDriver() {
        return "com.mysql.jdbc.Driver";
    }

    @Override
    public String getTableInfoSQL(String schemaName) {
        // table_schema holds the database name. No table_type filter is applied, so views are
        // listed as well.
        return "SELECT table_name table_name,table_comment FROM information_schema.tables WHERE table_schema='" + schemaName
                + "'";
    }

    @Override
    public String getTriggerSql(String schemaName, String[] tableNames) {
        String tablenameList = toSQLStrList(tableNames);
        // EVENT_OBJECT_TABLE is the table the trigger fires on. It is aliased table_name to match
        // the column name used by the other dialects.
        return "select t.TRIGGER_NAME,t.EVENT_OBJECT_TABLE as table_name from information_schema.triggers t where t.TRIGGER_SCHEMA = '" + schemaName + "'   and t.EVENT_OBJECT_TABLE in" + tablenameList;
    }

    @Override
    public String getModifyColumnSQL(String tableName, String colName, String combinType) {
        return "alter table " + tableName + " modify `" + colName + "` " + combinType;
    }

    @Override
    public String getAddColumnSQL(String tableName, String colName, String combinType) {
        return "alter table " + tableName + " add `" + colName + "` " + combinType;
    }

    @Override
    public String getDelColumnSQL(String tableName, String colName) {
        return "alter table " + tableName + " drop column `" + colName + "`";
    }

    @Override
    public String getSysDateSQL() {
        return "SELECT CURRENT_TIMESTAMP";
    }

    @Override
    protected String getGUIDFuncStr() {
        return "uuid()";
    }
    
    @Override
    public String getLinkStr() {
        // The template's query parameters ask for UTF-8 Unicode encoding, automatic reconnect and
        // no SSL.
        return "jdbc:mysql://[IP或主机名]:3306/[数据库名]?useUnicode=true&characterEncoding=utf-8&autoReconnect=true&useSSL=false";
    }
    
    @Override
    public String getSimpleColumnName(String columnName) {
        return String.format("`%s`", columnName);
    }
    
    @Override
    public String getColumnCommentSQL(String schemaName, String tableName, String colName, String colType, String memo) {
        // MODIFY COLUMN redefines the whole column, so colType must carry the full definition,
        // such as varchar(20) NOT NULL. Quotes in memo are doubled as in the base version.
        String sql = "ALTER TABLE " + (schemaName == null ? "" : schemaName + ".") + tableName + " MODIFY COLUMN `" + colName + "` "
                + colType + " COMMENT '" + StrUtil.replace(memo, "'", "''") + "'";
        return sql;
    }
    
    @Override
    public String getCreateIndexSQL(String schemaName, String tableName, String colName) {
        // Double quotes are removed first, so a column passed as "NAME" gives index INX_T1_NAME on
        // (`NAME`) and no quotes end up in the index name.
        colName = colName.replaceAll("\"", "");
        String sql = "CREATE INDEX INX_" + tableName + "_" + colName + " ON "
                + (schemaName == null ? "" : schemaName + ".") + tableName + " (`" + colName + "`)";
        return sql;
    }
    
    @Override
    public String getSetColumnDefaultSQL(String schemaName, String tableName, String colName, String defaultValue, boolean isGUID) {
        // Same flow as the base method, but it uses ALTER COLUMN ... SET DEFAULT with a
        // backtick-quoted column and uuid() without parentheses. Nothing is logged when both
        // branches are skipped.
        String sql = "";
        if(isGUID) {
            sql = "ALTER TABLE " + (schemaName == null ? "" : schemaName + ".") + tableName + " ALTER COLUMN `" + colName + "` SET DEFAULT "
                    + getGUIDFuncStr();
        }else if(!StrUtil.isEmpty(defaultValue)) {
            sql = "ALTER TABLE " + (schemaName == null ? "" : schemaName + ".") + tableName + " ALTER COLUMN `" + colName + "` SET DEFAULT '"
                    + defaultValue + "'";
        }
        return sql;
    }
}
