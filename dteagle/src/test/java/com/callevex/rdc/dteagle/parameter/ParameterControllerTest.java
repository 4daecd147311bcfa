/*
 * Exercises parameter administration, the picker lists and the expression parser, both over HTTP
 * at /params/parse and directly on the calling thread through Parameters.getParser. Text inside
 * ${...} is evaluated as arithmetic, function calls or placeholder names, and a placeholder takes
 * the value passed to that one parse first, then a report-scoped saved parameter, then a global
 * one. Saves, HTTP parses and direct parses all use report r1 and layout l1, so a value saved in
 * one step is seen by later parses. Two tests run parses and data set additions from thread pools
 * and compare against sequential results.
 */
package com.callevex.rdc.dteagle.parameter;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.parameter.dao.ParamsDao;
import com.callevex.rdc.dteagle.parameter.data.ParamData;
import com.callevex.rdc.dteagle.parameter.data.provider.ExternalDataSetProvider;
import com.callevex.rdc.dteagle.parameter.entity.ParamEntity;
import com.callevex.rdc.dteagle.parameter.expression.function.Function;
import com.callevex.rdc.dteagle.parameter.expression.function.data.AvgFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.MaxFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.MinFunction;
import com.callevex.rdc.dteagle.parameter.expression.function.data.SumFunction;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.Nodes;
import com.callevex.rdc.dteagle.parameter.expression.operator.MultiplyOperator;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Parameter admin, pickers and expression evaluation through /params. */
class ParameterControllerTest extends PlatformTest {

    @Autowired
    private ParamsDao paramsDao;

