/*
 * Builds dialect-specific SQL text and connection settings for several relational databases. The
 * static forName factory maps a type name to a concrete subclass. Callers then ask that instance
 * for its driver class, test query, JDBC URL template, catalog queries and DDL strings. Subclasses
 * must supply the abstract members and may override the default DDL builders. By default these
 * builders wrap column names in double quotes and put an optional schema prefix before table
 * names. Paging SQL comes from the PageSqlFunction contract, which subclasses can meet by also
 * implementing LimitOffsetPageSqlFunction or RownumPageSqlFunction.
 */
package com.callevex.rdc.dteagle.util.database;

import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.util.database.impl.DB2DB;
import com.callevex.rdc.dteagle.util.database.impl.DamengDB;
import com.callevex.rdc.dteagle.util.database.impl.H2DB;
import com.callevex.rdc.dteagle.util.database.impl.KingbaseESDB;
import com.callevex.rdc.dteagle.util.database.impl.MySqlDB;
import com.callevex.rdc.dteagle.util.database.impl.OracleDB;
import com.callevex.rdc.dteagle.util.database.impl.SQLServer2000DB;
import com.callevex.rdc.dteagle.util.database.impl.SQLServerDB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库操作抽象类，其中的方法主要用于处理不同数据库之间的语法兼容问题
 *
 */
