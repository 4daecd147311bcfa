package com.callevex.rdc.dteagle.parameter.data.provider;

import com.google.common.base.Strings;
import com.callevex.rdc.dteagle.parameter.data.DataProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 参数值由外部提供
 */
public class ExternalDataSetProvider implements DataProvider {
    /**
     * A null or empty layout or report is stored under these placeholder keys. Calls that omit
     * them therefore share one bucket.
     */
    private static final String DEFAULT_LAYOUT = "$DEFAULT_LAYOUT$";
    private static final String DEFAULT_REPORT = "$DEFAULT_REPORT$";
    // Read and written under this provider's lock: request threads share the one provider.
    private Map<String, Map<String, Map<String, Object>>> map = new HashMap<>();

    private String getLayoutKey(String layout) {
        return Strings.isNullOrEmpty(layout) ? DEFAULT_LAYOUT : layout;
    }

    private String getReportKey(String report) {
        return Strings.isNullOrEmpty(report) ? DEFAULT_REPORT : report;
    }

    @Override
    public synchronized void add(String layout, String report, Map<String, Object> data) {
        String key = getLayoutKey(layout);
        String subKey = getReportKey(report);
        // getOrDefault does not insert, so the put calls store any new maps. Repeated adds merge,
        // and a later value replaces an earlier one for the same key.
        Map<String, Map<String, Object>> subMap = map.getOrDefault(key, new HashMap<>());
        map.put(key, subMap);
        Map<String, Object> dataMap = subMap.getOrDefault(subKey, new HashMap<>());
        dataMap.putAll(data);
        subMap.put(subKey, dataMap);
    }

    @Override
    public synchronized Map<String, Object> provide(String layout, String report) {
        String key = getLayoutKey(layout);
        String subKey = getReportKey(report);
        // Creates empty entries on read; the caller gets a copy, which later adds leave as it is.
        map.putIfAbsent(key, new HashMap<>());
        Map<String, Map<String, Object>> subMap = map.get(key);
        subMap.putIfAbsent(subKey, new HashMap<>());
        return new HashMap<>(subMap.get(subKey));
    }

    @Override
    public synchronized Set<String> dataKeys(String layout, String report) {
        String key = getLayoutKey(layout);
        String subKey = getReportKey(report);
        // Reads without inserting anything and returns a copy. An unknown layout or report yields
        // an empty set.
        return new HashSet<>(map.getOrDefault(key, new HashMap<>())
                .getOrDefault(subKey, new HashMap<>())
                .keySet());
    }
}
