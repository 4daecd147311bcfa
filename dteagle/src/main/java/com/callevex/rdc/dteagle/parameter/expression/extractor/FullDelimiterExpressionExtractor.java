/*
 * Finds the regions enclosed by a full left and right delimiter pair. The code collects every
 * occurrence of each delimiter, pairs each right with the nearest unused left before it, and then
 * uses ExpressionRegion's parent and child tests to drop nested regions. The result is sorted by
 * left position so the base class can walk it in order.
 */
package com.callevex.rdc.dteagle.parameter.expression.extractor;

import com.callevex.rdc.dteagle.parameter.expression.ExpressionRegion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 完整符号对表达式抽取
 * 针对完整的左右定界符
 *
 */
public final class FullDelimiterExpressionExtractor extends AbstractDelimiterExpressionExtractor {
    private static final Logger LOG = LoggerFactory.getLogger(FullDelimiterExpressionExtractor.class);

    public FullDelimiterExpressionExtractor(String leftDelimiter, String rightDelimiter) {
        this.leftDelimiter = leftDelimiter;
        this.rightDelimiter = rightDelimiter;
    }

    /**
     * 计算字符串内表达式区域并返回
     *
     * @param text
     * @return
     */
    @Override
    public List<ExpressionRegion> getRegions(String text) {
        LOG.info(text);
        List<Integer> startIndexes = getPositions(text, leftDelimiter);
        List<Integer> endIndexes = getPositions(text, rightDelimiter);
        List<ExpressionRegion> regions = new ArrayList<>();
        // getPositions returns [-1] when a delimiter never occurs, so a text missing either
        // delimiter yields one region covering the whole text.
        if (startIndexes.get(0) == -1 || endIndexes.get(0) == -1) {
            regions.add(new ExpressionRegion(text, leftDelimiter, rightDelimiter));
            return regions;
        }
        List<Integer> end = null;
        if (startIndexes.size() != endIndexes.size()) {
            if (startIndexes.size() > endIndexes.size()) {
                throw new IllegalArgumentException("表达式[" + text + "]格式错误!");
            }
            // With more rights than lefts, each left takes the first right after it; a left with
            // no right after it makes get() throw NoSuchElementException.
            end = startIndexes.stream().map(s -> endIndexes.stream().filter(e -> e > s).findFirst().get())
                    .collect(Collectors.toList());
        } else {
            end = endIndexes;
        }
        for (Integer ei : end) {
            // Taking the largest unused start below each end pairs delimiters like brackets; in
            // "${a${b}}" the lefts are 0 and 3 and the rights 6 and 7, so end 6 takes 3 and end 7
            // takes 0.
            Optional<Integer> exists = startIndexes.stream().filter(si -> si < ei)
                    .max(Comparator.comparing(Integer::intValue));
            if (!exists.isPresent()) {
                throw new IllegalArgumentException("表达式[" + text + "]格式错误!");
            }
            Integer start = exists.get();
            // remove(Integer) removes the value, not the element at that index, so a used start
            // cannot be paired twice.
            startIndexes.remove(start);
            regions.add(new ExpressionRegion(text, leftDelimiter, rightDelimiter, start, ei));
        }
        // Marks are collected in a set and removed afterwards, because removing from regions while
        // both loops iterate over it would break the iteration.
        Set<ExpressionRegion> toBeRemoved = new HashSet<>();
        regions.forEach(region1 -> {
            regions.forEach(region2 -> {
                if (region1.parentRegionOf(region2)) {
                    toBeRemoved.add(region2);
                } else if (region1.childRegionOf(region2)) {
                    toBeRemoved.add(region1);
                }
            });
        });
        toBeRemoved.forEach(remove -> regions.remove(remove));
        regions.sort(Comparator.comparing(ExpressionRegion::getLeft));
        return regions;
    }

    private List<Integer> getPositions(String text, String find) {
        List<Integer> positions = new ArrayList<>();
        int start = 0;
        int index = -1;
        do {
            index = text.indexOf(find, start);
            // The first result is kept even when it is -1, so the list is never empty and the
            // caller can test element 0.
            if (positions.size() == 0 || index != -1) {
                positions.add(index);
            }
            // Restarting one character after the match also finds overlapping occurrences; the
            // loop stops once the restart point reaches the end of the text.
            start = index + 1;
            if (start >= text.length()) {
                index = -1;
            }
        } while (index >= 0);
        return positions;
    }
}
