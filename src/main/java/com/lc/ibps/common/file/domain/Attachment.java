/*
 * Writes FILE_ATTACHMENT rows with named-parameter SQL whose placeholders are filled from
 * AttachmentPo getters. save inserts a row, or hands off to update when the id already has one.
 * Before inserting, it fills in a missing id, create time and creator. deleteByIds removes rows
 * only; stored files are handled by UploadService.deleteFile.
 */
package com.lc.ibps.common.file.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;
import com.lc.ibps.common.file.repository.AttachmentRepository;

import java.util.Arrays;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 附件保存、修改、删除
 */
@Service
public class Attachment {
	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Resource
	private AttachmentRepository attachmentRepository;

	/**
	 * 新增，或按id更新已有的附件
	 */
	public void save(AttachmentPo po) {
		// Whether the id exists is found by reading the row first; a preset id with no row is
		// inserted under that id.
		if (BeanUtils.isNotEmpty(po.getId()) && attachmentRepository.get(po.getId()) != null) {
			update(po);
			return;
		}
		if (BeanUtils.isEmpty(po.getId())) {
			po.setId(UniqueIdUtil.getId());
		}
		if (po.getCreateTime() == null) {
			po.setCreateTime(new Date());
		}
		if (BeanUtils.isEmpty(po.getCreator())) {
			// Both creator fields are filled from the current context only when the creator id is
			// empty; a supplied creator keeps its own name.
			po.setCreator(ContextUtil.getCurrentUserId());
			po.setCreatorName(ContextUtil.getCurrentUser().getFullname());
		}
		// Each placeholder, such as :fileName, is read from the matching getter; fileBytes has no
		// column and is not written.
		namedParameterJdbcTemplate.update("INSERT INTO FILE_ATTACHMENT (ID_, FILE_NAME_, EXT_, TOTAL_BYTES_, CREATOR_, CREATOR_NAME_, CREATE_TIME_, FILE_PATH_, MD5_) "
				+ "VALUES (:id, :fileName, :ext, :totalBytes, :creator, :creatorName, :createTime, :filePath, :md5)",
				new BeanPropertySqlParameterSource(po));
	}

	public void update(AttachmentPo po) {
		// Overwrites every column, including creator and create time, so any field left null in
		// the po becomes null in the row.
		namedParameterJdbcTemplate.update("UPDATE FILE_ATTACHMENT SET FILE_NAME_ = :fileName, EXT_ = :ext, TOTAL_BYTES_ = :totalBytes, CREATOR_ = :creator, "
				+ "CREATOR_NAME_ = :creatorName, CREATE_TIME_ = :createTime, FILE_PATH_ = :filePath, MD5_ = :md5 WHERE ID_ = :id",
				new BeanPropertySqlParameterSource(po));
	}

	public void deleteByIds(String[] ids) {
		// The id list expands to one placeholder per id; for example, two ids give IN (?, ?).
		namedParameterJdbcTemplate.update("DELETE FROM FILE_ATTACHMENT WHERE ID_ IN (:ids)", new MapSqlParameterSource("ids", Arrays.asList(ids)));
	}
}
