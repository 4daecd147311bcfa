/*
 * Supplies one implementation of each extension interface the document application looks up. The
 * dialog, after-submit hook and action button are plain classes, and the process-finish listener
 * is a Spring component. Their fixed return values are what the tests check for, for example the
 * code testDialog listed by getDialogList.
 */
package com.callevex.rdc.document;

import com.callevex.rdc.document.actbutton.IActButton;
import com.callevex.rdc.document.aftersubmit.IAfterSubmit;
import com.callevex.rdc.document.dialog.IDialog;
import com.callevex.rdc.document.inf.IProcessInstFinishService;
import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Extensions a project adds to the document application: found by the class scan of the helpers, or as a bean
 */
public class TestExtensions {

    public static class TestDialog implements IDialog {
        public String code() { return "testDialog"; }
        public String name() { return "Test dialog"; }
        public String outputSample() { return "{\"id\": 1}"; }
        public String pageTemplate() { return "/dialog/testDialog"; }
    }

    public static class TestAfterSubmit implements IAfterSubmit {
        public String tableName() { return "t_after"; }
        public String url() { return "/after/submit"; }
    }

    public static class TestActButton implements IActButton {
        public String wordTemplateId() { return "op1"; }
        public String buttonName() { return "Check"; }
        public String url() { return "/check"; }
    }

    /**
     * As a Spring bean, this recorder can be autowired into a test, which can then inspect
     * finished. The list lives as long as the shared context, so entries from earlier tests stay
     * in it.
     */
    @Component
    public static class FinishRecorder implements IProcessInstFinishService {
        public final List<PageRequestParam> finished = new ArrayList<>();

        public void finishProcess(PageRequestParam pageParam) {
            finished.add(pageParam);
        }
    }
}
