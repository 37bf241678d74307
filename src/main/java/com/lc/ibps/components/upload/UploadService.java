/*
 * Stores uploaded files under the base path and records each one through Attachment. A whole file
 * is copied to uploadType/<new id> while its MD5 is computed. For a chunked upload, each chunk is
 * first saved as chunk/<fileMd5>/<index>, and mergeChunks later streams them in order into one
 * stored file and removes the chunk directory. checkMd5 and saveFile let an already stored file
 * get a new record without a new copy, and deleteFile removes a file once no record points to its
 * path.
 */
package com.lc.ibps.components.upload;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.common.file.domain.Attachment;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;
import com.lc.ibps.common.file.repository.AttachmentRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;

/**
 * 本地上传存储：文件按上传类型存放在基础路径下，记录写入附件表
 */
@Service
public class UploadService {
	@Resource
	private Attachment attachment;

	@Resource
	private AttachmentRepository attachmentRepository;

	/**
	 * 存储整个文件并记录；带分块序号时只保存该分块，返回 null
	 */
	public AttachmentPo uploadFile(InputStream in, Map<String, Object> params) throws Exception {
		// Without a chunk index, the stream is stored as a whole file and recorded.
		String chunk = Objects.toString(params.get("chunk"), null);
		if (BeanUtils.isEmpty(chunk)) {
			return store(in, params);
		}
		Path chunkFile = getChunkDir(params).resolve(chunk);
		Files.createDirectories(chunkFile.getParent());
		// Sending a chunk again overwrites the earlier copy, so retries are allowed.
		Files.copy(in, chunkFile, StandardCopyOption.REPLACE_EXISTING);
		return null;
	}

	public boolean checkMd5(String fileMd5) {
		// True when at least one record already has this MD5.
		return !find("MD5_", fileMd5).isEmpty();
	}

	public boolean checkChunk(Map<String, Object> params) {
		File chunkFile = getChunkDir(params).resolve(Objects.toString(params.get("chunk"))).toFile();
		// A chunk counts as received only if its file exists and its length equals chunkSize; a
		// missing chunkSize never matches.
		return chunkFile.isFile() && Objects.equals(chunkFile.length(), toLong(params.get("chunkSize")));
	}

	/**
	 * 文件已存在：为按md5找到的文件新增一条附件记录
	 */
	public AttachmentPo saveFile(Map<String, Object> params) {
		// With no record for this MD5, get(0) throws IndexOutOfBoundsException, so checkMd5 has to
		// succeed first.
		AttachmentPo stored = find("MD5_", params.get("fileMd5")).get(0);
		// The new record points at the existing file path and reuses its MD5, so no bytes are
		// copied; the name and size come from params.
		return record(params, stored.getFilePath(), stored.getMd5());
	}

	/**
	 * 按序号 0..n 合并分块后存储，并删除分块
	 */
	public AttachmentPo mergeChunks(Map<String, Object> params) throws Exception {
		Path dir = getChunkDir(params);
		List<InputStream> chunks = new ArrayList<InputStream>();
		// Chunks are read from index 0 upward until the first missing index, so every chunk must
		// be present before merging.
		for (int i = 0; Files.isRegularFile(dir.resolve(String.valueOf(i))); i++) {
			chunks.add(Files.newInputStream(dir.resolve(String.valueOf(i))));
		}
		AttachmentPo po;
		// Closing the SequenceInputStream also closes the chunk streams it holds, which lets the
		// directory be deleted afterwards.
		try (InputStream in = new SequenceInputStream(Collections.enumeration(chunks))) {
			po = store(in, params);
		}
		// This runs only after store succeeds; if store throws, the chunks stay in place for
		// another attempt.
		FileSystemUtils.deleteRecursively(dir);
		return po;
	}

	/**
	 * 删除附件记录，不再被其他记录引用的文件一并删除
	 */
	public void deleteFile(String[] attachmentIds) throws IOException {
		// Records are read before the delete so their file paths are still known afterwards.
		List<AttachmentPo> pos = attachmentRepository.findByIds(Arrays.asList(attachmentIds));
		attachment.deleteByIds(attachmentIds);
		for (AttachmentPo po : pos) {
			// Checked after the delete, so a path still used by another record, such as one
			// created by saveFile, keeps its file.
			if (BeanUtils.isNotEmpty(po.getFilePath()) && find("FILE_PATH_", po.getFilePath()).isEmpty()) {
				Files.deleteIfExists(Paths.get(AppFileUtil.getBasePath(), po.getFilePath()));
			}
		}
	}

	private AttachmentPo store(InputStream in, Map<String, Object> params) throws Exception {
		// A missing uploadType defaults to file, which gives paths such as file/<id>.
		String uploadType = Objects.toString(params.get("uploadType"), "file");
		// A fresh id for each store means two uploads never share a path, even with identical
		// content.
		String filePath = uploadType + "/" + UniqueIdUtil.getId();
		Path target = Paths.get(AppFileUtil.getBasePath(), filePath);
		Files.createDirectories(target.getParent());
		// 写入时同时计算md5
		DigestInputStream digestIn = new DigestInputStream(in, MessageDigest.getInstance("MD5"));
		// The digest is complete only after the copy has read the whole stream.
		Files.copy(digestIn, target);
		// HexFormat gives lower-case hex, 32 characters for an MD5.
		return record(params, filePath, HexFormat.of().formatHex(digestIn.getMessageDigest().digest()));
	}

	private AttachmentPo record(Map<String, Object> params, String filePath, String md5) {
		// The extension comes from originalFilename, and the size is whatever fileSize the caller
		// gives, not the number of bytes written.
		String fileName = (String) params.get("originalFilename");
		AttachmentPo po = new AttachmentPo(null, filePath, fileName, FileUtil.getFileExt(fileName), toLong(params.get("fileSize")),
				(String) params.get("curUserId"), (String) params.get("curUserName"), new Date());
		po.setMd5(md5);
		// The null id makes save insert a new row with a generated id.
		attachment.save(po);
		return po;
	}

	private List<AttachmentPo> find(String column, Object value) {
		QueryFilter queryFilter = new QueryFilter();
		queryFilter.addFilterWithRealValue(column, value, value, QueryOP.EQUAL);
		// No paging is set, so every matching record is returned.
		return attachmentRepository.query(queryFilter);
	}

	private Path getChunkDir(Map<String, Object> params) {
		// All chunks of one file share a single directory named by fileMd5.
		return Paths.get(AppFileUtil.getBasePath(), "chunk", (String) params.get("fileMd5"));
	}

	private static Long toLong(Object value) {
		// Null or empty values give null; non-numeric text throws NumberFormatException.
		return BeanUtils.isEmpty(value) ? null : Long.valueOf(value.toString());
	}
}
