/*
 * Exposes file-upload endpoints: a one-step upload, an upload described by an UploadFileVo, an MD5
 * existence check, a chunk existence check, and a step that finishes a chunked upload by saving or
 * merging. Most entry points build a parameter map from the upload object and/or request
 * parameters, stamped with the current user's id, account and full name, and pass it with the file
 * stream to the service from getUploadService(). Uploads may first pass through FileCheckUtil,
 * depending on application properties. Errors are caught and written into the returned APIResult
 * through setExceptionResult with the attachment error state instead of being thrown.
 */
package com.lc.ibps.cloud.file.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.file.utils.FileCheckUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.fw.utils.FwFileUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.base.web.util.RequestUtil;
import com.lc.ibps.bpmn.utils.FunctionUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.file.util.FwFileBuildUtil;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;
import com.lc.ibps.file.server.api.IUploadMgrService;
import com.lc.ibps.file.server.api.IUploadService;
import com.lc.ibps.file.server.model.UploadFileVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Api(tags = {"文件上传"}, value = "文件上传")
@Service
public class UploadProvider extends GenericUploadProvider implements IUploadService, IUploadMgrService {

    // Defaults to false when the property is absent. When true, the upload-object variant of
    // uploadFile checks the multipart's own original filename and stores the file through
    // FwFileUtil instead of the upload service.
    @Value("${fm.file.enabled:false}")
    private boolean fmFileEnabled;


    /**
     * 上传文件，上传参数从请求参数uploadFileVo及单独的请求参数中读取
     * @param file
     * @return
     */
    @ApiOperation(value = "文件上传", notes = "根据上传参数上传文件，请在网关地址后添加“/zuul”否则中文文件会出现乱码；\r\n"
            + "request可选（暂时这样吧）参数1，uploadFileVo：{\r\n"
            + "  \"chunk\": \"string\",\r\n"
            + "  \"chunkSize\": 0,\r\n"
            + "  \"fileMd5\": \"string\",\r\n"
            + "  \"isChunk\": true,\r\n"
            + "  \"paramJson\": \"string\",\r\n"
            + "  \"uploadType\": \"string\"\r\n"
            + "}\r\n"
            + "request可选（暂时这样吧）参数uploadType：string\r\n"
            + "request可选（暂时这样吧）参数paramJson：json string\r\n"
            + "request可选（暂时这样吧）参数fileMd5：string\r\n"
            + "request可选（暂时这样吧）参数chunkSize：long\r\n"
            + "request可选（暂时这样吧）参数chunk：string\r\n"
            + "request可选（暂时这样吧）参数isChunk：boolean\r\n",
            extensions = @Extension(properties = {
                    @ExtensionProperty(name = "submitCtrl", value = "Y")})
    )
    @Signature
    public APIResult<AttachmentPo> uploadFile(
            @ApiParam(name = "file", value = "需上传文件", required = true) @RequestPart(name = "file", required = true) MultipartFile file) {
        APIResult<AttachmentPo> result = new APIResult<>();
        // The upload object arrives as a raw JSON string parameter and is parsed only when it is a
        // JSON object. Otherwise it stays null, and getUploadParams(UploadFileVo) returns an empty
        // map, so every value then comes from the request map.
        String uploadFileVoStr = getRequest().getParameter("uploadFileVo");
        UploadFileVo uploadFileVo = null;
        if(JacksonUtil.isJsonObject(uploadFileVoStr)) {
        	uploadFileVo = JacksonUtil.getDTO(uploadFileVoStr,UploadFileVo.class);
        }
        Map<String, Object> paramsVo = getUploadParams(uploadFileVo);
        Map<String, Object> paramsRequest = getUploadParams(getRequest());
        // Request values replace object values on equal keys. The request map always holds
        // uploadType, fileMd5, isChunk, chunk, chunkSize and the user keys, so none of the
        // object's values for these survive. For example, an object with uploadType "image" and no
        // uploadType request parameter ends with "file", the request-side default.
        paramsVo.putAll(paramsRequest);
        return upload(file, result, paramsVo);
    }

