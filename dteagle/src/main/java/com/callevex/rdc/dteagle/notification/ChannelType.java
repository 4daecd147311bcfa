/*
 * Lists the kinds of notification channel; WEBSOCKET is the only one defined.
 */
package com.callevex.rdc.dteagle.notification;

public enum ChannelType {
    WEBSOCKET
}
