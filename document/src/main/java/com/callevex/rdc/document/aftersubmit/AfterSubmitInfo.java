/*
 * Settings of an extra step run after a form is submitted, held as plain fields whose accessors
 * Lombok generates.
 */
package com.callevex.rdc.document.aftersubmit;

import lombok.Data;

import java.util.Map;

/**
 * 提交表单之后的扩展操作信息
 */
@Data
public class AfterSubmitInfo {
    private String tableName;
    private String url;
    private boolean dialog;
    private String type;
    private int width;
    private int height;
    private String title;
    private boolean enable;
    private Map params;
    private int isActivity;
}
