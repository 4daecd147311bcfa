/*
 * Turns a ChartBean's dataset rows into a bar chart option with a tooltip, a legend, a category x
 * axis, a value y axis and one bar series per series name. transferNew first collects categories
 * from the first column in first-seen order. It then buckets each row's value by series name and
 * category, taking the series name either from the second column or from a configured or inferred
 * value column. Each series walks the same category list and reduces each bucket with gather, so
 * every data array lines up with the x axis. gather is static and keeps no state.
 */
package com.callevex.rdc.dteagle.report.chart;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.dataset.model.SeriesBean;
import com.callevex.rdc.dteagle.report.controller.ChartBean;
import com.callevex.rdc.dteagle.report.controller.DataBindBean.GATHER_TYPE;
import com.callevex.rdc.dteagle.report.controller.DataBindBean.SERIES_TYPE;
import com.callevex.rdc.dteagle.report.model.anno.Chart;
import com.callevex.rdc.dteagle.report.model.interfaces.IChart;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 柱状图。类目是数据集第一列的值（按出现顺序）。
 * COLUMN_NAME：每个序列是一列，取 seriess 中的 columnName（名称为 seriesName），未给出 seriess 时第一列之后的每一列各为一个序列；
 * 聚合方式取序列自己的 gatherType，没有时取 ChartBean 的 gatherType。
 * COLUMN_VALUE：第二列的值是序列名，第三列是数值，聚合方式取 ChartBean 的 gatherType。
 * 同一类目（和序列）的多行按聚合方式合成一个值；NULL 不聚合，取第一行的值。
 */
@Chart(code = "bar", name = "柱状图", group = "柱状图", img = "chartimg/bar.png")
public class BarChart implements IChart {

    /**
     * An empty or null dataset gives no categories; series then appear only when seriess are
     * configured, each with an empty data array.
     */
    @Override
    public Object transferNew(ChartBean chartBean) {
        List<Map<String, Object>> rows = chartBean.getDataset() == null ? new ArrayList<>() : chartBean.getDataset();
        // Column positions come from the first row's key iteration order, so that row decides
        // which column is the category (index 0) and, for COLUMN_VALUE, which are the series name
        // (1) and the value (2).
        List<String> columns = rows.isEmpty() ? new ArrayList<>() : new ArrayList<>(rows.get(0).keySet());
        // series name -> category -> values of that category
        Map<String, Map<Object, List<Object>>> groups = new LinkedHashMap<>();
        // Keyed by series name, so two series with the same name share one bucket in groups, and
        // the last one's gather type wins.
        Map<String, GATHER_TYPE> gathers = new LinkedHashMap<>();
        // List.contains keeps each category once, including a single null; the check is linear, so
        // this pass is quadratic in the number of rows.
        List<Object> categories = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Object category = row.get(columns.get(0));
            if (!categories.contains(category)) {
                categories.add(category);
            }
        }
        // Example: rows (A, s1, 3), (A, s1, 4), (B, s2, 5) give s1 -> {A: [3, 4]} and s2 -> {B:
        // [5]}, so with categories [A, B] s1's data is [gather([3, 4]), gather(null)].
        if (chartBean.getSeriesType() == SERIES_TYPE.COLUMN_VALUE) {
            for (Map<String, Object> row : rows) {
                String name = StrUtil.toString(row.get(columns.get(1)));
                gathers.put(name, chartBean.getGatherType());
                groups.computeIfAbsent(name, key -> new LinkedHashMap<>())
                        .computeIfAbsent(row.get(columns.get(0)), key -> new ArrayList<>()).add(row.get(columns.get(2)));
            }
        } else {
            // Any series type other than COLUMN_VALUE, including null, takes this
            // column-per-series path.
            List<SeriesBean> seriess = chartBean.getSeriess();
            if (seriess == null || seriess.isEmpty()) {
                seriess = new ArrayList<>();
                // Every column after the first becomes an unnamed series with no gather type, so
                // the name falls back to the column and the type to the ChartBean's; Math.min
                // keeps subList valid when there are no columns.
                for (String column : columns.subList(Math.min(1, columns.size()), columns.size())) {
                    SeriesBean series = new SeriesBean();
                    series.setColumnName(column);
                    seriess.add(series);
                }
            }
            for (SeriesBean series : seriess) {
                String name = StrUtil.isEmpty(series.getSeriesName()) ? series.getColumnName() : series.getSeriesName();
                gathers.put(name, series.getGatherType() == null ? chartBean.getGatherType() : series.getGatherType());
                Map<Object, List<Object>> byCategory = groups.computeIfAbsent(name, key -> new LinkedHashMap<>());
                for (Map<String, Object> row : rows) {
                    // Every series scans all rows; a row without that column adds null, which
                    // gather ignores.
                    byCategory.computeIfAbsent(row.get(columns.get(0)), key -> new ArrayList<>()).add(row.get(series.getColumnName()));
                }
            }
        }

