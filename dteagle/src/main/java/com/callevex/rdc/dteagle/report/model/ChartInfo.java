package com.callevex.rdc.dteagle.report.model;

import lombok.Getter;
import lombok.Setter;

/**
 * 图表信息，由 DesignerService 按图表类的 @Chart 注解生成
 */
@Getter
@Setter
public class ChartInfo {
    //图表编码
    private String code;
    //图表名称
    private String name;
    //图表分组
    private String group;
    //预览图，classpath 下的路径
    private String img;
    //图表实现类
    private Class<?> chartClass;
    //数据绑定方式
    private DataBindType[] dataBindTypes;
    //数据绑定标题，与绑定方式一一对应
    private String[] dataBindTitles;
}