public abstract class AbstractRdb implements PageSqlFunction {
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractRdb.class);
    /**
     * DBTYPE lists the same eight names that the switch in forName accepts. A new dialect must be
     * added both here and as a case there, or forName falls back to Oracle for it.
     */
    public static final String[] DBTYPE = {"Oracle", "MySQL", "SQLServer", "SQLServer 2000", "DAMENG", "KingbaseES", "DB2", "H2"};
    public static final String ORACLE = "Oracle";
    public static final String DAMENG = "DAMENG";
    public static final String MYSQL = "MySQL";
    public static final String KINGBASEES = "KingbaseES";
    public static final String SQLSERVER = "SQLServer";
    public static final String SQLSERVER2000 = "SQLServer 2000";
    public static final String H2 = "H2";
    public static final String DB2 = "DB2";

    /**
     * 根据传入的数据库类型，返回对应的数据库操作类
     * 子类定义需要支持的数据源类型，也需要在这里添加返回的子类
     * 另外需要在DBTYPE中定义这个新增的类型
     *
     * @param dbType 数据库类型。
     * @return 一个操作数据库的抽象类，无法识别的类型按Oracle处理
     */
    public static AbstractRdb forName(String dbType) {
        // Matching is exact and case-sensitive, so "mysql" or "Oracle " reach the default branch.
        // A null dbType throws NullPointerException from the string switch.
        switch (dbType) {
            case ORACLE:
                return new OracleDB();
            case DAMENG:
                return new DamengDB();
            case MYSQL:
                return new MySqlDB();
            case KINGBASEES:
                return new KingbaseESDB();
            case SQLSERVER:
                return new SQLServerDB();
            case SQLSERVER2000:
                return new SQLServer2000DB();
            case H2:
                return new H2DB();
            case DB2:
                return new DB2DB();
            default:
                // An unknown type is logged and handled as Oracle instead of failing. A misspelled
                // type therefore still gets the Oracle driver and test query when a pool is built.
                LOGGER.error("无法识别的数据库类型：{}。尝试按照Oracle语法进行处理。", dbType);
                return new OracleDB();
        }
    }

    /**
     * 获取一个用于测试数据库的SQL
     *
     * @return 一条可以执行的SQL语句
     */
    public abstract String getTestSQL();

    /**
     * 获取一个可以通过Jdbc连接到数据的连接的URL链接字符串参考格式。
     */
    public abstract String getLinkStr();

    /**
     * 获取需要获取数据库操作的驱动类字符串
     *
     * @return 完整的驱动类名
     */
    public abstract String getDriver();

    /**
     * 获取一个主要用于查询表的表名和表注释的SQL
     *
     * @param schemaName 数据库用户名，Mysql和SQLServer为数据库名称
     * @return 返回一个SQL查询语句，主要包含表名和表注释
     */
    public abstract String getTableInfoSQL(String schemaName);

    /**
     * 获取一个主要用于查询指定用户的指定表的触发器的SQL
     *
     * @param schemaName 数据库用户名
     * @return 返回一个SQL查询语句
     */
    public abstract String getTriggerSql(String schemaName, String[] tableNames);

    /**
     * 获取查询当前系统日期和时间的SQL
     *
     * @return 返回一个SQL查询语句
     */
    public abstract String getSysDateSQL();

    /**
     * 返回创建主键ID的数据库函数
     */
    protected abstract String getGUIDFuncStr();

    /**
     * 获取给数据库新增一列的SQL
     *
     * @param tableName 表名字
     * @param colName   新增的列名
     * @param combinType 由列字段类型、长度和是否为空组成的字符串
     * @return 返回一个增加列的SQL语句，其中需要把列名使用双引号进行引用，避免数据库保留字的情况
     */
    public String getAddColumnSQL(String tableName, String colName, String combinType) {
        // tableName goes in unquoted, colName is wrapped in double quotes and combinType is
        // appended as given. For example, ("T1", "NAME", "varchar(20) not null") gives: alter
        // table T1 add "NAME" varchar(20) not null.
        return "alter table " + tableName + " add \"" + colName + "\" " + combinType;
    }

    /**
     * 获取给数据库修改一列的SQL
     *
     * @param tableName 表名字
     * @param colName   需要修改的列名
     * @param combinType 由列字段类型、长度和是否为空组成的字符串
     * @return 返回一个修改列的SQL语句
     */
    public String getModifyColumnSQL(String tableName, String colName, String combinType) {
        // Uses the modify keyword. Dialects that need another form override this, as KingbaseESDB
        // and MySqlDB do.
        return "alter table " + tableName + " modify \"" + colName + "\" " + combinType;
    }

    /**
     * 获取相应SQL：删除某张表的某列记录
     *
     * @param tableName 表名字
     * @param colName   需要删除的列名
     * @return 返回一个删除列的SQL语句。
     */
    public String getDelColumnSQL(String tableName, String colName) {
        return "alter table " + tableName + " drop column \"" + colName + "\"";
    }

    /**
     * 针对某些数据库，可能对别名或者数据库保留字进行特殊处理，这里用于正常的列名处理。
     * 默认定义为 "columnName"、也就是列名前后各一个双引号，对于MySQL，是反向单引号。
     *
     * @param columnName 列名称
     * @return 针对特殊字符处理后的列名称
     */
    public String getSimpleColumnName(String columnName) {
        // A column named order comes back wrapped in double quotes. MySqlDB overrides this to use
        // backticks.
        return String.format("\"%s\"", columnName);
    }

    /**
     * 获取SQL拼接字符串，默认返回||
     *
     * @return 两个字符或字段进行拼接的操作符
     */
    public String getConcatChar() {
        return "||";
    }

    /**
     * 获取一段SQL，用于设置表中的列的默认值
     *
     * @param tableName    表名
     * @param colName      列名
     * @param defaultValue 定义的默认值
     * @param isGUID       如果是设置为Guid函数，这里需要返回Guid函数（例如ORACLE的SYS_GUID()）
     * @return 设置列的默认值的SQL语句
     */
    public String getSetColumnDefaultSQL(String schemaName, String tableName, String colName, String defaultValue, boolean isGUID) {
        // The empty string is returned when isGUID is false and defaultValue is empty, so callers
        // must check for it before running the result.
        String sql = "";
        if (isGUID) {
            // A null schemaName leaves out the prefix; any other value, even an empty one, is
            // followed by a dot. The GUID function goes inside parentheses, for example default
            // (sys_guid()) for OracleDB.
            sql = "alter table " + (schemaName == null ? "" : schemaName + ".")
                    + tableName + " modify " + colName + " default (" + getGUIDFuncStr() + ")";
        } else if (!StrUtil.isEmpty(defaultValue)) {
            // The default is always written as a single-quoted string literal, so abc gives
            // default ('abc').
            sql = "alter table " + (schemaName == null ? "" : schemaName + ".")
                    + tableName + " modify " + colName + " default ('" + defaultValue + "')";
        } else {
            LOGGER.warn("没有设置列的默认值，不需要执行默认值设置SQL。表：{}，列：{}", tableName, colName);
        }
        return sql;
    }

    /**
     * 获取SQL，对指定的表创建一个索引
     *
     * @param tableName 列的表名
     * @param colName   需要创建索引的列名
     * @return 创建索引的SQL语句
     */
    public String getCreateIndexSQL(String schemaName, String tableName, String colName) {
        // The index name follows the pattern INX_<table>_<column>, so table T1 and column NAME
        // give INX_T1_NAME. getDropIndexSQL rebuilds the same name, so the two methods must keep
        // this pattern in step.
        String sql = "CREATE INDEX INX_" + tableName + "_" + colName + " ON "
                + (schemaName == null ? "" : schemaName + ".") + tableName + " (" + colName + ")";
        return sql;
    }

    /**
     * 获取一段设置列的注释的SQL语句
     *
     * @param tableName 列的表名
     * @param colName   需要设置注释的列名
     * @param colType   列类型
     * @param memo      需要设置的注释
     * @return 获取一段设置列的注释的SQL语句
     */
    public String getColumnCommentSQL(String schemaName, String tableName, String colName, String colType, String memo) {
        // Single quotes inside memo are doubled so the comment stays one SQL string literal; it's
        // becomes 'it''s'.
        String sql = "COMMENT ON COLUMN " + (schemaName == null ? "" : schemaName + ".")
                + tableName + "." + colName + " IS '" + StrUtil.replace(memo, "'", "''") + "'";
        return sql;
    }

    /**
     * 获取一段删除列上索引的SQL
     *
     * @param tableName 列的表名
     * @param colName   需要删除索引的列名
     * @return 获取删除指定列索引的SQL语句
     */
    public String getDropIndexSQL(String schemaName, String tableName, String colName) {
        // Drops the index by the name getCreateIndexSQL produced, so the same table and column
        // must be passed as when the index was created.
        String sql = "DROP INDEX INX_" + tableName + "_" + colName + " ON " + (schemaName == null ? "" : schemaName + ".") + tableName;
        return sql;
    }

    /**
     * 把指定数组的数据转换成SQL需要的 'sdd','saaa' 类型的字符
     *
     * @param names 一个字符的数据
     * @return 如果输入的时空或者空字符，则返回 ('') 否则，返回转变之后的字符串
     */
    protected String toSQLStrList(String[] names) {
        // A null or empty array yields (''), an IN list holding one empty string, so callers
        // always get a complete list to append after in.
        String rs = "('')";
        if (names == null || names.length == 0) {
            return rs;
        }
        StringBuilder result = new StringBuilder("(");
        for (String string : names) {
            // A null element becomes an empty string. Each item gets a trailing comma, which the
            // substring below removes: {"A","B"} builds ('A','B', and then becomes ('A','B').
            result.append("'" + null2String(string) + "',");
        }
        rs = result.substring(0, result.length() - 1) + ")";
        return rs;
    }

    private String null2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }

}
