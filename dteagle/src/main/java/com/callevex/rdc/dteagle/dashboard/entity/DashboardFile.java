/*
 * JPA entity for an uploaded dashboard file, typically an image, storing its code, name,
 * extension, upload time, binary content, a usage counter, a category and an embed flag. The id is
 * assigned by the snowflake generator on persist. DashboardFileDao looks rows up by code and
 * passes a type and an embed value to its listing query.
 */
package com.callevex.rdc.dteagle.dashboard.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.GenericGenerator;

@Entity
public class DashboardFile extends BaseEntity {
    // 主键，snolflake 16位
    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(length = 20)
    private Long fileId;
    //文件编码
    @Column(length = 80)
    private String fileCode;
    //文件名
    @Column(length = 80)
    private String fileName;
    //使用次数
    @Column(length = 10)
    private long usecount;
    //扩展名
    @Column(length = 80)
    private String fileExt;
    //上传时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public Date uploadTime;
    //文件内容
    @Lob
    private byte[] content;
    //文件分类
    @Enumerated(EnumType.STRING)
    private FileType fileType;
    //是否为内嵌图片
    private int fileEmbed = 0;

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * usecount is a primitive long, so a new entity starts at 0 and the counter can never be null.
     */
    public void setUsecount(long usecount) {
        this.usecount = usecount;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    /**
     * Stored by constant name because of EnumType.STRING, so renaming a FileType constant breaks
     * reading existing rows while reordering the constants does not.
     */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Defaults to 0 on a new entity; the value is stored as given with no range check.
     */
    public void setFileEmbed(int fileEmbed) {
        this.fileEmbed = fileEmbed;
    }

    public Long getFileId() {
        return fileId;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getFileName() {
        return fileName;
    }

    public long getUsecount() {
        return usecount;
    }

    public String getFileExt() {
        return fileExt;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getContent() {
        return content;
    }

    public FileType getFileType() {
        return fileType;
    }

    public int getFileEmbed() {
        return fileEmbed;
    }

    /**
     * Image categories a file can be filed under; persisted as their names.
     */
    public enum FileType {BACK_IMAGE, BORDER_IMAGE, COMMON_IMAGE}

}
