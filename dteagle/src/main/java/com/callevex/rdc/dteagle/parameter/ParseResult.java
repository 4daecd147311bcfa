/*
 * Mutable holder for one parse outcome: a ParseStatus plus an untyped result whose type depends on
 * the status. As Parameters.parse sets it, the result is the parsed string on SUCCESS, the missing
 * variables on MISSING_PARAM, and the exception message on OTHER_EXCEPTION.
 */
package com.callevex.rdc.dteagle.parameter;

/**
 * 参数解析结果
 */
public class ParseResult {

    /**
     * 解析结果状态
     */
    private ParseStatus status;

    /**
     * 解析结果
     */
    private Object result;

    public ParseStatus getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }

    public void setStatus(ParseStatus status) {
        this.status = status;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ParseResult(status=" + this.getStatus() + ", result=" + this.getResult() + ")";
    }
}
