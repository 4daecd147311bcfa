/*
 * Supplies template-filling variables and the acting user id, taken from Spring configuration and
 * the current HTTP request. Both are read again on each call, so nothing is kept between calls.
 */
package com.callevex.rdc.document.param;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 全局变量：取自配置document.global.*；当前用户取自请求参数userId，没有时取配置document.user-id
 */
@Component
public class GlobalParam implements IGlobalParam {

    @Autowired
    private Environment environment;

    @Value("${document.user-id:admin}")
    private String defaultUserId;

    @Override
    public Map<String, Object> getGlobalParam() {
        // Binds every property under document.global into a new map, e.g.
        // document.global.orgCode=0001 gives {orgCode=0001}; with none set, the result is an empty
        // map.
        return Binder.get(environment).bind("document.global", Bindable.mapOf(String.class, Object.class))
                .orElseGet(HashMap::new);
    }

    @Override
    public String userId() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // No request is bound outside a web request thread, and an empty userId parameter counts
        // as absent; both fall back to document.user-id, or admin when that is unset.
        if (attributes != null) {
            HttpServletRequest request = attributes.getRequest();
            if (StringUtils.isNotEmpty(request.getParameter("userId"))) {
                return request.getParameter("userId");
            }
        }
        return defaultUserId;
    }
}
