package com.callevex.rdc.document.service.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * js调用模板页面传入的参数
 * 一般可能跟模板有关，也可能跟事件或流程活动（节点）有关
 */
@Data
public class PageRequestParam implements Serializable {

    // RDC模板对象ID
    private String wordTemplateId;

    // 事件ID。为空表示与事件无关
    private String eventId;

    // 主流程实例ID。为空为当前活动为独立活动或主活动或不需要取流程实例
    private Long mainProcessInstId;

    // 所在流程实例ID。为空表示与流程无关
    private Long processInstId;

    // 活动实例ID。为空表示非流程活动
    private Long activityInstId;

    // 活动定义ID。为空表示非流程活动
    private String activityDefId;

    // 控件ID。为空表示页面加载，否则是控件操作触发
    private String valueId;

}
