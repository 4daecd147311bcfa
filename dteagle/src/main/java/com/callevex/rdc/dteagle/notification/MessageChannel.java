/*
 * Delivers one message to one consumer. A true result counts as success for MessageBus's
 * completion strategies.
 */
package com.callevex.rdc.dteagle.notification;

/**
 * 消息通道
 * 真正消息投递的逻辑由消息通道实现
 */
public interface MessageChannel {

    boolean deliver(Message message);

}
