package com.callevex.rdc.dteagle.parameter.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * 为一个报表提供数据集,多个ParamDataItem系统提供的多个参数来源集合
 */
public class ParamDataSet{
    private String name;
    // 参数数据项集合
    private Map<String, ParamDataItem> items = new HashMap<>();
    /**
     * Per-thread map from a parameter key to every item that reported that key. Each contains fills
     * it afresh for its layout and report, and getParamData reads it.
     */
    private ThreadLocal<Map<String, List<ParamDataItem>>> keyBucket = new ThreadLocal<>();

    /**
     * An item with a name already present replaces the earlier one.
     */
    public void addDataItem(ParamDataItem item) {
        items.put(item.itemName(), item);
    }

    /**
     * 检查是否包含此key
     * 此函数会填充getParamData方法依赖的key缓存
     * @param key    关键字
     * @param layout 布局
     * @param report 报表
     * @return 是否存在
     */
    public boolean contains(String key, String layout, String report) {
        // Each item's keys are cached inside map(); the list is collected before anyMatch, so every
        // item holding the key is cached and getParamData can pick by priority.
        keyBucket.remove();
        return items.values().stream().map(i -> {
            Set<String> keys = i.provider().dataKeys(layout, report);
            if (null != keys) {
                Map<String, List<ParamDataItem>> map = keyBucket.get();
                if (null == map) {
                    map = new HashMap<>();
                    keyBucket.set(map);
                }
                for (String k : keys) {
                    List<ParamDataItem> list = map.get(k);
                    if (null == list) {
                        list = new ArrayList<>();
                    }
                    list.add(i);
                    map.put(k, list);
                }
            }
            return keys;
        }).collect(Collectors.toList()).stream().anyMatch(s -> null != s && s.contains(key));
    }

    /**
     * Chooses the cached item with the lowest priority number for the key. The value is then read
     * from that item's full provided map.
     */
    public Object getParamData(String key, String report, String layout) {
        AtomicReference<Object> ref = new AtomicReference<>();

        keyBucket.get().get(key).stream()
                .min(Comparator.comparing(ParamDataItem::priority))
                .ifPresent(i -> ref.set(i.provider().provide(layout, report).get(key)));
        return ref.get();
    }

    public String getName() {
        return name;
    }

    public Map<String, ParamDataItem> getItems() {
        return items;
    }

    public ThreadLocal<Map<String, List<ParamDataItem>>> getKeyBucket() {
        return keyBucket;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(Map<String, ParamDataItem> items) {
        this.items = items;
    }

    public void setKeyBucket(ThreadLocal<Map<String, List<ParamDataItem>>> keyBucket) {
        this.keyBucket = keyBucket;
    }


}
