/*
 * Serves report themes through ReportThemeDao: the undeleted themes sorted by name, a lookup by
 * name, a searchable grid page, and save. Each method is a single DAO call with no checks of its
 * own.
 */
package com.callevex.rdc.dteagle.report.service;

import com.callevex.rdc.dteagle.report.dao.ReportThemeDao;
import com.callevex.rdc.dteagle.report.entity.ReportTheme;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 报表主题
 */
@Service
public class ReportThemeService extends BaseService {

    @Autowired
    private ReportThemeDao reportThemeDao;

    /**
     * 未删除的主题，按名称排序
     */
    public List<ReportTheme> themeList() {
        return reportThemeDao.findByLogicDeleteOrderByThemeName(LogicDelete.N);
    }

    public ReportTheme findByName(String themeName) {
        // Passes no LogicDelete value, unlike themeList, so this lookup is not limited here to
        // undeleted themes.
        return reportThemeDao.findByThemeName(themeName);
    }

    public GridPage page(Pageable pageable, String searchText) {
        return GridPage.of(reportThemeDao.page(pageable, searchText));
    }

    public void save(ReportTheme reportTheme) {
        reportThemeDao.save(reportTheme);
    }
}
