/*
 * Parses JSON text with one shared ObjectMapper.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * JSON 工具
 */
public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static boolean isJsonObject(String json) {
		try {
			// Null or unparseable text gives false instead of throwing, and so does a JSON array
			// or a scalar.
			return json != null && MAPPER.readTree(json).isObject();
		} catch (Exception e) {
			return false;
		}
	}

	public static <T> T getDTO(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			// Any parse failure is rethrown unchecked, with the original exception kept as the
			// cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Map<String, Object> toMap(String json) {
		return getDTO(json, Map.class);
	}
}
