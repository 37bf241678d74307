/*
 * Parses text with a new SimpleDateFormat on each call; text whose start does not match the
 * pattern throws ParseException.
 */
package com.lc.ibps.base.core.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期解析
 */
public class DateFormatUtil {

	public static Date parse(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
