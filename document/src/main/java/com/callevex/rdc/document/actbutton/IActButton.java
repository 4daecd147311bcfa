/*
 * Defines the settings one action button supplies for a word template. The template id, button
 * name and request url are required, while workflow step ids, dialog size, title, enabled flag and
 * request parameters have defaults. ActButtonHelper reads each method once per implementation at
 * startup.
 */
package com.callevex.rdc.document.actbutton;

import java.util.HashMap;
import java.util.Map;

public interface IActButton {
    /**
     * 模板id
     *
     * @return
     */
    public String wordTemplateId();

    /**
     * 工作流环节id组
     *
     * @return
     */
    public default String[] actId() {
        // By default there are no step ids; each call returns a new empty array.
        return new String[0];
    }

    /**
     * 按钮名称
     *
     * @return
     */
    public String buttonName();

    /**
     * 请求地址
     *
     * @return
     */
    public String url();

    /**
     * 宽
     *
     * @return
     */
    public default int width() {
        return 600;
    }

    /**
     * 高
     *
     * @return
     */
    public default int height() {
        return 400;
    }

    /**
     * 标题
     *
     * @return
     */
    public default String title() {
        return "选择";
    }

    /**
     * 是否可用
     *
     * @return
     */
    public default boolean enable() {
        return true;
    }

    /**
     * 参数
     *
     * @return
     */
    public default Map params() {
        return new HashMap<>(16);
    }
}
