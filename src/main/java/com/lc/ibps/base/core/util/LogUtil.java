/*
 * Skips the debug call entirely unless the logger has debug enabled.
 */
package com.lc.ibps.base.core.util;

import org.slf4j.Logger;

/**
 * 日志工具
 */
public class LogUtil {

	public static void debug(Logger logger, String format, Object... args) {
		if (logger.isDebugEnabled()) {
			logger.debug(format, args);
		}
	}
}
