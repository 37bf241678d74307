/*
 * Serves attachment records through APIResult-wrapped operations: paged query, single fetch, save,
 * rename, delete, and an id-to-summary transfer. Reads come from either the local repository or,
 * when fm.file.enabled is set, an external signature file system. That system is reached through
 * FwFileUtil with a function from FunctionUtil and the current user's account and full name.
 * Writes go through the Attachment domain object. Delete is the one exception: a property makes it
 * remove physical files through the upload service. Any exception inside a method body is caught
 * and turned into an ERROR_ATTACHMENT result, so callers read failures from the result rather than
 * from a thrown exception.
 */
package com.lc.ibps.cloud.file.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.fw.utils.FwFileUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.utils.FunctionUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.file.util.FwFileBuildUtil;
import com.lc.ibps.cloud.vo.IdKeyVo;
import com.lc.ibps.common.file.domain.Attachment;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;
import com.lc.ibps.common.file.repository.AttachmentRepository;
import com.lc.ibps.file.server.api.IAttachmentMgrService;
import com.lc.ibps.file.server.api.IAttachmentService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：附件 服务实现
 * </pre>
 */
@Api(tags = { "附件中心" }, value = "附件中心")
@Service
public class AttachmentProvider extends GenericUploadProvider implements IAttachmentService, IAttachmentMgrService {
	// Injected lazily and resolved on first use.
	@Resource
	@Lazy
	private AttachmentRepository attachmentRepository;

	@Resource
	@Lazy
	private Attachment attachment;

	// When true, remove deletes stored files through the upload service. With the default false,
	// it deletes records through the domain object.
	@Value("${com.lc.ibps.remove-attachment-of-physical:false}")
	private boolean isRemoveAttachmentOfPhysical;

	// When true, get and transfer read attachments from the external signature file system instead
	// of the local repository.
	@Value("${fm.file.enabled:false}")
	private boolean fmFileEnabled;

	/**
	 * 查询
	 */
	@ApiOperation(value = "【附件】列表(分页条件查询)数据", notes = "【附件】列表(分页条件查询)数据")
	@Override
	public APIResult<APIPageList<AttachmentPo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<AttachmentPo>> result = new APIResult<APIPageList<AttachmentPo>>();
		try {
			// Builds the filter, including paging, from the request's query JSON.
			QueryFilter queryFilter = getQueryFilter(request);
			// 如果不是管理员，则只返回本人创建的附件
			if (!ContextUtil.isSuper()) {
				// Non-super users get an extra CREATOR_ = current user id condition, so they see
				// only their own attachments. Super users see all.
				queryFilter.addFilterWithRealValue("CREATOR_", ContextUtil.getCurrentUserId(), ContextUtil.getCurrentUserId(), QueryOP.EQUAL);
			}
			List<AttachmentPo> data = attachmentRepository.query(queryFilter);
			// Wraps the list together with the paging data produced by the query.
			APIPageList<AttachmentPo> apiPageData = getAPIPageList(data);
			result.setData(apiPageData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
		}
		return result;
	}

