/*
 * Extends SQLServerDB and overrides the driver class, the URL format and the table info query,
 * which reads SysObjects.
 */
package com.callevex.rdc.dteagle.util.database.impl;

/**
 * 数据库操作实现类：SQLServer 2000
 * 
 */
public final class SQLServer2000DB extends SQLServerDB {

    @Override
    public String getDriver() {
        return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    }
    
    @Override
    public String getLinkStr() {
        return "jdbc:microsoft:sqlserver://[IP或主机名]:1433;DatabaseName=[数据库名]";
    }
    
    @Override
    public String getTableInfoSQL(String schemaName) {
        // XType='U' picks user tables. The name fills both columns, so table_comment equals the
        // table name.
        return "SELECT name as table_name,name as table_comment FROM SysObjects Where XType='U' ORDER BY Name";
    }
}
