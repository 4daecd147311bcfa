/*
 * Maps one row of wordtemplate_version, linked to a template by wordTemplateId, holding that
 * version's template, PDF, HTML and merged-document paths, its version number and an in-use flag.
 * createTime is marked for MyBatis-Plus automatic fill on insert and modifyTime on both insert and
 * update. Jackson writes both dates as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 模板版本
 *
 * @TableName wordtemplate_version
 */
@TableName(value = "wordtemplate_version")
@Data
public class WordTemplateVersion implements Serializable {
    /**
     * 模板版本id
     */
    @TableId
    private String wordTemplateVersionId;

    /**
     * 模板id
     */
    private String wordTemplateId;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 模板文件路径
     */
    private String templatePath;

    /**
     * 模板PDF路径
     */
    private String pdfTemplatePath;

    /**
     * html文件路径
     */
    private String htmlTemplatePath;

    /**
     * 本版模板合并文档路径
     */
    private String mergeTemplatePath;

    /**
     * 版本号
     */
    private String versionNumber;

    /**
     * 是否使用
     */
    private Integer isUsed;

    /**
     * 创建人信息
     */
    private String createBy;

    /**
     * 创建时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    /**
     * 修改人信息
     */
    private String modifyBy;

    /**
     * 修改时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date modifyTime;


    public WordTemplateVersion() {
    }

    /**
     * Sets only versionNumber and leaves every other field null, including the ids and isUsed.
     */
    public WordTemplateVersion(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
