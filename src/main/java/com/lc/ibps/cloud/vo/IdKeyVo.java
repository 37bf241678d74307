/*
 * Request body holding a list of attachment ids and a wbdh, read only through getters.
 */
package com.lc.ibps.cloud.vo;

import java.util.List;

/**
 * 附件id集合及外部单号
 */
public class IdKeyVo {
	private List<String> ids;
	private String wbdh;

	public List<String> getIds() {
		return ids;
	}

	public String getWbdh() {
		return wbdh;
	}
}
