/*
 * Exercises the upload endpoints as user u1 named Alice, with physical removal of attachment files
 * turned on, and reads stored files under target/test-files. It covers chunked upload, where
 * chunks are kept per fileMd5, checked by index and size, and merged by saveFile into one file.
 * checkMd5 then finds that file by its real MD5, and saveFile reuses it when fileExists is true.
 * It also covers whole-file upload with a stored file shared by two records on remove, name and
 * size taken from uploadFileVo, and refusal of blacklisted extensions.
 */
package com.lc.ibps.cloud.file.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;

/**
 * The property makes remove delete the stored file, which the shared-file test depends on.
 */
@SpringBootTest(properties = "com.lc.ibps.remove-attachment-of-physical=true")
@AutoConfigureMockMvc
@ActiveProfiles("test")
class UploadProviderTest {
	@Autowired
	private MockMvc mvc;

	private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
		return mvc.perform(request.header("X-User-Id", "u1").header("X-User-Name", "Alice"));
	}

	private ResultActions json(String path, String body) throws Exception {
		return call(post(path).contentType(MediaType.APPLICATION_JSON).content(body));
	}

	private static MockMultipartFile file(String name, String content) {
		return new MockMultipartFile("file", name, "text/plain", content.getBytes());
	}

	private static String read(ResultActions result, String path) throws Exception {
		return JsonPath.read(result.andReturn().getResponse().getContentAsString(), path);
	}

	/**
	 * Resolves the filePath in the answer against target/test-files, the storage root these tests
	 * expect.
	 */
	private static Path stored(ResultActions result) throws Exception {
		return Paths.get("target/test-files", read(result, "$.data.filePath"));
	}

	@Test
	void chunksAreCheckedMergedAndReused() throws Exception {
		// A chunk upload succeeds without data, since no attachment record exists until saveFile.
		call(multipart("/upload/uploadFile").file(file("c.txt", "hel")).param("fileMd5", "m1").param("chunk", "0"))
				.andExpect(jsonPath("$.state").value(200)).andExpect(jsonPath("$.data").doesNotExist());
		call(multipart("/upload/uploadFile").file(file("c.txt", "lo")).param("fileMd5", "m1").param("chunk", "1"));
		// Chunk 1 holds "lo", which is 2 bytes, so a chunkSize of 2 gives Y and 3 gives N.
		json("/upload/checkChunk", "{\"fileMd5\":\"m1\",\"chunk\":\"1\",\"chunkSize\":2}").andExpect(jsonPath("$.data").value("Y"));
		json("/upload/checkChunk", "{\"fileMd5\":\"m1\",\"chunk\":\"1\",\"chunkSize\":3}").andExpect(jsonPath("$.data").value("N"));
		String md5 = DigestUtils.md5DigestAsHex("hello".getBytes());
		// Before the merge no attachment has this MD5, so checkMd5 answers N.
		call(get("/upload/checkMd5").param("fileMd5", md5)).andExpect(jsonPath("$.data").value("N"));
		// Chunks 0 and 1 are joined in order into "hello". The stored md5 is that content's hash,
		// not the m1 key. creator is u1 from the header, not u2 from paramJson.
		ResultActions merged = json("/upload/saveFile", "{\"fileMd5\":\"m1\",\"fileName\":\"c.txt\",\"fileSize\":5,\"paramJson\":\"{\\\"curUserId\\\":\\\"u2\\\"}\"}")
				.andExpect(jsonPath("$.data.md5").value(md5)).andExpect(jsonPath("$.data.creator").value("u1")).andExpect(jsonPath("$.data.totalBytes").value(5));
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(stored(merged)));
		// The merge also removes the chunk folder for m1.
		assertFalse(Files.exists(Paths.get("target/test-files/chunk/m1")));
		call(get("/upload/checkMd5").param("fileMd5", md5)).andExpect(jsonPath("$.data").value("Y"));
		// With fileExists true, only the MD5 and a new name are sent. A new record is made that
		// points at the file already stored.
		json("/upload/saveFile", "{\"fileMd5\":\"" + md5 + "\",\"fileName\":\"d.txt\",\"fileExists\":true}")
				.andExpect(jsonPath("$.data.fileName").value("d.txt"))
				.andExpect(jsonPath("$.data.filePath").value(read(merged, "$.data.filePath")));
	}

	@Test
	void wholeUploadIsStoredAndPhysicalRemoveKeepsSharedFile() throws Exception {
		// creatorName is Alice from the header, not Bob from paramJson, and the answer leaves
		// fileBytes out.
		ResultActions first = call(multipart("/upload/uploadFile").file(file("w.txt", "whole file")).param("uploadType", "doc").param("paramJson", "{\"curUserName\":\"Bob\"}"))
				.andExpect(jsonPath("$.data.fileName").value("w.txt")).andExpect(jsonPath("$.data.creatorName").value("Alice")).andExpect(jsonPath("$.data.fileBytes").doesNotExist());
		Path path = stored(first);
		assertArrayEquals("whole file".getBytes(), Files.readAllBytes(path));
		String md5 = DigestUtils.md5DigestAsHex("whole file".getBytes());
		// The second record shares the first one's stored file through the same MD5.
		String second = read(json("/upload/saveFile", "{\"fileMd5\":\"" + md5 + "\",\"fileName\":\"x.txt\",\"fileExists\":true}"), "$.data.id");
		call(post("/attachment/remove").param("attachmentIds", read(first, "$.data.id")));
		// The file survives because the second record still refers to it.
		assertTrue(Files.exists(path));
		call(post("/attachment/remove").param("attachmentIds", second)).andExpect(jsonPath("$.state").value(200));
		// Removing the last record that refers to the file deletes it, and after that checkMd5 no
		// longer finds the MD5.
		assertFalse(Files.exists(path));
		call(get("/upload/checkMd5").param("fileMd5", md5)).andExpect(jsonPath("$.data").value("N"));
	}

	@Test
	void uploadByVoTakesNameAndSizeFromIt() throws Exception {
		// The part is named v.bin, but fileName v.txt and fileSize 4 are taken from the
		// uploadFileVo JSON.
		call(multipart("/upload/uploadFileByVo").file(file("v.bin", "four")).param("uploadFileVo", "{\"fileName\":\"v.txt\",\"fileSize\":4}"))
				.andExpect(jsonPath("$.data.fileName").value("v.txt")).andExpect(jsonPath("$.data.totalBytes").value(4));
	}

	@Test
	void blackListedExtensionIsRefused() throws Exception {
		call(multipart("/upload/uploadFile").file(file("run.exe", "x"))).andExpect(jsonPath("$.state").value(6000));
		// The name inside the VO is checked, so v.exe is refused even though the part is called
		// v.txt.
		call(multipart("/upload/uploadFileByVo").file(file("v.txt", "x")).param("uploadFileVo", "{\"fileName\":\"v.exe\"}"))
				.andExpect(jsonPath("$.state").value(6000));
	}
}
