/*
 * Drives the running server over real HTTP with TestRestTemplate. The first test checks that the
 * UReport console is reachable. The second chains three calls: it lists the built-in datasources,
 * saves a report whose dataset is a SQL query, and previews that same file to find the query's
 * rows in the page.
 */
package com.callevex.rdc.dteagle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The platform starts, the UReport servlet answers, and the host calls afterInited on the modules. */
class RdcReportApplicationTest extends PlatformTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsWithUReportConsoleAndCallsAfterInited() {
        // Only the status is checked, not the page content.
        assertEquals(HttpStatus.OK, rest.getForEntity("/ureport/designer", String.class).getStatusCode());
        // The flag is static, so it reflects the afterInited call made while the shared context
        // started.
        assertTrue(InitRecorder.inited);
    }

    @Test
    void consoleSavesAReportOnTheBuiltInDatasourceAndPreviewsItsRows() {
        // The datasource name checked here is the one the report XML below refers to.
        assertTrue(rest.getForObject("/ureport/datasource/loadBuildinDatasources", String.class).contains("built-in-datasource"));
        // A one-cell report: A1 expands down over the group of field X from dataset ds1. Its SQL
        // on the built-in datasource turns system_range(41, 42) into the two rows 'row-41' and
        // 'row-42'.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ureport>"
                + "<cell expand=\"Down\" name=\"A1\" row=\"1\" col=\"1\"><cell-style font-size=\"10\"></cell-style>"
                + "<dataset-value dataset-name=\"ds1\" aggregate=\"group\" property=\"X\" order=\"none\" mapping-type=\"simple\"></dataset-value></cell>"
                + "<row row-number=\"1\" height=\"18\"/><column col-number=\"1\" width=\"80\"/>"
                + "<datasource name=\"built-in-datasource\" type=\"buildin\"><dataset name=\"ds1\" type=\"sql\">"
                + "<sql><![CDATA[select 'row-' || x as x from system_range(41, 42)]]></sql><field name=\"X\"/></dataset></datasource>"
                + "<paper type=\"A4\" left-margin=\"90\" right-margin=\"90\" top-margin=\"72\" bottom-margin=\"72\" paging-mode=\"fitpage\""
                + " fixrows=\"0\" width=\"595\" height=\"842\" orientation=\"portrait\" html-report-align=\"left\" bg-image=\"\" column-enabled=\"false\"></paper></ureport>";
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The same name, file: prefix included, is what the preview request passes as _u.
        form.add("file", "file:console-test.ureport.xml");
        // The XML is URL-encoded before it goes into the form, which encodes the field again for
        // transport.
        form.add("content", URLEncoder.encode(xml, StandardCharsets.UTF_8));
        assertEquals(HttpStatus.OK, rest.postForEntity("/ureport/designer/saveReportFile", form, String.class).getStatusCode());
        // Preview renders the saved report by name, so it must run after the save has returned OK.
        String page = rest.getForObject("/ureport/preview?_u=file:console-test.ureport.xml", String.class);
        // Both values must appear, which shows the dataset ran and the cell expanded into two
        // rows.
        assertTrue(page.contains("row-41") && page.contains("row-42"));
    }
}
