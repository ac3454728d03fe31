/*
 * Runs FileUtils end to end on a 25000-byte file in a new temporary folder: split into 10000-byte
 * pieces, find them by base name and by wildcard, merge them back and copy the merge, comparing
 * bytes each time. A second split while the pieces still exist, a missing source and a missing
 * search folder are each expected to throw a fixed message. Cleanup must then leave only the three
 * whole files.
 */
package m.q.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 12: split a file into numbered pieces, find, merge, copy and clean them up. */
public class SplitMergeTest {

	@Test
	public void splitFindMergeAndCleanUp() throws Exception {
		File dir = Files.createTempDirectory("split").toFile();
		byte[] data = new byte[25000];
		for (int i = 0; i < data.length; i++) {
			// Bytes i*31 keep changing along the file, so a piece merged out of order would fail
			// the byte comparison.
			data[i] = (byte) (i * 31);
		}
		File src = new File(dir, "case.zip");
		Files.write(src.toPath(), data);

		List parts = FileUtils.split(src.getPath(), dir.getPath(), 10000);
		// 25000 bytes at 10000 per piece make two full pieces and a last one of 25000 - 2*10000 =
		// 5000 bytes, with suffixes counted from 0.
		assertEquals(Arrays.asList("case.zip_____0", "case.zip_____1", "case.zip_____2"), parts);
		assertEquals(5000, new File(dir, "case.zip_____2").length());
		assertEquals(parts, FileUtils.searchSplit("case.zip", dir.getPath()));
		assertEquals(3, FileUtils.search("case.zip_*", dir.getPath()).size());

		File merged = new File(dir, "merged.zip");
		FileUtils.merge(merged.getPath(), dir.getPath(), parts);
		assertArrayEquals(data, Files.readAllBytes(merged.toPath()));
		File copy = new File(dir, "copy.zip");
		FileUtils.copy(merged, copy);
		assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

		// a second split over parts still there is refused
		try {
			FileUtils.split(src.getPath(), dir.getPath(), 10000);
			fail();
		} catch (Exception e) {
			assertEquals("New File exists!!", e.getMessage());
		}
		FileUtils.cleanup("case.zip", dir.getPath());
		assertTrue(FileUtils.searchSplit("case.zip", dir.getPath()).isEmpty());
		// The three left are case.zip, merged.zip and copy.zip, so cleanup removed only the
		// pieces.
		assertEquals(3, dir.list().length);
	}

	@Test
	public void missingSourceOrFolderIsRefused() {
		try {
			FileUtils.split("/nonexistent/case.zip", 10);
			fail();
		} catch (Exception e) {
			assertEquals("Original File not exists!!", e.getMessage());
		}
		try {
			FileUtils.search("*", "/nonexistent");
			fail();
		} catch (Exception e) {
			assertEquals("Form Directory can't  be found!!", e.getMessage());
		}
	}
}
