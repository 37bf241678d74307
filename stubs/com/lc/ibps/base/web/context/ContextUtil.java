package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.model.User;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 登录系统的替身：当前用户取自网关传入的请求头 X-User-Id、X-User-Account、X-User-Name、X-User-Super。
 */
public class ContextUtil {

	public static User getCurrentUser() {
		return new User(header("X-User-Id"), header("X-User-Account"), header("X-User-Name"));
	}

	public static String getCurrentUserId() {
		return getCurrentUser().getUserId();
	}

	public static boolean isSuper() {
		return Boolean.parseBoolean(header("X-User-Super"));
	}

	private static String header(String name) {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		HttpServletRequest request = attributes == null ? null : attributes.getRequest();
		return request == null ? null : request.getHeader(name);
	}
}
