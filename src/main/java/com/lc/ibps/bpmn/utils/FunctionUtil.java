/*
 * Builds the callback that FwFileUtil invokes before each signature-system file operation; it logs
 * the parameter map at info level and returns null.
 */
package com.lc.ibps.bpmn.utils;

import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 电子签名系统调用的回调
 */
public class FunctionUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(FunctionUtil.class);

	// 记录每次调用的参数（调用内容、调用人、外部单号）
	public static Function<Map<String, Object>, Void> createFwFunction() {
		return params -> {
			LOGGER.info("Signature file system call: {}", params);
			return null;
		};
	}
}
