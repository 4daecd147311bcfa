// Stand-in for the maker's in-house datasource module (not served anywhere): a database's tables and views.
package com.callevex.hy.rdc.datasource.query;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DBData {
    private final List<TableData> tables;
}
