package com.fw.signature;

import com.fw.signature.entity.Attachment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 电子签名系统文件存储的替身：在内存中保存收到的文件信息，按id应答。
 */
public class FileStore {
	private static final Map<String, Attachment> FILES = new ConcurrentHashMap<String, Attachment>();

	public static String upload(String name, long size, String type, String account, String wbdh) {
		String id = UUID.randomUUID().toString().replace("-", "");
		String sj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		FILES.put(id, new Attachment(id, name, String.valueOf(size), type, account, sj, wbdh));
		return id;
	}

	public static Attachment get(String id) {
		return FILES.get(id);
	}
}
