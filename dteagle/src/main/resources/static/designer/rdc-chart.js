/* Draws a chart report: the rows of the bound dataset (/DataSet/getDataList) go to /designer/previewChart,
   whose option ECharts draws. The category column goes first in each row, then the series and value columns. */
var rdcChart = {
    ctx: '',

    postJson: function (url, body) {
        return fetch(rdcChart.ctx + url, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)})
            .then(function (r) { return r.json(); });
    },

    rows: function (dataset) {
        var form = new URLSearchParams();
        form.set('datasetType', dataset.datasetType || '');
        form.set('jasonCfg', dataset.jasonCfg || '');
        form.set('paramsValue', dataset.paramsValue || '');
        return fetch(rdcChart.ctx + '/DataSet/getDataList', {method: 'POST', body: form})
            .then(function (r) { return r.json(); })
            .then(function (result) {
                if (!result.success) {
                    throw new Error(result.message);
                }
                return result.data || [];
            });
    },

    ordered: function (rows, bind) {
        return rows.map(function (row) {
            var first = [bind.xtype];
            if (bind.seriesType === 'COLUMN_VALUE') {
                first.push(bind.seriesColumn, bind.valueColumn);
            }
            var out = {};
            first.concat(Object.keys(row)).forEach(function (key) {
                if (key && !(key in out) && key in row) {
                    out[key] = row[key];
                }
            });
            return out;
        });
    },

    /** {reportInfo, dataset, databind, options} -> the chart's option */
    option: function (bean) {
        var bind = (bean.databind || [])[0] || {};
        var dataset = (bean.dataset || []).filter(function (d) { return d.datasetName === bind.datasetName; })[0];
        if (!dataset) {
            return Promise.reject(new Error('数据绑定没有找到数据集: ' + bind.datasetName));
        }
        var props = {};
        (bean.options || []).forEach(function (o) { props[o.jsonPath] = o.val; });
        return rdcChart.rows(dataset).then(function (rows) {
            return rdcChart.postJson('/designer/previewChart', {
                chartCode: bean.reportInfo.pluginCode,
                dataset: rdcChart.ordered(rows, bind),
                seriesType: bind.seriesType || 'COLUMN_NAME',
                gatherType: bind.gatherType || 'NULL',
                seriess: bind.seriess || [],
                itemProperty: props
            });
        }).then(function (result) {
            if (!result.success) {
                throw new Error(result.message);
            }
            return result.data;
        });
    },

    draw: function (element, bean) {
        var info = bean.reportInfo;
        return rdcChart.option(bean).then(function (option) {
            if (info.reportTheme && info.themeOption) {
                echarts.registerTheme(info.reportTheme, JSON.parse(info.themeOption));
            }
            echarts.dispose(element);
            echarts.init(element, info.themeOption ? info.reportTheme : null).setOption(option);
            return option;
        });
    },

    /** Loads a saved report (/designer/reportInfo) and draws it. */
    drawReport: function (element, reportCode) {
        return fetch(rdcChart.ctx + '/designer/reportInfo?reportCode=' + encodeURIComponent(reportCode))
            .then(function (r) { return r.json(); })
            .then(function (result) { return rdcChart.draw(element, result.data); })
            .catch(function (e) { element.textContent = e.message; });
    }
};
