/*
 * Checks XMLUtils parsing, editing, saving and conversion, then iTextUtil building a two-page PDF
 * with Chinese text, a barcode and a print script. Last, PrintWorker turns a folder of images into
 * PDFs and print jobs. The print test runs PrintWorker on its own thread, polls the spool folder
 * for a new job, then interrupts and joins the worker.
 */
package m.q.common.util;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import com.lowagie.text.pdf.PdfReader;

import org.dom4j.Document;
import org.junit.Test;

/** Jobs 11, 14 and 15: XML helpers, building a PDF, and printing a folder of images. */
public class DocumentOutputTest {

	@Test
	public void xmlIsParsedEditedAndSaved() throws Exception {
		File f = File.createTempFile("P0101", ".xml");
		byte[] body = "<form receive-date=\"2005/01/01\"><name>王</name></form>".getBytes(StandardCharsets.UTF_8);
		byte[] withBom = new byte[body.length + 3];
		// withBom puts the three-byte UTF-8 byte order mark ahead of the body, so
		// createDocument(byte[]) must skip it before parsing.
		withBom[0] = (byte) 0xEF; withBom[1] = (byte) 0xBB; withBom[2] = (byte) 0xBF;
		System.arraycopy(body, 0, withBom, 3, body.length);
		Document doc = XMLUtils.createDocument(withBom);
		// writeValue sets an attribute found by XPath, writeElement sets element text, and
		// addElement adds an agent child with one sub-element per Hashtable entry, as the reads
		// below confirm.
		XMLUtils.writeValue(doc, "//@receive-date", "2005/06/16");
		XMLUtils.writeElement(doc, "/form/name", "李");
		Hashtable ht = new Hashtable();
		ht.put("id", "A123");
		XMLUtils.addElement(doc, "/form", "agent", ht);
		XMLUtils.saveToFile(doc, f.getPath());

		// a file read in its own encoding leaves the next file read in UTF-8
		File big5 = File.createTempFile("big5", ".xml");
		Files.write(big5.toPath(), "<a>王</a>".getBytes("Big5"));
		assertEquals("王", XMLUtils.createDocument(big5.getPath(), "Big5").valueOf("/a"));
		// The saved file is read only after the Big5 read, so it shows the earlier encoding did
		// not carry over.
		Document again = XMLUtils.createDocument(f.getPath());
		assertEquals("2005/06/16", again.valueOf("/form/@receive-date"));
		assertEquals("李", again.valueOf("/form/name"));
		assertEquals("A123", again.valueOf("/form/agent/id"));
		// The regex strips the XML declaration so only the element structure is compared; Map.of
		// supplies a one-entry map copied into a Hashtable.
		assertEquals("<r><k>v</k></r>", XMLUtils.convertXMLfromHashtable("r", new Hashtable(java.util.Map.of("k", "v"))).replaceAll("<\\?.*\\?>\\s*", ""));
		// external entities are not read
		String read;
		try {
			// Both outcomes pass, refusal by exception or the entity expanding to nothing, as long
			// as no file content comes back.
			read = XMLUtils.createDocumentFromString("<!DOCTYPE a [<!ENTITY x SYSTEM \"file:///etc/hostname\">]><a>&x;</a>").valueOf("/a");
		} catch (Exception refused) {
			read = "";
		}
		assertEquals("", read);
	}

	@Test
	public void pdfWithChineseTextBarcodeAndPrintScript() throws Exception {
		File f = File.createTempFile("doc", ".pdf");
		iTextUtil pdf = new iTextUtil(f.getPath());
		pdf.addString("發明專利申請書");
		pdf.addBarcode("P0101");
		pdf.creatNewPage();
		pdf.addString("第二頁");
		// close(true, true) hands back the PDF bytes in a ByteArrayOutputStream, which the cast
		// relies on, and the file on disk no longer exists afterwards.
		byte[] copy = ((ByteArrayOutputStream) pdf.close(true, true)).toByteArray();

		assertFalse(f.exists());
		PdfReader r = new PdfReader(copy);
		assertEquals(2, r.getNumberOfPages());
		assertEquals("this.print(false);", r.getJavaScript().trim());
		// ISO-8859-1 maps every byte to one char, so the font name can be searched in the binary
		// PDF, showing the Chinese text used MHei-Medium.
		assertTrue(new String(copy, StandardCharsets.ISO_8859_1).contains("MHei-Medium"));
	}

	@Test
	public void imagesArePrintedThroughTheViewerAndLp() throws Exception {
		File img = Files.createTempDirectory("img").toFile();
		// The PDF folder is a sibling of the image folder, named with a -pdf suffix.
		File pdfDir = new File(img.getParentFile(), img.getName() + "-pdf");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", new File(img, "scan.png"));
		File spool = new File("target/lp-spool");
		// Jobs already in the spool are counted so that only a job created by this run is taken.
		int before = spool.exists() ? spool.list().length : 0;

		// The third argument is the absolute path of the viewer program found under stubs/bin.
		Thread worker = new Thread(new PrintWorker(img.getPath(), pdfDir.getPath(), new File("stubs/bin/acroread").getAbsolutePath()));
		worker.start();
		File job = null;
		for (int i = 0; i < 300 && job == null; i++) { // at most 30 s
			File[] jobs = spool.listFiles((d, n) -> n.startsWith("stub-"));
			if (jobs != null && jobs.length > before) {
				job = jobs[jobs.length - 1];
			} else {
				Thread.sleep(100);
			}
		}
		worker.interrupt(); // it would wait a minute a file before emptying pdfDir
		worker.join(10000);

		assertNotNull("no print job recorded", job);
		// The source image is removed after conversion, and its PDF is named imag plus the image's
		// base name.
		assertFalse(new File(img, "scan.png").exists());
		assertTrue(new File(pdfDir, "imagscan.pdf").isFile());
		String ps = new String(Files.readAllBytes(job.toPath()), StandardCharsets.ISO_8859_1);
		// The job must be PostScript with one page, one for the single image.
		assertTrue(ps, ps.startsWith("%!PS-Adobe-3.0") && ps.contains("%%Pages: 1"));
	}
}
