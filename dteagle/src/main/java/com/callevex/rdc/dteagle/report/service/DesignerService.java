/*
 * Backs the report designer: at startup it finds the IChart classes under the base package,
 * records the Chart annotation of each annotated one as a ChartInfo, and keeps one instance per
 * chart code in two maps that the listing and chart-building methods read later. A report is saved
 * as a ReportInfo row whose bindings and options are held as JSON text, with its datasets tagged
 * by the report code; buildReportInfo reverses this, reparsing the text and adding the theme
 * option and dataset column names. Chart JSON comes either from the chart instance or from
 * designer demo data, and JSONPath property overrides are then applied to it. Export bundles a
 * report with the data sources its datasets use, and import recreates them, with checkImport first
 * asking whether a name clash should create a new report or overwrite the existing one.
 */
package com.callevex.rdc.dteagle.report.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Console;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson.parser.Feature;
import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.rdc.dteagle.dataset.dao.DataSetDao;
import com.callevex.rdc.dteagle.dataset.entity.DataSetEntity;
import com.callevex.rdc.dteagle.dataset.service.DataSetService;
import com.callevex.rdc.dteagle.parameter.ParseResult;
import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.report.controller.ChartBean;
import com.callevex.rdc.dteagle.report.controller.DataBindBean;
import com.callevex.rdc.dteagle.report.controller.ReportBean;
import com.callevex.rdc.dteagle.report.controller.ReportConfirm;
import com.callevex.rdc.dteagle.report.controller.ReportOption;
import com.callevex.rdc.dteagle.report.dao.ReportInfoDao;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.rdc.dteagle.report.entity.ReportTheme;
import com.callevex.rdc.dteagle.report.model.ChartInfo;
import com.callevex.rdc.dteagle.report.model.ReportException;
import com.callevex.rdc.dteagle.report.model.anno.Chart;
import com.callevex.rdc.dteagle.report.model.interfaces.IChart;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 报表设计器后台，扫描所有图表实现类，缓存数据
 * 报表保存输出入和数据集
 **/
