/*
 * Looks up a key in the messages bundle for the default locale; a missing key throws
 * MissingResourceException.
 */
package com.lc.ibps.base.core.util;

import java.util.ResourceBundle;

/**
 * 国际化消息，取自 messages.properties
 */
public class I18nUtil {

	public static String getMessage(String key) {
		return ResourceBundle.getBundle("messages").getString(key);
	}
}
