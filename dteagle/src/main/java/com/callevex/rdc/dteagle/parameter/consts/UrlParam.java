/*
 * Lists the URL parts that a parameter expression can refer to. Each constant pairs a lookup code
 * with its placeholder, a display name and a description. The enum only holds these strings and
 * hands them out through getters; it parses nothing itself.
 */
package com.callevex.rdc.dteagle.parameter.consts;

/**
 * 参数表达式解析支持的针对URL参数
 */
public enum UrlParam {

    /**
     * Each value is the placeholder ${url.<code>}, so a constant's code and value must change
     * together. name and desp are display text only.
     */
    PROTOCOL("protocol", "协议", "${url.protocol}", "指定使用的传输协议，eg. https://www.baidu.com的协议是HTTP/1.1"),

    SCHEME("scheme", "模式", "${url.scheme}", "指定浏览器将要打开的文件类型，eg. https://www.baidu.com的模式是https"),

    HOSTNAME("hostname", "主机名", "${url.hostname}", "主机名，eg.https://www.baidu.com的主机名是www.baidu.com"),

    PORT("port", "端口", "${url.port}", "eg.https://www.baidu.com的端口号是80"),

    PATH("path", "路径", "${url.path}", "eg.https://www.baidu.com/p/s?q=123的路径是/p/s"),

    QUERY("query", "查询字符串", "${url.query}", "eg.https://www.baidu.com/p/s?q=123的查询字符串是q=123"),

    /**
     * URL covers the whole address instead of one part of it.
     */
    URL("url", "地址", "${url.url}", "完整的url地址");

    /**
     * The constructor sets these fields once and nothing changes them, so each constant's strings
     * are fixed.
     */
    private String code;
    private String name;
    private String value;
    private String desp;

    private UrlParam(String code, String name, String value, String desp) {
        this.code = code;
        this.name = name;
        this.value = value;
        this.desp = desp;
    }

    /**
     * code() and getCode() return the same field.
     */
    public String code() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDesp() {
        return desp;
    }


    @Override
    public String toString() {
        // All four fields are printed in order; for PORT the output begins with
        // UrlParam(code=port, followed by the name and then value=${url.port}.
        return "UrlParam(code=" + this.getCode() + ", name=" + this.getName() + ", value=" + this.getValue() + ", desp=" + this.getDesp() + ")";
    }
}
