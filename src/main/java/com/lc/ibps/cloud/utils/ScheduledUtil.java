/*
 * Starts a fixed-rate job on a new pool of threads named name-1, name-2 and so on, and returns the
 * running executor so the caller can shut it down.
 */
package com.lc.ibps.cloud.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * 定时任务工具
 */
public class ScheduledUtil {

	public static ScheduledThreadPoolExecutor createAndRunningScheduledThreadPoolExecutor(int threads, String name,
			long initialDelay, long period, TimeUnit unit, Function<Void, Void> function) {
		AtomicInteger count = new AtomicInteger();
		// Daemon threads do not keep the JVM alive at shutdown.
		ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(threads, r -> {
			Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
		// The function gets null as its input. Runs never overlap, and if one run throws,
		// scheduleAtFixedRate cancels all later runs.
		executor.scheduleAtFixedRate(() -> function.apply(null), initialDelay, period, unit);
		return executor;
	}
}
