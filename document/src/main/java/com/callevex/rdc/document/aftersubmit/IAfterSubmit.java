/*
 * Declares the action a table triggers after a form is submitted. The table name and request url
 * must be supplied. Everything else has a default: a GET request shown in an enabled 600 by 400
 * dialog titled 选择, with an empty parameter map and an activity flag of 1. AfterSubmitHelper keeps
 * one implementation per table name.
 */
package com.callevex.rdc.document.aftersubmit;

import java.util.HashMap;
import java.util.Map;

public interface IAfterSubmit {
    /**
     * 表名
     *
     * @return
     */
    public String tableName();

    /**
     * 请求地址
     *
     * @return
     */
    public String url();

    /**
     * 是否弹窗
     *
     * @return
     */
    public default boolean isDialog() {
        return true;
    }

    /**
     * 请求方式
     *
     * @return
     */
    public default String type() {
        return "GET";
    }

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

    /**
     * 活动标识
     *
     * @return
     */
    public default int isActivity() {
        return 1;
    }
}
