/*
 * Persistent model of a designed page: a generated Long id, a code and a name, plus two large text
 * columns that hold the page configuration and the dataset definitions as JSON text. The
 * controller uses a null pageId to tell a new page from an existing one.
 */
package com.callevex.rdc.dteagle.pagedesigner.entity;

import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.GenericGenerator;

/**
 * 设计完成的页面定义模型
 */
@Entity
public class DesignedPageInfo extends BaseEntity {

    /**
     * The id comes from the framework's snowflake16 generator when the entity is saved without
     * one. A null pageId therefore means the page has not been saved yet, and PageDesignController
     * relies on that to issue a new pageCode.
     */
    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(length = 20)
    private Long pageId;

    /**
     * 仪表盘ID. 页面编号
     */
    @Column(length = 80)
    private String pageCode;

    /**
     * 仪表盘名称. 页面名称
     */
    @Column(length = 80)
    private String pageName;

    /**
     * json格式的 页面配置数据
     */
    @Lob
    private String pageConfig;

    /**
     * json格式的 数据集定义 数据集合的json格式定义
     */
    @Lob
    private String datasetList;

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageConfig(String pageConfig) {
        this.pageConfig = pageConfig;
    }

    public void setDatasetList(String datasetList) {
        this.datasetList = datasetList;
    }

    /**
     * 设计器保存的仪表盘ID
     */
    public Long getPageId() {
        return pageId;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageConfig() {
        return pageConfig;
    }

    public String getDatasetList() {
        return datasetList;
    }


}
