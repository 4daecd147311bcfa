package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 文档填报值历史
 *
 * @TableName DOCUMENTVALUE_HIS
 */
@TableName(value = "DOCUMENTVALUE_HIS")
@Data
public class DocumentValueHisEntity implements Serializable {
    /**
     * 历史id
     */
    @TableId
    private String hisId;

    /**
     * 填报值id
     */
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
     * 填报内容，JSON格式
     */
    private String jsonValue;

    /**
     * PDF文件编号
     */
    private String pdfKey;

    /**
     * 版本号
     */
    private String versionNumber;

    /**
     * 是否使用
     */
    private Integer isUsed;

    /**
     * 创建人
     */
    private String createBy;

    /**
     * 创建时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
}
