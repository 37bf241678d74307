/*
 * Reads file.base.path and falls back to the relative path data/files when it is unset.
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * 文件存放路径
 */
public class AppFileUtil {

	public static String getBasePath() {
		return AppUtil.getProperty("file.base.path", String.class, "data/files");
	}
}
