/*
 * JPA entity for a saved dashboard layout: its code and name, a fit mode, background image, repeat
 * and colour settings, a reference design size, component and dataset definitions kept as large
 * text, a template flag and a binary preview image. The id is assigned by the snowflake generator
 * on persist, and each field is stored exactly as its setter receives it.
 */
package com.callevex.rdc.dteagle.dashboard.entity;

import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

import org.hibernate.annotations.GenericGenerator;

@Entity
public class DashboardInfo extends BaseEntity {
    // 主键，snolflake 16位
    @Id
    @GenericGenerator(name = "snowflake16", strategy = "com.callevex.scrdc.frame.webframe.core.config.id.SnowFlakeIdGenerator")
    @GeneratedValue(generator = "snowflake16")
    @Column(length = 20)
    private Long dashboardId;
    //仪表盘编码
    @Column(length = 80)
    private String dashboardCode;
    //仪表盘名称
    @Column(length = 80)
    private String dashboardName;
    //布局模式
    @Enumerated(EnumType.STRING)
    private FIT fitmode;
    //背景图片
    @Column(length = 80)
    private String backImage;
    //背景图重复
    @Column(length = 80)
    private String imageRepeat;
    //背景颜色，或者渐变色
    @Column(length = 80)
    private String backColor;
    //设计参考宽
    @Column(length = 80)
    private String assignWidth;
    //设计参考高
    @Column(length = 80)
    private String assignHeight;
    //仪表盘组件
    @Lob
    private String items;
    //数据集
    @Lob
    private String datasetList;
    //内嵌模板
    @Column(length = 1)
    private Integer embedTemplate = 0;
    //预览图片
    @Lob
    private byte[] previewImage;

    public void setDashboardId(Long dashboardId) {
        this.dashboardId = dashboardId;
    }

    public void setDashboardCode(String dashboardCode) {
        this.dashboardCode = dashboardCode;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    /**
     * fitmode is stored by FIT constant name, so the constants can be reordered but not renamed
     * without breaking existing rows.
     */
    public void setFitmode(FIT fitmode) {
        this.fitmode = fitmode;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public void setImageRepeat(String imageRepeat) {
        this.imageRepeat = imageRepeat;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    /**
     * Width and height are kept as strings; nothing here checks that they hold numbers.
     */
    public void setAssignWidth(String assignWidth) {
        this.assignWidth = assignWidth;
    }

    public void setAssignHeight(String assignHeight) {
        this.assignHeight = assignHeight;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setDatasetList(String datasetList) {
        this.datasetList = datasetList;
    }

    /**
     * A new entity starts with embedTemplate 0, but the Integer setter also accepts null, which
     * replaces that default.
     */
    public void setEmbedTemplate(Integer embedTemplate) {
        this.embedTemplate = embedTemplate;
    }

    /**
     * Keeps the caller's array reference, and getPreviewImage returns that same array.
     */
    public void setPreviewImage(byte[] previewImage) {
        this.previewImage = previewImage;
    }


    public Long getDashboardId() {
        return dashboardId;
    }

    public String getDashboardCode() {
        return dashboardCode;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public FIT getFitmode() {
        return fitmode;
    }

    public String getBackImage() {
        return backImage;
    }

    public String getImageRepeat() {
        return imageRepeat;
    }

    public String getBackColor() {
        return backColor;
    }

    public String getAssignWidth() {
        return assignWidth;
    }

    public String getAssignHeight() {
        return assignHeight;
    }

    public String getItems() {
        return items;
    }

    public String getDatasetList() {
        return datasetList;
    }

    public Integer getEmbedTemplate() {
        return embedTemplate;
    }

    public byte[] getPreviewImage() {
        return previewImage;
    }
    /**
     * Layout modes for fitmode, saved by name in the database.
     */
    public enum FIT {AUTO, NONE, BACKIMAGE, ASSIGN} // 布局模式
}
