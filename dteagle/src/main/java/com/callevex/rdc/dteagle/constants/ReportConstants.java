/*
 * Shared string constants: the module's base package name and the Y/N values used as availability
 * flags.
 */
package com.callevex.rdc.dteagle.constants;

/**
 * @ClassName: ReportConstants  
 * @Description: 报表相关的常量
 */
public class ReportConstants {
	
	public static final  String BASE_PACKAGE = "com.callevex.rdc.dteagle";
	/**
	 * 是否可用标志
	 */
	public static final String IS_USE_Y = "Y";
	public static final String IS_USE_N = "N";
	
}
