/*
 * Watches the given path and wakes a thread waiting on a shared monitor object when a file is
 * created there. start builds an observer with one listener of this class, wraps it in a monitor
 * that polls every 100 ms, and returns that monitor. The caller later passes the monitor to stop.
 * The caller must use the same lock object for its own wait(), and should already be waiting when
 * the file appears.
 */
package com.lc.ibps.cloud.file.listener;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfFileAlterationListenerAdaptor extends FileAlterationListenerAdaptor {
	private static final Logger logger = LoggerFactory.getLogger(PdfFileAlterationListenerAdaptor.class);

	/**
	 * Used only as a monitor for wait/notify; its boolean value is never read or changed here.
	 */
	private AtomicBoolean lock;

	public PdfFileAlterationListenerAdaptor(AtomicBoolean lock) {
		super();
		this.lock = lock;
	}

	/**
	 * Returns null if building or starting the monitor throws; the exception is logged, not
	 * rethrown. stop accepts that null.
	 */
	public static FileAlterationMonitor start(AtomicBoolean lock, File pdfFile) {
		FileAlterationMonitor fileMonitor = null;
		try {
			FileAlterationObserver observer = new FileAlterationObserver(pdfFile);
			observer.addListener(new PdfFileAlterationListenerAdaptor(lock));
			// The monitor's thread polls the observer every 100 ms, and the observer calls
			// onFileCreate for each new file it finds.
			fileMonitor = new FileAlterationMonitor(100, observer);
			fileMonitor.start();
		} catch (Exception e) {
			logger.error("Starting the ibps pdf monitor failed! cause is {}", e.getMessage(), e);
		}
		return fileMonitor;
	}

	public static void stop(FileAlterationMonitor fileMonitor) {
		if (Objects.isNull(fileMonitor)) {
			return;
		}
		try {
			// Waits up to 10 ms for the polling thread to end before returning.
			fileMonitor.stop(10);
		} catch (Exception e) {
			logger.error("Stoping the ibps pdf monitor failed! cause is {}", e.getMessage(), e);
		}
	}
	/**
	 * File created 事件触发 lock.notify()方法，通知在 lock 上等待的线程继续执行
	 * @param file
	 */
	@Override
	public void onFileCreate(File file) {
		logger.warn("Monitoring the ibps pdf of {}", file.getAbsolutePath());
		try {
			// notify() needs the caller to hold the lock's monitor, or it throws
			// IllegalMonitorStateException. It wakes only one waiting thread.
			synchronized (lock) {
				logger.warn("lock notify.");
				lock.notify();
			}
		} catch (Exception e) {
			logger.warn("Monitoring the ibps pdf of {} failed! cause is {}", file.getAbsolutePath(), e.getMessage());
		}
	}

	/**
	 * This and the overrides below only delegate to the adaptor's empty handlers, so deletes and
	 * changes are ignored.
	 */
	@Override
	public void onFileDelete(File file) {
		super.onFileDelete(file);
	}

	@Override
	public void onFileChange(File file) {
		super.onFileChange(file);
	}

	@Override
	public void onDirectoryCreate(File directory) {
		super.onDirectoryCreate(directory);
	}

	@Override
	public void onDirectoryDelete(File directory) {
		super.onDirectoryDelete(directory);
	}

	@Override
	public void onDirectoryChange(File directory) {
		super.onDirectoryChange(directory);
	}

}
