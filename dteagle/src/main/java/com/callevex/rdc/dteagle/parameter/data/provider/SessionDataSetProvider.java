/*
 * Exposes the map held in a ThreadLocal shared with ParamData, so each thread sees only the values
 * set on it through addSessionDataSet.
 */
package com.callevex.rdc.dteagle.parameter.data.provider;

import com.callevex.rdc.dteagle.parameter.data.DataProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 使用线程内数据集
 */
public class SessionDataSetProvider implements DataProvider {
    private ThreadLocal<Map<String, Object>> tl;
    public SessionDataSetProvider(ThreadLocal<Map<String, Object>> tl) {
        this.tl = tl;
    }

    @Override
    public Map<String, Object> provide(String layout, String report) {
        Map<String, Object> map = tl.get();
        if(null == map){
            map = new HashMap<>();
            // Stores the new empty map so later reads on this thread share it, until
            // addSessionDataSet replaces it or removeSessionDataSet clears it.
            tl.set(map);
        }
        return map;
    }

    @Override
    public Set<String> dataKeys(String layout, String report) {
        Map<String, Object> map = tl.get();
        if(null == map){
            return Collections.emptySet();
        }
        // The live key view of the thread's map, so later changes to the map show in it.
        return map.keySet();
    }
}
