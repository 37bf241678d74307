/*
 * Wraps the signature system's FileStore calls. Each method first passes the execution callback a
 * map describing the call, with the method name, the target, wbdh, account and user name, and then
 * does the upload or lookup. FunctionUtil.createFwFunction supplies a callback that logs this map.
 */
package com.lc.ibps.base.fw.utils;

import com.fw.signature.FileStore;
import com.fw.signature.entity.Attachment;
import com.lc.ibps.base.core.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.web.multipart.MultipartFile;

/**
 * 电子签名系统文件接口
 */
public class FwFileUtil {

	public static String uploadFile(MultipartFile file, String account, String userName, String wbdh,
			Function<Map<String, Object>, Void> execution) {
		// The callback runs before the upload, so the call is reported even if the upload then
		// fails.
		execution.apply(params("uploadFile", file.getOriginalFilename(), wbdh, account, userName));
		// The name, size and extension all come from the multipart file, while the account and
		// wbdh are passed through.
		return FileStore.upload(file.getOriginalFilename(), file.getSize(), FileUtil.getFileExt(file.getOriginalFilename()), account, wbdh);
	}

	public static Attachment getFileByFileId(String fileId, String wbdh, String account, String userName,
			Function<Map<String, Object>, Void> execution) {
		execution.apply(params("getFileByFileId", fileId, wbdh, account, userName));
		return FileStore.get(fileId);
	}

	public static List<Attachment> getFileList(List<String> fileIds, String wbdh, String account, String userName,
			Function<Map<String, Object>, Void> execution) {
		// The whole id list is reported as one target. The lookups then run one by one in list
		// order, giving one entry per id, duplicates included.
		execution.apply(params("getFileList", fileIds, wbdh, account, userName));
		List<Attachment> files = new ArrayList<Attachment>();
		for (String fileId : fileIds) {
			files.add(FileStore.get(fileId));
		}
		return files;
	}

	/**
	 * A new map is built on each call, so the callback can keep it.
	 */
	private static Map<String, Object> params(String method, Object target, String wbdh, String account, String userName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", method);
		params.put("target", target);
		params.put("wbdh", wbdh);
		params.put("account", account);
		params.put("userName", userName);
		return params;
	}
}
