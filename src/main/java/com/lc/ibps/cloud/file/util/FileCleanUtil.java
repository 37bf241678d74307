/*
 * Sets up a repeating background job that deletes old preview files produced by document
 * conversion, and resolves the folder those files live in. autoClean reads its settings once,
 * builds a task, and hands it to ScheduledUtil on a single thread. Each run scans the "openOffice"
 * subfolder of getOfficOutputDir and deletes marked files older than one cleaning interval.
 */
package com.lc.ibps.cloud.file.util;

import cn.hutool.core.io.FileUtil;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.framework.id.SystemClock;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.cloud.utils.ScheduledUtil;
import com.lc.ibps.components.upload.util.UploadUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附件清理工具类
 * 
 *
 */
public class FileCleanUtil {

	private FileCleanUtil() {
	}

	private static final Logger LOGGER = LoggerFactory.getLogger(FileCleanUtil.class);
	/**
	 * Marker substring in a file name that makes the file eligible for deletion. The filter reads
	 * this field on every run, so reassigning it changes what later runs delete.
	 */
	public static String TIMEOUT_STR = ".timeout.";

	/**
	 * 自动清理预览文件
	 * 
	 */
	public static void autoClean() {
		// When the switch is off, no task is scheduled, and nothing is removed until the next call
		// with it on.
		boolean isOpen = AppUtil.getProperty("auto.clean.preview.file.open", Boolean.class, true);
		if (isOpen) {
			long period = AppUtil.getProperty("auto.clean.preview.file.interval", Long.class, 60L);
			// The age limit equals one interval in seconds. For example, the default of 60 minutes
			// gives 3600, so a marked file survives at most about two runs.
			double beforeSeconds = period * 60;// 过期时长（秒），与清理间隔一致
			Function<Void, Void> execution = new Function<Void, Void>() {

				@Override
				public Void apply(Void t) {
					try {
						String path = getOfficOutputDir();
						String filePath = UploadUtil.mergeAbsolutePath(path, "openOffice");
						// Taken once per run, so every file in the scan is measured against the
						// same moment.
						long currentTime = SystemClock.now();
						// Hutool's loopFiles walks subfolders too, and only files whose name
						// contains TIMEOUT_STR are kept.
						List<File> timeoutFiles = FileUtil.loopFiles(filePath, new FileFilter() {

							@Override
							public boolean accept(File pathname) {
								return pathname.getName().contains(TIMEOUT_STR);
							}
						});
						if (BeanUtils.isNotEmpty(timeoutFiles)) {
							for (File timeoutFile : timeoutFiles) {
								long lastModified = timeoutFile.lastModified();
								double diffSeconds = SystemClock.diff(currentTime, lastModified);
								// Files younger than the limit are left for a later run.
								if (diffSeconds >= beforeSeconds) {
									FileUtil.del(timeoutFile);
									LogUtil.debug(LOGGER, "Removing preview file ==> {}", timeoutFile.getAbsolutePath());
								}
							}
						}
						LogUtil.debug(LOGGER, "Clean preview file successful by portal");
					} catch (Exception e) {
						if (LOGGER.isWarnEnabled()) {
							LOGGER.warn(e.getMessage(), e);
						}
					}
					return null;
				}
			};
			ScheduledUtil.createAndRunningScheduledThreadPoolExecutor(1, "auto-clean-preview-file", 1, period, TimeUnit.MINUTES, execution);
		}
	}

	/**
	 * 获取转换的路径
	 * 
	 */
	public static String getOfficOutputDir() {
		String dir = AppUtil.getProperty("office.outputDir");
		// Falls back to the application base path when office.outputDir is unset or empty.
		if (BeanUtils.isEmpty(dir)) {
			return AppFileUtil.getBasePath();
		}
		return dir;
	}
}
