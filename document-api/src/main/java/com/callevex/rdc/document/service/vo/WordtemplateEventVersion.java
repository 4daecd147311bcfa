package com.callevex.rdc.document.service.vo;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 事项使用的模板版本
 *
 * @TableName wordtemplate_event_version
 */
@TableName(value = "wordtemplate_event_version")
@Data
public class WordtemplateEventVersion implements Serializable {
    /**
     * id
     */
    @TableId
    private String id;

    /**
     * 事项id
     */
    private String eventId;

    /**
     * 模板id
     */
    private String wordTemplateId;

    /**
     * 模板版本id
     */
    private String wordTemplateVersionId;

    /**
     * 版本号
     */
    private String versionNumber;

    /**
     * 创建时间
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;
}
