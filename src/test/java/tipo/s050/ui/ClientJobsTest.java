/*
 * Drives the desktop client's local jobs end to end, one test per job. Each test gets a started
 * ClientFixture through start and stop, writes case archives with CaseBuilder into the configured
 * folders, and calls panel methods through c.job or ClientFixture.edt. It then checks files on
 * disk, table models and the messages the fixture recorded. One software certificate, made by
 * keytool in makePfx, is shared through the static pfx and cert fields by the certificate and
 * signing tests. Modal dialogs are answered from the test thread: inDialog polls for a dialog and
 * queues an action on it, choosePfx walks the two certificate dialogs, and ClientFixture.reply
 * answers message prompts.
 */
package tipo.s050.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cg.crypto.CGCAPIJNI;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tipo.s050.common.log.LogBean;
import tipo.s050.common.log.LogBox;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.DesBox;
import tipo.s050.common.util.ZipBox;
import tipo.s050.common.vo.ApplyCase;
import tipo.s050.common.vo.Signer;

/** The client's local jobs, each driven through the panels' own methods under Xvfb. */
public class ClientJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own fixture, started and
     * stopped by start and stop.
     */
    private final ClientFixture c = new ClientFixture();

    /**
     * Class-wide temporary folder, created before makePfx runs, so the keystore lasts for every
     * test of the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Password for both the PKCS12 store and its key; choosePfx gets it for good runs, and a
     * different string such as "wrong" is expected to leave isClickOK false.
     */
    private static final String PIN = "pfx-pin-7";
    /**
     * Set once by makePfx: the keystore file the certificate dialog is pointed at, and its
     * certificate, whose dates and serial number later asserts compare.
     */
    private static File pfx;
    private static X509Certificate cert;


    @Before
    public void start() throws Exception {
        c.start();
    }

    @After
    public void stop() throws Exception {
        c.stop();
    }

    /**
     * Maps a configuration key such as SignatureFolder to its folder through the fixture.
     */
    private static File folder(String key) {
        return ClientFixture.folder(key);
    }

    @Test
    public void startBuildsTheMainWindowWithSixTabsAndTheToolbar() throws Exception {
        // Expects exactly six tabs, eight toolbar components and five menus; the titles are
        // compared in tab order, so reordering tabs breaks the check.
        assertEquals(6, c.frame.tabbedPane.getTabCount());
        String[] titles = new String[6];
        for (int i = 0; i < 6; i++) {
            titles[i] = c.frame.tabbedPane.getTitleAt(i);
        }
        assertArrayEquals(new String[] {"簽章匣", "送件匣", "送件備份", "資源回收筒", "日誌", "通知信件匣"}, titles);
        assertEquals(8, c.frame.toolBar.getComponentCount());
        assertEquals(5, c.frame.getJMenuBar().getMenuCount());
    }

    @Test
    public void readHandOverCasesMovesGoodOnesToTheSignFolderAndOthersToError() throws Exception {
        // The first case has an attachment and no receive number; the second carries receive
        // number R001, and the import is expected to put it in the error subfolder while the first
        // reaches the sign folder as its case number plus .ZIP, with the info XML inside.
        File in = folder("SendImportFolder");
        CaseBuilder good = new CaseBuilder("P0101", 1).applicant("A123456789", "王小明", null).pdf("spec.pdf");
        CaseBuilder sent = new CaseBuilder("P0101", 2).applicant("A123456789", "王小明", null).receiveNo("R001");
        good.build(in);
        sent.build(in);
        c.job(() -> c.frame.signPanel.importApplyCaseFrom040());
        File signed = new File(folder("SignatureFolder"), good.no() + ".ZIP");
        assertTrue(signed.exists());
        assertNotNull(new ZipBox().getZipInsideFileBytes(signed.getPath(), "s050_ApplyCase_Info.xml"));
        assertEquals(1, c.frame.signPanel.getDataModel().getRowCount());
        assertTrue(new File(in, "error/" + sent.fileName()).exists());
        // The summary counts one success and one failure, matching the two cases; await polls
        // until the text is shown.
        ClientFixture.await(() -> ClientFixture.shown("成功 1 筆, 失敗 1 筆"), "the summary");
    }

    @Test
    public void exportEncryptsAndImportDecryptsIntoTheSignFolder() throws Exception {
        CaseBuilder k = new CaseBuilder("P0101", 3).applicant("A123456789", "王小明", null).pdf("spec.pdf");
        File zip = k.build(folder("SignatureFolder"));
        // The plain bytes are kept so the decrypted export can be compared with them.
        byte[] plain = Files.readAllBytes(zip.toPath());
        c.job(() -> c.frame.signPanel.refreshApplyCase());
        // Output folder made under the fixture root; ClientFixture.choose sets the answer for the
        // file chooser that exportApplyCase opens.
        File out = Files.createTempDirectory(ClientFixture.root.toPath(), "out").toFile();
        ClientFixture.choose(out);
        c.job(() -> { c.frame.signPanel.selectAll(); c.frame.signPanel.exportApplyCase(); });
        File exported = new File(out, zip.getName());
        assertTrue(exported.exists());
        // The export must not be a readable zip, and decrypting it with DesBox has to give back
        // exactly the original bytes.
        assertFalse(ZipBox.isZip(exported.getPath()));
        assertArrayEquals(plain, Files.readAllBytes(new DesBox().decryptImportFile(exported).toPath()));

        // Deleting the source makes the later existence check prove that import recreated the case
        // rather than finding the old file.
        zip.delete();
        ClientFixture.choose(exported);
        c.job(() -> c.frame.signPanel.importApplyCase());
        // The recorded messages are the failure text, showing what the client reported if the file
        // is missing.
        assertTrue(ClientFixture.messages.toString(), new File(folder("SignatureFolder"), k.no() + ".ZIP").exists());
    }

    @Test
    public void importRefusesAPlainZip() throws Exception {
        // A plain, unencrypted case archive is picked for import; the client must refuse it and
        // leave the sign folder with no entries.
        File zip = new CaseBuilder("P0101", 4).applicant("A123456789", "王小明", null).build(folder("ImportFolder"));
        ClientFixture.choose(zip);
        c.job(() -> c.frame.signPanel.importApplyCase());
        ClientFixture.await(() -> ClientFixture.shown("不是申請案件編輯器產生的加密案件"), "the refusal");
        assertEquals(0, folder("SignatureFolder").list().length);
    }

    /** A software certificate (.pfx) whose subject names the applicant "A123456789-王小明". */
    @BeforeClass
    public static void makePfx() throws Exception {
        pfx = new File(tmp.getRoot(), "signer.pfx");
        // Runs keytool from the JDK running the tests to make a 2048-bit RSA key in a PKCS12
        // store; the CN joins ID and name with a hyphen, which the certificate panel test expects
        // split into idTxt and signerTxt.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-noprompt", "-storetype", "PKCS12", "-keystore", pfx.getPath(), "-storepass", PIN,
                "-keypass", PIN, "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-validity", "400",
                "-dname", "CN=A123456789-王小明, OU=測試單位, O=測試憑證中心, C=TW").redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the process cannot stall on a full pipe,
        // and it becomes the failure message if keytool exits non-zero.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        // Loading the store back gives the certificate whose validity dates and serial number
        // later asserts compare against.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(pfx)) {
            ks.load(in, PIN.toCharArray());
        }
        cert = (X509Certificate) ks.getCertificate("signer");
    }

    /** Waits for the dialog holding a panel of the given type and acts on it on the event thread. */
    private static <T> void inDialog(Class<T> type, Consumer<T> act) throws Exception {
        // One-element holder, because the polling lambda can only capture effectively final
        // variables.
        Object[] found = new Object[1];
        ClientFixture.await(() -> {
            for (Window w : Window.getWindows()) {
                // A window counts only if it is a showing JDialog, the fixture reports a modal
                // loop entered, and the first component of its content pane has the wanted type;
                // an empty content pane yields null, which isInstance rejects.
                if (w.isShowing() && w instanceof JDialog && ClientFixture.modalLoopsEntered()
                        && type.isInstance(((JDialog) w).getContentPane().getComponentCount() > 0
                                ? ((JDialog) w).getContentPane().getComponent(0) : null)) {
                    found[0] = ((JDialog) w).getContentPane().getComponent(0);
                    return true;
                }
            }
            return false;
        }, "the dialog " + type.getSimpleName());
        // The action is queued with invokeLater instead of being waited for, since it may open a
        // further modal dialog; the caller goes on at once to wait for the next dialog.
        javax.swing.SwingUtilities.invokeLater(() -> act.accept(type.cast(found[0])));
    }

    /** The certificate choice: "other certificate", then the .pfx and its password; a refused one is cancelled. */
    private static void choosePfx(String password) throws Exception {
        // Holds the first dialog's panel so the password step can close it; it is set in the same
        // action just before the click that opens the second dialog, so it is filled by the time
        // that dialog's action runs.
        SetFolderPanel_Software_Select[] select = new SetFolderPanel_Software_Select[1];
        inDialog(SetFolderPanel_Software_Select.class, s -> {
            select[0] = s;
            // The buttons sit in the panel's second component; only the one whose text is the
            // other-certificate label is clicked.
            for (java.awt.Component b : ((java.awt.Container) s.getComponent(1)).getComponents()) {
                if (b instanceof javax.swing.JButton && "選擇其他憑證".equals(((javax.swing.JButton) b).getText())) {
                    ((javax.swing.JButton) b).doClick();
                }
            }
        });
        inDialog(PfxInfoPanelSelect.class, s -> {
            // The chooser answer is set before viewFile opens the chooser, so the .pfx path is
            // filled in without a user.
            ClientFixture.choose(pfx);
            s.viewFile_actionPerformed(null); // 瀏覽: the file chooser
            s.pinCodeTxt.setText(password);
            s.jbOk_actionPerformed();
            // With a refused password both dialogs are closed, so a wrong-password run ends
            // without signing instead of waiting on an open dialog.
            if (!s.isClickOK()) {
                s.jbCancel_actionPerformed(null);
                select[0].close();
            }
        });
    }

    private void showCertificate() throws Exception {
        // radio2 picks the software-certificate route; the plugin button click is queued rather
        // than run through edt because it opens the modal certificate choice that choosePfx drives
        // from this thread.
        ClientFixture.edt(() -> c.frame.userInfoPanel.radio2.doClick());
        javax.swing.SwingUtilities.invokeLater(() -> c.frame.userInfoPanel.pluginButton.doClick());
        choosePfx(PIN);
        // Waits for the select dialog to close, then passes an empty task through edt before the
        // panel fields are read.
        ClientFixture.await(() -> !c.frame.userInfoPanel.softwareSelect.isShowing(), "the choice closes");
        ClientFixture.edt(() -> { });
    }

    @Test
    public void certificatePanelShowsTheSoftwareCertificate() throws Exception {
        showCertificate();
        UserInfoPanel u = c.frame.userInfoPanel;
        // The CN made in makePfx is split here: the part after the hyphen is the signer and the
        // part before it the ID.
        assertEquals("王小明", u.signerTxt.getText());
        assertEquals("A123456789", u.idTxt.getText());
        // Dates are compared as yyyy-MM-dd strings, so the time of day in the certificate does not
        // matter.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(cert.getNotBefore()), u.issueDateTxt.getText());
        assertEquals(day.format(cert.getNotAfter()), u.validDateTxt.getText());
        // The issuer field joins the test issuer's O and OU values in that order, with no
        // separator.
        assertEquals("測試憑證中心測試單位", u.issueUnitTxt.getText());
    }

    private File signFromTheTab(CaseBuilder k, String password) throws Exception {
        // Writes the case into the sign folder and refreshes the tab so its row is listed before
        // selectAll.
        File zip = k.build(folder("SignatureFolder"));
        c.job(() -> c.frame.signPanel.refreshApplyCase());
        ClientFixture.edt(() -> c.frame.userInfoPanel.radio2.doClick());
        // rows in the order of their custom numbers; a run signs from the last row up
        ClientFixture.edt(() -> {
            c.frame.signPanel.getDataModel().sortByColumn("自訂案件編號", true);
            c.frame.signPanel.selectAll();
            c.frame.signPanel.signApplyCase();
        });
        // The sign run asks for a certificate, and choosePfx answers that choice with the given
        // password.
        choosePfx(password);
        // The await label ties the frame being enabled again to the end of the signing job; the
        // empty edt task after it comes before the caller's asserts.
        ClientFixture.await(() -> c.frame.isEnabled(), "the sign job ends");
        ClientFixture.edt(() -> { });
        return zip;
    }

    @Test
    public void signingFromTheSignTabSignsAndMovesTheCaseToSend() throws Exception {
        CaseBuilder k = new CaseBuilder("P0101", 21).applicant("A123456789", "王小明", null).pdf("spec.pdf");
        File zip = signFromTheTab(k, PIN);
        File sent = new File(folder("SendFolder"), zip.getName());
        assertTrue(ClientFixture.messages.toString(), sent.exists());
        ClientFixture.await(() -> ClientFixture.shown("產生1個簽章, 移送1個案件至送件匣"), "the summary");
        // Signing moves the case: the sign folder copy is gone and the send folder holds the same
        // file name.
        assertFalse(zip.exists());
        // The signed case is read back and the bytes that were signed are rebuilt with ZipBox, so
        // the stored signature can be checked over their digest.
        ApplyCase signed = new ApplyCaseBox().readApplyCaseFromFile(sent);
        Signer s = (Signer) signed.applicantVOs.get(0);
        File content = new File(folder("TempFolder"), "signed.bin");
        new ZipBox().writeSignedBytesToFile(signed, content.getPath());
        // A CAPIVerify result of 0 is taken as a good signature over that digest.
        assertEquals(0, new CGCAPIJNI().CAPIVerify(s.signature, new ZipBox().digest(Files.readAllBytes(content.toPath())), "", 0, 0x80, 0));
        assertEquals("success", s.status);
        // BigInteger.toString(16) gives lowercase hex with no leading zeros, so it is upper-cased
        // and the stored serial has its leading zeros stripped; a stored 00AB12 and a certificate
        // serial of hex ab12 both become AB12.
        assertEquals(cert.getSerialNumber().toString(16).toUpperCase(), s.serialNumber.replaceFirst("^0+", ""));
        List<String> log = Files.readAllLines(new File(folder("LogFolder"), "s050.extlog").toPath());
        // One signed case gives exactly one line in the external log, which must hold the case
        // number from index 12 on and the applicant's name.
        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).contains(k.no().substring(12)) && log.get(0).contains("王小明"));
    }

    @Test
    public void aSelectedCaseWithoutAMatchingSignerIsNeitherSavedNorLoggedAsSigned() throws Exception {
        // A case whose applicant does not match the certificate also sits in the sign folder, so
        // signFromTheTab's selectAll selects it too.
        File other = new CaseBuilder("P0101", 25).applicant("B223456789", "李小華", null).build(folder("SignatureFolder"));
        byte[] before = Files.readAllBytes(other.toPath());
        File zip = signFromTheTab(new CaseBuilder("P0101", 26).applicant("A123456789", "王小明", null), PIN);
        assertTrue(ClientFixture.messages.toString(), new File(folder("SendFolder"), zip.getName()).exists());
        // Byte-for-byte equality shows the unmatched case was not rewritten, and the single log
        // line shows it was not logged.
        assertArrayEquals(before, Files.readAllBytes(other.toPath()));
        List<String> log = Files.readAllLines(new File(folder("LogFolder"), "s050.extlog").toPath());
        assertEquals(log.toString(), 1, log.size());
        // The signature success message is expected not to appear in this mixed run, even though
        // the matching case reached the send folder.
        assertFalse(ClientFixture.shown(ConstantLoader.getProperty("S050.OperationSuccess.Signature")));
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsSigned() throws Exception {
        CaseBuilder k = new CaseBuilder("P0101", 22).applicant("A123456789", "王小明", null).pdf("spec.pdf");
        // With the refused password nothing changes: the case stays, the send folder is empty, the
        // signature is still empty, no external log file exists and the panel shows no signer.
        File zip = signFromTheTab(k, "wrong");
        assertTrue(zip.exists());
        assertEquals(0, folder("SendFolder").list().length);
        assertEquals("", ((Signer) new ApplyCaseBox().readApplyCaseFromFile(zip).applicantVOs.get(0)).signature);
        assertFalse(new File(folder("LogFolder"), "s050.extlog").exists());
        assertEquals("", c.frame.userInfoPanel.signerTxt.getText());
    }

    @Test
    public void cancellingASigningRunReportsTheCancel() throws Exception {
        // both cases are in the send folder already; at the first one's overwrite prompt the user presses 中斷
        for (int n : new int[] {23, 24}) {
            new CaseBuilder("P0101", n).applicant("A123456789", "王小明", "2026/01/02 10:00:00").build(folder("SendFolder"));
        }
        // The send tab reads its folder so the two cases are listed there before the run.
        ClientFixture.edt(() -> c.frame.sendPanel.readFolder());
        // Case 24 also goes to the sign folder; signFromTheTab adds case 23, so the run has two
        // rows.
        new CaseBuilder("P0101", 24).applicant("A123456789", "王小明", null).build(folder("SignatureFolder"));
        // For a message containing the exists text, the handler queues a cancel click on each
        // displayable signing status window; it returns null for every message.
        ClientFixture.reply = m -> {
            if (String.valueOf(m).contains("已存在")) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof StatusBox_Sign && w.isDisplayable()) {
                        javax.swing.SwingUtilities.invokeLater(((StatusBox_Sign) w).jbCancel::doClick);
                    }
                }
            }
            return null;
        };
        signFromTheTab(new CaseBuilder("P0101", 23).applicant("A123456789", "王小明", null), PIN);
        // The abort warning must be shown and the signature success message must not.
        ClientFixture.await(() -> ClientFixture.shown(ConstantLoader.getProperty("S050.OperationWarning.Common.Abort")), "the cancel");
        assertFalse(ClientFixture.shown(ConstantLoader.getProperty("S050.OperationSuccess.Signature")));
        assertEquals(1, folder("SignatureFolder").list((d, n) -> n.endsWith(".zip")).length); // the case not yet signed
    }

    @Test
    public void rememberedCertificateIsOfferedFromItsCopy() throws Exception {
        // Folder where the client keeps copies of remembered certificates, read from the
        // configuration.
        File copies = new File(ConstantLoader.getProperty("tipo.s050.constant.system.PfxCopyFolder"));
        PfxInfoPanelSelect[] s = new PfxInfoPanelSelect[1];
        try {
            ClientFixture.edt(() -> {
                // Built directly on the event thread with two empty maps; with the remember option
                // selected, OK stores the file and password.
                s[0] = new PfxInfoPanelSelect(new java.util.HashMap(), new java.util.HashMap());
                s[0].fileNameTxt.setText(pfx.getPath());
                s[0].pinCodeTxt.setText(PIN);
                s[0].rb2.setSelected(true); // 記住憑證檔案位置與密碼
                s[0].jbOk_actionPerformed();
            });
            // OK must be accepted for the remember step to count.
            assertTrue(s[0].isClickOK());
            // the next time 選擇其他憑證 opens, it offers the copy and the password
            ClientFixture.edt(() -> s[0] = new PfxInfoPanelSelect(new java.util.HashMap(), new java.util.HashMap()));
            // A fresh panel must come up with the copy in the copy folder, not the original path,
            // filled in; the copy must be a real file and the password restored.
            assertEquals(new File(copies, pfx.getName()).getPath(), s[0].fileNameTxt.getText());
            assertTrue(new File(s[0].fileNameTxt.getText()).isFile());
            assertEquals(PIN, new String(s[0].pinCodeTxt.getPassword()));
        } finally {
            // Removing the copy and the four stored certificate-info files keeps later tests from
            // starting with a remembered certificate.
            ClientFixture.clean(copies);
            for (String k : new String[] {"PfxInfoFolder", "PfxInfoMatchFolder", "PfxInfoOtherFolder", "PfxInfoMatchOtherFolder"}) {
                new File(ConstantLoader.getProperty("tipo.s050.constant.system." + k)).delete();
            }
        }
    }

    @Test
    public void cardButtonReportsTheMissingCard() throws Exception {
        // radio1 takes the card route; the plugin button must report the missing card and leave
        // the signer field empty.
        ClientFixture.edt(() -> c.frame.userInfoPanel.radio1.doClick());
        ClientFixture.edt(() -> c.frame.userInfoPanel.pluginButton.doClick());
        assertTrue(ClientFixture.messages.toString(), ClientFixture.shown("卡片不存在"));
        assertEquals("", c.frame.userInfoPanel.signerTxt.getText());
    }

    /**
     * Writes a case into the sign folder and refreshes the tab, returning the archive written.
     */
    private File signCase(CaseBuilder k) throws Exception {
        File zip = k.build(folder("SignatureFolder"));
        c.job(() -> c.frame.signPanel.refreshApplyCase());
        return zip;
    }

    @Test
    public void refreshListsOnlyCaseNamedZips() throws Exception {
        new CaseBuilder("P0101", 5).applicant("A123456789", "王小明", null).build(folder("SignatureFolder"));
        File other = new CaseBuilder("P0101", 6).applicant("A123456789", "王小明", null).build(folder("SignatureFolder"));
        // Renamed away from the case-number pattern, the second archive must not be listed.
        other.renameTo(new File(other.getParentFile(), "copy of case.zip"));
        c.job(() -> c.frame.signPanel.refreshApplyCase());
        assertEquals(1, c.frame.signPanel.getDataModel().getRowCount());
        // gridPane is private, so reflection fetches it; its row header table holds the row
        // numbers and has to match the one listed row.
        org.apache.commons.grid.GridPane pane = field(c.frame.signPanel, "gridPane");
        assertEquals(1, ((javax.swing.JTable) pane.getRowHeader().getView()).getRowCount()); // the row number
    }

    @Test
    public void autoSelectPicksTheCasesOfTheSigner() throws Exception {
        // Case 7 is written before signCase refreshes, so both cases are listed.
        new CaseBuilder("P0101", 7).applicant("A123456789", "王小明", null).build(folder("SignatureFolder"));
        signCase(new CaseBuilder("P0101", 8).applicant("B223456789", "李小華", null));
        // With the signer field empty, auto-select reports that there is no valid signer.
        ClientFixture.edt(() -> c.frame.signPanel.selectAuto());
        assertTrue(ClientFixture.shown(Message("NoValidSigner")));
        ClientFixture.edt(() -> {
            // Setting the signer name by hand is enough for auto-select to pick the one case whose
            // applicants include it.
            c.frame.userInfoPanel.signerTxt.setText("李小華");
            c.frame.signPanel.selectAuto();
        });
        org.apache.commons.grid.Grid grid = field(c.frame.signPanel, "grid");
        int[] rows = grid.getSelectedRows();
        assertEquals(1, rows.length);
        assertTrue(((ApplyCase) c.frame.signPanel.getDataModel().get(rows[0])).applicants.contains("李小華"));
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one, by reflection; the
     * unchecked cast takes effect where the caller assigns the result, so a wrong type fails there
     * with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * Looks up a common warning text by suffix; NoCondition, for example, becomes key
     * S050.OperationWarning.Common.NoCondition.
     */
    private static String Message(String warning) {
        return ConstantLoader.getProperty("S050.OperationWarning.Common." + warning);
    }

    @Test
    public void recycleBinTakesDeletedCasesRestoresDeletesForGoodAndEmpties() throws Exception {
        CaseBuilder k = new CaseBuilder("P0101", 9).applicant("A123456789", "王小明", null);
        signCase(k);
        c.job(() -> { c.frame.signPanel.selectAll(); c.frame.signPanel.deleteApplyCase(); });
        // Deleting keeps the file name and moves the archive into the delete folder;
        // deletedFromMark records the source tab's title.
        File deleted = new File(folder("DeleteFolder"), k.fileName());
        assertTrue(deleted.exists());
        // The empty edt task comes before the recycle bin's model is read.
        ClientFixture.edt(() -> { });
        DeletePanel bin = c.frame.deletePanel;
        assertEquals(1, bin.getDataModel().getRowCount());
        assertEquals("簽章匣", ((ApplyCase) bin.getDataModel().get(0)).deletedFromMark);

        // Restore moves the case back to the sign folder and empties the bin's model.
        c.job(() -> { bin.selectAll(); bin.restoreApplyCase(); });
        assertTrue(new File(folder("SignatureFolder"), k.fileName()).exists());
        assertFalse(deleted.exists());
        assertEquals(0, bin.getDataModel().getRowCount());

        c.job(() -> { c.frame.signPanel.selectAll(); c.frame.signPanel.deleteApplyCase(); });
        ClientFixture.edt(() -> { });
        // Deleting inside the bin removes the archive for good.
        c.job(() -> { bin.selectAll(); bin.deleteApplyCase(); });
        assertFalse(deleted.exists());

        signCase(new CaseBuilder("P0101", 10).applicant("A123456789", "王小明", null));
        c.job(() -> { c.frame.signPanel.selectAll(); c.frame.signPanel.deleteApplyCase(); });
        ClientFixture.edt(() -> { });
        // cancelAll empties the delete folder in one step.
        c.job(() -> bin.cancelAll());
        assertEquals(0, folder("DeleteFolder").list().length);
    }

    @Test
    public void findSearchesTheFoldersByCaseName() throws Exception {
        // Case 11 is listed by signCase's refresh, while case 12 is written afterwards with no
        // refresh, so finding it shows the search reads the folders rather than only the current
        // model.
        signCase(new CaseBuilder("P0101", 11).name("太陽能板").applicant("A123456789", "王小明", null));
        new CaseBuilder("P0101", 12).name("電動車").applicant("A123456789", "王小明", null).build(folder("SignatureFolder"));
        SearchPanel[] find = new SearchPanel[1];
        ClientFixture.edt(() -> {
            find[0] = new SearchPanel(c.frame.signPanel.getDataModel(), c.frame);
            // An empty search gives the no-condition warning.
            find[0].searchAction();
        });
        assertTrue(ClientFixture.shown(Message("NoCondition")));
        ClientFixture.edt(() -> {
            // A partial name matches: 電動 finds only 電動車.
            find[0].caseNameTxt.setText("電動");
            find[0].searchAction();
        });
        assertEquals(1, find[0].dataModel.getRowCount());
        assertEquals("電動車", ((ApplyCase) find[0].dataModel.get(0)).caseName);
    }

    private List<LogBean> log(String no) throws Exception {
        // A case with just a name and version is enough for LogBox to build both entries.
        ApplyCase k = new ApplyCase();
        k.caseName = "案件" + no;
        k.userVersion = no;
        LogBean sign = new LogBox().logOperation("S050.OperationSuccess.Signature", "u", k, "簽章完成");
        LogBean send = new LogBox().logOperation("S050.OperationSuccess.SendCase", "u", k, "送件完成");
        // Both entries go into the log panel before the refresh so the tab lists them; they are
        // returned in sign, send order for later time checks.
        c.frame.logPanel.moveIn(sign);
        c.frame.logPanel.moveIn(send);
        c.job(() -> c.frame.logPanel.refreshLog());
        return List.of(sign, send);
    }

    @Test
    public void logViewsSearchAndDelete() throws Exception {
        List<LogBean> beans = log("U1");
        LogPanel p = c.frame.logPanel;
        File extlog = new File(folder("LogFolder"), "s050.extlog");
        // The external log holds one line per logged entry, two here.
        assertEquals(2, Files.readAllLines(extlog.toPath()).size());
        // Context 1 is the signature-only view; context 0 lists every entry.
        ClientFixture.edt(() -> p.switchContext(1));
        assertEquals(1, p.getDataModel().getRowCount());
        assertEquals("簽章", ((LogBean) p.getDataModel().get(0)).eventTypeName);

        ClientFixture.edt(() -> p.switchContext(0));
        SearchLogPanel[] s = new SearchLogPanel[1];
        ClientFixture.edt(() -> {
            s[0] = new SearchLogPanel(p.getDataModel());
            // Unticking the first event-type box leaves only the send entry; unticking the second
            // as well leaves no type, which gives a warning.
            s[0].jcb1.setSelected(false);
            s[0].btnSearch_actionPerformed(null);
        });
        assertEquals(1, s[0].dataModel.getRowCount());
        assertEquals("送件", ((LogBean) s[0].dataModel.get(0)).eventTypeName);
        ClientFixture.edt(() -> {
            s[0].jcb2.setSelected(false);
            s[0].btnSearch_actionPerformed(null);
        });
        assertTrue(ClientFixture.shown(Message("EventTypeNotSelect")));

        // deleting in the 簽章 view keeps the other entries in the file, each with its own time
        ClientFixture.edt(() -> p.switchContext(1));
        // The sign view's grid is private, so reflection gets it to select its first row.
        org.apache.commons.grid.Grid signView = field(p, "targetGrid");
        c.job(() -> { signView.setRowSelectionInterval(0, 0); p.deleteLog(); });
        List<String> left = Files.readAllLines(extlog.toPath());
        assertEquals(1, left.size());
        assertTrue(left.get(0), left.get(0).contains("送件"));
        // The bean's eventDate uses yyyyMMdd HH:mm:ss while the file starts each line with the
        // same instant as yyyy-MM-dd HH:mm:ss, so the remaining line must begin with the send
        // entry's own time.
        String sent = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new java.text.SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(beans.get(1).eventDate));
        assertTrue(left.get(0), left.get(0).startsWith(sent));
    }

    @Test
    public void summaryInfoFillsTheTemplates() throws Exception {
        signCase(new CaseBuilder("P0101", 13).name("節能燈").applicant("A123456789", "王小明", null).pdf("spec.pdf"));
        // signCase refreshed the tab, so row 0 is the only case.
        ApplyCase k = (ApplyCase) c.frame.signPanel.getDataModel().get(0);
        // Building ViewDetailPanel writes the summary HTML to Temp.html in the HTML folder.
        ClientFixture.edt(() -> new ViewDetailPanel(k));
        String html = new String(Files.readAllBytes(new File(folder("HtmlFolder"), "Temp.html").toPath()), "UTF-8");
        assertTrue(html.contains("節能燈"));
        assertTrue(html.contains("王小明"));
        // The ID A123456789 is masked to its first character, five stars and its last four, 1 + 5
        // + 4 = 10 characters.
        assertTrue(html.contains("A*****6789"));
        assertTrue(html.contains("<td>spec.pdf</td>"));
        // No ## may remain, so every template marker must have been replaced.
        assertFalse(html.contains("##"));
    }

    @Test
    public void summaryInfoKeepsADollarSignOfTheCaseName() throws Exception {
        // Temp.html is removed first so an older summary cannot satisfy the check.
        new File(folder("HtmlFolder"), "Temp.html").delete();
        signCase(new CaseBuilder("P0101", 16).name("US$100燈").applicant("A123456789", "王小明", null).pdf("spec.pdf"));
        ApplyCase k = (ApplyCase) c.frame.signPanel.getDataModel().get(0);
        ClientFixture.edt(() -> new ViewDetailPanel(k));
        String html = new String(Files.readAllBytes(new File(folder("HtmlFolder"), "Temp.html").toPath()), "UTF-8");
        // The dollar sign in the case name must reach the HTML as written.
        assertTrue(html.contains("US$100燈"));
    }

    @Test
    public void switchingTabsWithoutTheMouseRebindsTitleAndMenus() throws Exception {
        // Selecting the tab in code, with no mouse event, must still update the title label and
        // the frame's flag.
        ClientFixture.edt(() -> c.frame.tabbedPane.setSelectedIndex(1));
        assertEquals("送件匣", c.frame.titleLabel.getText());
        assertEquals("send", c.frame.getFlag());
    }

    @Test
    public void viewPdfExtractsTheAttachmentAndOpensIt() throws Exception {
        signCase(new CaseBuilder("P0101", 14).applicant("A123456789", "王小明", null).pdf("spec.pdf"));
        ApplyCase k = (ApplyCase) c.frame.signPanel.getDataModel().get(0);
        // The viewer run in tests is expected to write what it showed into the file named by
        // S050_VIEWER_LOG; deleting it first means only this run's output counts.
        File viewed = new File(System.getenv("S050_VIEWER_LOG"));
        viewed.delete();
        ViewPdfPanel[] v = new ViewPdfPanel[1];
        ClientFixture.edt(() -> {
            v[0] = new ViewPdfPanel(c.frame, k);
            v[0].jTable.setRowSelectionInterval(0, 0);
            v[0].openPDF();
        });
        // Waits until the panel is enabled again before looking for the extracted file.
        ClientFixture.await(() -> v[0].isEnabled(), "the PDF opens");
        // The attachment is extracted into the temp folder under a spec_ prefix, and exactly one
        // such file must exist.
        String[] pdfs = folder("TempFolder").list((d, n) -> n.startsWith("spec_") && n.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        ClientFixture.await(() -> viewed.length() > 0, "the viewer shows it");
        assertTrue(new String(Files.readAllBytes(viewed.toPath())).contains("shown " + new File(folder("TempFolder"), pdfs[0])));
    }

    /** An Excel 2003 XML file: its data rows (less the header). */
    private static int excelRows(File f) throws Exception {
        // Each <Row> opens one row; splitting with limit -1 keeps trailing pieces, so a header
        // plus one data row gives 3 pieces and 3 - 2 = 1.
        String x = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        return x.split("<Row>", -1).length - 2;
    }

    @Test
    public void excelExportsOfBackupLogAndMail() throws Exception {
        new CaseBuilder("P0101", 15).name("備份案件").applicant("A123456789", "王小明", null).receiveNo("R0015")
                .build(folder("BackupFolder"));
        ClientFixture.edt(() -> c.frame.backupPanel.setReadFolder());
        // A backup case with no send-time data shows a total send time of zero seconds.
        assertEquals("0.0秒", ((ApplyCase) c.frame.backupPanel.getDataModel().get(0)).totalSendTime);
        File out = Files.createTempDirectory(ClientFixture.root.toPath(), "xls").toFile();
        File backup = new File(out, "backup.xls");
        ClientFixture.choose(backup);
        ClientFixture.edt(() -> c.frame.backupPanel.exportExcelBackup());
        assertEquals(1, excelRows(backup));
        String x = new String(Files.readAllBytes(backup.toPath()), "UTF-8");
        // The receive number must sit in a string cell followed by another string cell, and come
        // after the case name in the sheet.
        assertTrue(x, x.contains("<Data ss:Type=\"String\">R0015</Data></Cell><Cell><Data ss:Type=\"String\">")
                && x.indexOf("R0015") > x.indexOf("備份案件"));

        log("U2");
        File logs = new File(out, "log.xls");
        ClientFixture.choose(logs);
        ClientFixture.edt(() -> c.frame.logPanel.exportExcelLog());
        // log adds a sign entry and a send entry, so two data rows.
        assertEquals(2, excelRows(logs));

        // A single mail in the mail folder's XML form; its number and document ID must end up in
        // adjacent cells.
        Files.write(new File(folder("MailFolder"), "M001.xml").toPath(), ("<email><receive_date>2026-01-03</receive_date>"
                + "<email_no>M001</email_no><rdc_doc_id>D9</rdc_doc_id><apply_case_no>112000001</apply_case_no>"
                + "<gist>受理通知</gist><receiver>王小明</receiver><mail_content>內容</mail_content></email>").getBytes("UTF-8"));
        ClientFixture.edt(() -> c.frame.mailPanel.setReadFolder());
        File mail = new File(out, "mail.xls");
        ClientFixture.choose(mail);
        ClientFixture.edt(() -> c.frame.mailPanel.exportFile());
        assertEquals(1, excelRows(mail));
        assertTrue(new String(Files.readAllBytes(mail.toPath()), "UTF-8")
                .contains("<Cell><Data ss:Type=\"String\">M001</Data></Cell><Cell><Data ss:Type=\"String\">D9</Data>"));
    }

    @Test
    public void importIntoBackupKeepsTheCopyWhenTheOverwriteIsDeclined() throws Exception {
        CaseBuilder k = new CaseBuilder("P0101", 17).name("舊名").applicant("A123456789", "王小明", null).receiveNo("R0017");
        File kept = new File(folder("BackupFolder"), k.no() + ".ZIP"); // as the client names it
        k.build(folder("BackupFolder")).renameTo(kept);
        byte[] before = Files.readAllBytes(kept.toPath());
        ClientFixture.edt(() -> c.frame.backupPanel.setReadFolder());
        File in = Files.createTempDirectory(ClientFixture.root.toPath(), "in").toFile();
        // A second case with the same number but a new name, encrypted with exportEncrypt as an
        // export file would be.
        File other = new CaseBuilder("P0101", 17).name("新名").applicant("A123456789", "王小明", null).receiveNo("R0017")
                .build(new File(in, "plain"));
        File exported = new File(in, other.getName());
        new ApplyCaseBox().exportEncrypt(other, exported.getPath());
        ClientFixture.choose(exported);
        // Every prompt is answered NO_OPTION, which declines the overwrite.
        ClientFixture.reply = m -> Integer.valueOf(javax.swing.JOptionPane.NO_OPTION);
        c.job(() -> c.frame.backupPanel.importApplyCase());
        assertTrue(ClientFixture.messages.toString(), ClientFixture.shown("已存在"));
        // Once the overwrite is declined, the backup copy stays byte-for-byte as before.
        assertArrayEquals(before, Files.readAllBytes(kept.toPath()));
    }

    @Test
    public void settingsDialogsChangeTheHandOverAndLogFolders() throws Exception {
        File dir = Files.createTempDirectory(ClientFixture.root.toPath(), "transfer").toFile();
        ClientFixture.edt(() -> {
            // The first OK uses a missing folder and must warn; the second uses the existing one
            // and must store it as SendImportFolder.
            SetFolderPanel_Sign s = new SetFolderPanel_Sign(c.frame.signPanel);
            s.folderTxt.setText(new File(dir, "missing").getPath());
            s.jbOk_actionPerformed(null);
            s.folderTxt.setText(dir.getPath());
            s.jbOk_actionPerformed(null);
        });
        assertTrue(ClientFixture.shown(Message("DirNotFound")));
        assertEquals(dir.getPath(), ConstantLoader.getProperty("tipo.s050.constant.system.SendImportFolder"));
        ClientFixture.edt(() -> {
            SetFolderPanel_Log s = new SetFolderPanel_Log(c.frame.logPanel);
            s.folderTxt.setText(dir.getPath());
            s.jbOk_actionPerformed(null);
        });
        c.job(() -> { });
        assertEquals(dir.getPath(), ConstantLoader.getProperty("tipo.s050.constant.system.LogFolder"));
    }

    @Test
    public void helpOpensTheHelpFileInTheViewer() throws Exception {
        File asked = new File(System.getenv("S050_HELP_LOG"));
        asked.delete();
        // The first item of the fifth menu opens help.
        ClientFixture.edt(() -> c.frame.getJMenuBar().getMenu(4).getItem(0).doClick());
        String expected = "help " + new File(folder("HtmlFolder"), "S050Help.chm") + "\n";
        // Waiting for the exact byte length rather than just the file avoids reading a
        // half-written line; the help program is expected to record help and the path of
        // S050Help.chm.
        ClientFixture.await(() -> asked.exists() && asked.length() == expected.getBytes().length, "hh is run");
        assertEquals(expected, new String(Files.readAllBytes(asked.toPath())));
    }

    @Test
    public void aboutShowsTheInstalledVersions() throws Exception {
        InfoPanel[] info = new InfoPanel[1];
        ClientFixture.edt(() -> info[0] = new InfoPanel());
        // The labels are private and read by reflection; each value starts with the full-width
        // colon the panel puts in front.
        assertEquals("：1.0.0", ((JLabel) field(info[0], "jLabelS050")).getText());
        assertEquals("：1.0.0", ((JLabel) field(info[0], "jLabelEditorVersion")).getText());
        assertEquals("：115/01/01", ((JLabel) field(info[0], "jLabelFeeTime")).getText());
    }

    @Test
    public void printSendsTheTabsReportToThePrinter() throws Exception {
        // With an empty tab, printing only warns.
        ClientFixture.edt(() -> c.frame.printDataModel());
        assertTrue(ClientFixture.shown(Message("NoDatetoPrint")));
        signCase(new CaseBuilder("P0101", 16).name("列印案件").applicant("A123456789", "王小明", null));
        File spool = new File("target/lp-spool");
        // Files changed from one second before the print count, leaving slack for coarse file
        // times.
        long since = System.currentTimeMillis() - 1000;
        ClientFixture.edt(() -> c.frame.printDataModel());
        File[] jobs = spool.listFiles((d, n) -> new File(d, n).lastModified() >= since);
        assertEquals(1, jobs.length);
        String ps = new String(Files.readAllBytes(jobs[0].toPath()), "ISO-8859-1");
        jobs[0].delete(); // the spool is shared with other tests
        assertTrue(ps.startsWith("%!PS"));
        // Splitting on %%Page: gives two pieces when the PostScript has one page comment, so the
        // one case prints on one page.
        assertEquals(2, ps.split("%%Page:").length);
    }
}
