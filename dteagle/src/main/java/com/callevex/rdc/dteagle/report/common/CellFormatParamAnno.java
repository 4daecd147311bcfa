package com.callevex.rdc.dteagle.report.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单元格扩展 参数定义
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CellFormatParamAnno {

    // 参数类型
    CellFormatParamType paramType();
    // 参数名称
    String text();
    // 提示信息
    String tips() default "";
    // 默认值
    String defaultValue() default "";
    // 排序
    int order() default 0;
    // combox 下拉列表数据
    String[] dataList() default {};
    // 参数是否可修改
    boolean editable() default true;
    // 参数是否必填
    boolean required() default true;

}
