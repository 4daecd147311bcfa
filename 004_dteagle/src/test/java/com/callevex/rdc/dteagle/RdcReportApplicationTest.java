package com.callevex.rdc.dteagle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;

/** The platform starts, the UReport servlet answers, and the host calls afterInited on the modules. */
class RdcReportApplicationTest extends PlatformTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsWithUReportConsoleAndCallsAfterInited() {
        assertEquals(HttpStatus.OK, rest.getForEntity("/ureport/designer", String.class).getStatusCode());
        assertTrue(InitRecorder.inited);
    }
}
