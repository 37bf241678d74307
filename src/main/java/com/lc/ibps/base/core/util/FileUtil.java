/*
 * Returns a file name's extension through Hutool's FileUtil.extName.
 */
package com.lc.ibps.base.core.util;

/**
 * 文件名工具
 */
public class FileUtil {

	public static String getFileExt(String fileName) {
		return cn.hutool.core.io.FileUtil.extName(fileName);
	}
}