    /** Parses on this thread as a request would: the url parameters need a bound request. */
    private static Object direct(String text, String key, String value) {
        // The request is bound to this thread only for the parse and cleared in finally, so pooled
        // threads in the concurrency test start each task without a leftover binding; a null key
        // passes no session values, otherwise one name maps to one value.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            return Parameters.getParser().parse("l1", "r1", text, null == key ? null : Collections.singletonMap(key, value)).getResult();
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    private ResultActions parse(String text) throws Exception {
        return mvc.perform(get("/params/parse").param("text", text).param("report", "r1").param("layout", "l1"));
    }

    private void expect(String text, String result) throws Exception {
        parse(text).andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.result").value(result));
    }

    /**
     * Name and key are the same string; the post must report success or the test fails here.
     */
    private void save(String type, String param, String val) throws Exception {
        mvc.perform(post("/params/add").param("paramName", param).param("param", param).param("paramVal", val)
                .param("paramType", type).param("reportCode", "r1").param("layoutCode", "l1"))
                .andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void adminPagesSaveQueryAndDelete() throws Exception {
        mvc.perform(get("/params/list_page")).andExpect(content().string(containsString("fetch('query")));
        mvc.perform(get("/params/param_choose").param("txt", "a+b")).andExpect(content().string(containsString("\"a+b\"")));
        mvc.perform(get("/params/add_page")).andExpect(content().string(containsString("fetch('add'")));
        save("global", "adm", "1");
        // The id is looked up through the DAO because the add response is not read.
        Long id = paramsDao.findAll().stream().filter(p -> "adm".equals(p.getParam())).findFirst().get().getParamId();
        mvc.perform(get("/params/add_page").param("paramId", id.toString())).andExpect(content().string(containsString("\"adm\"")));
        mvc.perform(get("/params/query").param("search", "adm"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].paramVal").value("1"));
        // Without paramId the endpoint answers with a message body instead of failing the request.
        mvc.perform(get("/params/delete")).andExpect(jsonPath("$.message").value("缺少参数paramId"));
        mvc.perform(get("/params/delete").param("paramId", id.toString())).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/params/query").param("search", "adm")).andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void pickersListFunctionsAndParameters() throws Exception {
        mvc.perform(get("/params/getFuncNames")).andExpect(jsonPath("$[*].code", hasItem("TODAY")));
        mvc.perform(get("/params/getParamNames").param("type", "user")).andExpect(jsonPath("$[0].value").value("${user.loginCode}"));
        mvc.perform(get("/params/getParamNames").param("type", "url")).andExpect(jsonPath("$[*].value", hasItem("${url.path}")));
        // A blank type makes the request itself throw out of perform instead of returning an error
        // body.
        assertThrows(Exception.class, () -> mvc.perform(get("/params/getParamNames").param("type", " ")));
    }

    @Test
    void evaluatesExpressionsFunctionsAndPlaceholders() throws Exception {
        // Whole-number arithmetic prints without a decimal part, while SUM prints 3.0 and COUNT
        // prints 3.
        expect("${1+2*3}", "7");
        expect("${(1+2)*3}", "9");
        expect("${SUM(1,2)}", "3.0");
        expect("${COUNT(1,2,3)}", "3");
        expect("select * from t where d='${TODAY()}'", "select * from t where d='" + LocalDate.now() + "'");
        expect("${user.loginCode}", "admin");
        // Scheme and hostname come from the mock request, http and localhost, and url.report is
        // the report parameter r1.
        expect("${url.scheme} ${url.hostname} ${url.report}", "http localhost r1");
        // An unknown name stops evaluation with MISSING_PARAM and lists that name in the result.
        parse("${missing}").andExpect(jsonPath("$.status").value("MISSING_PARAM")).andExpect(jsonPath("$.result[0]").value("missing"));
        save("global", "g", "100");
        // A saved value takes part as a decimal: 100 times 2 prints 200.0.
        expect("${g*2}", "200.0");
        save("global", "2g", "3");
        // A name starting with a digit is still read as one parameter: 2g is 3, so the result is
        // 6.0, not 2 times g.
        expect("${2g*2}", "6.0");
    }

    @Test
    void operatorsRunByPriorityThenLeftToRight() throws Exception {
        // Equal-priority operators group from the left: (1-2)-3 is -4 where 1-(2-3) would be 2,
        // and (8/2)/2 is 2 where 8/(2/2) would be 8; 2*3+4*5 does both products first, 6+20.
        expect("${1-2-3}", "-4");
        expect("${1-2+3}", "2");
        expect("${2*3+4*5}", "26");
        expect("${8/2/2}", "2");
    }

    @Test
    void functionsTakeTwoOrThreeArgumentsAndAverageAllElements() throws Exception {
        expect("${MAX(1,5)}", "5.0");
        expect("${MIN(4,2,3)}", "2.0");
        // Three numbers average to 9/3 = 3.0; with an array argument the elements 1, 5, 5, 5, 1
        // are pooled, giving 17/5 = 3.4.
        expect("${AVG(1,2,6)}", "3.0");
        // the mean over all elements, not the mean of the per-argument means (which would be 2.5)
        assertEquals("3.4", direct("${AVG(1,b)}", "b", "[5,5,5,1]"));
        // An unknown name inside a function argument reports MISSING_PARAM just as a bare
        // placeholder does.
        parse("${SUM(1,nope)}").andExpect(jsonPath("$.status").value("MISSING_PARAM")).andExpect(jsonPath("$.result[0]").value("nope"));
    }

    @Test
    void largeAndSmallResultsAreWrittenWithoutExponent() throws Exception {
        // Over HTTP, 6000000+6000000 prints as 12000000 rather than in exponent form, 0.0002 keeps
        // a trailing zero, and 12345.5*1000 prints as 12345500.
        expect("${SUM(6000000,6000000)}", "12000000");
        expect("${MAX(0.0001,0.0002)}", "0.00020");
        expect("${12345.5*1000}", "12345500");
        // the result nodes carry the same digits
        List<Node> args = Arrays.asList(Nodes.numberNode("20000000", null), Nodes.qualifierNode(",", -1), Nodes.numberNode("20000000", null));
        // The sum 40000000 is written out in full with one decimal digit, not as 4.0E7.
        assertEquals("40000000.0", new SumFunction().call(args).getText());
        for (Function f : Arrays.asList(new AvgFunction(), new MinFunction(), new MaxFunction())) {
            assertEquals("20000000.0", f.call(args).getText());
        }
        // A number node built from 12345 and 5, times 1000, gives 12345500.0, the same digits as
        // 12345.5*1000 over HTTP.
        assertEquals("12345500.0", new MultiplyOperator().valueAction(Nodes.numberNode("12345", "5"), Nodes.numberNode("1000", null)).getText());
    }

    @Test
    void sessionBeatsReportBeatsGlobal() throws Exception {
        // pv is saved at global scope and then at report scope; the report value outranks the
        // global one, and the value passed to direct outranks both.
        save("global", "pv", "1");
        expect("${pv}", "1");
        save("report", "pv", "2");
        expect("${pv}", "2");
        assertEquals("3", direct("${pv}", "pv", "3"));
        // the session value is gone once its parse is over, on the same thread too
        assertEquals("2", direct("${pv}", null, null));
        // kx of report r1, cached first, does not answer for l2/r2, where only an external data set has it
        save("report", "kx", "1");
        ParamData pd = ParamData.get();
        pd.addDataSet("l2", "r2", Collections.singletonMap("kx", "2"));
        // The lookups run with a request bound, as in direct, and the session data set is removed
        // before the binding is cleared.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
        try {
            assertTrue(pd.contains("kx", "l1", "r1") && pd.contains("kx", "l2", "r2"));
            assertEquals("2", pd.get("kx", "l2", "r2"));
        } finally {
            pd.removeSessionDataSet();
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void parsesAtTheSameMomentGiveTheAnswersOfSingleOnes() throws Exception {
        String[] texts = {"${1+2*3}", "select ${1+1} from t where a = '${v}'", "${SUM(1,v)}", "${(1+2)*3}"};
        List<Object> single = new ArrayList<>();
        // The expected values come from one sequential parse of each text with v set to 4.
        for (String text : texts) {
            single.add(direct(text, "v", "4"));
        }
        // 800 tasks on 16 threads cycle through the four texts, so task i is compared with the
        // single result for i modulo 4; each task binds and clears its own request through direct.
        ExecutorService pool = Executors.newFixedThreadPool(16);
        try {
            List<Future<Object>> results = new ArrayList<>();
            for (int i = 0; i < 800; i++) {
                String text = texts[i % texts.length];
                results.add(pool.submit(() -> direct(text, "v", "4")));
            }
            for (int i = 0; i < results.size(); i++) {
                // get() waits for the task and rethrows any exception it raised, so a failed parse
                // fails the test.
                assertEquals(single.get(i % texts.length), results.get(i).get());
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    void externalDataSetsAddedAtTheSameMomentAreAllKept() throws Exception {
        // Four threads add to the same 50000 layouts under report r, each under its own key k0 to
        // k3.
        ExternalDataSetProvider provider = new ExternalDataSetProvider();
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<?>> adds = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                String key = "k" + t;
                adds.add(pool.submit(() -> IntStream.range(0, 50000).forEach(i -> provider.add("l" + i, "r", Collections.singletonMap(key, i)))));
            }
            for (Future<?> add : adds) {
                add.get();
            }
        } finally {
            pool.shutdown();
        }
        for (int i = 0; i < 50000; i++) {
            // Every layout must end with all four keys, so no thread's add may replace entries
            // another thread added for the same layout.
            assertEquals(4, provider.dataKeys("l" + i, "r").size());
        }
    }
}
