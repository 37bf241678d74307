/*
 * Immutable value holding a user's id, account and full name, set once in the constructor and read
 * through getters.
 */
package com.lc.ibps.api.base.model;

/**
 * 当前用户
 */
public class User {
	private final String userId;
	private final String account;
	private final String fullname;

	public User(String userId, String account, String fullname) {
		this.userId = userId;
		this.account = account;
		this.fullname = fullname;
	}

	public String getUserId() {
		return userId;
	}

	public String getAccount() {
		return account;
	}

	public String getFullname() {
		return fullname;
	}
}
