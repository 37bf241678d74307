/*
 * Concatenates parts in order, appending a null part as the text null, and tests text for null or
 * empty.
 */
package com.lc.ibps.base.core.util.string;

/**
 * 字符串工具
 */
public class StringUtil {

	public static String build(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static boolean isNotEmpty(String s) {
		return s != null && !s.isEmpty();
	}
}
