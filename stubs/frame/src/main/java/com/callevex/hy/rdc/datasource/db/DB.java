// Stand-in for the maker's in-house datasource module (not served anywhere): a database type and its JDBC driver.
// The driver names are those the platform's util/database/AbstractRdb gives.
package com.callevex.hy.rdc.datasource.db;

public abstract class DB {

    public abstract String driverClass();

    public static class Oracle extends DB {
        public String driverClass() {
            return "oracle.jdbc.driver.OracleDriver";
        }
    }

    public static class MySQL extends DB {
        public String driverClass() {
            return "com.mysql.jdbc.Driver";
        }
    }

    public static class SQLServer extends DB {
        public String driverClass() {
            return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        }
    }

    public static class SQLServer2000 extends DB {
        public String driverClass() {
            return "com.microsoft.jdbc.sqlserver.SQLServerDriver";
        }
    }

    public static class Dameng extends DB {
        public String driverClass() {
            return "dm.jdbc.dbaccess.Const.DmDriver";
        }
    }

    public static class KingbaseES extends DB {
        public String driverClass() {
            return "com.kingbase.Driver";
        }
    }

    public static class DB2 extends DB {
        public String driverClass() {
            return "com.ibm.db2.jcc.DB2Driver";
        }
    }

    public static class H2 extends DB {
        public String driverClass() {
            return "org.h2.Driver";
        }
    }
}
