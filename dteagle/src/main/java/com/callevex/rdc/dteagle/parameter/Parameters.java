/*
 * Process-wide singleton that substitutes parameter expressions in SQL or expression text using
 * one shared TextParser. parse registers the caller's params as session data in ParamData for a
 * single call, runs the parser, then removes them again. The outcome is wrapped in a ParseResult
 * holding the parsed text, the missing variables, or the exception message.
 */
package com.callevex.rdc.dteagle.parameter;

import com.callevex.rdc.dteagle.parameter.data.ParamData;
import com.callevex.rdc.dteagle.parameter.expression.PreparseStrategy;
import com.callevex.rdc.dteagle.parameter.expression.TextParser;
import com.callevex.rdc.dteagle.parameter.expression.delimiter.Delimiter;
import com.callevex.rdc.dteagle.parameter.expression.exception.VariableMissingException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 参数表达式的处理单例
 */
public final class Parameters {

    private static final Logger LOG = LoggerFactory.getLogger(Parameters.class);

    /**
     * volatile is what makes the double-checked locking in getParser correct: another thread
     * cannot see a reference to a partly built instance.
     */
    private static volatile Parameters inst;

    private TextParser parser;

    public static Parameters getParser() {
        if (null == inst) {
            synchronized (Parameters.class) {
                if (null == inst) {
                    // The instance is built in a local and published only after its parser is set,
                    // so no thread can observe inst with a null parser.
                    Parameters tmp = new Parameters();
                    tmp.parser = new TextParser();
                    inst = tmp;
                }
            }
        }
        return inst;
    }

    /**
     * 执行参数表达式的替换逻辑
     * @param text sql/表达式文本
     * @param delimiters 分隔符规则
     */
    public ParseResult parse(String layoutCode, String reportCode, String text, Map<String, Object> params, Delimiter... delimiters) {
        LOG.info(text);
        ParseResult parseResult = new ParseResult();
        // 将业务系统中的外部数据集合放入到ParamData中，用于表达式中的 session 取值
        ParamData.get().addSessionDataSet(params);
        try {
            String result = parser.parseText(text, layoutCode, reportCode, PreparseStrategy.CONTINUE_WHEN_FAIL, delimiters);
            parseResult.setResult(result);
            parseResult.setStatus(ParseStatus.SUCCESS);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            if (e instanceof VariableMissingException) {
                // Missing variables are returned as data, with the variable list as the result and
                // status MISSING_PARAM, instead of as an error message.
                VariableMissingException vme = (VariableMissingException) e;
                parseResult.setResult(vme.getVariables());
                parseResult.setStatus(ParseStatus.MISSING_PARAM);
                return parseResult;
            } else {
                // Every other failure yields OTHER_EXCEPTION with the exception message as the
                // result, which may be null.
                parseResult.setStatus(ParseStatus.OTHER_EXCEPTION);
                parseResult.setResult(e.getMessage());
                return parseResult;
            }
        } finally {
            // 删除本次执行的外部数据集合
            ParamData.get().removeSessionDataSet();
        }
        return parseResult;
    }

}
