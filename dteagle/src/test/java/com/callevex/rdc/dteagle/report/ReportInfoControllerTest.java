/*
 * Checks the chart report list at /reportinfo, using reports written straight through
 * ReportInfoDao, and the service's lookup by code. After a logical delete, a report drops out of
 * the page list and findByCode returns null for it.
 */
package com.callevex.rdc.dteagle.report;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.report.dao.ReportInfoDao;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.rdc.dteagle.report.service.ReportInfoService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The chart report list at /reportinfo. */
class ReportInfoControllerTest extends PlatformTest {

    @Autowired
    private ReportInfoDao reportInfoDao;
    @Autowired
    private ReportInfoService reportInfoService;

    /**
     * Saves a chart-type ReportInfo through the DAO without going through the controller, and
     * returns the stored entity with its id.
     */
    private ReportInfo chart(String code, String name) {
        ReportInfo info = new ReportInfo();
        info.setReportCode(code);
        info.setReportName(name);
        info.setType(ReportInfo.TYPE.CHART);
        return reportInfoDao.save(info);
    }

    @Test
    void indexOpensAndPageListsChartReports() throws Exception {
        chart("chart-list-1", "Revenue by region");
        chart("chart-list-2", "Revenue by month");
        mvc.perform(get("/reportinfo/index")).andExpect(status().isOk()).andExpect(content().string(containsString("logicDelete")));
        // Two reports match the search, so with one row per page the total is 2 while the page
        // holds 1 row.
        mvc.perform(get("/reportinfo/page").param("page", "1").param("rows", "1").param("searchText", "Revenue by"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows.length()").value(1));
    }

    @Test
    void logicDeleteRemovesOneAndItsNameIsNoLongerFoundByCode() throws Exception {
        ReportInfo info = chart("chart-del", "Deleted chart");
        assertEquals("Deleted chart", reportInfoService.findByCode("chart-del").getReportName());

        // Delete is a GET request that takes the report id.
        mvc.perform(get("/reportinfo/logicDelete").param("id", String.valueOf(info.getReportId())))
                .andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/reportinfo/page").param("searchText", "chart-del")).andExpect(jsonPath("$.total").value(0));
        assertNull(reportInfoService.findByCode("chart-del"));
    }
}
