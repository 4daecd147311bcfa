package com.callevex.rdc.document.param;

import java.util.Map;

/**
 * 全局变量对象
 */
public interface IGlobalParam {

    /**
     * 全局变量MAP
     */
    Map<String, Object> getGlobalParam();


    /**
     * 当前用户编号
     */
    String userId();
}
