// Stand-in for the maker's in-house datasource module (not served anywhere): a table or view and its fields.
package com.callevex.hy.rdc.datasource.query;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class TableData {
    private final String name;
    private final List<FieldData> fields;
}
