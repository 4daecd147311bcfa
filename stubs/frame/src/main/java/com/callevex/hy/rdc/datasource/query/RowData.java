// Stand-in for the maker's in-house datasource module (not served anywhere): one result row.
package com.callevex.hy.rdc.datasource.query;

import java.util.Map;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class RowData {
    private final Map<String, Object> values;

    /** The row's values keyed by column label, in column order. */
    public Map<String, Object> toObjectMap() {
        return values;
    }
}
