package com.callevex.rdc.dteagle.dataset.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})//定义注解的作用域 TYPE:类、接口、注解或枚举的声明  FIELD: 字段的声明(包括枚举常量)  METHOD：方法声明
@Retention(RetentionPolicy.RUNTIME)//定义注解的生命周期 编译器直接丢弃的注释  编译器将编译的注释 JVM在运行时保留注释，因此可以反射性地读取它们
public @interface ResourcePluginAnno {
    // Copied to pluginIdentifier. The cache is keyed by class name, so id uniqueness is not
    // checked there.
    String id(); //唯一标志符
    String name() default ""; //显示名称
}
