/*
 * Maps one row of the wordtemplate table through MyBatis-Plus, keyed by wordTemplateId, with
 * Lombok generating accessors, equals and hashCode. The fields marked exist = false (field list,
 * docx bytes, PDF bytes and the update-version flag) travel with the object but are never read
 * from or written to the table. Both type strings start as "docx" on every new instance.
 */
package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * word模板表
 *
 * @TableName wordtemplate
 */
@TableName(value = "wordtemplate")
@Data
public class WordTemplate implements Serializable {
    /**
     * 模板id
     */
    @TableId
    private String wordTemplateId;

    /**
     * 模板名称
     */
    private String name;

    /**
     * 表名
     */
    private String tableName;

    /**
     * As a primitive int this defaults to 0 when unset and can never be null, unlike the Integer
     * fields elsewhere.
     */
    private int multiple;

    /**
     * 模板类型，docx,doc
     */
    private String templateType = "docx";

    /**
     * 模板PDF格式类型
     */
    private String pdfTemplateType ="docx";

    /**
     * 数据字典类型
     */
    private String dicType;

    /**
     * 模板字段集合
     */
    @TableField(exist = false)
    private List<WordField> fieldList;

    /**
     * docx 模板内容
     */
    @TableField(exist = false)
    private byte[] content;

    /**
     * pdf模板内容
     */
    @TableField(exist = false)
    private byte[] pdfContent;

    /**
     * 是否更新版本表
     */
    @TableField(exist = false)
    private String isUpdateVersion;

}
