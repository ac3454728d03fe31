/*
 * Writes a zip whose entry names separate folders with backslashes, hands it to
 * ApplyCaseBox.reZip, and opens the result to find the same entries under slash-separated names
 * with the attachment bytes unchanged.
 */
package tipo.s050.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The send job re-zips a case before encrypting it; the editor's zips name folders with \. */
public class ApplyCaseBoxReZipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void caseMadeOnWindowsIsReZippedWithItsFolders() throws Exception {
		File send = tmp.newFolder("Send");
		File zip = new File(send, "P0801000001.zip");
		byte[] pdf = "%PDF-1.4 a".getBytes(StandardCharsets.US_ASCII);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// ZipEntry keeps a backslash as an ordinary character, so to a zip reader this name
			// has no folder in it.
			out.putNextEntry(new ZipEntry("P0801000001\\P0801000001.xml"));
			out.write("<application/>".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("P0801000001\\ATTACH\\a.pdf"));
			out.write(pdf);
		}
		// reZip returns a path string, which is wrapped in a File to check that the file exists.
		File again = new File(new ApplyCaseBox().reZip(zip));
		assertTrue(again.getPath(), again.isFile());
		try (ZipFile z = new ZipFile(again)) {
			// getEntry matches names exactly, so finding the slash form shows every separator was
			// converted.
			ZipEntry a = z.getEntry("P0801000001/ATTACH/a.pdf");
			assertTrue(a != null);
			assertArrayEquals(pdf, z.getInputStream(a).readAllBytes());
			assertTrue(z.getEntry("P0801000001/P0801000001.xml") != null);
		}
	}
}
