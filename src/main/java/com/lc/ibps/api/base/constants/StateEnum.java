/*
 * Pairs each response state with a numeric code and a display text; APIResult starts out with the
 * SUCCESS code.
 */
package com.lc.ibps.api.base.constants;

/**
 * 返回状态
 */
public enum StateEnum {
	SUCCESS(200, "成功"),
	ERROR_ATTACHMENT(6000, "附件操作失败");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
