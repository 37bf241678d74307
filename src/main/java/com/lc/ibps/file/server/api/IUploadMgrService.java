/*
 * Declares the upload endpoints under /upload: a bare multipart upload, an upload with an
 * UploadFileVo carrying type, MD5 and chunk details, and saveFile, which takes only an
 * UploadFileVo. Each one answers with the resulting attachment record inside APIResult.
 */
package com.lc.ibps.file.server.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;
import com.lc.ibps.file.server.model.UploadFileVo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传接口
 */
@RequestMapping("/upload")
@ResponseBody
public interface IUploadMgrService {

	@PostMapping("/uploadFile")
	APIResult<AttachmentPo> uploadFile(MultipartFile file);

	/**
	 * The overload of uploadFile is mapped to its own path, uploadFileByVo.
	 */
	@PostMapping("/uploadFileByVo")
	APIResult<AttachmentPo> uploadFile(MultipartFile file, UploadFileVo uploadFileVo);

	@PostMapping("/saveFile")
	APIResult<AttachmentPo> saveFile(UploadFileVo uploadFileVo);
}
