package com.callevex.rdc.document;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/**
 * One Spring context for all the document application's tests, on an in-memory database
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:documenttest;MODE=Oracle;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
public abstract class DocumentTestBase {

    @Autowired
    protected MockMvc mvc;
}
