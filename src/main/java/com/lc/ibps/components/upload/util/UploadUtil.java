/*
 * Joins path parts and resolves the result against the working directory when it is relative.
 */
package com.lc.ibps.components.upload.util;

import java.nio.file.Paths;

/**
 * 上传路径工具
 */
public class UploadUtil {

	public static String mergeAbsolutePath(String first, String... more) {
		return Paths.get(first, more).toAbsolutePath().toString();
	}
}
