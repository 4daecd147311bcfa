/*
 * Supplies the SQL Server dialect to the shared database layer: a connection test query, driver
 * class, catalog queries for tables and triggers, the current-time query, column alteration, the
 * GUID function, a URL template and the string concatenation operator. Each method only builds or
 * returns a string and touches no connection.
 */
package com.callevex.rdc.dteagle.util.database.impl;

import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.database.RownumPageSqlFunction;

public class SQLServerDB extends AbstractRdb implements RownumPageSqlFunction{

  @Override
  public String getTestSQL() {
    return "select 1";
  }

  @Override
  public String getDriver() {
    return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
  }

  @Override
  public String getTableInfoSQL(String schemaName) {
    // LEFT JOIN keeps tables with no description, whose comment comes back null. minor_id = 0
    // keeps only properties of the table itself, not those of its columns; the name keeps its description.
    return "SELECT cast(a.name as varchar(100)) as table_name,"
        +"cast(b.value as varchar(500)) as table_comment FROM sys.tables a "
        +"LEFT JOIN sys.extended_properties b ON (b.major_id = a.object_id and b.minor_id = 0 and b.name = 'MS_Description')";
  }

  @Override
  public String getTriggerSql(String schemaName, String[] tableNames) {
    // The result is appended straight after IN, so it must already hold the parentheses and the
    // quoted names.
    String tablenameList = toSQLStrList(tableNames);
    // Type 'TR' keeps T-SQL triggers and leaves out CLR ones.
    return "select a.name as trigger_name,b.name as table_name from sys.triggers a join sys.tables b "
        + "  on a.parent_id = b.object_id where a.type ='TR' "
        + "  and b.name in " + tablenameList;
  }

  @Override
  public String getSysDateSQL() {
    return "select getdate()";
  }

  @Override
  public String getModifyColumnSQL(String tableName, String colName,String combinType) {
    // Only the column name is double-quoted; for example (t, c, varchar(20)) yields alter table t
    // alter column  "c" varchar(20).
    return "alter table " + tableName + " alter column  \"" + colName+"\" "+combinType;
  }

  @Override
  protected String getGUIDFuncStr() {
    return "newid()";
  }

  @Override
  public String getLinkStr() {
    return "jdbc:sqlserver://[IP或主机名]:1433;DatabaseName=[数据库名]";
  }

  @Override
  public String getConcatChar() {
    return "+";
  }

}
