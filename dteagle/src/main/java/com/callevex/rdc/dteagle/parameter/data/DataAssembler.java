package com.callevex.rdc.dteagle.parameter.data;

/**
 * 数据处理器
 */
public final class DataAssembler {
}
