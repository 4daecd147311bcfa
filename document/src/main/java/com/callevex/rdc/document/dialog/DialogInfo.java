/*
 * Settings of one popup dialog: code, page template, size and parameters, with Lombok-generated
 * accessors.
 */
package com.callevex.rdc.document.dialog;

import lombok.Data;

import java.util.Map;

/**
 * 弹出框信息
 */
@Data
public class DialogInfo {
    private String code;
    private String name;
    private String outputSample;
    private String pageTemplate;
    private int width;
    private int height;
    private Map params;
}
