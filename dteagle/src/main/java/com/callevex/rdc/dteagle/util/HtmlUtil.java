/*
 * Strips HTML tags from text with one case-insensitive regular expression and returns null
 * unchanged.
 */
package com.callevex.rdc.dteagle.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
	// 检测 ?
	private static final String PARAM_START = "?";
	// 检测 https:
	private static final String HTTPS = "https:";
	// 检测 http:
	private static final String HTTP = "http:";
	

	public static String removeHtmlTag(String inputString) {

		if (inputString == null)
			return inputString;
		String htmlStr = inputString; // 含html标签的字符串

		// Matches from each '<' to the next '>', so "<b>Hi</b> there" becomes "Hi there"; a '<'
		// with no later '>' is kept, and a '>' inside a quoted attribute ends the match early.
		String regExHtml = "<[^>]+>"; // 定义HTML标签的正则表达式


		Pattern pHtml = Pattern.compile(regExHtml, Pattern.CASE_INSENSITIVE);
		Matcher mHtml = pHtml.matcher(htmlStr);

		htmlStr = mHtml.replaceAll(""); // 过滤html标签

		return htmlStr;
	}

}
