// Stand-in for the maker's in-house datasource module (not served anywhere): the database class of a type name.
package com.callevex.hy.rdc.datasource;

import com.callevex.hy.rdc.datasource.db.DB;

public final class DBUtil {

    private DBUtil() {
    }

    /** The type names are those of the platform's AbstractRdb; an unknown one is taken as Oracle, as there. */
    public static Class<? extends DB> getDBClass(String dbType) {
        switch (String.valueOf(dbType)) {
            case "MySQL":
                return DB.MySQL.class;
            case "SQLServer":
                return DB.SQLServer.class;
            case "SQLServer 2000":
                return DB.SQLServer2000.class;
            case "DAMENG":
                return DB.Dameng.class;
            case "KingbaseES":
                return DB.KingbaseES.class;
            case "DB2":
                return DB.DB2.class;
            case "H2":
                return DB.H2.class;
            default:
                return DB.Oracle.class;
        }
    }
}
