/*
 * JPA entity for an uploaded dashboard component, holding its code, display name, upload time and
 * large text and binary payloads. The id comes from a snowflake generator when the entity is
 * persisted, and every field is set through a plain setter with no checks.
 */
package com.callevex.rdc.dteagle.dashboard.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.GenericGenerator;

@Entity
public class DashboardCompent extends BaseEntity {
    // 主键，snolflake 16位
    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(length = 20)
    private Long compentId;
    //实体编码
    @Column(length = 80)
    private String compentCode;
    //实体名称
    @Column(length = 80)
    private String compentName;
    //上传时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public Date uploadTime;
    //文件内容
    @Lob
    private String content;
    //文件信息
    @Lob
    private byte[] zipfile;
    @Lob
    private byte[] icon;

    public void setCompentId(Long compentId) {
        this.compentId = compentId;
    }

    public void setCompentCode(String compentCode) {
        this.compentCode = compentCode;
    }

    public void setCompentName(String compentName) {
        this.compentName = compentName;
    }

    /**
     * The Date is kept as given; the JsonFormat pattern and GMT+8 zone only affect how it is
     * written to JSON.
     */
    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps a reference to the caller's array, so later changes to that array show up in the
     * entity.
     */
    public void setZipfile(byte[] zipfile) {
        this.zipfile = zipfile;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public Long getCompentId() {
        return compentId;
    }

    public String getCompentCode() {
        return compentCode;
    }

    public String getCompentName() {
        return compentName;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public String getContent() {
        return content;
    }

    public byte[] getZipfile() {
        return zipfile;
    }

    public byte[] getIcon() {
        return icon;
    }
}
