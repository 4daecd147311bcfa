package com.callevex.rdc.dteagle.parameter.data;

import java.util.Map;
import java.util.Set;

/**
 * 参数数据提供者,提供请求参数对应的数据
 */
public interface DataProvider {
    /**
     * 提供参数
     *
     * @param layout 布局代码
     * @param report 报表代码
     * @return 参数MAP
     */
    Map<String, Object> provide(String layout, String report);

    /**
     * 获取当前环境下的参数key
     *
     * @param layout 布局代码
     * @param report 报表代码
     * @return 当前环境下key
     */
    Set<String> dataKeys(String layout, String report);

    /**
     * 添加参数
     *
     * @param layout 布局代码
     * @param report 报表代码
     * @param data   数据
     */
    default void add(String layout, String report, Map<String, Object> data) {

    }
}
