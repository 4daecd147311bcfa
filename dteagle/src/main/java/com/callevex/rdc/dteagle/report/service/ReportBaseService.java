/*
 * Manages table report definitions and their columns through ReportBaseDao and ReportColumnDao,
 * keeping uploaded Excel templates in the attachment FileStore. save and importReport reject names
 * (and save also codes) that clash with another report that is not logically deleted. saveColumns
 * replaces a report's columns wholesale, so it runs after the report has been saved and has an id.
 * genReport sorts a report's columns into header rows, frozen rows, search fields and leaf data
 * fields. getReportData fills ${...} parameters through the Parameters parser, then runs a paged
 * query and a count query over the wrapped SQL on the report's data source.
 */
package com.callevex.rdc.dteagle.report.service;

import cn.hutool.core.util.StrUtil;
import cn.hutool.db.sql.SqlFormatter;

import com.alibaba.fastjson.JSON;
import com.callevex.hy.rdc.datasource.DataSourceEntity;
import com.callevex.hy.rdc.datasource.DataSourceJpaRepository;
import com.callevex.hy.rdc.datasource.ds.DataSource;
import com.callevex.hy.rdc.datasource.query.Query;
import com.callevex.hy.rdc.datasource.query.QueryDataSet;
import com.callevex.hy.rdc.datasource.query.RowData;
import com.callevex.power.filestore.FileStore;
import com.callevex.power.filestore.FileStoreException;
import com.callevex.rdc.dteagle.parameter.ParseResult;
import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.Parameters;
import com.callevex.rdc.dteagle.report.cache.CellFormatCache;
import com.callevex.rdc.dteagle.report.common.CellFormatInfo;
import com.callevex.rdc.dteagle.report.common.CellFormatList;
import com.callevex.rdc.dteagle.report.dao.ReportBaseDao;
import com.callevex.rdc.dteagle.report.dao.ReportColumnDao;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.rdc.dteagle.report.entity.ReportBaseVO;
import com.callevex.rdc.dteagle.report.entity.ReportBean;
import com.callevex.rdc.dteagle.report.entity.ReportColumn;
import com.callevex.rdc.dteagle.util.database.AbstractRdb;
import com.callevex.rdc.dteagle.util.exceltools.ExcelUtils;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 表格报表: 报表定义的保存、删除、导入导出, 以及在报表的数据源上执行报表SQL
 */
