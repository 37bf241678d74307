/*
 * Attachment record for the FILE_ATTACHMENT table. The repository fills it through column aliases
 * that match the property names, and the insert and update SQL reads the same properties back.
 * fileBytes travels with the object but has no column.
 */
package com.lc.ibps.common.file.persistence.entity;

import java.util.Date;

/**
 * 附件
 */
public class AttachmentPo {
	// 文件不在本地存放（如电子签名系统中的文件）时的路径
	public static final String FILE_NOT_FAIL = "";

	private String id;
	/**
	 * Path relative to the AppFileUtil base path, for example file/<id>. Records created by
	 * UploadService.saveFile reuse an existing record's path, so several records can share one
	 * file.
	 */
	private String filePath;
	private String fileName;
	private String ext;
	/**
	 * Long rather than long, so an unknown size stays null.
	 */
	private Long totalBytes;
	private String creator;
	private String creatorName;
	private Date createTime;
	private String md5;
	private byte[] fileBytes;

	/**
	 * BeanPropertyRowMapper uses this constructor to build each row's object.
	 */
	public AttachmentPo() {
	}

	/**
	 * Leaves md5 and fileBytes unset; UploadService.record passes a null id so that save generates
	 * one, then sets md5 right after construction.
	 */
	public AttachmentPo(String id, String filePath, String fileName, String ext, Long totalBytes, String creator,
			String creatorName, Date createTime) {
		this.id = id;
		this.filePath = filePath;
		this.fileName = fileName;
		this.ext = ext;
		this.totalBytes = totalBytes;
		this.creator = creator;
		this.creatorName = creatorName;
		this.createTime = createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(Long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public byte[] getFileBytes() {
		return fileBytes;
	}

	public void setFileBytes(byte[] fileBytes) {
		this.fileBytes = fileBytes;
	}
}
