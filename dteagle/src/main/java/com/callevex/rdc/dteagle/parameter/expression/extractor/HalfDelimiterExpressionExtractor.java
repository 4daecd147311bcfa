/*
 * Finds expressions marked only by a left delimiter, each running from the delimiter to the next
 * whitespace; regions are created with no right delimiter, and their right end is the last matched
 * character.
 */
package com.callevex.rdc.dteagle.parameter.expression.extractor;

import com.callevex.rdc.dteagle.parameter.expression.ExpressionRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 半符号对表达式抽取器
 * 仅针对有左定界符
 *
 */
public class HalfDelimiterExpressionExtractor extends AbstractDelimiterExpressionExtractor {
    private static final Logger LOG = LoggerFactory.getLogger(HalfDelimiterExpressionExtractor.class);

    public HalfDelimiterExpressionExtractor(String leftDelimiter) {
        this.leftDelimiter = leftDelimiter;
    }

    /**
     * 计算字符串内表达式区域并返回
     * 使用正则表达式对文本进行匹配
     *
     * @param text
     * @return
     */
    @Override
    public List<ExpressionRegion> getRegions(String text) {
        LOG.info(text);
        // The delimiter is concatenated into the pattern without quoting, so any regex
        // metacharacters in it keep their regex meaning.
        Pattern p = Pattern.compile("(" + leftDelimiter + "\\S+)");
        Matcher m = p.matcher(text);
        List<ExpressionRegion> list = new ArrayList<>();
        while (m.find()) {
            ExpressionRegion region = new ExpressionRegion(text, leftDelimiter, null);
            region.setLeft(m.start());
            // m.end() is exclusive, so subtracting one makes right inclusive as the base class
            // expects; in "pay #amt now" with "#", start is 4, end is 8 and right is 7.
            region.setRight(m.end() - 1);
            list.add(region);
        }
        return list;
    }

}
