/*
 * Declares the attachment read endpoints under /attachment. These are a filtered query returning a
 * page of records with paging data, a single lookup by attachment id and wbdh, and transfer.
 * transfer takes ids together with a wbdh and returns a map of string maps. Every answer is
 * wrapped in APIResult.
 */
package com.lc.ibps.file.server.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.vo.IdKeyVo;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 附件查询接口
 */
@RequestMapping("/attachment")
@ResponseBody
public interface IAttachmentService {

	@PostMapping("/query")
	APIResult<APIPageList<AttachmentPo>> query(APIRequest request);

	@GetMapping("/get")
	APIResult<AttachmentPo> get(String attachmentId, String wbdh);

	@PostMapping("/transfer")
	APIResult<Map<String, Map<String, String>>> transfer(IdKeyVo idKeyVo);
}
