/*
 * Drives the attachment endpoints through MockMvc under the test profile, acting as the user named
 * in the X-User-Id and X-User-Name headers. One test follows a single attachment through save,
 * rename, get, transfer and remove. Another checks that query counts only the caller's own
 * attachments unless X-User-Super is true. The last checks that a bad query key is answered with
 * state 6000 and a cause message.
 */
package com.lc.ibps.cloud.file.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class AttachmentProviderTest {
	@Autowired
	private MockMvc mvc;

	/**
	 * Every request sends the same value as both user id and user name, with a JSON content type,
	 * even for GETs and param-only posts.
	 */
	private ResultActions call(MockHttpServletRequestBuilder request, String user) throws Exception {
		return mvc.perform(request.header("X-User-Id", user).header("X-User-Name", user).contentType(MediaType.APPLICATION_JSON));
	}

	/**
	 * Posts a minimal three-byte txt record and asserts the success message. The new id is read
	 * from $.variables.id, not from $.data.
	 */
	private String save(String fileName, String user) throws Exception {
		String body = call(post("/attachment/save").content("{\"fileName\":\"" + fileName + "\",\"ext\":\"txt\",\"totalBytes\":3}"), user)
				.andExpect(jsonPath("$.message").value("保存附件成功")).andReturn().getResponse().getContentAsString();
		return JsonPath.read(body, "$.variables.id");
	}

	@Test
	void saveGetRenameTransferRemove() throws Exception {
		String id = save("a.txt", "u1");
		call(post("/attachment/modifyName").param("attachmentId", id).param("fileName", "b.txt"), "u1")
				.andExpect(jsonPath("$.message").value("修改附件名成功"));
		call(get("/attachment/get").param("attachmentId", id), "u1")
				.andExpect(jsonPath("$.data.fileName").value("b.txt")).andExpect(jsonPath("$.data.creator").value("u1"));
		// Transfer answers a map keyed by attachment id, and it reports totalBytes as the string
		// "3".
		call(post("/attachment/transfer").content("{\"ids\":[\"" + id + "\"]}"), "u1")
				.andExpect(jsonPath("$.data." + id + ".fileName").value("b.txt"))
				.andExpect(jsonPath("$.data." + id + ".totalBytes").value("3"))
				.andExpect(jsonPath("$.data." + id + ".creatorName").value("u1"));
		call(post("/attachment/remove").param("attachmentIds", id), "u1").andExpect(jsonPath("$.message").value("删除附件成功"));
		// A removed id gives an answer without data rather than a failure state.
		call(get("/attachment/get").param("attachmentId", id), "u1").andExpect(jsonPath("$.data").doesNotExist());
	}

	@Test
	void queryShowsOnlyOwnAttachmentsUnlessSuper() throws Exception {
		save("q.txt", "u2");
		save("q.txt", "u3");
		// Both saves use the same name, so the filter matches two rows. With limit 1, totalCount
		// counts every visible match while dataResult holds one page: for u2 that is 1 and 1, and
		// as super it is 2 and 1.
		String request = "{\"parameters\":[{\"key\":\"FILE_NAME_\",\"value\":\"q.txt\"}],\"requestPage\":{\"pageNo\":1,\"limit\":1}}";
		call(post("/attachment/query").content(request), "u2")
				.andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.dataResult[0].creator").value("u2"));
		call(post("/attachment/query").content(request).header("X-User-Super", "true"), "u2")
				.andExpect(jsonPath("$.data.totalCount").value(2)).andExpect(jsonPath("$.data.dataResult.length()").value(1));
	}

	@Test
	void failureAnswersErrorState() throws Exception {
		// The parameter key is taken as a column name, so a key that is not a known column is
		// refused and named in the cause.
		call(post("/attachment/query").content("{\"parameters\":[{\"key\":\"1=1 OR ID_\",\"value\":\"x\"}]}"), "u1")
				.andExpect(jsonPath("$.state").value(6000)).andExpect(jsonPath("$.cause").value("Unknown column: 1=1 OR ID_"));
	}
}
