/*
 * Describes a dialog template that DialogHelper finds and registers; implementations supply the
 * code, name, output sample and page, with width 600, height 400 and empty params by default.
 */
package com.callevex.rdc.document.dialog;

import java.util.HashMap;
import java.util.Map;

public interface IDialog {

    /**
     * 弹出框代码（用于表单页面定位弹出事件）
     */
    String code();

    /**
     * 弹出框名称
     */
    String name();

    /**
     * 返回值示例
     */
    String outputSample();

    /**
     * 对应的页面地址
     */
    String pageTemplate();

    /**
     * 弹出框宽度
     */
    default int width() {
        return 600;
    }

    /**
     * 弹出框高度
     */
    default int height() {
        return 400;
    }

    /**
     * 弹出框入参信息
     */
    default Map params() {
        return new HashMap<>(16);
    }
}
