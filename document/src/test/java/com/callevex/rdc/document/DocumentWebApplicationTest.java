/*
 * Checks that the context starts with both Dubbo services reachable, that the Dubbo version
 * constant matches the "version" property, and that a template carrying a field list can be
 * Java-serialized.
 */
package com.callevex.rdc.document;

import com.callevex.rdc.document.service.api.DocumentService;
import com.callevex.rdc.document.service.api.WorkFlowService;
import com.callevex.rdc.document.service.vo.WordField;
import com.callevex.rdc.document.service.vo.WordTemplate;
import com.callevex.rdc.document.util.ApplicationContextHelper;
import com.callevex.rdc.document.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class DocumentWebApplicationTest extends DocumentTestBase {

    @Autowired
    private Environment environment;

    @Test
    void contextStartsWithTheDubboServices() {
        assertNotNull(ApplicationContextHelper.getDubboBean(DocumentService.class));
        assertNotNull(ApplicationContextHelper.getDubboBean(WorkFlowService.class));
        // The property is read with an empty default, so a missing property is compared as an
        // empty string rather than as null.
        assertEquals(environment.getProperty("version", ""), VersionUtil.DUBBO_VERSION);
    }

    /**
     * A template travels to the remote services with its fields
     */
    @Test
    void templateWithFieldsSerializes() throws Exception {
        WordTemplate template = new WordTemplate();
        template.setFieldList(List.of(new WordField()));
        // The stream writes only to memory. The test passes when writeObject throws nothing, which
        // needs WordTemplate, its list and each WordField in it to be serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(template);
    }
}
