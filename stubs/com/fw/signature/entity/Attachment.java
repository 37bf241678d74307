package com.fw.signature.entity;

/**
 * 电子签名系统文件信息的替身
 */
public class Attachment {
	private final String id;
	private final String name;
	private final String size;
	private final String type;
	private final String xzrbh;
	private final String sj;
	private final String wbdh;

	public Attachment(String id, String name, String size, String type, String xzrbh, String sj, String wbdh) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.type = type;
		this.xzrbh = xzrbh;
		this.sj = sj;
		this.wbdh = wbdh;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getXzrbh() {
		return xzrbh;
	}

	public String getSj() {
		return sj;
	}

	public String getWbdh() {
		return wbdh;
	}
}
