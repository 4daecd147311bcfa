package com.callevex.rdc.document;

import com.callevex.rdc.document.service.api.DocumentService;
import com.callevex.rdc.document.service.api.WorkFlowService;
import com.callevex.rdc.document.util.ApplicationContextHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class DocumentWebApplicationTest extends DocumentTestBase {

    @Test
    void contextStartsWithTheDubboServices() {
        assertNotNull(ApplicationContextHelper.getDubboBean(DocumentService.class));
        assertNotNull(ApplicationContextHelper.getDubboBean(WorkFlowService.class));
    }
}
