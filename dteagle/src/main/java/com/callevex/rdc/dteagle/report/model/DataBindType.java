package com.callevex.rdc.dteagle.report.model;

/**
 * 图表数据绑定方式：BASE 为基础绑定（一个数据集，类目列加序列），页面为 /designer/baseDataBind.html
 */
public enum DataBindType {
    BASE
}
