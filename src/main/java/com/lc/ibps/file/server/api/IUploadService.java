/*
 * Declares the pre-upload checks under /upload: checkMd5 by GET with the file's MD5, and
 * checkChunk by POST with an UploadFileVo describing the chunk. Both answer with a String
 * APIResult.
 */
package com.lc.ibps.file.server.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.file.server.model.UploadFileVo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 上传检查接口
 */
@RequestMapping("/upload")
@ResponseBody
public interface IUploadService {

	@GetMapping("/checkMd5")
	APIResult<String> checkMd5(String fileMd5);

	@PostMapping("/checkChunk")
	APIResult<String> checkChunk(UploadFileVo uploadFileVo);
}
