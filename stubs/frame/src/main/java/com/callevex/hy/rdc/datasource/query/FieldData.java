// Stand-in for the maker's in-house datasource module (not served anywhere): a field of a table or view.
package com.callevex.hy.rdc.datasource.query;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class FieldData {
    private final String name;
}
