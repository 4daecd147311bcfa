package com.callevex.rdc.dteagle.notification;

/**
 * 完成策略
 */
public enum CompleteStrategy {
    /**
     * 无须消费者回应
     */
    NO_RESPONSE,
    /**
     * 只要有一个消费者回应就完成
     */
    ANY_RESPONSE,
    /**
     * 需要所有消费者都回应才完成
     */
    ALL_RESPONSE
}
