/*
 * Supplies values from the current HTTP request: protocol, scheme, host, port, servlet path, query
 * string, full URL and every request parameter, plus all of them nested under url. Both methods
 * read the request bound to the thread by Spring's RequestContextHolder, so they need a request
 * thread.
 */
package com.callevex.rdc.dteagle.parameter.data.provider;

import com.callevex.rdc.dteagle.parameter.consts.UrlParam;
import com.callevex.rdc.dteagle.parameter.data.DataProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求提供的参数
 */
public class UrlParamDataProvider implements DataProvider {
    private static final String URL = "url";

    @Override
    public Map<String, Object> provide(String layout, String report) {
        // Spring's currentRequestAttributes throws IllegalStateException when no request is bound
        // to this thread.
        RequestAttributes ra = RequestContextHolder.currentRequestAttributes();
        if (null != ra) {
            // The cast holds only for servlet requests.
            ServletRequestAttributes sra = (ServletRequestAttributes) ra;
            HttpServletRequest req = sra.getRequest();
            Map<String, Object> map = new HashMap<>();
            map.put(UrlParam.PROTOCOL.code(), req.getProtocol());
            map.put(UrlParam.SCHEME.code(), req.getScheme());
            map.put(UrlParam.HOSTNAME.code(), req.getServerName());
            map.put(UrlParam.PORT.code(), req.getServerPort());
            map.put(UrlParam.PATH.code(), req.getServletPath());
            // getQueryString gives null when the URL has no query part, so this entry can hold
            // null.
            map.put(UrlParam.QUERY.code(), req.getQueryString());
            map.put(UrlParam.URL.code(), req.getRequestURL().toString());
            Map<String, String[]> paramMap = req.getParameterMap();
            if (null != paramMap) {
                // A name with one value maps to that String and one with several to the String
                // array, e.g. ?a=1&b=2&b=3 gives a as 1 and b as the array of 2 and 3; a parameter
                // named like a UrlParam code replaces that entry.
                paramMap.forEach((key, value) -> map.put(key, value.length == 1 ? value[0]: value));
            }
            // ${url.path} reads the attribute path of the variable url
            map.put(URL, new HashMap<>(map));
            return map;
        }
        return null;
    }

    @Override
    public Set<String> dataKeys(String layout, String report) {
        // The fixed UrlParam codes are always claimed (url among them, the prefix of ${url.<code>}),
        // plus every parameter name of the current request.
        Set<String> set = Arrays.stream(UrlParam.values())
                .map(UrlParam::getCode)
                .collect(Collectors.toSet());

        RequestAttributes ra = RequestContextHolder.currentRequestAttributes();
        if (null != ra) {
            ServletRequestAttributes sra = (ServletRequestAttributes) ra;
            HttpServletRequest req = sra.getRequest();
            Map<String, String[]> paramMap = req.getParameterMap();
            if (null != paramMap) {
                // Only names are added; provide decides the values.
                paramMap.forEach((key, value) -> set.add(key));
            }
        }
        return set;
    }
}
