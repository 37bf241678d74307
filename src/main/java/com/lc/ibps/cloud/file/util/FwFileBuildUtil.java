/*
 * Converts attachment records from the com.fw.signature library into AttachmentPo objects, and
 * builds the AttachmentPo returned after an upload. transferList calls transfer for each element.
 */
package com.lc.ibps.cloud.file.util;

import com.fw.signature.entity.Attachment;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 附件转换工具类
 * 
 */
public class FwFileBuildUtil {

	/**
	 * An empty input gives null. The creation time must match "yyyy-MM-dd HH:mm:ss", or a
	 * ParseException is thrown to the caller.
	 */
	public static AttachmentPo transfer(Attachment attachment) throws ParseException {
		if (BeanUtils.isEmpty(attachment)) {
			return null;
		}
		AttachmentPo targetAttachmentPo = new AttachmentPo();
		targetAttachmentPo.setId(attachment.getId());
		targetAttachmentPo.setFileName(attachment.getName());
		targetAttachmentPo.setTotalBytes(Long.valueOf(attachment.getSize()));
		targetAttachmentPo.setExt(attachment.getType());
		targetAttachmentPo.setCreator(attachment.getXzrbh());
		targetAttachmentPo.setCreateTime(DateFormatUtil.parse(attachment.getSj(), "yyyy-MM-dd HH:mm:ss"));
		return targetAttachmentPo;
	}

	public static List<AttachmentPo> transferList(List<Attachment> attachments) throws ParseException {
		// Returns null, not an empty list, for a null or empty input, so callers must check for
		// null.
		if (BeanUtils.isEmpty(attachments)) {
			return null;
		}
		List<AttachmentPo> targetAttachmentPos = new ArrayList<AttachmentPo>();
		for (Attachment attachment : attachments) {
			// An element that transfer treats as empty adds a null entry, which keeps the list the
			// same size as the input.
			targetAttachmentPos.add(FwFileBuildUtil.transfer(attachment));
		}
		return targetAttachmentPos;
	}

	/**
	 * 构造返回对象
	 * 
	 * @param attachmentId
	 * @param file
	 * @param paramsVo
	 * @return
	 */
	public static AttachmentPo buildReturnAttachment(String attachmentId, MultipartFile file,
			Map<String, Object> paramsVo) {
		String ext = FileUtil.getFileExt(file.getOriginalFilename());

		// Both values are cast to String, so a non-String value under these keys raises
		// ClassCastException. A missing key gives null.
		String curUserId = (String) paramsVo.get("curUserId");
		String curUserName = (String) paramsVo.get("curUserName");

		// Marks the record with FILE_NOT_FAIL and stamps it with the current time, not the time
		// the file was stored.
		return new AttachmentPo(attachmentId, AttachmentPo.FILE_NOT_FAIL, file.getOriginalFilename(), ext, file.getSize(),
				curUserId, curUserName, new Date());
	}

}
