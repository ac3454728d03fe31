/*
 * Checks ChineseEncodeDecodeUtil's conversion of private-use code points to standard characters in
 * strings, in map values, in logged field updates and in the XML files of an imported case. It
 * also checks the path from rare characters to XSL image markup and back, through TranEUDC4XSL and
 * ChangedXML. Code points without a mapping are left in place while the others still convert, and
 * map values that are not strings are left alone.
 */
package m.q.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import m.q.common.log.AppLogTest;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Job 9: private-use (Big5 user-defined) rare characters to standard Unicode through the astar
 * stand-in's tables, and job 10: rare characters to XSL image markup and back.
 */
public class ChineseEncodeDecodeUtilTest {

	@Test
	public void rareCharactersBecomeStandardUnicode() throws Exception {
		ChineseEncodeDecodeUtil u = ChineseEncodeDecodeUtil.getInstance();
		// U+E000 is Big5 FA40, U+E311 is Big5 8E40, U+F849 is in the office's own extension table
		assertEquals("張堃三𦰩㐂", u.updateStringDataEncode("張\uE000三\uE311\uF849"));
		// Text without private-use characters comes back equal.
		assertEquals("plain 中文", u.updateStringDataEncode("plain 中文"));
		// a code without a mapping stays, the others are still converted
		assertEquals("喆\uE0FF", u.updateStringDataEncode("\uE001\uE0FF"));

		Map map = new HashMap();
		map.put("name", "李\uE002");
		map.put("count", Integer.valueOf(3));
		// The map is converted in place: the string value is replaced and the Integer is left as
		// it was.
		u.updateMapDataEncode(map);
		assertEquals("李犇", map.get("name"));
		assertEquals(Integer.valueOf(3), map.get("count"));
	}

	@Test
	public void conversionsAreLoggedUnderAplog34151() throws Exception {
		// The shared Recorder collects log lines, and it is removed in finally so later tests are
		// not recorded.
		AppLogTest.Recorder r = AppLogTest.record();
		String out;
		try {
			// Returns the converted value and logs under 34151 with table, key, document, case and
			// field; the unmapped trailing code point is kept.
			out = ChineseEncodeDecodeUtil.getInstance().updateStringDataEncodeAndApLog("AP_CASE", "PK1", "DOC1", "099123456",
					"NAME", "王\uE003\uE0FF");
			// already standard: nothing to change, but logged
			assertEquals("王堃", ChineseEncodeDecodeUtil.getInstance().updateStringDataEncodeAndApLog("AP_CASE", "PK2", "DOC1",
					"099123456", "NAME", "王堃"));
		} finally {
			Logger.getRootLogger().removeAppender(r);
		}
		assertEquals("王㵘\uE0FF", out);
		assertTrue(r.text.toString(), r.text.indexOf("|34151|難字轉換：表格[AP_CASE] 主鍵[PK1] 文件[DOC1] 案件[099123456] 欄位[NAME]") >= 0);
		assertTrue(r.text.indexOf("主鍵[PK2]") >= 0);
	}

	@Test
	public void importedCaseXmlIsRewritten() throws Exception {
		File caseDir = Files.createTempDirectory("case").toFile();
		File xmlDir = new File(caseDir, "XML");
		xmlDir.mkdir();
		// Three files: a form with a private-use character, an upper-case .XML holding only
		// standard text, and a file that is not XML.
		File form = new File(xmlDir, "P0101.xml");
		File plain = new File(xmlDir, "T0101.XML");
		File other = new File(xmlDir, "note.txt");
		Files.write(form.toPath(), "<form><name>陳\uE004</name></form>".getBytes(StandardCharsets.UTF_8));
		Files.write(plain.toPath(), "<form><name>陳</name></form>".getBytes(StandardCharsets.UTF_8));
		Files.write(other.toPath(), "\uE004".getBytes(StandardCharsets.UTF_8));
		// The unchanged file's time is kept to show that a file with nothing to convert is not
		// rewritten.
		long plainTime = plain.lastModified();

		ChineseEncodeDecodeUtil.getInstance().updateImportCaseXmlEncode(caseDir.getPath());

		assertEquals("<form><name>陳𡒊</name></form>", new String(Files.readAllBytes(form.toPath()), StandardCharsets.UTF_8));
		assertEquals(plainTime, plain.lastModified());
		// note.txt keeps its private-use character, so files without an xml extension are not
		// touched.
		assertEquals("\uE004", new String(Files.readAllBytes(other.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void imageTagsTurnBackIntoCharacters() throws Exception {
		// The markup holds one image tag for the single private-use character; tranImgTag2Word_Str
		// writes the text with that tag turned back into the character into sb and returns the
		// count, 1.
		String markup = new TranEUDC4XSL().Start("server1", 8080, "astar", 0x199, 5, "ab\uE001c");
		StringBuffer sb = new StringBuffer();
		assertEquals(1, ChineseEncodeDecodeUtil.getInstance().tranImgTag2Word_Str(markup, sb));
		assertEquals("ab\uE001c", sb.toString());
		try {
			// An img tag whose source does not fit the rare-character form is refused with an
			// exception whose message ends in CODE_FIND_TYPE_ERR.
			ChineseEncodeDecodeUtil.getInstance().tranImgTag2Word_Str("<img src=\"logo.png\"/>", new StringBuffer());
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().endsWith("CODE_FIND_TYPE_ERR."));
		}
	}

	@Test
	public void xmlTextBecomesXslMarkup() throws Exception {
		File dir = Files.createTempDirectory("xsl").toFile();
		File in = new File(dir, "P0101.xml");
		File out = new File(dir, "P0101-xsl.xml");
		// The input has an XML declaration, a stylesheet instruction, a name holding a private-use
		// character, a plain id and an empty element.
		Files.write(in.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"P0101.xsl\"?>"
				+ "<form no=\"P0101\"><applicant><name>林\uE005</name><id>A123</id></applicant><empty/></form>")
				.getBytes(StandardCharsets.UTF_8));

		// createNewXML reads in and writes the transformed document to out.
		ChangedXML.createNewXML(in.getPath(), out.getPath());

		org.dom4j.Document doc = XMLUtils.createDocument(out);
		assertEquals("P0101.xsl", doc.processingInstruction("xml-stylesheet").getValue("href"));
		assertEquals("P0101", doc.valueOf("/form/@no"));
		// Text is split into data children: type txt for standard characters and type img with a
		// file URL for the private-use one. Elements without text get no data child, and the
		// stylesheet instruction and attributes are carried over.
		assertEquals("林", doc.valueOf("//name/data[@type='txt']"));
		assertEquals("http://server1:8080/astar/100E00520120001994.GIF", doc.valueOf("//name/data[@type='img']/@file"));
		assertEquals("A123", doc.valueOf("//id/data[@type='txt']"));
		assertEquals(0, doc.selectNodes("//empty/*").size());
	}
}
