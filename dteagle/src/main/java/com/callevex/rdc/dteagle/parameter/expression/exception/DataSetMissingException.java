/*
 * Unchecked exception naming one or more missing data sets; the message is a fixed prefix plus the
 * names, and the list keeps the names for callers.
 */
package com.callevex.rdc.dteagle.parameter.expression.exception;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DataSetMissingException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private List<String> dataset = new ArrayList<>();

	public DataSetMissingException(String dataset) {
		super("缺失数据集:" + dataset);
		this.dataset.add(dataset);
	}

	public DataSetMissingException(List<String> dataset) {
		// For ["a", "b"] the message ends in "a,b"; an empty list leaves only the prefix.
		super("缺失数据集:" + dataset.stream().collect(Collectors.joining(",")));
		this.dataset.addAll(dataset);
	}

	public List<String> getDataset() {
		return dataset;
	}

	/**
	 * Replaces the list reference itself, so later getDataset calls return the caller's list.
	 */
	public void setDataset(List<String> dataset) {
		this.dataset = dataset;
	}

}
