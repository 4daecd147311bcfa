/*
 * Contract for wrapping a query so that it returns one page of rows, with an optional sort column.
 */
package com.callevex.rdc.dteagle.util.database;

public interface PageSqlFunction {
    String generatePageSql(String original, Integer start, Integer limit, String orderBy, String sort);
}
