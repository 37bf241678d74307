/*
 * Reads the wall clock in milliseconds and turns a millisecond gap into seconds; for example, 2500
 * ms gives 2.5.
 */
package com.lc.ibps.base.framework.id;

/**
 * 系统时钟
 */
public class SystemClock {

	public static long now() {
		return System.currentTimeMillis();
	}

	// 两个毫秒时间相差的秒数
	public static double diff(long a, long b) {
		return (a - b) / 1000.0;
	}
}
