/*
 * Describes one upload request and is built from JSON text by valueOf. It carries the upload type,
 * file MD5, chunk flag, chunk index and chunk size, file name and size, extra JSON parameters, a
 * wbdh and a file-exists flag.
 */
package com.lc.ibps.file.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 文件上传对象
 */
public class UploadFileVo {
	private String uploadType;
	private String fileMd5;
	/**
	 * The JSON key isChunk is bound to this field by its explicit name.
	 */
	@JsonProperty("isChunk")
	private boolean isChunk;
	private String chunk;
	private Long chunkSize;
	private String paramJson;
	private String fileName;
	private Long fileSize;
	private String wbdh;
	private boolean fileExists;

	// 请求参数中的 JSON 文本转为上传对象
	public static UploadFileVo valueOf(String json) {
		// Unparseable JSON surfaces as IllegalArgumentException from JacksonUtil.getDTO.
		return JacksonUtil.getDTO(json, UploadFileVo.class);
	}

	public String getUploadType() {
		return uploadType;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public boolean isChunk() {
		return isChunk;
	}

	public String getChunk() {
		return chunk;
	}

	public Long getChunkSize() {
		return chunkSize;
	}

	public String getParamJson() {
		return paramJson;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public String getWbdh() {
		return wbdh;
	}

	public boolean isFileExists() {
		return fileExists;
	}
}