@Service
public class ReportBaseService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(ReportBaseService.class);

    @Autowired
    private ReportBaseDao reportBaseDao;
    @Autowired
    private ReportColumnDao reportColumnDao;
    @Autowired
    private DataSourceJpaRepository dataSourceDao;
    /**
     * Bound by bean name; the key that store returns is what the report keeps in excelFileKey.
     */
    @Resource(name = "attachmentStore")
    private FileStore fileStore;

    public ReportBase findById(Long id) {
        return reportBaseDao.findById(id).orElse(null);
    }

    /**
     * Only reports that are not logically deleted are found, so a deleted report's code behaves as
     * unknown everywhere it is used.
     */
    public ReportBase findByCode(String reportCode) {
        return reportBaseDao.findByReportCodeAndLogicDelete(reportCode, LogicDelete.N);
    }

    public Page<ReportBase> getReportBaseList(String searchText, Pageable pageable) {
        return reportBaseDao.getReportBaseList(searchText, pageable);
    }

    /**
     * 保存报表, 名称或编码与其他报表重复时拒绝; 上传的Excel模板存入文件库, 未上传时保留原有模板
     */
    @Transactional(rollbackFor = Exception.class)
    public JsonResult save(ReportBase reportBase, MultipartFile excelFile) {
        // Trimming before the lookups makes " A " and "A" count as the same name or code.
        reportBase.setReportName(StrUtil.trim(reportBase.getReportName()));
        reportBase.setReportCode(StrUtil.trim(reportBase.getReportCode()));
        ReportBase sameName = reportBaseDao.findByReportNameAndLogicDelete(reportBase.getReportName(), LogicDelete.N);
        // Comparing ids lets an edit keep its own name; a new report has a null id, so any match
        // counts as a duplicate.
        if (sameName != null && !sameName.getId().equals(reportBase.getId())) {
            return JsonResult.error("报表名称重复！");
        }
        ReportBase sameCode = reportBaseDao.findByReportCodeAndLogicDelete(reportBase.getReportCode(), LogicDelete.N);
        if (sameCode != null && !sameCode.getId().equals(reportBase.getId())) {
            return JsonResult.error("报表编码重复！");
        }
        // The stored row is loaded before saving so that fields the form did not send can be
        // copied over from it.
        ReportBase old = reportBase.getId() == null ? null : findById(reportBase.getId());
        // A new upload replaces both key and file name; a store failure returns an error before
        // anything is written.
        if (excelFile != null && !excelFile.isEmpty()) {
            try (InputStream in = excelFile.getInputStream()) {
                reportBase.setExcelFileKey(fileStore.store(excelFile.getOriginalFilename(), in));
                reportBase.setExcelFileName(excelFile.getOriginalFilename());
            } catch (IOException | FileStoreException e) {
                log.error("Excel模板保存失败", e);
                return JsonResult.error("Excel模板保存失败！" + e.getMessage());
            }
        } else if (old != null && reportBase.getExcelFileKey() == null) {
            reportBase.setExcelFileKey(old.getExcelFileKey());
            reportBase.setExcelFileName(old.getExcelFileName());
        }
        if (old != null && reportBase.getXSpreadSheet() == null) {
            reportBase.setXSpreadSheet(old.getXSpreadSheet());
        }
        // The return value is ignored: a new report gets its generated id set on reportBase
        // itself, which saveXSpreadSheet then reads.
        reportBaseDao.save(reportBase);
        return JsonResult.success("保存成功", reportBase);
    }

    @Transactional(rollbackFor = Exception.class)
    public JsonResult logicDelete(List<Long> ids) {
        // Only the report rows are handed to the DAO; their columns are not touched here.
        reportBaseDao.logicDelete(ids);
        return JsonResult.success("删除成功");
    }

    /**
     * 由报表的字段构建报表页面: 表头行(冻结列单独成行)、查询字段与数据字段; 表格(spreadsheet)页面不区分冻结列
     */
    public ReportBean genReport(String reportCode, boolean spreadsheet) {
        // The bean is returned even for an unknown code, with a null report, so callers check
        // getReport().
        ReportBean bean = new ReportBean();
        ReportBase report = findByCode(reportCode);
        bean.setReport(report);
        if (report == null) {
            return bean;
        }
        List<ReportColumn> columns = reportColumnDao.findAllByReportId(report.getId());
        // Codes that some column names as its parent are group headers and are left out of
        // fieldColumns: with A and B under G, the fields are A and B, not G.
        Set<String> parents = columns.stream().map(ReportColumn::getParentField)
                .filter(StrUtil::isNotEmpty).collect(Collectors.toSet());
        for (ReportColumn column : columns) {
            // A missing row number means the top header row, 0.
            int row = column.getRowNum() == null ? 0 : column.getRowNum();
            if (!spreadsheet && isYes(column.getIsFrozen())) {
                // addFrozenColumns adds at most one row: the rows above come first
                while (bean.getFrozenColumns().size() < row) {
                    // Example: with no frozen rows yet and a column at row 2, two empty rows are
                    // added so the column lands in row 2.
                    bean.getFrozenColumns().add(new ArrayList<>());
                }
                bean.addFrozenColumns(column, row);
            } else {
                bean.addColumns(column, row);
            }
            if (isYes(column.getIsSearch())) {
                bean.addSearchColumns(column);
            }
            if (!parents.contains(column.getColumnCode())) {
                bean.getFieldColumns().add(column);
            }
        }
        return bean;
    }

    /**
     * Accepts "1", and "Y" or "true" in any case; null, "0" and anything else count as no.
     */
    private static boolean isYes(String flag) {
        return "1".equals(flag) || "Y".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag);
    }

    /**
     * 在报表的数据源上执行报表SQL的一页: ${...}参数由params填充, 按sort列、order方向排序
     */
    public JsonResult<GridPage> getReportData(int start, int rows, String order, String sort, ReportBase reportBase, Map<String, Object> params) {
        // The parse result is the error text on failure and the SQL string on success.
        ParseResult parseResult = Parameters.getParser().parse(null, reportBase.getReportCode(), reportBase.getSqlScript(), params);
        if (parseResult.getStatus() != ParseStatus.SUCCESS) {
            return JsonResult.error("报表SQL参数解析失败：" + parseResult.getResult(), null);
        }
        String sql = (String) parseResult.getResult();
        DataSourceEntity entity = dataSourceDao.queryFirstByDsCode(reportBase.getDatasourceCode());
        if (entity == null) {
            return JsonResult.error("数据源不存在");
        }
        // the paging SQL orders by t.<column>, so the report SQL is wrapped with the alias t
        String pageSql = AbstractRdb.forName(entity.getDbType())
                .generatePageSql("select * from (" + sql + ") t", start, rows, sort, order);
        // The DataSource is closed after both queries, and each Query is closed before the next
        // one opens.
        try (DataSource ds = new DataSource(entity)) {
            GridPage gridPage = new GridPage();
            try (Query query = ds.query(pageSql, null)) {
                gridPage.setRows(toRows(query.getQueryDataSet()));
            }
            try (Query query = ds.query("select count(*) from (" + sql + ") t", null)) {
                // count(*) yields one row with one value; the cast to Number accepts whichever
                // numeric type the driver returns.
                Object count = query.getQueryDataSet().getDataSet().get(0).toObjectMap().values().iterator().next();
                gridPage.setTotal(((Number) count).longValue());
            }
            return JsonResult.success(gridPage);
        } catch (Exception e) {
            log.error("报表数据查询失败", e);
            return JsonResult.error("报表数据查询失败：" + e.getMessage(), null);
        }
    }

    private static List<Map<String, Object>> toRows(QueryDataSet dataSet) {
        return dataSet.getDataSet().stream().map(RowData::toObjectMap).collect(Collectors.toList());
    }

    /**
     * 报表各字段的单元格格式, 每项为 {columnCode: 字段编码, cellFormat: 填好参数的 ICellFormat}
     */
    public List<Map> getCellFormatList(Long reportId) {
        // Columns with no cell format, or with a plugin that is not registered, are skipped, so
        // the list can be shorter than the column list.
        List<Map> list = new ArrayList<>();
        for (ReportColumn column : reportColumnDao.findAllByReportId(reportId)) {
            CellFormatList cellFormat = parseCellFormat(column.getCellFormat());
            if (cellFormat == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put(ExcelUtils.FORMAT_FIELD, column.getColumnCode());
            map.put(ExcelUtils.FORMAT_CELL_FORMAT, cellFormat.getCellFormat());
            list.add(map);
        }
        return list;
    }

    /**
     * 字段的 cellFormat 是 CellFormatList 的JSON: {"type":{"pluginClassName":...},"json":"参数JSON"}
     */
    static CellFormatList parseCellFormat(String text) {
        if (StrUtil.isBlank(text)) {
            return null;
        }
        // Malformed JSON makes fastjson throw, and the exception propagates to getCellFormatList.
        CellFormatList cellFormat = JSON.parseObject(text, CellFormatList.class);
        // The stored type carries only the plugin class name; it is swapped for the registered
        // CellFormatInfo, and an unknown class gives null.
        CellFormatInfo info = cellFormat.getType() == null ? null : CellFormatCache.CFIMAP.get(cellFormat.getType().getPluginClassName());
        if (info == null) {
            return null;
        }
        cellFormat.setType(info);
        // A blank parameter JSON becomes "{}" so the plugin always gets an object to read.
        if (StrUtil.isBlank(cellFormat.getJson())) {
            cellFormat.setJson("{}");
        }
        return cellFormat;
    }

    /**
     * 检查报表SQL中缺少的${...}参数, 缺少时返回错误, 数据为 ParseResult
     */
    public JsonResult checkParam(String reportCode) {
        ReportBase report = findByCode(reportCode);
        if (report == null) {
            return JsonResult.error("报表不存在");
        }
        // Parsing without values reports what the SQL needs; the ParseResult is returned as data
        // whether or not the check passes.
        ParseResult parseResult = Parameters.getParser().parse(null, reportCode, report.getSqlScript(), null);
        if (parseResult.getStatus() != ParseStatus.SUCCESS) {
            return JsonResult.error("参数检查未通过", parseResult);
        }
        return JsonResult.success("参数检查通过", parseResult);
    }

    public ReportBaseVO exportReport(String reportCode) {
        ReportBaseVO vo = new ReportBaseVO();
        ReportBase report = findByCode(reportCode);
        vo.setReportBase(report);
        // An unknown code gives a VO with a null report and an empty column list.
        vo.setColumnList(report == null ? new ArrayList<>() : reportColumnDao.findAllByReportId(report.getId()));
        return vo;
    }

    /**
     * 导入报表: 编码相同时覆盖该报表及其字段, 名称与其他报表重复时拒绝, 否则新建
     */
    @Transactional(rollbackFor = Exception.class)
    public JsonResult importReport(ReportBaseVO vo) {
        ReportBase report = vo.getReportBase();
        ReportBase sameCode = findByCode(report.getReportCode());
        // The imported id is discarded: the report with the same code is overwritten, otherwise a
        // new row is created.
        report.setId(sameCode == null ? null : sameCode.getId());
        // The name is trimmed only for this lookup; the stored name is the one imported.
        ReportBase sameName = reportBaseDao.findByReportNameAndLogicDelete(StrUtil.trim(report.getReportName()), LogicDelete.N);
        if (sameName != null && !sameName.getId().equals(report.getId())) {
            return JsonResult.error("报表名称重复！");
        }
        // Importing over a logically deleted report brings it back as not deleted.
        report.setLogicDelete(LogicDelete.N);
        reportBaseDao.save(report);
        saveColumns(report.getId(), vo.getColumnList());
        return JsonResult.success("导入完成", report);
    }

    /**
     * 以给定的字段替换报表的全部字段
     */
    void saveColumns(Long reportId, List<ReportColumn> columns) {
        // Deletion comes first, so a null list clears every column of the report.
        reportColumnDao.deleteByReportId(reportId);
        if (columns == null) {
            return;
        }
        for (int i = 0; i < columns.size(); i++) {
            ReportColumn column = columns.get(i);
            // Clearing the id makes every column insert as a new row, even when it came with an id
            // from an export.
            column.setId(null);
            column.setReportId(reportId);
            column.setLogicDelete(LogicDelete.N);
            // A missing order takes the list position, so the third column gets 2.
            if (column.getOrderBy() == null) {
                column.setOrderBy(i);
            }
        }
        reportColumnDao.saveAll(columns);
    }

    public JsonResult formatSql(String content) {
        return JsonResult.success("格式化成功", SqlFormatter.format(content));
    }

    /**
     * 保存表格设计器中的报表及其字段
     */
    @Transactional(rollbackFor = Exception.class)
    public JsonResult saveXSpreadSheet(String reportBaseStr, String columnArrStr, MultipartFile excelFile) {
        ReportBase reportBase = JSON.parseObject(reportBaseStr, ReportBase.class);
        // Columns are written only when the report itself saved; both writes share one
        // transaction, so an exception in saveColumns rolls back the report too.
        JsonResult result = save(reportBase, excelFile);
        if (result.isSuccess()) {
            saveColumns(reportBase.getId(), JSON.parseArray(columnArrStr, ReportColumn.class));
        }
        return result;
    }
}
