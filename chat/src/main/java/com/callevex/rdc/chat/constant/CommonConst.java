/*
 * Shared constants: message type names picked by array index, plus the relative folders and suffix
 * under which chat data is stored.
 */
package com.callevex.rdc.chat.constant;

public class CommonConst {
    //消息类型
    public static final String[] MESSAGE_TYPE = new String[]{"OFFLINE", "ONLINE", "TOPIC", "USER"};

    //聊天消息存储相对地址
    public static final String TOPIC_DIR = "cache/topic";
    public static final String USER_DIR = "cache/user";
    public static final String CHAT_FILE_SUFFIX = ".wcr";
}
