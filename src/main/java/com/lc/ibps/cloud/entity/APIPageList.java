/*
 * Wraps a PageList so that its page number, page size and total are exposed by getters alongside
 * the rows; each getter reads through to the wrapped list.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.query.PageList;

import java.util.List;

/**
 * 分页返回数据：一页的记录及页码、每页条数、总数
 */
public class APIPageList<T> {
	private final PageList<T> dataResult;

	public APIPageList(PageList<T> dataResult) {
		this.dataResult = dataResult;
	}

	public List<T> getDataResult() {
		return dataResult;
	}

	public int getPageNo() {
		return dataResult.getPageNo();
	}

	public int getLimit() {
		return dataResult.getLimit();
	}

	public long getTotalCount() {
		return dataResult.getTotalCount();
	}
}