        JSONArray seriesArray = new JSONArray();
        for (Map.Entry<String, Map<Object, List<Object>>> group : groups.entrySet()) {
            JSONArray data = new JSONArray();
            for (Object category : categories) {
                // A category with no rows in this series has no bucket, so gather receives null
                // and returns null, or 0 for COUNT.
                data.add(gather(gathers.get(group.getKey()), group.getValue().get(category)));
            }
            // Ordered JSONObjects keep the keys in insertion order in the output.
            JSONObject series = new JSONObject(true);
            series.put("name", group.getKey());
            series.put("type", "bar");
            series.put("data", data);
            seriesArray.add(series);
        }
        JSONObject option = new JSONObject(true);
        option.put("tooltip", new JSONObject());
        option.put("legend", new JSONObject(true).fluentPut("data", new ArrayList<>(groups.keySet())));
        option.put("xAxis", new JSONObject(true).fluentPut("type", "category").fluentPut("data", categories));
        option.put("yAxis", new JSONObject(true).fluentPut("type", "value"));
        option.put("series", seriesArray);
        return option;
    }

    /**
     * 按聚合方式合成一个值；非数字的值不参与 SUM/AVG/MAX/MIN，COUNT 数的是有值的行
     */
    static Object gather(GATHER_TYPE type, List<Object> values) {
        // present keeps every value that is neither null nor an empty String; numbers keeps only
        // those whose text parses as a number.
        List<Object> present = new ArrayList<>();
        List<BigDecimal> numbers = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                if (value != null && !"".equals(value)) {
                    present.add(value);
                    if (NumberUtil.isNumber(value.toString())) {
                        numbers.add(new BigDecimal(value.toString()));
                    }
                }
            }
        }
        // COUNT also counts non-numeric values: for [3, "x", null, ""] it returns 2.
        if (type == GATHER_TYPE.COUNT) {
            return present.size();
        }
        // Without an aggregation the first present value is returned unchanged, even if it is not
        // a number.
        if (type == null || type == GATHER_TYPE.NULL) {
            return present.isEmpty() ? null : present.get(0);
        }
        // A bucket holding only text gives null rather than 0.
        if (numbers.isEmpty()) {
            return null;
        }
        BigDecimal result = numbers.get(0);
        for (BigDecimal number : numbers.subList(1, numbers.size())) {
            switch (type) {
                case MAX: result = result.max(number); break;
                case MIN: result = result.min(number); break;
                // Every type other than MAX and MIN sums, which AVG then divides.
                default: result = result.add(number); break;
            }
        }
        if (type == GATHER_TYPE.AVG) {
            // Worked values: [1, 2, 2] gives 5/3 = 1.6667 at scale 4 with HALF_UP, and [10, 30]
            // gives 20.0000, which stripTrailingZeros turns into 2E+1.
            result = result.divide(BigDecimal.valueOf(numbers.size()), 4, RoundingMode.HALF_UP).stripTrailingZeros();
            // A negative scale such as 2E+1 is set back to 0, giving 20; no rounding happens,
            // because the value is whole.
            result = result.scale() < 0 ? result.setScale(0) : result;
        }
        return result;
    }
}
