/*
 * Builds, stores and deletes the columns of table reports. generate parses the report SQL, fills
 * any missing ${...} parameters with empty strings, and runs the SQL as a subquery on the report's
 * data source. It reads only the result's column metadata and turns each column into a
 * ReportColumn with fixed defaults; autoGenerate and getGenerateInfo both call it and neither
 * saves the result. Whole-list saves go through ReportBaseService.saveColumns, so the replace
 * rules live in one place. Cell-format plugins come from the shared CellFormatCache.CFIMAP, keyed
 * by plugin class name.
 */
package com.callevex.rdc.dteagle.report.service;

import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.hy.rdc.datasource.ds.DataSource;
import com.callevex.hy.rdc.datasource.query.ColumnData;
import com.callevex.hy.rdc.datasource.query.Query;
import com.callevex.rdc.dteagle.parameter.ParseResult;
import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.Parameters;
import com.callevex.rdc.dteagle.report.cache.CellFormatCache;
import com.callevex.rdc.dteagle.report.common.CellFormatInfo;
import com.callevex.rdc.dteagle.report.common.CellFormatList;
import com.callevex.rdc.dteagle.report.dao.ReportBaseDao;
import com.callevex.rdc.dteagle.report.dao.ReportColumnDao;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.rdc.dteagle.report.entity.ReportColumn;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表格报表的字段: 由报表SQL的结果列生成, 保存, 单元格格式
 */
@Service
public class ReportColumnService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(ReportColumnService.class);

    @Autowired
    private ReportColumnDao reportColumnDao;
    @Autowired
    private ReportBaseDao reportBaseDao;
    @Autowired
    private ReportBaseService reportBaseService;
    @Autowired
    private DataSourceJpaRepository dataSourceDao;

    public Page<ReportColumn> getReportColumnList(Long reportId, String searchText, Pageable pageable) {
        return reportColumnDao.getReportColumnList(reportId, searchText, pageable);
    }

    /**
     * 由报表SQL的结果列生成字段(不保存)
     */
    public JsonResult autoGenerate(Long reportId) {
        // A null id returns the not-found error without querying.
        ReportBase report = reportId == null ? null : reportBaseDao.findById(reportId).orElse(null);
        if (report == null) {
            return JsonResult.error("报表不存在");
        }
        return generate(report);
    }

    /**
     * On MISSING_PARAM the parse result is the list of missing parameter names, hence the
     * unchecked cast below.
     */
    @SuppressWarnings("unchecked")
    private JsonResult generate(ReportBase report) {
        ParseResult parseResult = Parameters.getParser().parse(null, report.getReportCode(), report.getSqlScript(), null);
        if (parseResult.getStatus() == ParseStatus.MISSING_PARAM) {
            // the result columns do not depend on the parameters' values: the missing ones are left empty
            Map<String, Object> blanks = new HashMap<>();
            ((List<String>) parseResult.getResult()).forEach(p -> blanks.put(p, ""));
            // Example: missing [start, end] are parsed again as {start: "", end: ""}; if that also
            // fails, the check below returns the error.
            parseResult = Parameters.getParser().parse(null, report.getReportCode(), report.getSqlScript(), blanks);
        }
        if (parseResult.getStatus() != ParseStatus.SUCCESS) {
            return JsonResult.error("报表SQL参数解析失败", parseResult);
        }
        DataSourceEntity entity = dataSourceDao.queryFirstByDsCode(report.getDatasourceCode());
        if (entity == null) {
            return JsonResult.error("数据源不存在");
        }
        List<ReportColumn> columns = new ArrayList<>();
        // Both the Query and the DataSource are closed when the block ends, whether it succeeds or
        // fails.
        try (DataSource ds = new DataSource(entity);
             Query query = ds.query("select * from (" + parseResult.getResult() + ") t", null, 1)) {
            ColumnData[] columnData = query.getQueryDataSet().getColumns();
            // Name and code both take the database column name, and orderBy follows the result
            // order; width 100, left alignment, row 0 and flags "0" are fixed defaults.
            for (int i = 0; i < columnData.length; i++) {
                ReportColumn column = new ReportColumn();
                column.setReportId(report.getId());
                column.setColumnName(columnData[i].getColName());
                column.setColumnCode(columnData[i].getColName());
                column.setColumnWidth(100);
                column.setColumnColspan(1);
                column.setColumnRowspan(1);
                column.setColumnAlign("left");
                column.setOrderBy(i);
                column.setRowNum(0);
                column.setIsSearch("0");
                column.setIsFrozen("0");
                column.setIsHidden("0");
                columns.add(column);
            }
        } catch (Exception e) {
            log.error("字段生成失败", e);
            return JsonResult.error("字段生成失败：" + e.getMessage());
        }
        return JsonResult.success("生成成功", columns);
    }

    @Transactional(rollbackFor = Exception.class)
    public JsonResult save(ReportColumn reportColumn) {
        // A single column is saved as given, with no duplicate checks.
        reportColumnDao.save(reportColumn);
        return JsonResult.success("保存成功", reportColumn);
    }

    @Transactional(rollbackFor = Exception.class)
    public JsonResult logicDelete(List<Long> ids) {
        reportColumnDao.logicDelete(ids);
        return JsonResult.success("删除成功");
    }

    public ReportColumn findById(Long id) {
        return reportColumnDao.findById(id).orElse(null);
    }

    @Transactional(rollbackFor = Exception.class)
    public JsonResult saveList(Long reportId, List<ReportColumn> columnList) {
        // Replaces every column of the report, and a null list clears them all.
        reportBaseService.saveColumns(reportId, columnList);
        return JsonResult.success("保存成功");
    }

    /**
     * 回显表头: 报表SQL、缺少的参数, 以及SQL可执行时生成的字段
     */
    public JsonResult getGenerateInfo(ReportBase reportBase) {
        Map<String, Object> info = new HashMap<>();
        info.put("sql", reportBase.getSqlScript());
        ParseResult parseResult = Parameters.getParser().parse(null, reportBase.getReportCode(), reportBase.getSqlScript(), null);
        // Missing names are listed only on MISSING_PARAM; any other parse failure shows an empty
        // list.
        info.put("params", parseResult.getStatus() == ParseStatus.MISSING_PARAM ? parseResult.getResult() : new ArrayList<>());
        // generate parses the SQL again with blanks filled in; if it fails the columns are empty,
        // yet the overall result still succeeds.
        JsonResult generated = generate(reportBase);
        info.put("columns", generated.isSuccess() ? generated.getData() : new ArrayList<>());
        return JsonResult.success("成功", info);
    }

    /**
     * 单元格格式插件, 按排序号
     */
    public List<CellFormatInfo> queryCellFormat() {
        return CellFormatCache.CFIMAP.values().stream()
                .sorted(Comparator.comparingInt(CellFormatInfo::getOrder)).collect(Collectors.toList());
    }

    /**
     * 用插件 classPath 及其参数 json 格式化示例值
     */
    public JsonResult getPreview(String classPath, String json) {
        // classPath is the plugin class name used as the cache key.
        CellFormatInfo info = CellFormatCache.CFIMAP.get(classPath);
        if (info == null) {
            return JsonResult.error("单元格格式不存在");
        }
        CellFormatList cellFormat = new CellFormatList();
        cellFormat.setType(info);
        // A blank JSON becomes "{}", as parseCellFormat does for stored formats.
        cellFormat.setJson(json == null || json.trim().isEmpty() ? "{}" : json);
        return JsonResult.success("成功", cellFormat.getCellFormat().getPreview());
    }
}
