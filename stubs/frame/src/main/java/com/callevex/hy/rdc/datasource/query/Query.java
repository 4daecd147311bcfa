// Stand-in for the maker's in-house datasource module (not served anywhere): the result of a query (read at once)
// or the metadata of the database, read through JDBC's DatabaseMetaData.
package com.callevex.hy.rdc.datasource.query;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query implements AutoCloseable {

    private final Connection connection;
    private QueryDataSet queryDataSet;

    public Query(Connection connection, ResultSet rs) throws SQLException {
        this.connection = connection;
        if (rs != null) {
            ResultSetMetaData meta = rs.getMetaData();
            ColumnData[] columns = new ColumnData[meta.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new ColumnData(meta.getColumnLabel(i + 1));
            }
            List<RowData> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i].getColName(), rs.getObject(i + 1));
                }
                rows.add(new RowData(row));
            }
            queryDataSet = new QueryDataSet(columns, rows);
        }
    }

    public QueryDataSet getQueryDataSet() {
        return queryDataSet;
    }

    /** The tables and views of the connection's schema (all types: H2 2 names its tables "BASE TABLE"). */
    public DBData getDBData() throws SQLException {
        List<TableData> tables = new ArrayList<>();
        DatabaseMetaData meta = connection.getMetaData();
        try (ResultSet rs = meta.getTables(connection.getCatalog(), connection.getSchema(), "%", null)) {
            while (rs.next()) {
                tables.add(new TableData(rs.getString("TABLE_NAME"), null));
            }
        }
        return new DBData(tables);
    }

    public TableData getTableOrViewData(String name) throws SQLException {
        List<FieldData> fields = new ArrayList<>();
        DatabaseMetaData meta = connection.getMetaData();
        try (ResultSet rs = meta.getColumns(connection.getCatalog(), connection.getSchema(), name, "%")) {
            while (rs.next()) {
                fields.add(new FieldData(rs.getString("COLUMN_NAME")));
            }
        }
        return new TableData(name, fields);
    }

    @Override
    public void close() {
    }
}
