/*
 * Response envelope. state starts at the SUCCESS code and is replaced on failure, with message and
 * cause filled by GenericUploadProvider.setExceptionResult.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.constants.StateEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口返回结果
 */
public class APIResult<T> {
	private int state = StateEnum.SUCCESS.getCode();
	private String message;
	private String cause;
	/**
	 * Created non-null, so addVariable works without any setup and carries extra named values next
	 * to data.
	 */
	private Map<String, Object> variables = new HashMap<String, Object>();
	private T data;

	public void addVariable(String key, Object value) {
		variables.put(key, value);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
