/*
 * Rejects an upload by its file extension against two comma-separated property lists.
 */
package com.lc.ibps.base.framework.file.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.FileUtil;

import java.io.InputStream;
import java.util.Arrays;

/**
 * 上传文件类型校验
 */
public class FileCheckUtil {

	public static void check(String fileName, InputStream stream, boolean whiteEnabled, boolean blackEnabled) {
		// The extension is lower-cased before matching, so A.PNG gives png.
		String ext = FileUtil.getFileExt(fileName).toLowerCase();
		if (blackEnabled && inList("com.lc.ibps.upload.check.blank.list", ext)
				|| whiteEnabled && !inList("com.lc.ibps.upload.check.white.list", ext)) {
			throw new IllegalArgumentException("不允许上传该类型的文件: " + fileName);
		}
	}

	private static boolean inList(String key, String ext) {
		// The list is lower-cased and split on commas with no trimming, so a space after a comma
		// stops that entry from matching. Example: list jpg,png with file A.PNG matches png.
		return Arrays.asList(AppUtil.getProperty(key, String.class, "").toLowerCase().split(",")).contains(ext);
	}
}
