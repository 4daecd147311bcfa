/*
 * Publishes a notification Message to one fixed messaging destination through Spring's
 * SimpMessagingTemplate, which is looked up once from the application context when the channel is
 * built. deliver reports the outcome as a boolean instead of throwing.
 */
package com.callevex.rdc.dteagle.notification.channel;

import com.callevex.rdc.dteagle.notification.Message;
import com.callevex.rdc.dteagle.notification.MessageChannel;
import com.callevex.rdc.dteagle.util.RdcSpringContextHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.simp.SimpMessagingTemplate;

/**
 * 推送到websocket
 */
public class WebSocketChannel implements MessageChannel {

    private static final Logger LOG = LoggerFactory.getLogger(WebSocketChannel.class);

    private String destination;
    private SimpMessagingTemplate msgTpl;

    public WebSocketChannel(String destination) {
        this.destination = destination;
        // The template is fetched in the constructor, so the Spring context must already be
        // available before any channel is created.
        this.msgTpl = RdcSpringContextHolder.getBean(SimpMessagingTemplate.class);
    }

    @Override
    public boolean deliver(Message msg) {
        try {
            msgTpl.convertAndSend(this.destination, msg);
            return true;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return false;
        }
    }
}
