/*
 * Checks that FileCleanUtil.autoClean deletes old files ending in .timeout.pdf under
 * target/test-files/openOffice. It keeps a fresh file with that ending and an equally old plain
 * pdf.
 */
package com.lc.ibps.cloud.file.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

@SpringBootTest
@ActiveProfiles("test")
class FileCleanUtilTest {

	private static File create(String name, long ageMillis) throws Exception {
		File file = new File("target/test-files/openOffice", name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1 });
		// Backdates the modification time, so 7200000 makes a file two hours old and 0 leaves it
		// new.
		file.setLastModified(System.currentTimeMillis() - ageMillis);
		return file;
	}

	@Test
	void oldTimeoutFilesAreRemoved() throws Exception {
		File old = create("a.timeout.pdf", 7200000);
		File young = create("b.timeout.pdf", 0);
		File other = create("c.pdf", 7200000);
		FileCleanUtil.autoClean();
		// The deletion can finish after autoClean returns, so the test polls once a second for up
		// to 90 seconds.
		for (int i = 0; i < 90 && old.exists(); i++) {
			Thread.sleep(1000);
		}
		assertTrue(!old.exists() && young.exists() && other.exists());
	}
}
