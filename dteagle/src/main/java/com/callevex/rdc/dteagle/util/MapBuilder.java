package com.callevex.rdc.dteagle.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a Map<String, Object> by chained add calls, keeping the order of the keys.
 */
public class MapBuilder {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public static MapBuilder builder() {
        return new MapBuilder();
    }

    private MapBuilder() {}

    public MapBuilder add(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> map() {
        return map;
    }
}
