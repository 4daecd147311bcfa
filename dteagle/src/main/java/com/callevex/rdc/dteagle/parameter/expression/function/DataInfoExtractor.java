/*
 * Flattens the input into single elements, then computes count, sum, average, maximum and minimum
 * over them in one pass. Enable methods, chained on the same instance before getDataInfo, decide
 * which of these are copied into the result. Strings starting with "[" are parsed as JSON arrays,
 * and iterables and arrays are walked recursively, at any depth. For example, the string
 * ["1",[2,3]] gives three elements with a sum of 6.
 */
package com.callevex.rdc.dteagle.parameter.expression.function;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据统计信息抽取: 数字、数字字符串、JSON数组字符串、数组和集合按元素统计个数、和、平均值、最大值、最小值.
 * 无法转为数字的元素(以及空数据的平均值/最大值/最小值)取默认值, true记为1, false记为0.
 */
public class DataInfoExtractor {

    private final Object data;
    private final double defaultValue;
    private boolean sum;
    private boolean avg;
    private boolean max;
    private boolean min;

    public DataInfoExtractor(Object data, double defaultValue) {
        this.data = data;
        this.defaultValue = defaultValue;
    }

    public DataInfoExtractor enableSum() {
        this.sum = true;
        return this;
    }

    public DataInfoExtractor enableAvg() {
        this.avg = true;
        return this;
    }

    public DataInfoExtractor enableMax() {
        this.max = true;
        return this;
    }

    public DataInfoExtractor enableMin() {
        this.min = true;
        return this;
    }

    public DataInfo getDataInfo() {
        List<Object> elements = new ArrayList<>();
        collect(data, elements);
        DataInfo info = new DataInfo();
        // The count is always filled, whether or not any statistic is enabled.
        info.count = elements.size();
        double total = 0D;
        double maxVal = defaultValue;
        double minVal = defaultValue;
        for (int i = 0; i < elements.size(); i++) {
            double v = toDouble(elements.get(i));
            total += v;
            // The first element seeds both extremes, so defaultValue survives as max and min only
            // when there are no elements. For [3, 7] with a default of 10, max is 7 and min is 3.
            maxVal = i == 0 ? v : Math.max(maxVal, v);
            minVal = i == 0 ? v : Math.min(minVal, v);
        }
        // The sum is also set when only the average is enabled.
        if (sum || avg) {
            info.sum = total;
        }
        if (avg) {
            // Empty data gives the default as the average instead of dividing by zero. For a list
            // of 1, 2 and "x" with a default of 0, "x" counts as 0, so the sum is 3 and the
            // average 1.
            info.avg = info.count == 0 ? defaultValue : total / info.count;
        }
        if (max) {
            info.max = maxVal;
        }
        if (min) {
            info.min = minVal;
        }
        return info;
    }

    private void collect(Object value, List<Object> elements) {
        // Null values are dropped at any depth and are not counted.
        if (null == value) {
            return;
        }
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            collect(JSONArray.parseArray((String) value), elements);
        } else if (value instanceof Iterable) {
            ((Iterable<?>) value).forEach(v -> collect(v, elements));
        } else if (value.getClass().isArray()) {
            // java.lang.reflect.Array handles primitive arrays such as int[] as well as object
            // arrays, boxing each element.
            for (int i = 0; i < Array.getLength(value); i++) {
                collect(Array.get(value, i), elements);
            }
        } else {
            elements.add(value);
        }
    }

    /**
     * Numbers convert directly and Booleans become 1 or 0. Anything else goes through its trimmed
     * toString, so " 2.5 " gives 2.5 and "abc" gives the default.
     */
    private double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1D : 0D;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 统计结果, 未启用的统计项为0
     */
    public static class DataInfo {
        private long count;
        private double sum;
        private double avg;
        private double max;
        private double min;

        public long getCount() {
            return count;
        }

        public double getSum() {
            return sum;
        }

        public double getAvg() {
            return avg;
        }

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }
    }
}
