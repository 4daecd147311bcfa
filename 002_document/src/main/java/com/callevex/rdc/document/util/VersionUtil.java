package com.callevex.rdc.document.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class VersionUtil {

    private static String version;
    // 在类初始化时取值，早于 setVersion 注入
    public static final String DUBBO_VERSION = version;

    /**
     * Missing version property injects an empty string rather than failing startup.
     */
    @Value("${version:}")
    public void setVersion(String ver) {
        version = ver;
    }
}
