/*
 * These tests build a case zip with CaseZipBuilder in a temporary folder and read it back with
 * ApplyCaseBox. The zip they read must pass both the ZipBox structure check and the digest check.
 * Rewriting an entry in place has to break the digest check, and an attachment that is listed but
 * absent has to break the structure check. A folder packed with makeZip has to unpack as loose
 * files.
 */
package tipo.s050.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tipo.s050.common.exception.S050Exception;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.AttachmentVO;

/** Case zips as ApplyCaseBox reads and checks them, and the mail package's flat zip. */
public class ZipBoxTest {

    /**
     * The same value names both the folder inside the zip and its control XML, as the assertion on
     * xmlZipPath shows.
     */
    private static final String BASE = "T0103202612170800001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void settings() {
        // ZipBox and ApplyCaseBox then run with the server settings, loaded once before any test.
        ConstantLoader.init(ConstantLoader.USAGE_SERVER);
    }

    private ApplyCase readCase() throws Exception {
        File zip = new CaseZipBuilder(BASE).file("T0103.PDF", "%PDF-1.4 form").file("A0001.PDF", "%PDF-1.4 spec")
            .write(tmp.getRoot());
        return new ApplyCaseBox().readApplyCaseFromFile(zip);
    }

    @Test
    public void caseDigestsMatchTheDigestsItsXmlHolds() throws Exception {
        ApplyCase applyCase = readCase();
        assertEquals(BASE + "/" + BASE + ".xml", applyCase.xmlZipPath);
        assertEquals(2, applyCase.attachments.size());
        new ZipBox().checkZipStruct(applyCase);
        new ApplyCaseBox().checkDigest(applyCase);
    }

    @Test
    public void changedEntryNoLongerMatches() throws Exception {
        ApplyCase applyCase = readCase();
        // The entry is named with backslashes and a leading separator, the same form the missing
        // attachment's originalPath takes below.
        new ZipBox().updateZip(applyCase.savedPath, "\\" + BASE + "\\A0001.PDF", "%PDF-1.4 changed".getBytes());
        try {
            new ApplyCaseBox().checkDigest(applyCase);
            fail("a changed attachment passed the digest check");
        } catch (S050Exception e) {
            // The expected text is the digest message with both placeholders empty.
            assertEquals(Message.getMsg("S050.Error.Zip.WrongFormat.Digest", new String[] {"", ""}), e.getMessage());
        }
    }

    @Test
    public void missingEntryGivesNullAndFailsTheStructureCheck() throws Exception {
        ApplyCase applyCase = readCase();
        ZipBox zipBox = new ZipBox();
        // The lookup uses forward slashes, and an absent entry gives null rather than an
        // exception.
        assertNull(zipBox.getZipInsideFileBytes(applyCase.savedPath, BASE + "/none.PDF"));
        AttachmentVO missing = new AttachmentVO();
        missing.originalPath = "\\" + BASE + "\\none.PDF";
        // The attachment is added after reading, so the case lists it but the zip does not hold
        // it.
        applyCase.attachments.add(missing);
        try {
            zipBox.checkZipStruct(applyCase);
            fail("a listed attachment missing from the zip passed the structure check");
        } catch (S050Exception e) {
            assertEquals(Message.getMsg("S050.Error.Zip.Read.Structure.Fail", new String[] {applyCase.savedPath, ""}), e.getMessage());
        }
    }

    @Test
    public void mailFolderZipsAndUnzipsFlat() throws Exception {
        File serverDir = tmp.newFolder("A123456789");
        Files.write(new File(serverDir, "1001.xml").toPath(), "<email>1</email>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(serverDir, "1002.xml").toPath(), "<email>2</email>".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "A123456789.zip");
        new ZipBox().makeZip(serverDir, zip);

        File mailDir = new File(tmp.getRoot(), "mail");
        // The target folder does not exist yet; the assertions below expect both files directly in
        // it, not under an A123456789 subfolder.
        new ZipBox().unzipFile(zip, mailDir);
        String[] names = mailDir.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"1001.xml", "1002.xml"}, names);
        assertEquals("<email>2</email>", new String(Files.readAllBytes(new File(mailDir, "1002.xml").toPath()), StandardCharsets.UTF_8));
    }
}
