/*
 * Spring passes the Environment to this component at startup, and it is stored in a static field.
 * The static getters therefore work only after the context has set it; before that they throw a
 * NullPointerException.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 读取应用配置
 */
@Component
public class AppUtil implements EnvironmentAware {
	private static Environment environment;

	@Override
	public void setEnvironment(Environment env) {
		environment = env;
	}

	public static String getProperty(String key) {
		return environment.getProperty(key);
	}

	public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
		return environment.getProperty(key, type, defaultValue);
	}
}
