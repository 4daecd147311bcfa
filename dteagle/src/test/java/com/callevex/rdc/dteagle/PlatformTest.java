/*
 * Gives every test class one shared Spring Boot context: the application starts on a random port
 * under the "test" profile, with MockMvc wired in to call the controllers in-process. It also
 * imports InitRecorder, a FrameExtConfig bean whose afterInited call sets a static flag, so a test
 * can check that the host framework called back into its modules after start-up.
 */
package com.callevex.rdc.dteagle;

import com.callevex.scrdc.frame.webframe.core.extend.EmbedMenu;
import com.callevex.scrdc.frame.webframe.core.extend.interfaces.FrameExtConfig;
import com.callevex.scrdc.frame.webframe.core.service.FrameService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

/** The base of the platform's tests: one application context on an in-memory H2, shared by every test class. */
@SpringBootTest(classes = RdcReportApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
@ActiveProfiles("test")
@Import(PlatformTest.InitRecorder.class)
public abstract class PlatformTest {

    /**
     * Subclasses use this for in-process controller calls; the real port is still open for tests
     * that need HTTP.
     */
    @Autowired
    protected MockMvc mvc;

    /** A module like RdcReportConfig that records the host's afterInited call. */
    @TestConfiguration
    public static class InitRecorder implements FrameExtConfig {
        /**
         * Static and volatile, so a test reads it through the class name whichever instance or
         * thread the host used; once set it stays true for the rest of the JVM.
         */
        public static volatile boolean inited;

        @Bean
        public InitRecorder initRecorder() {
            // Returns the configuration object itself rather than a new one, so the recorder bean
            // and the configuration are one object.
            return this;
        }

        public String modelCode() {
            return "test";
        }

        public List<EmbedMenu> embedMenu() {
            return Collections.emptyList();
        }

        public Map<String, String> shiroFilterChain() {
            return Collections.emptyMap();
        }

        /**
         * Only sets the flag; the FrameService argument is not used.
         */
        public void afterInited(FrameService frameService) {
            inited = true;
        }

        /**
         * Left empty, so updates are not recorded.
         */
        public void afterUpdated(FrameService frameService) {
        }
    }
}
