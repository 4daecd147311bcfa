/*
 * Stores spreadsheet report designs through ReportDesignerDao in two steps: save writes name, code
 * and remark, and saveReport later writes the spreadsheet and report-info JSON for an id.
 * Duplicate checks look only at designs that are not logically deleted.
 */
package com.callevex.rdc.dteagle.report.service;

import com.callevex.rdc.dteagle.report.dao.ReportDesignerDao;
import com.callevex.rdc.dteagle.report.entity.ReportDesigner;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * The spreadsheet report designs: name, code and remark, and the spreadsheet and report-info JSON.
 */
@Service
public class ReportDesignerService extends BaseService {

    @Autowired
    private ReportDesignerDao reportDesignerDao;

    public Page<ReportDesigner> searchReportDesigner(Pageable pageable, String reportName) {
        return reportDesignerDao.searchReportDesigner(pageable, reportName);
    }

    /**
     * 保存或修改名称、编码、备注；名称或编码与其他未删除的报表重复时不保存
     */
    public JsonResult save(ReportDesigner reportDesigner) {
        ReportDesigner sameName = reportDesignerDao.findByReportNameAndLogicDelete(reportDesigner.getReportName(), LogicDelete.N);
        // Comparing ids lets an edit keep its own name; a new design has a null id, so any match
        // counts as a duplicate.
        if (sameName != null && !sameName.getId().equals(reportDesigner.getId())) {
            return JsonResult.error("报表名称已存在！");
        }
        ReportDesigner sameCode = reportDesignerDao.findByReportCodeAndLogicDelete(reportDesigner.getReportCode(), LogicDelete.N);
        if (sameCode != null && !sameCode.getId().equals(reportDesigner.getId())) {
            return JsonResult.error("报表编码已存在！");
        }
        // A new design is saved as received, including any spreadsheet JSON it carries.
        ReportDesigner entity = reportDesigner;
        if (reportDesigner.getId() != null) {
            // The form carries only name, code and remark: the stored spreadsheet and report info stay.
            entity = reportDesignerDao.findById(reportDesigner.getId()).orElse(reportDesigner);
            entity.setReportName(reportDesigner.getReportName());
            entity.setReportCode(reportDesigner.getReportCode());
            entity.setRemark(reportDesigner.getRemark());
        }
        // The entity returned by save is sent back, which may be a different instance than the one
        // passed in.
        return JsonResult.success("保存成功", reportDesignerDao.save(entity));
    }

    /**
     * 保存表格模板json和表格配置json
     */
    public JsonResult saveReport(ReportDesigner reportDesigner) {
        // Only these two JSON fields are written for the id, with no name or code checks.
        reportDesignerDao.saveReport(reportDesigner.getId(), reportDesigner.getXSpreadSheet(), reportDesigner.getReportInfo());
        return JsonResult.success("保存成功");
    }

    public JsonResult logicDelete(List<Long> ids) {
        reportDesignerDao.logicDelete(ids);
        return JsonResult.success("删除成功");
    }

    /**
     * id查找，不存在时为null
     */
    public ReportDesigner findById(Long id) {
        return reportDesignerDao.findById(id).orElse(null);
    }
}
