/*
 * Wraps a mutable key-to-object map; put returns this for chaining, and getDataTable exposes the
 * live map.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import java.util.HashMap;
import java.util.Map;

public class DataSet {
    private Map<String,Object> dataTable = new HashMap<>();

    public DataSet put(String key, Object object) {
        dataTable.put(key, object);
        return this;
    }

    public Map<String, Object> getDataTable() {
        return dataTable;
    }
}
