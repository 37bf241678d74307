/*
 * Declares the attachment write endpoints under /attachment: save a record, rename an attachment
 * by id, and remove attachments by an array of ids. Implementations supply the behavior, and each
 * returns an APIResult whose state carries the outcome.
 */
package com.lc.ibps.file.server.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 附件管理接口
 */
@RequestMapping("/attachment")
@ResponseBody
public interface IAttachmentMgrService {

	@PostMapping("/save")
	APIResult<Void> save(AttachmentPo attachmentPo);

	@PostMapping("/modifyName")
	APIResult<Void> modifyName(String attachmentId, String fileName);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] attachmentIds);
}
