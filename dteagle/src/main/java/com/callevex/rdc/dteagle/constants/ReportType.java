package com.callevex.rdc.dteagle.constants;

/**
 * @ClassName: ReportType  
 * @Description: 报表的类型
 */
public class ReportType {
	
	/** echart */
	public static final String ECHART = "ECHART";
	
	/** 常规表格 */
	public static final String TABLE = "TABLE";
	
	/** 自定义的表格 */
	public static final String CUSTOM = "CUSTOM";

}
