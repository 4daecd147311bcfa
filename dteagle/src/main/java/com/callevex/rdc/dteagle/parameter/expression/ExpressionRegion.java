/*
 * Marks where one expression sits inside a source text by inclusive start and end indexes, and
 * derives the expression both with and without its delimiters. Both strings are computed lazily
 * and cached, and an index of -1 means the region holds no expression.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 定义表达式部分的上下文规则
 */
@ToString
public class ExpressionRegion {
    @Getter
    @Setter
    private String srcText;

    @Getter
    @Setter
    private String expPart;

    @Getter
    @Setter
    private String expPartWithoutDelimiter;

    @Getter
    @Setter
    private String leftDelimiter;

    @Getter
    @Setter
    private String rightDelimiter;
    //表达式在文本段的左边位置
    @Getter
    @Setter
    private int left = -1;
    //表达式在文本段的右边位置
    @Getter
    @Setter
    private int right = -1;

    public ExpressionRegion(String text, String leftDelimiter, String rightDelimiter) {
        this.srcText = text;
        this.leftDelimiter = leftDelimiter;
        this.rightDelimiter = rightDelimiter;
    }


    public ExpressionRegion(String text, String leftDelimiter, String rightDelimiter, int left, int right) {
        this.srcText = text;
        this.leftDelimiter = leftDelimiter;
        this.rightDelimiter = rightDelimiter;
        this.left = left;
        this.right = right;
    }

    /**
     * 得到表达式部分
     * @return
     */
    public String getExpPart() {
        if(left < 0 || right < 0)
            return null;
        if(null == expPart){
            // Right is inclusive, hence the +1: in "a ${x} b" with left 2 and right 5 this yields
            // "${x}".
            expPart = srcText.substring(left, right +1);
        }
        return expPart;
    }

    /**
     * 得到不带分界符的表达式部分
     * @return
     */
    public String getExpPartWithoutDelimiter() {
        if(left < 0 || right < 0)
            return null;
        if(null == expPartWithoutDelimiter) {
            if(null != rightDelimiter){
                // Strips both delimiters: for "${x}" at 2..5 the start is 2+2 and the end is
                // 5-1+1, giving "x". Once cached, the value does not follow later changes to left
                // or right.
                expPartWithoutDelimiter = srcText.substring(left + leftDelimiter.length(), right - rightDelimiter.length()+1);
            }else{
                // A half delimiter has no closing mark, so ":x" at 0..1 yields "x".
                expPartWithoutDelimiter = srcText.substring(left + leftDelimiter.length(), right+1);
            }
        }
        return expPartWithoutDelimiter;
    }

    /**
     * 此文本段是否为表达式部分
     * @return
     */
    public boolean isExpressionRegion() {
        return left != -1 && right != -1;
    }

    public boolean parentRegionOf(ExpressionRegion region) {
        // Containment is strict on both ends, so regions that share an edge are neither parent nor
        // child.
        return this.left < region.getLeft() && this.right > region.getRight();
    }

    public boolean childRegionOf(ExpressionRegion region) {
        return this.left > region.getLeft() && this.right < region.getRight();
    }
}
