/*
 * Query operators, each carrying the SQL text that goes between the column and the parameter.
 */
package com.lc.ibps.api.base.query;

/**
 * 查询操作符
 */
public enum QueryOP {
	EQUAL("=");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String getOp() {
		return op;
	}
}
