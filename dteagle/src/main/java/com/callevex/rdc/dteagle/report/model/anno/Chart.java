package com.callevex.rdc.dteagle.report.model.anno;

import com.callevex.rdc.dteagle.report.model.DataBindType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个图表实现类（IChart），设计器启动时扫描
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Chart {
    //图表编码
    String code();
    //图表名称
    String name();
    //图表分组
    String group() default "";
    //预览图，classpath 下的路径
    String img() default "";
    //数据绑定方式
    DataBindType[] databindType() default {DataBindType.BASE};
    //数据绑定标题
    String[] databindTitle() default {"数据"};
}
