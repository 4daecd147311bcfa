/*
 * Pairs a format's stored parameter JSON with its registered description so the format object can
 * be rebuilt on demand.
 */
package com.callevex.rdc.dteagle.report.common;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.report.ICellFormat;

/**
 * 单元格扩展类型与参数 json
 */
public class CellFormatList {

    /**
     * 插件参数 json
     */
    private String json;

    /**
     * 参数类型对象
     */
    private CellFormatInfo type;


    /**
     * Parses json into type's plugin class and casts the result; type must be set, and that class
     * must implement ICellFormat.
     */
    public ICellFormat getCellFormat(){
        return (ICellFormat)JSON.parseObject(json,type.getPluginClass());
    }


    public String getJson() {
        return json;
    }

    public CellFormatInfo getType() {
        return type;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setType(CellFormatInfo type) {
        this.type = type;
    }
}
