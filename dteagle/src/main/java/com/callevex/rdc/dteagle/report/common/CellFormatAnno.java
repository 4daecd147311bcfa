package com.callevex.rdc.dteagle.report.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单元格扩展定义
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CellFormatAnno {

   // 扩展标识
   String id();
   // 扩展名称
   String name() default "";
   // 扩展参数类
   Class<?> paramsVo();
   // 排序号
   int order() default 0;

}
