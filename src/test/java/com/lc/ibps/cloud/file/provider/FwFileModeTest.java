/*
 * Runs with fm.file.enabled=true, where attachments live in the signature file store and carry a
 * wbdh value. One test uploads through uploadFileByVo and reads the record back through get and
 * transfer. The other checks that FwFileBuildUtil.transfer rejects a time it cannot parse.
 */
package com.lc.ibps.cloud.file.provider;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fw.signature.entity.Attachment;
import com.jayway.jsonpath.JsonPath;
import com.lc.ibps.cloud.file.util.FwFileBuildUtil;

import java.text.ParseException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = "fm.file.enabled=true")
@AutoConfigureMockMvc
@ActiveProfiles("test")
class FwFileModeTest {
	@Autowired
	private MockMvc mvc;

	@Test
	void uploadThenGetAndTransfer() throws Exception {
		MockMultipartFile file = new MockMultipartFile("file", "s.pdf", "application/pdf", "pdf".getBytes());
		// The part holds the three bytes "pdf", matching fileSize 3. The test expects ext to come
		// out as pdf and creatorName to be taken from the X-User-Name header.
		String body = mvc.perform(multipart("/upload/uploadFileByVo").file(file).param("uploadFileVo", "{\"fileName\":\"s.pdf\",\"fileSize\":3,\"wbdh\":\"W1\"}")
				.header("X-User-Id", "u1").header("X-User-Account", "alice").header("X-User-Name", "Alice"))
				.andExpect(jsonPath("$.data.fileName").value("s.pdf")).andExpect(jsonPath("$.data.ext").value("pdf"))
				.andExpect(jsonPath("$.data.creatorName").value("Alice")).andReturn().getResponse().getContentAsString();
		String id = JsonPath.read(body, "$.data.id");
		// This get runs as account bob, yet creator must still be alice, so creator comes from the
		// stored record's uploader and not from the caller.
		mvc.perform(get("/attachment/get").param("attachmentId", id).param("wbdh", "W1").header("X-User-Account", "bob"))
				.andExpect(jsonPath("$.data.fileName").value("s.pdf")).andExpect(jsonPath("$.data.totalBytes").value(3))
				.andExpect(jsonPath("$.data.creator").value("alice"));
		// No user headers are sent here. Transfer reports totalBytes as the string "3", while get
		// gave the number 3.
		mvc.perform(post("/attachment/transfer").contentType(MediaType.APPLICATION_JSON).content("{\"ids\":[\"" + id + "\"],\"wbdh\":\"W1\"}"))
				.andExpect(jsonPath("$.data." + id + ".ext").value("pdf")).andExpect(jsonPath("$.data." + id + ".totalBytes").value("3"));
	}

	@Test
	void unparsableTimeThrows() {
		// The store stamps times as yyyy-MM-dd HH:mm:ss, so a slash-separated time is expected to
		// raise ParseException.
		assertThrows(ParseException.class, () -> FwFileBuildUtil.transfer(new Attachment("1", "a.txt", "1", "txt", "alice", "12/12/2026", "W1")));
	}
}