    /**
     * 按上传对象的参数上传文件，文件名和大小取自上传对象
     * @param file
     * @param uploadFileVo
     * @return
     */
    @ApiOperation(value = "文件上传", notes = "根据上传参数上传文件",
            extensions = @Extension(properties = {
                    @ExtensionProperty(name = "submitCtrl", value = "Y")})
    )
    @Signature
    public APIResult<AttachmentPo> uploadFile(
            @ApiParam(name = "file", value = "需上传文件", required = true) @RequestPart(name = "file", required = true) MultipartFile file,
            @RequestParam(name = "uploadFileVo") UploadFileVo uploadFileVo) {
        APIResult<AttachmentPo> result = new APIResult<>();
        try {
            // Checking is on unless disabled. The white check defaults to off and the blank check
            // defaults to on. A failed check throws into the catch below, so nothing is stored.
            if (AppUtil.getProperty("com.lc.ibps.upload.check.enabled", Boolean.class, true)) {
                boolean isCheckWhiteEnabled = AppUtil.getProperty("com.lc.ibps.upload.check.white.enabled", Boolean.class, false);
                boolean isCheckBlankEnabled = AppUtil.getProperty("com.lc.ibps.upload.check.blank.enabled", Boolean.class, true);
               // 校验
				FileCheckUtil.check(fmFileEnabled ? file.getOriginalFilename() : uploadFileVo.getFileName(), file.getInputStream(), isCheckWhiteEnabled, isCheckBlankEnabled);
            }
            Map<String, Object> paramsVo = getUploadParams(uploadFileVo);
            Map<String, Object> paramsRequest = getUploadParams(getRequest());
            // Same merge as in the single-argument variant: request-side keys overwrite those
            // built from the upload object.
            paramsVo.putAll(paramsRequest);
            // Name and size are taken from the upload object and overwrite any same-named keys
            // that came from paramJson. On the service path, the multipart's own name and size are
            // not used.
            paramsVo.put("originalFilename", uploadFileVo.getFileName());
            paramsVo.put("fileSize", uploadFileVo.getFileSize());
            if(fmFileEnabled){				
				// The current account and user name passed here come from the merged map, where
				// getUploadParams placed them from the login context. The returned attachment id,
				// the file and the parameters then build the attachment returned to the caller.
				Function<Map<String, Object>, Void> execution = FunctionUtil.createFwFunction();
				String curAccount = (String) paramsVo.get("curAccount");
				String curUserName = (String) paramsVo.get("curUserName");
				String attachmentId = FwFileUtil.uploadFile(file, curAccount, curUserName, uploadFileVo.getWbdh(),
						execution);
				result.setData(FwFileBuildUtil.buildReturnAttachment(attachmentId, file, paramsVo));
            }else{				
				// If the service returns null, the result is returned with no data and no error
				// set.
				AttachmentPo fileInfo = getUploadService().uploadFile(file.getInputStream(), paramsVo);
				if (fileInfo != null) {
					// 移除返回附件的文件内容
					fileInfo.setFileBytes(null);
					result.setData(fileInfo);
				}
			}
        } catch (Exception e) {
            // Covers check failures, stream errors and service errors alike, so the caller always
            // gets a result object rather than an exception.
            setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
        }
        return result;
    }

