/*
 * Response body for the document services: a success flag, a message, optional data and an
 * exception. Success starts true, so only the (msg, Exception) constructor or an explicit false
 * marks a failure; Lombok generates the accessors.
 */
package com.callevex.rdc.document.service.helper;

import lombok.Data;

import java.io.Serializable;

/**
 * 接口返回信息：成功标志、提示信息、数据及异常
 */
@Data
public class JsonMsg implements Serializable {

    private boolean success = true;

    private String msg;

    private Object data;

    private Exception exception;

    public JsonMsg() {
    }

    public JsonMsg(String msg, Exception e) {
        this.success = false;
        this.msg = msg;
        this.exception = e;
    }

    public JsonMsg(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public JsonMsg(boolean success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }
}
