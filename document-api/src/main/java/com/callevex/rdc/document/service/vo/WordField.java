/*
 * MyBatis-Plus entity for the wordfield table, one row per field of a template, holding its
 * display, validation, dataset, dialog and button settings; Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;

/**
 * 文档字段信息表
 */
@Data
@TableName("wordfield")
public class WordField implements Serializable {

    @TableId
    private String fieldId;
    // 所属模板
    private String wordTemplateId;
    // 字段名称，控件name的值
    private String fieldName;
    // 字段中文名称
    private String fieldLabel;
    // 字段类型
    private int fieldType;
    /**
     * Style text for the control, kept as given.
     */
    private String css;
    /**
     * Primitive int, so an unset width or height reads as 0, not null.
     */
    private int width;
    private int height;

    // 显示转换格式
    private String format;
    // 验证格式
    private String validation;

    // URL数据集英文名称
    private String urlDatasetId;
    // URL数据集转换格式
    private String urlFormat;
    // 初始数据集英文名称
    private String initialDatasetId;
    // 初始数据集转换格式
    private String initialFormat;
    // 是否必输
    private int required;

    // 对话框标识符
    private String dialogCode;
    // 对话框输入框格式
    private String dialogFormat;
    // 对话框隐藏域格式
    private String dialogHiddenFormat;
    // 对话框关联字端
    private String dialogRelateField;

    /**
     * Also a primitive int that defaults to 0 when not set.
     */
    private int verifyStatus;
    private String syncSql;
    // 命令按钮的点击动作
    private String clickType;
    // 命令按钮的点击值
    private String clickText;

    // 扩展属性，格式为JSON
    private String extendParams;

    // 检查日期
    private String validateDate;
    // 对话框参数
    private String dialogParams;

    // 如果不是分组控件，则为null
    private String groupName;
    // 如果没被打散分组，则此处为null，否则记录上方控件
    private String parentField;

}