    // Shared body of the single-argument uploadFile. It validates the file, settles a usable file
    // name, adds the name and size to the caller's map, and stores the stream. Because it mutates
    // the map passed in, name and size overwrite any paramJson values.
    private APIResult<AttachmentPo> upload(MultipartFile file, APIResult<AttachmentPo> result,
            Map<String, Object> params) {
        AttachmentPo fileInfo = null;
        try {
            if (AppUtil.getProperty("com.lc.ibps.upload.check.enabled", Boolean.class, true)) {
                boolean isCheckWhiteEnabled = AppUtil.getProperty("com.lc.ibps.upload.check.white.enabled", Boolean.class, false);
                boolean isCheckBlankEnabled = AppUtil.getProperty("com.lc.ibps.upload.check.blank.enabled", Boolean.class, true);
                FileCheckUtil.check(file.getOriginalFilename(), file.getInputStream(), isCheckWhiteEnabled, isCheckBlankEnabled);
            }
            // 判断fileName为空检测
            String fileName = file.getOriginalFilename();
            // An empty name, or the literal text "[object Object]", is replaced with "file_"
            // followed by a generated unique id. This ensures originalFilename is never empty when
            // it reaches the service.
            if (BeanUtils.isEmpty(fileName) || "[object Object]".equals(fileName)) {
                fileName = StringUtil.build("file_", UniqueIdUtil.getId());
            }
            params.put("originalFilename", fileName);
            // Size is the multipart's own byte count, unlike the upload-object variant, which
            // trusts the size the client declares.
            params.put("fileSize", file.getSize());
            fileInfo = getUploadService().uploadFile(file.getInputStream(), params);
            if (fileInfo != null) {
                // 移除返回附件的文件内容
                fileInfo.setFileBytes(null);
                result.setData(fileInfo);
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
        }

        return result;
    }

    // Reports existence as the string "Y" or "N" rather than a boolean. On error, data stays unset
    // and the error fields are filled.
    @ApiOperation(value = "检查文件是否存在", notes = "检查文件是否存在")
    public APIResult<String> checkMd5(
            @ApiParam(name = "fileMd5", value = "文件唯一标识", required = true) @RequestParam(name = "fileMd5", required = true) String fileMd5) {
        APIResult<String> result = new APIResult<>();
        try {
            boolean isExists = getUploadService().checkMd5(fileMd5);
            result.setData(isExists ? "Y" : "N");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "检查分块文件", notes = "检查分块文件")
    public APIResult<String> checkChunk(
            @ApiParam(name = "uploadFileVo", value = "文件上传对象", required = true) @RequestBody(required = true) UploadFileVo uploadFileVo) {
        APIResult<String> result = new APIResult<>();
        try {
            // The map is built from the request body object alone; request parameters are not
            // merged in here. It still carries paramJson entries and the current user keys.
            boolean isExists = getUploadService().checkChunk(getUploadParams(uploadFileVo));
            result.setData(isExists ? "Y" : "N");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
        }
        return result;
    }

    @ApiOperation(value = "合并分块", notes = "合并分块",
            extensions = @Extension(properties = {
                    @ExtensionProperty(name = "submitCtrl", value = "Y")})
    )
    @Signature
    public APIResult<AttachmentPo> saveFile(
            @ApiParam(name = "uploadFileVo", value = "文件上传对象", required = true) @RequestBody(required = true) UploadFileVo uploadFileVo) {
        APIResult<AttachmentPo> result = new APIResult<>();
        // A true flag stores directly through saveFile, and a false flag asks the service to merge
        // the uploaded chunks. This step and the map building below run before the try, so an
        // exception from them is not turned into an error result.
        boolean fileExists = uploadFileVo.isFileExists();
        Map<String, Object> params = getUploadParams(uploadFileVo);
        // Name and size are always the client-declared values from the body and override
        // same-named paramJson entries.
        params.put("originalFilename", uploadFileVo.getFileName());
        params.put("fileSize", uploadFileVo.getFileSize());
        AttachmentPo fileInfo = null;
        try {
            if (fileExists) {
                // 已存在、直接保存
                fileInfo = getUploadService().saveFile(params);
            } else {
                // 合并保存分块
                fileInfo = getUploadService().mergeChunks(params);
            }
            if (fileInfo != null) {
                // 移除返回附件的文件内容
                fileInfo.setFileBytes(null);
                result.setData(fileInfo);
            }
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_ATTACHMENT.getCode(), StateEnum.ERROR_ATTACHMENT.getText(), e);
        }
        return result;
    }

    // A null object yields an empty map without user keys. Fixed fields are put first, so
    // paramJson entries can replace them; for example, paramJson {"uploadType":"x"} replaces the
    // object's uploadType. The user keys are put last, so paramJson cannot override curUserId,
    // curAccount or curUserName.
    private Map<String, Object> getUploadParams(UploadFileVo uploadFileVo) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (null == uploadFileVo) {
            return params;
        }
        params.put("uploadType", uploadFileVo.getUploadType());
        params.put("fileMd5", uploadFileVo.getFileMd5());
        params.put("isChunk", uploadFileVo.isChunk());
        params.put("chunk", uploadFileVo.getChunk());
        params.put("chunkSize", uploadFileVo.getChunkSize());
        // Malformed JSON is dropped silently, leaving only the fixed fields and user keys.
        if (StringUtil.isNotEmpty(uploadFileVo.getParamJson())) {
            try {
                Map<String, Object> paramMap = JacksonUtil.toMap(uploadFileVo.getParamJson());
                if (BeanUtils.isNotEmpty(paramMap)) {
                    params.putAll(paramMap);
                }
            } catch (Exception e) {
                // 解析失败时忽略
            }
        }
        // 当前用户信息从上下文获取
        params.put("curUserId", ContextUtil.getCurrentUser().getUserId());
        params.put("curAccount", ContextUtil.getCurrentUser().getAccount());
        params.put("curUserName", ContextUtil.getCurrentUser().getFullname());
        return params;
    }

    // Missing parameters fall back to uploadType "file" and isChunk true. chunk and chunkSize are
    // kept as the strings read from the request.
    private Map<String, Object> getUploadParams(HttpServletRequest request) {
        String uploadType = RequestUtil.getString(request, "uploadType", "file");
        String paramJson = RequestUtil.getString(request, "paramJson");

        String fileMd5 = RequestUtil.getString(request, "fileMd5");
        Boolean isChunk = RequestUtil.getBoolean(request, "isChunk", true);
        String chunk = RequestUtil.getString(request, "chunk");//分块
        String chunkSize = RequestUtil.getString(request, "chunkSize");//分块大小

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uploadType", uploadType);
        params.put("fileMd5", fileMd5);
        params.put("isChunk", isChunk);
        params.put("chunk", chunk);
        params.put("chunkSize", chunkSize);
        // Same precedence as the object variant: paramJson may override the five fixed keys but
        // not the user keys added afterwards, and a parse failure is ignored.
        if (StringUtil.isNotEmpty(paramJson)) {
            try {
                Map<String, Object> paramMap = JacksonUtil.toMap(paramJson);
                if (BeanUtils.isNotEmpty(paramMap)) {
                    params.putAll(paramMap);
                }
            } catch (Exception e) {
                // 解析失败时忽略
            }
        }
        // 当前用户信息从上下文获取
        params.put("curUserId", ContextUtil.getCurrentUser().getUserId());
        params.put("curAccount", ContextUtil.getCurrentUser().getAccount());
        params.put("curUserName", ContextUtil.getCurrentUser().getFullname());

        return params;
    }
}
