/*
 * Chart classes implement this to build a chart option from a ChartBean.
 */
package com.callevex.rdc.dteagle.report.model.interfaces;

import com.callevex.rdc.dteagle.report.controller.ChartBean;

/**
 * 图表实现：由数据集的行生成图表的 option
 */
public interface IChart {

    Object transferNew(ChartBean chartBean);
}
