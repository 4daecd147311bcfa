/*
 * Compiles a small Function implementation while the test runs, loads it by pointing
 * Functions.init at a temporary directory, then uses the /func endpoints to list the class, save a
 * record for it, and find, open and delete that record, and /params/parse to evaluate it. The
 * order matters: the class file must sit in the directory before Functions.init runs, and the
 * record id is read from a query before the edit page and delete use it.
 */
package com.callevex.rdc.dteagle.parameter;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.callevex.rdc.dteagle.PlatformTest;
import com.callevex.rdc.dteagle.parameter.expression.function.Functions;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Custom functions: a compiled Function class in the custom path is listed, saved and called. */
class FunctionControllerTest extends PlatformTest {

    @TempDir
    Path dir;

    @Test
    void customFunctionIsListedSavedAndCalled() throws Exception {
        // The function reads the value of its first argument as a whole number and returns a
        // number node holding twice that value.
        Path src = Files.writeString(dir.resolve("Twice.java"), "package ext;\n"
                + "import com.callevex.rdc.dteagle.parameter.expression.function.*;\n"
                + "import com.callevex.rdc.dteagle.parameter.expression.node.*;\n"
                + "import java.util.List;\n"
                + "public class Twice implements Function {\n"
                + "  public String name() { return \"twice\"; }\n"
                + "  public String tip() { return \"TWICE(n)\"; }\n"
                + "  public String formula() { return \"TWICE\"; }\n"
                + "  public Node call(List<Node> nodes) {\n"
                + "    Object v = Functions.checkAndGetFunctionParams(nodes).get(0).getValue();\n"
                + "    return Nodes.numberNode(String.valueOf(2 * Long.parseLong(v.toString())), null);\n"
                + "  }\n"
                + "}\n");
        // compiled flat into the directory, whatever its package
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", dir.resolve("out").toString(), src.toString()));
        // The system Java compiler writes the class under out/ext to match its package, and the
        // move puts it directly in the scanned directory; the compiler runs on the test JVM's
        // classpath so the platform types resolve, and 0 means it succeeded.
        Files.move(dir.resolve("out/ext/Twice.class"), dir.resolve("Twice.class"));
        Functions.init(dir.toString());

        mvc.perform(get("/func/getClasses")).andExpect(jsonPath("$[0].classFullName").value("ext.Twice"));
        mvc.perform(get("/func/list_page")).andExpect(content().string(containsString("fetch('query")));
        mvc.perform(get("/func/add_page")).andExpect(content().string(containsString("getClasses")));
        // The name is sent with a trailing space and later read back as twice, so saving trims it.
        mvc.perform(post("/func/add").param("funcName", "twice ").param("formula", "TWICE").param("clazz", "ext.Twice"))
                .andExpect(jsonPath("$.success").value(true));
        String funcId = com.alibaba.fastjson.JSON.parseObject(mvc.perform(get("/func/query").param("search", "TWI"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].funcName").value("twice"))
                .andReturn().getResponse().getContentAsString()).getJSONArray("rows").getJSONObject(0).getString("funcId");
        mvc.perform(get("/func/add_page").param("funcId", funcId)).andExpect(content().string(containsString("\"TWICE\"")));
        // TWICE(21) gives 42 and adding 1 gives 43, printed without a decimal part.
        mvc.perform(get("/params/parse").param("text", "${TWICE(21)+1}")).andExpect(jsonPath("$.result").value("43"));
        // An unknown function name is reported as OTHER_EXCEPTION, not as MISSING_PARAM.
        mvc.perform(get("/params/parse").param("text", "${NOPE(1)}")).andExpect(jsonPath("$.status").value("OTHER_EXCEPTION"));
        mvc.perform(get("/func/delete").param("funcId", funcId)).andExpect(jsonPath("$.success").value(true));
        mvc.perform(get("/func/query").param("search", "TWI")).andExpect(jsonPath("$.total").value(0));
    }
}
