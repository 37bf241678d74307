/*
 * Returns a Hutool snowflake id as a decimal string; it is used for attachment ids and stored file
 * names.
 */
package com.lc.ibps.base.framework.id;

import cn.hutool.core.util.IdUtil;

/**
 * 唯一ID生成
 */
public class UniqueIdUtil {

	public static String getId() {
		return IdUtil.getSnowflakeNextIdStr();
	}
}
