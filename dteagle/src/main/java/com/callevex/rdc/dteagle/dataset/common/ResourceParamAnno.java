package com.callevex.rdc.dteagle.dataset.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})//定义注解的作用域 TYPE:类、接口、注解或枚举的声明  FIELD: 字段的声明(包括枚举常量)  METHOD：方法声明
@Retention(RetentionPolicy.RUNTIME)//定义注解的生命周期 编译器直接丢弃的注释  编译器将编译的注释 JVM在运行时保留注释，因此可以反射性地读取它们
public @interface ResourceParamAnno {
    // Required, but ignored when listdata is non-empty: the field then becomes COMBOBOX.
    ResourceParamsType paramType();
    String text();
    String tips() default "";
    boolean required() default false; //必填
    boolean editable() default true; //可编辑
    boolean multiple() default false; //combo组件用 是否允许多选
    boolean multiline() default false; //长文本时进行换行
    String[] listdata() default {}; //下拉列表数据
    String defaultValue() default ""; //默认值
    // Copied as is. DatasetCache does no sorting by it.
    int order() default 0;
}
