// Stand-in for the maker's in-house datasource module (not served anywhere): the columns and rows of a query.
package com.callevex.hy.rdc.datasource.query;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QueryDataSet {
    private final ColumnData[] columns;
    private final List<RowData> dataSet;
}
