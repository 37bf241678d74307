/*
 * Shared base for upload and attachment endpoints. It gives subclasses the current servlet request
 * and the lazily injected UploadService. It also turns an APIRequest into a paged QueryFilter,
 * wraps list results with their paging data, and fills errors the same way everywhere.
 */
package com.lc.ibps.cloud.file.provider;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.components.upload.UploadService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 上传及附件服务的公共基类
 */
public abstract class GenericUploadProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger(GenericUploadProvider.class);

	@Resource
	@Lazy
	private UploadService uploadService;

	protected HttpServletRequest getRequest() {
		// Works only on a thread bound to a request; anywhere else, currentRequestAttributes
		// throws IllegalStateException.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	protected UploadService getUploadService() {
		return uploadService;
	}

	/**
	 * 请求参数转为等值条件，并带上分页（默认第1页、每页20条）
	 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		QueryFilter queryFilter = new QueryFilter();
		for (Map<String, String> parameter : request.getParameters()) {
			// Each parameter becomes an equality condition; when the filter reaches
			// AttachmentRepository.query, the key must be one of its known column names or the
			// query is rejected.
			queryFilter.addFilterWithRealValue(parameter.get("key"), parameter.get("value"), parameter.get("value"), QueryOP.EQUAL);
		}
		Map<String, Integer> page = request.getRequestPage();
		// With no requestPage, this gives page 1 with 20 rows. A present map fills in only the
		// missing entries; for example, {pageNo: 3} gives page 3 with 20 rows.
		queryFilter.setPage(page == null ? 1 : page.getOrDefault("pageNo", 1), page == null ? 20 : page.getOrDefault("limit", 20));
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> data) {
		// The cast holds only for lists built as a PageList, such as a paged repository result;
		// any other list throws ClassCastException.
		return new APIPageList<T>((PageList<T>) data);
	}

	protected void setExceptionResult(APIResult<?> result, int code, String text, Exception e) {
		// Logs the full stack trace, then stores the code and text, and keeps the exception
		// message as the cause.
		LOGGER.error(text, e);
		result.setState(code);
		result.setMessage(text);
		result.setCause(e.getMessage());
	}
}
