// Stand-in for the maker's in-house datasource module (not served anywhere): a result column, named by its label.
package com.callevex.hy.rdc.datasource.query;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ColumnData {
    private final String colName;
}
