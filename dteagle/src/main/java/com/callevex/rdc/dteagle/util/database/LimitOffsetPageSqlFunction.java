/*
 * Provides generatePageSql for dialects that page with LIMIT and OFFSET, by appending clauses to
 * the caller's query.
 */
package com.callevex.rdc.dteagle.util.database;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public interface LimitOffsetPageSqlFunction extends PageSqlFunction {
    @Override
    default String generatePageSql(String original, Integer start, Integer limit, String orderBy, String sort) {
        if (StringUtils.isNotEmpty(orderBy)) {
            // orderBy may hold only letters, digits and the characters _ $ # . " `, because it is
            // spliced into the SQL.
            if (!orderBy.matches("[\\p{L}\\p{N}_$#.\"`]+")) {
                throw new IllegalArgumentException("Invalid order by column: " + orderBy);
            }
            String direction = Optional.ofNullable(sort).orElse("").trim();
            if (!direction.isEmpty() && !"ASC".equalsIgnoreCase(direction) && !"DESC".equalsIgnoreCase(direction)) {
                throw new IllegalArgumentException("Invalid sort direction: " + sort);
            }
            // The t. prefix requires the caller's query to use t as the alias for its source. For
            // example, name with desc appends: order by t.name desc.
            original += (" order by t." + orderBy + " " + direction);
        }
        // start is a row offset: start 20 and limit 10 give LIMIT 10 OFFSET 20, which is rows 21
        // to 30.
        original += (" LIMIT " + limit + " OFFSET " + start);
        return original;
    }
}
