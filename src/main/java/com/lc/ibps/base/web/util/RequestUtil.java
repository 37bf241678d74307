/*
 * Reads request parameters as text or booleans, with defaults.
 */
package com.lc.ibps.base.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数读取
 */
public class RequestUtil {

	public static String getString(HttpServletRequest request, String key) {
		return getString(request, key, null);
	}

	public static String getString(HttpServletRequest request, String key, String defaultValue) {
		String value = request.getParameter(key);
		// A missing parameter and an empty one both give the default.
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	public static Boolean getBoolean(HttpServletRequest request, String key, boolean defaultValue) {
		String value = getString(request, key);
		// Any text other than true, in any letter case, gives false; only a missing or empty
		// parameter gives the default.
		return value == null ? defaultValue : Boolean.valueOf(value);
	}
}
