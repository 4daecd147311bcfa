// Stand-in for the maker's in-house web framework (not served anywhere): the host's part that the project relies on.
// When the application is ready it calls afterInited on every FrameExtConfig bean, as the host program does.
package com.callevex.scrdc.frame.webframe.core.service;

import com.callevex.scrdc.frame.webframe.core.config.shiro.ShiroKit;
import com.callevex.scrdc.frame.webframe.core.extend.interfaces.FrameExtConfig;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Service
public class FrameService {

    private final ApplicationContext applicationContext;

    public FrameService(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        ShiroKit.setEnvironment(applicationContext.getEnvironment());
    }

    public <T> T getBean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    @EventListener(ApplicationReadyEvent.class)
    public void afterInited() {
        applicationContext.getBeansOfType(FrameExtConfig.class).values().forEach(config -> config.afterInited(this));
    }
}
