package com.callevex.rdc.dteagle.notification;

/**
 * 消息类型
 */
public enum MessageType {

    /**自主动作，比如：xxx开始执行任务*/
    SELF_ACTION,

    /**结构变动动作，又可以分为微观(系统内部)和宏观(系统间)，比如：发布服务*/
    STRUCTURE_ACTION,

    /**值变动*/
    VALUE
}
