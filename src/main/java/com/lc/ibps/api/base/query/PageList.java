/*
 * An ArrayList that holds one page of rows together with its page number, page size and total row
 * count, so callers can use it as a plain list and still read the paging data.
 * AttachmentRepository builds it, and APIPageList exposes the paging values.
 */
package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页数据及其总数
 */
public class PageList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;
	private final int pageNo;
	private final int limit;
	private final long totalCount;

	public PageList(List<E> rows, int pageNo, int limit, long totalCount) {
		super(rows);
		this.pageNo = pageNo;
		this.limit = limit;
		this.totalCount = totalCount;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
