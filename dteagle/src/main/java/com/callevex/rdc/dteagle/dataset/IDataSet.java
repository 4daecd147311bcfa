/*
 * Contract for dataset plugins that fetch data, limited to a given row count.
 */
package com.callevex.rdc.dteagle.dataset;

public interface IDataSet {
    /**
     * 获取数据
     */
    Object getDataList(int maxRows) throws Exception;
}
