/*
 * Checks the custom queries of the dashboard, report designer and parameter DAOs against the
 * database that PlatformTest sets up: a paged search on name or code, logical delete by id and by
 * id list, a two-column update, and queries that return plain strings. Each test first inserts its
 * rows through the DAO's save and then reads them back through the custom method. Counts for a
 * search text assume no other stored row contains that text, while the blank-search count is
 * computed from findAll and so holds whatever else is stored.
 */
package com.callevex.rdc.dteagle.jpaext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.dashboard.dao.DashboardInfoDao;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardInfo;
import com.callevex.rdc.dteagle.parameter.dao.ParamsDao;
import com.callevex.rdc.dteagle.parameter.entity.ParamEntity;
import com.callevex.rdc.dteagle.report.dao.ReportDesignerDao;
import com.callevex.rdc.dteagle.report.entity.ReportDesigner;
import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/** The jpaext stand-in through the platform's own DAOs and their named SQL. */
class NamedSqlRepositoryTest extends PlatformTest {

    @Autowired
    private DashboardInfoDao dashboardInfoDao;
    @Autowired
    private ReportDesignerDao reportDesignerDao;
    @Autowired
    private ParamsDao paramsDao;

    /**
     * Sets only code and name and returns what save gives back, whose generated id the
     * logic-delete test then uses.
     */
    private DashboardInfo dashboard(String code, String name) {
        DashboardInfo info = new DashboardInfo();
        info.setDashboardCode(code);
        info.setDashboardName(name);
        return dashboardInfoDao.save(info);
    }

    @Test
    void pageFiltersByLikeOnNameOrCodeAndCountsAllMatches() {
        dashboard("sqllike-a", "Sales north");
        dashboard("sqllike-b", "Sales south");
        dashboard("other-c", "sqllike stock");
        dashboard("other-d", "Costs");

        // The search text matches the codes of the first two rows and the name of the third but
        // nothing in the fourth, so the total is 3; with page size 2, page 0 holds 2 rows and page
        // 1 the remaining 1.
        Page<DashboardInfo> page = dashboardInfoDao.page(PageRequest.of(0, 2), "sqllike");
        assertEquals(3, page.getTotalElements());
        assertEquals(2, page.getContent().size());
        assertEquals(1, dashboardInfoDao.page(PageRequest.of(1, 2), "sqllike").getContent().size());
        assertEquals(1, dashboardInfoDao.page(PageRequest.of(0, 10), "south").getTotalElements());
        // An empty or missing search text lists every live row.
        long live = dashboardInfoDao.findAll().stream().filter(info -> info.getLogicDelete() == LogicDelete.N).count();
        // The expected count is findAll minus flagged rows, so it follows whatever rows earlier
        // tests left behind.
        assertEquals(live, dashboardInfoDao.page(PageRequest.of(0, 10), "").getTotalElements());
        assertEquals(live, dashboardInfoDao.page(PageRequest.of(0, 10), null).getTotalElements());
    }

    @Test
    void logicDeleteByIdFlagsTheRowAndDropsItFromThePage() {
        DashboardInfo info = dashboard("logic-del", "To be deleted");

        dashboardInfoDao.logicDelete(info.getDashboardId());

        // findById still returns the row, so the delete only sets the flag; get() would throw if
        // the row had been removed.
        assertEquals(LogicDelete.Y, dashboardInfoDao.findById(info.getDashboardId()).get().getLogicDelete());
        assertEquals(0, dashboardInfoDao.page(PageRequest.of(0, 10), "logic-del").getTotalElements());
    }

    @Test
    void modifyingStatementsWriteWithoutACallerTransaction() {
        ReportDesigner designer = new ReportDesigner();
        designer.setReportCode("modify-1");
        designer.setReportName("Modify one");
        designer = reportDesignerDao.save(designer);

        // The second argument lands in XSpreadSheet and the third in ReportInfo, as the two reads
        // below show.
        reportDesignerDao.saveReport(designer.getId(), "{\"rows\":{}}", "{\"title\":\"t\"}");
        ReportDesigner saved = reportDesignerDao.findById(designer.getId()).get();
        assertEquals("{\"rows\":{}}", saved.getXSpreadSheet());
        assertEquals("{\"title\":\"t\"}", saved.getReportInfo());

        // This DAO's delete takes a list of ids, unlike the dashboard DAO's single id.
        reportDesignerDao.logicDelete(Arrays.asList(designer.getId()));
        assertEquals(LogicDelete.Y, reportDesignerDao.findById(designer.getId()).get().getLogicDelete());
    }

    @Test
    void paramNamesComeBackAsStringsOfTheirScope() {
        // Both codes are set from the same column, so only paramType decides whether a row counts
        // as a report or a layout parameter.
        for (String[] row : new String[][] {{"report", "rpt-names", "year"}, {"report", "rpt-names", "month"},
                {"report", "rpt-other", "day"}, {"layout", "rpt-names", "region"}}) {
            ParamEntity param = new ParamEntity();
            param.setParamType(row[0]);
            param.setReportCode(row[1]);
            param.setLayoutCode(row[1]);
            param.setParam(row[2]);
            paramsDao.save(param);
        }

        List<String> names = paramsDao.queryReportParamNames("rpt-names");
        // Sorted first because the test does not rely on the order the query returns; the
        // rpt-other row and the layout-typed region row must both be left out.
        assertEquals(Arrays.asList("month", "year"), names.stream().sorted().collect(Collectors.toList()));
        assertEquals(Arrays.asList("region"), paramsDao.queryLayoutParamNames("rpt-names"));
    }
}
