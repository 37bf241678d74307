package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询请求：parameters 为 [{key: 字段, value: 值}]，requestPage 为 {pageNo, limit}
 */
public class APIRequest {
	private List<Map<String, String>> parameters = new ArrayList<Map<String, String>>();
	/**
	 * May be null; GenericUploadProvider then uses page 1 with 20 rows.
	 */
	private Map<String, Integer> requestPage;

	public List<Map<String, String>> getParameters() {
		return parameters;
	}

	public Map<String, Integer> getRequestPage() {
		return requestPage;
	}
}
