// Stand-in for the maker's in-house datasource module (not served anywhere): a plain JDBC connection to one data source,
// with the driver taken from the data source's type. Closing it closes the connection.
package com.callevex.hy.rdc.datasource.ds;

import com.callevex.hy.rdc.datasource.DBUtil;
import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.query.Query;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DataSource implements AutoCloseable {

    private final DataSourceEntity entity;
    private Connection connection;

    public DataSource(DataSourceEntity entity) {
        this.entity = entity;
    }

    private Connection connection() throws Exception {
        if (connection == null) {
            Class.forName(DBUtil.getDBClass(entity.getDbType()).getDeclaredConstructor().newInstance().driverClass());
            connection = DriverManager.getConnection(entity.getUrl(), entity.getUsername(), entity.getPassword());
        }
        return connection;
    }

    /** A query on the database's metadata (tables and their fields). */
    public Query query() throws Exception {
        return new Query(connection(), null);
    }

    public Query query(String sql, List<Object> params) throws Exception {
        return query(sql, params, 0);
    }

    /** Runs the SQL, binding params to its ? marks in order; maxRows 0 means no limit. */
    public Query query(String sql, List<Object> params, int maxRows) throws Exception {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            statement.setMaxRows(maxRows);
            for (int i = 0; params != null && i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = statement.executeQuery()) {
                return new Query(connection, rs);
            }
        }
    }

    @Override
    public void close() throws SQLException {
        if (connection != null) {
            connection.close();
        }
    }
}
