/*
 * Collects query conditions and paging settings; each condition is stored as a three-element array
 * of column, operator and value, and AttachmentRepository reads it by position.
 */
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件及分页
 */
public class QueryFilter {
	// 每项为 {字段, 操作符, 值}
	private final List<Object[]> filters = new ArrayList<Object[]>();
	private int pageNo;
	private int limit;

	/**
	 * Only realValue is stored, with the operator in the middle, which is the order
	 * AttachmentRepository reads.
	 */
	public void addFilterWithRealValue(String column, Object value, Object realValue, QueryOP op) {
		filters.add(new Object[] { column, op, realValue });
	}

	public List<Object[]> getFilters() {
		return filters;
	}

	/**
	 * Until this is called, the limit stays 0, and the repository returns all matches without
	 * paging.
	 */
	public void setPage(int pageNo, int limit) {
		this.pageNo = pageNo;
		this.limit = limit;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}
}
