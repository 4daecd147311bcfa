package com.callevex.rdc.chat.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * 聊天消息
 */
public class ChatMsg {
    //发送者
    private String userId;
    //接收者
    private String toUserId;
    //消息类型，见CommonConst.MESSAGE_TYPE
    private String type;
    //消息内容
    private Object body;
    //发送时间 yyyy-MM-dd HH:mm:ss
    private String dateTime;
    //文件名
    private String fileName;
    //文件内容，base64 data-URL
    private String file;

    public ChatMsg() {
    }

    public ChatMsg(String userId, String toUserId, String type) {
        this.userId = userId;
        this.toUserId = toUserId;
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The file is stored on its own, so the record line keeps only its name.
     */
    @JSONField(serialize = false)
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * One line of JSON: the form a chat record is stored in.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