	/**
	 * 查询
	 */
	@ApiOperation(value = "查询", notes = "根据id查询")
	@Override
	public APIResult<AttachmentPo> get(@ApiParam(name = "attachmentId", value = "附件id", required = true) @RequestParam(name = "attachmentId", required = true) String attachmentId,
									   @ApiParam(name = "attachmentId", value = "外部单号", required = true) @RequestParam(name = "wbdh", required = false) String wbdh) {
		APIResult<AttachmentPo> result = new APIResult<AttachmentPo>();
		try {
			// 是否启用电子签名系统
			if (fmFileEnabled){
				// Both the function and the current user are handed to FwFileUtil. A null current
				// user would throw a NullPointerException here, which ends up as an error result.
				Function<Map<String, Object>, Void> execution = FunctionUtil.createFwFunction();
				User currentUser = ContextUtil.getCurrentUser();
				// wbdh is used only in this branch; the local branch ignores it.
				AttachmentPo attachmentPo = FwFileBuildUtil.transfer(FwFileUtil.getFileByFileId(attachmentId, wbdh, currentUser.getAccount(), currentUser.getFullname(), execution));
				result.setData(attachmentPo);
			}else {
				result.setData(attachmentRepository.get(attachmentId));
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
		}
		return result;
	}

	/**
	 * 保存
	 */
	@ApiOperation(value = "保存", notes = "保存【附件】信息", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> save(@ApiParam(name = "attachmentPo", value = "附件对象", required = true) @RequestBody(required = true) AttachmentPo attachmentPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The id is read from the same object after saving, so the caller gets whatever id it
			// carries once save returns.
			attachment.save(attachmentPo);

			result.setMessage(I18nUtil.getMessage("com.lc.ibps.cloud.file.provider.AttachmentProvider.save"));
			result.addVariable("id", attachmentPo.getId());
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
		}
		return result;
	}

	/**
	 * 修改附件名称
	 */
	@ApiOperation(value = " 修改附件名", notes = " 修改附件名", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> modifyName(@ApiParam(name = "attachmentId", value = "附件id", required = true) @RequestParam(name = "attachmentId", required = true) String attachmentId,
			@ApiParam(name = "fileName", value = "附件名称", required = true) @RequestParam(name = "fileName", required = true) String fileName) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// If no record is returned, setFileName throws a NullPointerException, and the caller
			// gets an error result instead of a rename.
			AttachmentPo po = attachmentRepository.get(attachmentId);
			po.setFileName(fileName);
			// 保存
			attachment.update(po);

			result.setMessage(I18nUtil.getMessage("com.lc.ibps.cloud.file.provider.AttachmentProvider.modifyName"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
		}
		return result;
	}

	/**
	 * 删除
	 */
	@ApiOperation(value = "批量删除【附件】记录", notes = "批量删除【附件】记录", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> remove(@ApiParam(name = "attachmentIds", value = "附件ID数组", required = true) @RequestParam(name = "attachmentIds", required = true) String[] attachmentIds) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Exactly one of the two deletions runs, chosen by the property.
			if (isRemoveAttachmentOfPhysical) {// 删除附件文档
				getUploadService().deleteFile(attachmentIds);
			} else {
				// 删除
				attachment.deleteByIds(attachmentIds);
			}

			result.setMessage(I18nUtil.getMessage("com.lc.ibps.cloud.file.provider.AttachmentProvider.remove"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "附件数据转换", notes = "附件数据转换")
	@Override
	public APIResult<Map<String, Map<String, String>>> transfer(@ApiParam(name = "idKeyVo", value = "附件id集合", required = true) @RequestBody(required = true) IdKeyVo idKeyVo) {
		APIResult<Map<String, Map<String, String>>> result = new APIResult<Map<String, Map<String, String>>>();
		try {
			// 转换为 键值对的数据模式
			Map<String, Map<String, String>> mapData = new HashMap<String, Map<String, String>>();

			// Null or empty ids skip the lookup, so the result holds an empty map rather than an
			// error.
			if (BeanUtils.isNotEmpty(idKeyVo.getIds())) {
				List<AttachmentPo> pos = null;
				// 是否启用电子签名系统
				if(fmFileEnabled){
					Function<Map<String, Object>, Void> execution = FunctionUtil.createFwFunction();
					User currentUser = ContextUtil.getCurrentUser();
					// Same external path as get, but fetched as a list and converted into
					// AttachmentPo objects.
					List<com.fw.signature.entity.Attachment> fileList = FwFileUtil.getFileList(idKeyVo.getIds(), idKeyVo.getWbdh(),  currentUser.getAccount(),currentUser.getFullname(), execution);
					pos = FwFileBuildUtil.transferList(fileList);
				} else {
					pos = attachmentRepository.findByIds(idKeyVo.getIds());
				}
				// Each summary is keyed by attachment id. A repeated id overwrites the earlier
				// entry.
				for (AttachmentPo po : pos) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", po.getId());
					map.put("fileName", po.getFileName());
					map.put("ext", po.getExt());
					// The byte count is turned into a string, since every value in the map is a
					// String.
					map.put("totalBytes", StringUtil.build(po.getTotalBytes()));
					map.put("creator", po.getCreator());
					map.put("creatorName", po.getCreatorName());
					// Creation time is sent as epoch milliseconds, for example 1000 for one second
					// after the epoch. A null create time throws here and fails the whole call.
					map.put("createTimestamp", StringUtil.build(po.getCreateTime().getTime()));
					mapData.put(po.getId(), map);
				}
			}

			result.setData(mapData);
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
		}
		return result;
	}

}
