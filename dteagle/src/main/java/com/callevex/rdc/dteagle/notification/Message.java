/*
 * Carries one notification through MessageBus. It holds who should receive it, how receivers are
 * chosen when none are named, when delivery counts as complete, and a payload of any type. Each
 * new instance gets a random identifier, and all other fields start null until setters fill them
 * before the message is handed to the bus.
 */
package com.callevex.rdc.dteagle.notification;

import cn.hutool.core.util.IdUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 */
public class Message implements Serializable {

    private static final long serialVersionUID = -1417843128333066524L;

    // 消息编码，也就是这条消息的唯一标识
    private String messageCode;

    // 消费者
    private List<String> consumers;

    // 投递类型
    private DeliverType deliverType;

    // 完成策略
    private CompleteStrategy strategy;

    // 消息类型
    private MessageType messageType;

    // 消息体
    private Object messageBody;


    public Message() {
        // simpleUUID yields a random UUID string without hyphens, which the bus logs as the
        // message's identity; setMessageCode can overwrite it.
        this.messageCode = IdUtil.simpleUUID();
    }

    public String getMessageCode() {
        return messageCode;
    }

    public List<String> getConsumers() {
        return consumers;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public CompleteStrategy getStrategy() {
        return strategy;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public Object getMessageBody() {
        return messageBody;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * These tokens are matched against registered channel keys. Leaving this null means every
     * channel under BROADCAST and no channel otherwise.
     */
    public void setConsumers(List<String> consumers) {
        this.consumers = consumers;
    }

    public void setDeliverType(DeliverType deliverType) {
        this.deliverType = deliverType;
    }

    public void setStrategy(CompleteStrategy strategy) {
        this.strategy = strategy;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setMessageBody(Object messageBody) {
        this.messageBody = messageBody;
    }

    @Override
    public String toString() {
        return "Message(messageCode=" + this.getMessageCode() + ", consumers=" + this.getConsumers() + ", deliverType=" + this.getDeliverType() + ", strategy=" + this.getStrategy() + ", messageType=" + this.getMessageType() + ", messageBody=" + this.getMessageBody() + ")";
    }
}
