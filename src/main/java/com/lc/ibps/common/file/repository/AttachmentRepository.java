/*
 * Reads FILE_ATTACHMENT rows into AttachmentPo through column aliases that match the property
 * names. query turns a QueryFilter into an AND-joined WHERE clause with generated parameter names,
 * newest first. It returns either every match or one PageList page with its total. get and
 * findByIds look rows up by id.
 */
package com.lc.ibps.common.file.repository;

import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.common.file.persistence.entity.AttachmentPo;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 附件查询
 */
@Repository
public class AttachmentRepository {
	private static final String SELECT = "SELECT ID_ id, FILE_NAME_ fileName, EXT_ ext, TOTAL_BYTES_ totalBytes, CREATOR_ creator, "
			+ "CREATOR_NAME_ creatorName, CREATE_TIME_ createTime, FILE_PATH_ filePath, MD5_ md5 FROM FILE_ATTACHMENT";
	/**
	 * Filter columns are written into the SQL text, so only these names are accepted.
	 */
	private static final Set<String> COLUMNS = Set.of("ID_", "FILE_NAME_", "EXT_", "TOTAL_BYTES_", "CREATOR_",
			"CREATOR_NAME_", "CREATE_TIME_", "FILE_PATH_", "MD5_");
	private static final BeanPropertyRowMapper<AttachmentPo> MAPPER = new BeanPropertyRowMapper<AttachmentPo>(AttachmentPo.class);

	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * 按条件查询，设了分页时返回一页
	 */
	public List<AttachmentPo> query(QueryFilter queryFilter) {
		// Starting with 1 = 1 lets every condition be added with AND and keeps a query with no
		// filters valid.
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		MapSqlParameterSource params = new MapSqlParameterSource();
		for (Object[] filter : queryFilter.getFilters()) {
			if (!COLUMNS.contains(filter[0])) {
				throw new IllegalArgumentException("Unknown column: " + filter[0]);
			}
			// Names come from the number of values added so far, giving p0, p1 and so on, one per
			// condition.
			String name = "p" + params.getValues().size();
			where.append(" AND ").append(filter[0]).append(' ').append(((QueryOP) filter[1]).getOp()).append(" :").append(name);
			params.addValue(name, filter[2]);
		}
		String sql = SELECT + where + " ORDER BY CREATE_TIME_ DESC";
		int limit = queryFilter.getLimit();
		// A zero or negative limit, which is the QueryFilter default, returns all matches as a
		// plain list rather than a PageList.
		if (limit <= 0) {
			return namedParameterJdbcTemplate.query(sql, params, MAPPER);
		}
		// Counted with the same WHERE clause and values before the paging values are added, so the
		// total covers every page.
		Long total = namedParameterJdbcTemplate.queryForObject("SELECT COUNT(*) FROM FILE_ATTACHMENT" + where, params, Long.class);
		// Page numbers start at 1; for example, page 3 with a limit of 20 skips 40 rows.
		params.addValue("limit", limit).addValue("offset", (queryFilter.getPageNo() - 1) * limit);
		return new PageList<AttachmentPo>(namedParameterJdbcTemplate.query(sql + " LIMIT :limit OFFSET :offset", params, MAPPER),
				queryFilter.getPageNo(), limit, total);
	}

	public AttachmentPo get(String id) {
		List<AttachmentPo> list = findByIds(Collections.singletonList(id));
		// Returns null when no row has this id.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<AttachmentPo> findByIds(List<String> ids) {
		// Missing ids are skipped, and rows are not guaranteed to come back in the order of ids.
		return namedParameterJdbcTemplate.query(SELECT + " WHERE ID_ IN (:ids)", new MapSqlParameterSource("ids", ids), MAPPER);
	}
}
