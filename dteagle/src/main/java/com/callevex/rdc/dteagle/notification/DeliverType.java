/*
 * Of these modes, MessageBus checks only BROADCAST, and only when consumers is null.
 */
package com.callevex.rdc.dteagle.notification;

public enum DeliverType {

    /**消息单播*/
    UNICAST,

    /**消息多播，需要指定consumer*/
    MULTICAST,

    /**消息广播，未指定consumer时投递给所有消息通道*/
    BROADCAST
}
