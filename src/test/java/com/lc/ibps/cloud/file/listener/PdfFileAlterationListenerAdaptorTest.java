/*
 * Checks that the monitor started on a folder wakes a thread waiting on the shared lock when a
 * file appears there.
 */
package com.lc.ibps.cloud.file.listener;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfFileAlterationListenerAdaptorTest {

	@Test
	void createdFileWakesWaiter(@TempDir Path dir) throws Exception {
		AtomicBoolean lock = new AtomicBoolean();
		FileAlterationMonitor monitor = PdfFileAlterationListenerAdaptor.start(lock, dir.toFile());
		long start = System.currentTimeMillis();
		// The file is written while the lock is held, so a notifier can take the monitor only
		// after wait releases it, and no wake-up is lost.
		synchronized (lock) {
			Files.write(dir.resolve("a.pdf"), new byte[] { 1 });
			lock.wait(10000);
		}
		PdfFileAlterationListenerAdaptor.stop(monitor);
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}
