/*
 * Covers four utilities inside a JUnit temporary folder: a zip and unzip round trip that keeps
 * non-ASCII folder and file names along with their UTF-8 content, an XML parse in a named encoding
 * followed by a default one, splitting a file into pieces and merging them back, and a SwingWorker
 * whose construct throws. Each test writes its own input, so no test depends on the order the
 * tests run in.
 */
package org.apache.commons.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipsAndUnzipsAFolderWithAChineseFileName() throws Exception {
		File folder = tmp.newFolder("case");
		File sub = new File(folder, "附件");
		sub.mkdir();
		Files.write(new File(sub, "申請書.txt").toPath(), "專利申請".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "a.xml").toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));

		// The zip is expected beside the folder and named after it, and unzipping puts the entries
		// back under a case folder.
		ZipUtil.zip(folder.getPath());
		File zip = new File(tmp.getRoot(), "case.zip");
		assertTrue(zip.isFile());
		File out = new File(tmp.getRoot(), "out");
		UnZipUtil.unzip(zip, out.getPath());

		assertEquals("專利申請", new String(Files.readAllBytes(new File(out, "case/附件/申請書.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("<a/>", new String(Files.readAllBytes(new File(out, "case/a.xml").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aFileReadInItsOwnEncodingLeavesTheNextReadInUtf8() throws Exception {
		File big5 = tmp.newFile("big5.xml");
		// Big5 bytes for this character are not valid UTF-8, so the parse returns it only if the
		// named encoding is used.
		Files.write(big5.toPath(), "<a>王</a>".getBytes("Big5"));
		File utf8 = tmp.newFile("utf8.xml");
		Files.write(utf8.toPath(), "<a>李</a>".getBytes(StandardCharsets.UTF_8));
		assertEquals("王", XMLUtils.createDocument(big5.getPath(), "Big5").valueOf("/a"));
		assertEquals("李", XMLUtils.createDocument(utf8.getPath()).valueOf("/a"));
	}

	@Test
	public void splitsAFileIntoPiecesAndMergesThemBack() throws Exception {
		byte[] data = new byte[2500];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		File src = tmp.newFile("case.zip");
		Files.write(src.toPath(), data);
		File dir = tmp.newFolder("send");

		List pieces = FileUtils.split(src.getPath(), dir.getPath(), 1000);
		// 2500 bytes at 1000 per piece make pieces of 1000, 1000 and 2500 - 2000 = 500 bytes.
		assertEquals(Arrays.asList("case.zip_____0", "case.zip_____1", "case.zip_____2"), pieces);
		assertEquals(500, new File(dir, "case.zip_____2").length());
		assertEquals(pieces, FileUtils.searchSplit("case.zip", dir.getPath()));

		// The merge is written outside the pieces' folder, so after cleanup that folder holds
		// nothing.
		File merged = new File(tmp.getRoot(), "merged.zip");
		FileUtils.merge(merged.getPath(), dir.getPath(), pieces);
		assertArrayEquals(data, Files.readAllBytes(merged.toPath()));

		FileUtils.cleanup("case.zip", dir.getPath());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void workerThatThrowsStillFinishesOnTheSwingThread() throws Exception {
		// An Error rather than an Exception; get() is expected to hand back this same object as
		// the worker's result.
		final Error thrown = new UnsatisfiedLinkError("no native library");
		// Filled on the event thread and read on the test thread; the latch's countDown before
		// await returns makes these writes visible.
		final Object[] seen = new Object[2];
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				throw thrown;
			}

			public void finished() {
				seen[0] = Boolean.valueOf(SwingUtilities.isEventDispatchThread());
				seen[1] = get();
				done.countDown();
			}
		};
		worker.start();
		// Waits at most 10 seconds, so a finished that never runs fails the test instead of
		// hanging it.
		assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(Boolean.TRUE, seen[0]);
		assertSame(thrown, seen[1]);
	}
}
