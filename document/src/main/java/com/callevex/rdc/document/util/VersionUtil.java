/*
 * Spring bean that copies the version property, defaulting to empty, into two static fields for
 * static access.
 */
package com.callevex.rdc.document.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class VersionUtil {

    private static String version;
    // 由 setVersion 注入时一并赋值
    public static String DUBBO_VERSION;

    /**
     * Both statics stay null until Spring calls this setter.
     */
    @Value("${version:}")
    public void setVersion(String ver) {
        version = ver;
        DUBBO_VERSION = ver;
    }
}
