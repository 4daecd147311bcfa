package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 文档填报值
 *
 * @TableName DOCUMENTVALUE
 */
@TableName(value = "DOCUMENTVALUE")
@Data
public class DocumentValueEntity implements Serializable {
    /**
     * 填报值id
     */
    @TableId
    private String valueId;

    /**
     * 事项id
     */
    private String eventId;

    /**
     * 模板id
     */
    private String wordTemplateId;

    /**
     * 环节定义id
     */
    private String actId;

    /**
     * 活动实例id
     */
    private Long activityInstId;

    /**
     * 填报内容，JSON格式
     */
    private String jsonValue;

    /**
     * PDF文件编号
     */
    private String pdfKey;

    /**
     * 提交状态，1为已提交
     */
    private Integer viewStatus;

    /**
     * 版本号
     */
    private String versionNumber;

    /**
     * 创建人
     */
    private String createBy;

    /**
     * 创建时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    /**
     * 修改人
     */
    private String modifyBy;

    /**
     * 修改时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date modifyTime;
}
