/*
 * Provides generatePageSql for dialects that page with ROW_NUMBER. It wraps the caller's query in
 * two subqueries and filters on the row number RN.
 */
package com.callevex.rdc.dteagle.util.database;

import java.util.Optional;

public interface RownumPageSqlFunction extends PageSqlFunction {
    @Override
    default String generatePageSql(String original, Integer start, Integer limit, String orderBy, String sort) {
        // With no sort column, the window orders by the literal NULL, so no column decides the row
        // order. A given column is resolved against PAGE1, so no t. prefix is added.
        String orderColumn = Optional.ofNullable(orderBy).orElse("NULL");
        if (!orderColumn.matches("[\\p{L}\\p{N}_$#.\"`]+")) {
            throw new IllegalArgumentException("Invalid order by column: " + orderBy);
        }
        String direction = Optional.ofNullable(sort).orElse("").trim();
        if (!direction.isEmpty() && !"ASC".equalsIgnoreCase(direction) && !"DESC".equalsIgnoreCase(direction)) {
            throw new IllegalArgumentException("Invalid sort direction: " + sort);
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * ");
        sql.append(" FROM (SELECT ROW_NUMBER() OVER (");
        sql.append("ORDER BY ").append(orderColumn).append(" ")
                .append(direction);
        sql.append(") AS RN,PAGE1.* FROM(");
        sql.append(original);
        sql.append(") PAGE1 ) PAGE2 WHERE RN <= ");
        // The lower bound is exclusive and the upper bound inclusive: start 20 and limit 10 keep
        // RN 21 to 30. start + limit unboxes both values, so a null for either throws
        // NullPointerException.
        sql.append(start + limit);
        sql.append(" AND RN > ");
        sql.append(start);
        return sql.toString();
    }
}