@Service
public class DesignerService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(DesignerService.class);


    @Autowired
    private DataSetService dataSetService;
    @Autowired
    private DataSetDao dataSetDao;
    @Autowired
    private DataSourceJpaRepository dataSourceDao;
    @Autowired
    private ReportThemeService reportThemeService;

    @Autowired
    private ReportInfoDao reportInfoDao;


    /**
     * Root package that scanChart searches for chart implementations.
     */
    public static String BASE_PACKAGE = "com.callevex.rdc.dteagle";

    //所有图表信息
    private Map<String, ChartInfo> chartInfoMap = MapUtil.newHashMap();
    //所有图表类实例化，启动时创建
    private Map<String, IChart> chartInstMap = MapUtil.newHashMap();


    //返回所有图表信息
    public List<ChartInfo> allChartInfo() {
        // Sorts by group, then by code, with StrUtil.compare placing nulls first; the comparison
        // is an ordinary string comparison. For example, groups "bar" and "line" put every bar
        // chart before any line chart, and codes order the charts within each group.
        List<ChartInfo> list =
                CollUtil.sort(chartInfoMap.values(), (o1, o2) -> {
                    int group = StrUtil.compare(o1.getGroup(), o2.getGroup(), true);
                    if (group != 0) {
                        return group;
                    }
                    return StrUtil.compare(o1.getCode(), o2.getCode(), true);
                });
        return list;
    }

    public List<ReportTheme> themeList() {
        return reportThemeService.themeList();
    }

    //返回图表信息和主题信息
    public Map designerInfo() {
        // Holds the sorted chart list under chartList and the theme list under themeList, both
        // computed fresh on each call.
        Map map = MapUtil.newHashMap();
        map.put("chartList", allChartInfo());
        map.put("themeList", themeList());
        return map;
    }

    /**
     * Returns null for a code that scanChart did not register.
     */
    public ChartInfo getChartInfo(String code) {
        return chartInfoMap.get(code);
    }


    //扫描所有图表实现类
    @PostConstruct
    public void scanChart() {
        // Runs once after dependency injection, so both maps are filled before any caller reads
        // them. Classes without a Chart annotation come back null and are skipped.
        for (Class<?> cl : ClassUtil.scanPackageBySuper(BASE_PACKAGE, IChart.class)) {
            ChartInfo chartInfo = buildChartInfo(cl);
            if (chartInfo != null) {
                // When two classes declare the same code, the one registered first stays and the
                // later one is logged and left out of both maps, so the two maps always share the
                // same keys.
                if (chartInfoMap.containsKey(chartInfo.getCode())) {
                    log.error("图表编码出现重复,当前{},已有{}", chartInfo.getChartClass().getSimpleName(),
                            chartInfoMap.get(chartInfo.getCode()).getChartClass().getSimpleName());
                    continue;
                }
                // The instance is null if construction failed, and it is stored anyway. In
                // non-designer mode, buildChart then reports a ReportException that names the
                // chart code.
                IChart iChart = newChartInst(cl);
                chartInfoMap.put(chartInfo.getCode(), chartInfo);
                chartInstMap.put(chartInfo.getCode(), iChart);
            }
        }
    }

    //获取图表基础信息
    public ChartInfo buildChartInfo(Class<?> cls) {
        ChartInfo chartInfo = null;
        // Copies each attribute of the Chart annotation into the ChartInfo. An unannotated class
        // gives null, which scanChart skips.
        Chart anno = cls.getAnnotation(Chart.class);
        if (anno != null) {
            chartInfo = new ChartInfo();
            chartInfo.setChartClass(cls);
            chartInfo.setCode(anno.code());
            chartInfo.setName(anno.name());
            chartInfo.setGroup(anno.group());
            chartInfo.setImg(anno.img());
            chartInfo.setDataBindTypes(anno.databindType());
            chartInfo.setDataBindTitles(anno.databindTitle());
        } else {
            log.error("类{}没有使用Chart注解,将忽略扫描", cls.getSimpleName());
        }
        return chartInfo;
    }


    //创建图表实例
    public IChart newChartInst(Class<?> cls) {
        IChart iChart = null;
        try {
            // Needs an accessible no-argument constructor. A failure is logged and null is
            // returned rather than thrown.
            iChart = (IChart) cls.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            log.error("图表实现类实例化出错", e);
        }
        return iChart;
    }

    //判断报表保存时是否有重复情况，效验报表名称
    public boolean hasRepeat(ReportBean reportBean) {
        // The name is trimmed here just as saveReport trims it, so names that differ only in
        // surrounding spaces clash.
        ReportInfo save = reportBean.getReportInfo();
        ReportInfo exist = reportInfoDao.findByReportNameAndLogicDelete(StrUtil.trim(save.getReportName()),
                LogicDelete.N);
        // A match counts as a repeat unless it is the same report being saved again. A report with
        // a null id clashes with any live report of that name.
        if (exist != null && !exist.getReportId().equals(save.getReportId())) {
            return true;
        }
        return false;
    }

    //保存报表信息
    @Transactional(rollbackFor = Exception.class)
    public ReportBean saveReport(ReportBean reportBean) {
        ReportInfo reportInfo = reportBean.getReportInfo();
        // Trimmed before saving so that hasRepeat's trimmed lookup finds it.
        reportInfo.setReportName(StrUtil.trim(reportInfo.getReportName()));
        // A blank code is generated from the report type's enum name and the current time in
        // milliseconds, giving the form TYPE_ followed by the millisecond count.
        if (StrUtil.isEmpty(reportInfo.getReportCode())) {
            reportInfo.setReportCode(reportInfo.getType().name() + "_" + DateUtil.current(false));
        }
        // A fit value of 1 clears the fixed width and height.
        if (reportInfo.getReportFit() == 1) {
            reportInfo.setWidth("");
            reportInfo.setHeight("");
        }
        // Bindings and options are stored as JSON text on the entity; buildReportInfo parses them
        // back into DataBindBean and ReportOption lists.
        reportInfo.setDatabind(JSON.toJSONString(reportBean.getDatabind()));
        reportInfo.setOptions(JSON.toJSONString(reportBean.getOptions()));
        // The report row is written first so its code is final before the datasets are tagged with
        // it. With rollbackFor Exception, a failure while saving the datasets also undoes this
        // save.
        reportInfoDao.save(reportInfo);
        for (DataSetEntity dataset : reportBean.getDataset()) {
            dataset.setReportCode(reportInfo.getReportCode());
        }
        dataSetService.saveDataSetList(reportBean.getDataset());
        return reportBean;
    }

    //解析报表配置,构建对象
    public ReportBean buildReportInfo(String reportCode) {
        ReportBean bean = new ReportBean();
        ReportInfo info = reportInfoDao.findByReportCodeAndLogicDelete(reportCode, LogicDelete.N);
        // A missing report gives a bean without report info and with empty lists.
        if (info == null) {
            return bean;
        }
        // The theme's option is attached only when the named theme exists; an unknown name leaves
        // themeOption unset.
        if (StrUtil.isNotEmpty(info.getReportTheme())) {
            ReportTheme theme = reportThemeService.findByName(info.getReportTheme());
            if (theme != null) {
                info.setThemeOption(theme.getThemeOption());
            }
        }
        bean.setReportInfo(info);
        // Datasets are linked to the report only by report code, the same field saveReport sets.
        List<DataSetEntity> dataSetList = dataSetDao.findByReportCode(info.getReportCode());
        for (DataSetEntity dataSet : dataSetList) {
            // Column info is a JSON array of objects, and only their name values are kept. For
            // example, [{"name":"region"},{"name":"total"}] gives the columns region and total,
            // while an empty or missing array gives an empty column list.
            List<JSONObject> columnarray = JSON.parseArray(dataSet.getColumninfo(), JSONObject.class);
            List<String> collist = new ArrayList<>();
            if (CollUtil.isNotEmpty(columnarray)) {
                for (JSONObject column : columnarray) {
                    collist.add(column.getString("name"));
                }
            }
            dataSet.setColumns(collist);
        }
        bean.setDataset(dataSetList);
        List<DataBindBean> bindlist = JSON.parseArray(info.getDatabind(), DataBindBean.class);
        bean.setDatabind(bindlist);
        List<ReportOption> options = JSON.parseArray(info.getOptions(), ReportOption.class);
        // Options fall back to an empty list so buildCommonJson and buildSeriesJson can iterate
        // them; bindings get no such fallback.
        if (CollUtil.isEmpty(options)) {
            options = new ArrayList<>();
        }
        bean.setOptions(options);
        return bean;
    }


    //构建图表信息
    public JSONObject buildChart(ChartBean chartBean) throws ReportException {

        // The chart code selects the instance registered by scanChart; an unknown code gives null
        // here.
        IChart iChart = chartInstMap.get(chartBean.getChartCode());
        JSONObject dataJson;
        try {
            // Outside designer mode, the chart builds its data from the bean, and the result is
            // serialised and reparsed so that any returned object becomes a fastjson JSONObject.
            // In designer mode, the supplied demo JSON is parsed with special-key detection off,
            // so its keys are read literally.
            if (!chartBean.isDesignerMode()) {
                dataJson = JSON.parseObject(JSON.toJSONString(iChart.transferNew(chartBean)));
            } else {
                dataJson = JSON.parseObject(chartBean.getDemo(), Feature.DisableSpecialKeyDetect);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any failure is rethrown as ReportException, naming the chart class that was used (the
            // chart code when no chart class has it).
            throw new ReportException(StrUtil.format("chart解析类[{}]转换出错",
                    iChart == null ? chartBean.getChartCode() : iChart.getClass().getSimpleName()), e);
        }
        // Property overrides are applied after either source, so they also show on demo data.
        dataJson = makeJSONOfProperty(dataJson, chartBean.getItemProperty());
        Console.log(JSONUtil.toJsonPrettyStr(dataJson));
        return dataJson;
    }


    //使用JSONPath生成属性配置
    private JSONObject makeJSONOfProperty(JSONObject json, Map<String, String> pathList) {
        // Each key is a path, normally prefixed with option., and each value is text that is typed
        // below before it is written.
        for (String path : pathList.keySet()) {
            String value = pathList.get(path);
            boolean parseSuccess = false;
            // Only option. paths with non-empty values are written; an empty value leaves the JSON
            // as it is.
            if (path.startsWith("option.") && !StrUtil.isEmpty(value)) {
                Object valueObj = value;
                // Text is typed in this order: a number becomes a BigDecimal, the exact words true
                // or false become a Boolean, and a JSON array becomes a hutool JSONArray; anything
                // else stays a string.
                if (NumberUtil.isNumber(value)) {
                    valueObj = new BigDecimal(value);
                } else if ("true".equals(value) || "false".equals(value)) {
                    valueObj = BooleanUtil.toBoolean(value);
                } else if (JSONUtil.isJsonArray(value)) {
                    valueObj = JSONUtil.parseArray(value);
                }
                if (path.startsWith("option.series")) {
                    // option.series[] spreads an array across the series by position. For example,
                    // with three series and ["red","blue"] at option.series[].itemStyle.color,
                    // series[0] gets red, series[1] gets blue and series[2] keeps its own value. A
                    // value that is not an array is ignored.
                    if (path.startsWith("option.series[]")) {
                        if (valueObj instanceof JSONArray) {
                            JSONArray seriesColors = (JSONArray) valueObj;
                            for (int i = 0; i < json.getJSONArray("series").size() && i < seriesColors.size(); i++) {
                                parseSuccess = JSONPath.set(json, path.replace("option.series[]", "series[" + i + "]"),
                                        seriesColors.get(i));
                                if (!parseSuccess) {
                                    log.info("JSONPath赋值失败:{},{},{}", path, i, seriesColors.get(i));
                                }
                            }
                        }
                    } else {
                        // Plain option.series paths set the same value on every series through the
                        // [*] wildcard.
                        parseSuccess = JSONPath.set(json, path.replace("option.series", "series[*]"),
                                valueObj);
                    }
                } else {
                    // Other paths lose the option. prefix and are set from the root, so
                    // option.title.text becomes title.text.
                    parseSuccess = JSONPath.set(json, path.replace("option.", ""), valueObj);
                }
                if (!parseSuccess) {
                    log.info("JSONPath赋值失败:{},{}", path, value);
                }
            }
            //针对某些特殊属性设置show值
            Boolean isShow = !StrUtil.isEmpty(value);
            // These three formatter paths also toggle the show flag of their element: a non-empty
            // formatter sets it to true and an empty one sets it to false, even though the empty
            // value itself was not written above.
            if ("option.legend.formatter".equals(path)) {
                parseSuccess = JSONPath.set(json, "legend.show", isShow);
            } else if ("option.series.label.normal.formatter".equals(path)) {
                parseSuccess = JSONPath.set(json, "series[*].label.normal.show", isShow);
            } else if ("option.tooltip.formatter".equals(path)) {
                parseSuccess = JSONPath.set(json, "tooltip.show", isShow);
            }
            if (!parseSuccess) {
                log.info("JSONPath赋值失败:{},{}", path, value);
            }
        }
        //最后进行其他属性设置
        if (pathList.containsKey("extJson")) {
            // extJson is handled after all other entries, so its settings win over any earlier
            // value at the same path.
            String extJson = pathList.get("extJson").toString();
            if (StrUtil.isNotEmpty(extJson)) {
                // Line breaks are dropped before splitting on semicolons, so one setting may span
                // several lines, and a semicolon inside a value splits that value.
                String[] props = StrUtil.removeAllLineBreaks(extJson).split(";");
                for (String prop : props) {
                    if (prop.startsWith("option.") && prop.contains("=")) {
                        // The 7 characters of "option." are cut off, and the key runs up to the
                        // first "=". Items without an "=" are skipped. The value may itself
                        // contain "=". Unlike the entries above, series paths are not
                        // rewritten. Example: "option.title.text=Sales" gives the key
                        // "title.text" and the value "Sales".
                        String key = prop.substring(7, prop.indexOf("="));
                        String value = prop.substring(prop.indexOf("=") + 1);
                        Object valueObj = value;
                        // Here JSON text is tried first, then true or false, then numbers, which
                        // is the reverse of the order used for the single entries above. Because
                        // fastjson does the parsing, JSON objects are accepted as well as arrays.
                        if (JSONUtil.isJson(value)) {
                            valueObj = JSON.parse(value, Feature.DisableSpecialKeyDetect);
                        } else if ("true".equals(value) || "false".equals(value)) {
                            valueObj = BooleanUtil.toBoolean(value);
                        } else if (NumberUtil.isNumber(value)) {
                            valueObj = new BigDecimal(value);
                        }
                        boolean parseSuccess = JSONPath.set(json, key, valueObj);
                        if (!parseSuccess) {
                            log.info("JSONPath赋值失败:{},{}", key, value);
                        }
                    }
                }
            }
        }
        return json;
    }

    public JSONObject toJsonByPath(Map<String, Object> pathList){
        JSONObject json = new JSONObject();
        for (String s : pathList.keySet()) {

        }
        return json;
    }

    /**
     * 生成固定的配置
     * @param reportBean
     * @return
     */
    public JSONObject buildCommonJson(ReportBean reportBean){
        Map<String,Object> optionmap = new HashMap<>();
        // Empty values are skipped, and option.label. paths are left to buildSeriesJson. The
        // remaining paths lose their option. prefix and go to toJsonByPath as path-to-value pairs,
        // so option.title.text becomes title.text.
        for (ReportOption opt : reportBean.getOptions()) {
            if (StrUtil.isEmpty(opt.getVal())) {
                continue;
            }
            if(opt.getJsonPath().startsWith("option.label.")){
                continue;
            }
            String jsonpath = StrUtil.replace(opt.getJsonPath(),"option.","");
            optionmap.put(jsonpath,opt.getVal());
        }
        return toJsonByPath(optionmap);
    }

    public JSONObject buildSeriesJson(JSONObject basejson,ReportBean reportBean){
        // Returns null when the base JSON has no series array.
        com.alibaba.fastjson.JSONArray series = basejson.getJSONArray("series");
        if(series!=null) {
            //设置series的数据
            Map<String, Object> labeloptionmap = MapUtil.newHashMap();
            // Every non-empty option.label. entry is copied once for each series index. For
            // example, with two series, option.label.show becomes series[0].label.show and
            // series[1].label.show, all in one map.
            for(int i=0;i<series.size();i++) {
                for (ReportOption opt : reportBean.getOptions()) {
                    if (StrUtil.isEmpty(opt.getVal())) {
                        continue;
                    }
                    if (!opt.getJsonPath().startsWith("option.label.")) {
                        continue;
                    }
                    String jsonpath = StrUtil.replace(opt.getJsonPath(), "option.", "series["+i+"].");
                    labeloptionmap.put(jsonpath,opt.getVal());
                }
            }
            return toJsonByPath(labeloptionmap);
        }else{
            return null;
        }
    }


    /**
     * 获得报表基础信息
     * @param reportCode
     * @return
     */
    public ReportInfo getReportInfo(String reportCode){
        // Only a report that is not logically deleted is returned; otherwise the result is null.
        return reportInfoDao.findByReportCodeAndLogicDelete(reportCode,LogicDelete.N);
    }

    /**
     * 导出报表信息
     * @param reportCode
     * @return
     */
    public ReportBean exportReport(String reportCode){
        // Builds the same bean the designer loads, then attaches the data sources its datasets
        // reference so importReport can recreate them.
        ReportBean reportBean = buildReportInfo(reportCode);
        List<String> dsCodes = new ArrayList<>();
        // Codes are collected without duplicates before a single batch lookup.
        for(DataSetEntity dataSet:reportBean.getDataset()){
            if(!dsCodes.contains(dataSet.getDatasourceCode())){
                dsCodes.add(dataSet.getDatasourceCode());
            }
        }
        List<DataSourceEntity> dslist = dataSourceDao.findByDsCodeIn(dsCodes);
        reportBean.setDataSourceList(dslist);
        return reportBean;
    }

    /**
     * 导入报表信息
     * @param reportBean
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public JsonResult importReport(ReportBean reportBean,ReportConfirm reportConfirm){
        // With no confirmation and a name clash, checkImport returns an error, so the switch below
        // is only reached with a non-null choice. The transaction covers the data source, report
        // and dataset writes together.
        JsonResult checkresult = checkImport(reportBean,reportConfirm);
        if(!checkresult.isSuccess()){
            return checkresult;
        }
        List<String> msglist = new ArrayList<>();
        List<DataSourceEntity> newDsList = new ArrayList<>();
        msglist.add("开始校验数据源信息...");
        // A data source whose code already exists is reused untouched; the others have their id
        // cleared so that save inserts them as new rows. Datasets refer to sources by code, so a
        // reused source needs no relinking.
        for(DataSourceEntity ds:reportBean.getDataSourceList()){
            DataSourceEntity existDs = dataSourceDao.queryFirstByDsCode(ds.getDsCode());
            if(existDs!=null){
                msglist.add(StrUtil.format("-发现相同编码数据源[{}][{}],不做任何操作,使用现有数据源",ds.getDsName(),ds.getDsCode()));
            }else{
                ds.setDsId(null);
                newDsList.add(ds);
                msglist.add(StrUtil.format("-创建新的数据源[{}][{}]",ds.getDsName(),ds.getDsCode()));
            }
        }
        dataSourceDao.saveAll(newDsList);
        ReportInfo importInfo = reportBean.getReportInfo();
        // Dataset ids are cleared for the same reason, so every branch below inserts the datasets
        // as new rows.
        reportBean.getDataset().forEach(dataSet->dataSet.setDatasetId(null));
        msglist.add("开始校验报表信息...");
        ReportInfo sameInfo = reportInfoDao.findByReportCodeAndLogicDelete(importInfo.getReportCode(),LogicDelete.N);
        // A live report with the same code is overwritten in place: the import takes that report's
        // id, and its datasets are deleted and replaced by the imported ones.
        if(sameInfo!=null){
            msglist.add("-发现相同的报表编码,进行覆盖操作");
            importInfo.setReportId(sameInfo.getReportId());
            reportInfoDao.save(importInfo);
            dataSetDao.deleteByReportCode(importInfo.getReportCode());
            dataSetDao.saveAll(reportBean.getDataset());
        }else{
            //首先遍历是否有相同名称的报表
            ReportInfo nameRepeatInfo = reportInfoDao.findByReportNameAndLogicDelete(
                    StrUtil.trim(importInfo.getReportName()),LogicDelete.N);
            // Only reached when the code is unused but the name is taken.
            if(nameRepeatInfo!=null){
                msglist.add("-发现相同的报表名称,用户前台选择操作结果为:["+reportConfirm.getStr()+"]");
                switch (reportConfirm){
                    case NEW:
                        // NEW inserts a separate report named after the existing one plus a
                        // suffix, keeping the imported code.
                        importInfo.setReportId(null);
                        importInfo.setReportName(nameRepeatInfo.getReportName()+"[重命名]");
                        msglist.add("-新建报表,并重命名为:"+importInfo.getReportName());
                        break;
                    case COVER:
                        importInfo.setReportId(nameRepeatInfo.getReportId());
                        // COVER takes over the existing report's id and code, drops that report's
                        // datasets, and moves the imported datasets to that code.
                        importInfo.setReportCode(nameRepeatInfo.getReportCode());
                        dataSetDao.deleteByReportCode(nameRepeatInfo.getReportCode());
                        reportBean.getDataset().stream().forEach(dataSet->dataSet.setReportCode(nameRepeatInfo.getReportCode()));
                        msglist.add("-覆盖现有报表,使用现有报表的编码及名称");
                        break;
                    // Any other choice saves the imported report as it is.
                    default:
                        break;
                }
                reportInfoDao.save(importInfo);
                dataSetDao.saveAll(reportBean.getDataset());
            }else {
                msglist.add("-未发现编码重复或名称重复的报表,执行新建报表逻辑");
                // With neither the code nor the name in use, the report is inserted with its id
                // cleared.
                importInfo.setReportId(null);
                reportInfoDao.save(importInfo);
                dataSetDao.saveAll(reportBean.getDataset());
            }
        }
        msglist.add("报表导入完成.");
        // The step messages go back to the caller as the result data.
        return JsonResult.success("导入完成",msglist);
    }

    public JsonResult checkImport(ReportBean reportBean,ReportConfirm reportConfirm){
        // A given confirmation, or a code already in use that importReport will overwrite, needs
        // no question. Only a name clash under a new code fails, tagged ReportConfirm, with a
        // message offering NEW or COVER.
        if(reportConfirm!=null){
            return JsonResult.success();
        }
        ReportInfo sameInfo = reportInfoDao.findByReportCodeAndLogicDelete(reportBean.getReportInfo().getReportCode(),LogicDelete.N);
        if(sameInfo!=null){
            return JsonResult.success();
        }
        ReportInfo nameRepeatInfo = reportInfoDao.findByReportNameAndLogicDelete(StrUtil.trim(reportBean.getReportInfo().getReportName()),LogicDelete.N);
        if(nameRepeatInfo!=null){
            return JsonResult.error("报表名称重复,["+ReportConfirm.NEW.getStr()+"]"+"还是["+ReportConfirm.COVER.getStr()+"]?",
                    "ReportConfirm");
        }
        return JsonResult.success();
    }

    public List<String> checkParams(ReportBean reportBean){
        // Returns the names of missing parameters across all datasets, each listed once; an empty
        // or null dataset list gives an empty list.
        List<String> missParams = new ArrayList<>();
        if(CollUtil.isEmpty(reportBean.getDataset())){
            return missParams;
        }
        for(DataSetEntity dataSet:reportBean.getDataset()){
            // Checks each dataset's type and config. Only failures whose status is MISSING_PARAM
            // contribute names, and any other failure is ignored.
            JsonResult msg = dataSetService.checkParam(null,dataSet.getDatasetType(),dataSet.getJasonCfg());
            if(!msg.isSuccess()){
                ParseResult parseResult = (ParseResult) msg.getData();
                if(parseResult.getStatus()== ParseStatus.MISSING_PARAM){
                    List<String> paramslist = (List<String>)parseResult.getResult();
                    CollUtil.addAllIfNotContains(missParams,paramslist);
                }
            }
        }
        return missParams;
    }

}
