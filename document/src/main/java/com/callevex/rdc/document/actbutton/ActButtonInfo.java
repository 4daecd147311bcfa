/*
 * Settings of one custom button on a form page; actId holds several ids, and Lombok generates the
 * accessors.
 */
package com.callevex.rdc.document.actbutton;

import lombok.Data;

import java.util.Map;

/**
 * 表单页面的自定义功能按钮信息
 */
@Data
public class ActButtonInfo {
    private String wordTemplateId;
    private String[] actId;
    private String buttonName;
    private String url;
    private int width;
    private int height;
    private String title;
    private boolean enable;
    private Map params;
}
