/*
 * Drives the client's server-bound jobs through its Swing panels against a Jetty server and an RPC
 * server started on free ports. It covers two jobs: sending a signed case, and downloading
 * notification mail with a software certificate. Class setup starts both servers once, links the
 * client's work directory, makes a PKCS#12 certificate with openssl and loads demo mails into a
 * local MariaDB S200 database. Each test starts a fresh ClientFixture and rewrites the shared
 * ConstantLoader properties to the ports the servers actually got. stopServers removes the link,
 * stops both servers and clears the flag and property that setup set.
 */
package tipo.s050.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.s020.RpcServer;
import stubs.server.JettyServers;
import tipo.s050.common.util.ApplyCaseBox;
import tipo.s050.common.util.ConstantLoader;
import tipo.s050.common.util.Message;
import tipo.s050.common.util.ZipBox;
import tipo.s050.common.vo.MailCase;
import tipo.s050.monitor.MonitorStart;

/**
 * The client's jobs that talk to the servers, driven through the panels against the web apps and
 * the stand-ins started on free ports (as ServerWebAppTest starts them): send a signed case, and
 * download notification mail with a software certificate.
 */
public class ClientServerJobsTest {
    /**
     * Class-wide folder holding the s060 store, the generated key, certificate and pfx, and the
     * folders tests create; JUnit deletes it after the last test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Password of the generated pfx; the mail test types the same value into the certificate
     * dialog, so the two must match.
     */
    private static final String PIN = "1234";
    /**
     * Shared by all tests: set once in startServers and released in stopServers.
     */
    private static Server server;
    private static RpcServer rpc;
    private static File pfx;
    /**
     * Relative path, so the link is made in the JVM's working directory, where the client looks
     * for work/.
     */
    private static final Path WORK = Paths.get("work");
    /**
     * Each test instance gets its own fixture, started in start and stopped in stop.
     */
    private final ClientFixture c = new ClientFixture();

    @BeforeClass
    public static void startServers() throws Exception {
        MonitorStart.isRunning = true; // the monitor pings the fixed port 80: not in tests
        // The mail test checks that a member's zip is gone from this fixed directory, so the
        // directory is made up front; mkdirs does nothing if it already exists.
        new File("/var/tipo/050_dmz/mail").mkdirs();
        // The send test looks under this folder for a subfolder named by the first eight digits of
        // the receive number.
        System.setProperty("s060.store", tmp.newFolder("s060").getPath());
        // Port 0 lets the system pick a free port; start() reads the real one through getPort.
        rpc = new RpcServer(0);
        rpc.start();
        // Both connectors on port 0; start() reads their real ports as JettyServers.port(server,
        // 0) for HTTP and (server, 1) for HTTPS.
        server = JettyServers.start(0, 0);
        // the client reads work/ (its truststore, the server certificate) from its working directory
        ClientFixture.settings();
        // createSymbolicLink throws if WORK already exists, so a leftover link is removed first; a
        // real directory named work is not removed and makes the next step throw.
        if (Files.isSymbolicLink(WORK)) {
            Files.delete(WORK); // left by a run that was stopped
        }
        Files.createSymbolicLink(WORK, new File(ClientFixture.root, "work").toPath());
        // the demo member's software certificate, made as bin/servers.sh makes it
        File key = new File(tmp.getRoot(), "A123456789.key"), crt = new File(tmp.getRoot(), "A123456789.crt");
        pfx = new File(tmp.getRoot(), "A123456789.pfx");
        // Self-signed RSA 2048 certificate, valid 30 days, with serial 0x01314E, the same serial
        // the sent case's certificate details carry.
        run("openssl", "req", "-utf8", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-set_serial", "0x01314E",
                "-subj", "/C=TW/O=TIPO Test CA/OU=Test Unit/CN=A123456789-王小明", "-keyout", key.getPath(), "-out", crt.getPath());
        // Bundles key and certificate into the pfx under PIN; run fails the setup with openssl's
        // output if either command exits non-zero.
        run("openssl", "pkcs12", "-export", "-in", crt.getPath(), "-inkey", key.getPath(), "-out", pfx.getPath(),
                "-passout", "pass:" + PIN);
        // the S200 demo mails (bin/servers.sh loads them too)
        String sql = new String(Files.readAllBytes(new File("stubs/data/s200_mails.sql").toPath()), "UTF-8");
        try (Connection db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/S200", "tipo", "tipo")) {
            // Whole-line -- comments are dropped first, then the script is split at every
            // semicolon, so no statement may hold a semicolon of its own; blank pieces, such as
            // the one after the last semicolon, are skipped.
            for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.createStatement().executeUpdate(statement);
                }
            }
        }
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // Removes only the link, not the folder it points to; because it runs first, the link is
        // gone even if stopping a server throws.
        Files.deleteIfExists(WORK);
        server.stop();
        rpc.shutdown();
        // Resets the static flag and the system property from startServers, so later classes in
        // the same JVM don't inherit them.
        MonitorStart.isRunning = false;
        System.clearProperty("s060.store");
    }

    /** The client's settings (one ConstantLoader a JVM, so the servers read them too) point at this run's ports. */
    @Before
    public void start() throws Exception {
        c.start();
        // appResrcPro is a static Properties (hence get(null)); changing it in place changes what
        // every ConstantLoader lookup in this JVM returns.
        Field f = ConstantLoader.class.getDeclaredField("appResrcPro");
        f.setAccessible(true);
        Properties p = (Properties) f.get(null);
        Properties serverSettings = new Properties();
        // Server settings are merged with putIfAbsent, so a key the client already has keeps the
        // client's value.
        try (InputStream in = ConstantLoader.class.getResourceAsStream(ConstantLoader.AP_SERVER)) {
            serverSettings.load(in);
        }
        for (String k : serverSettings.stringPropertyNames()) {
            p.putIfAbsent(k, serverSettings.getProperty(k));
        }
        String http = String.valueOf(JettyServers.port(server, 0)), https = String.valueOf(JettyServers.port(server, 1));
        // The 050 and 020 servers go over HTTPS and the rest over plain HTTP, all on the one Jetty
        // instance; with ports 41000 and 41001, for example, both …050.Port and …020.Port become
        // 41001.
        for (String k : new String[] {"050", "020"}) {
            p.setProperty("tipo.s050.constant.server." + k + ".Port", https);
        }
        for (String k : new String[] {"060", "version", "versionWEB", "050Intra", "020Servlet"}) {
            p.setProperty("tipo.s050.constant.server." + k + ".Port", http);
        }
        // Only the XML-RPC port comes from the separate RpcServer.
        p.setProperty("tipo.s050.constant.server.xmlrpc.Port", String.valueOf(rpc.getPort()));
    }

    @After
    public void stop() throws Exception {
        c.stop();
    }

    /**
     * Merges stderr into stdout and reads all of it before waitFor, so a full pipe can't block the
     * process; a non-zero exit fails the test with that output as the message.
     */
    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    /**
     * Writes one signed case zip (form P0101, given serial) into the send folder and makes the
     * send panel re-read it on the event thread; the row-count check requires the send folder to
     * hold only this case.
     */
    private File sendFolderCase(int serial) throws Exception {
        CaseBuilder k = new CaseBuilder("P0101", serial).applicant("A123456789", "王小明", "2026/01/02 10:00:00")
                .certificate("王", "小明", "01314E").pdf("spec.pdf");
        File zip = k.build(ClientFixture.folder("SendFolder"));
        ClientFixture.edt(() -> c.frame.sendPanel.readFolder());
        assertEquals(1, c.frame.sendPanel.getDataModel().getRowCount());
        return zip;
    }

    @Test
    public void sendUploadsTheEncryptedCaseAndMovesItToBackupWithItsReceiveNumber() throws Exception {
        File zip = sendFolderCase(21);
        // c.job starts the send; await then polls until the success message has been shown.
        c.job(() -> c.frame.sendPanel.sendAll());
        ClientFixture.await(() -> ClientFixture.shown(Message.getMsg("S050.OperationSuccess.SendCase", null)), "the send ends");
        // On success, the zip leaves the send folder and appears under the same name in the backup
        // folder, now carrying the receive number.
        assertFalse(zip.exists());
        File backup = new File(ClientFixture.folder("BackupFolder"), zip.getName());
        String receiveNo = new ApplyCaseBox().readApplyCaseFromFile(backup).receiveNo;
        // The receive number has 14 digits; its first eight name the store subfolder read below.
        assertTrue(receiveNo, receiveNo.matches("[0-9]{14}"));

        // Exactly one stored file is expected there: the encrypted upload.
        File[] stored = new File(System.getProperty("s060.store"), receiveNo.substring(0, 8)).listFiles();
        assertEquals(1, stored.length);
        File plain = new File(tmp.getRoot(), "received.zip");
        // The stored file is DER CMS encrypted for the key in target/keys/ipo.p12; openssl
        // decrypts it back to the zip as sent.
        run("openssl", "cms", "-decrypt", "-inform", "DER", "-in", stored[0].getPath(), "-inkey", "target/keys/ipo.p12",
                "-keyform", "P12", "-passin", "pass:KEYSTORE_PASSWORD", "-out", plain.getPath());
        ZipBox zips = new ZipBox();
        // Finds the control XML entry by name and requires identical bytes in the backed-up zip
        // and in the decrypted upload.
        String control = zips.getXmlFileName(backup.getPath());
        assertArrayEquals(zips.getZipInsideFileBytes(backup.getPath(), control), zips.getZipInsideFileBytes(plain.getPath(), control));

        // The client's extended log must record the same receive number under the key 收件編號.
        String log = new String(Files.readAllBytes(new File(ClientFixture.folder("LogFolder"), "s050.extlog").toPath()), "UTF-8");
        assertTrue(log, log.contains("收件編號=" + receiveNo));
    }

    @Test
    public void sendIsRefusedWhenTheInstalledVersionIsNotTheServers() throws Exception {
        File zip = sendFolderCase(22);
        // The installed version.xml under the client's BaseFolder gets its module050 entry lowered
        // to 0.9.0; finally writes the original bytes back even if the send throws.
        File version = new File(ConstantLoader.getProperty("tipo.s050.constant.system.BaseFolder"), "version.xml");
        byte[] installed = Files.readAllBytes(version.toPath());
        try {
            Files.write(version.toPath(), new String(installed, "UTF-8").replace("Name=\"module050\" Version=\"1.0.0\"",
                    "Name=\"module050\" Version=\"0.9.0\"").getBytes("UTF-8"));
            c.job(() -> c.frame.sendPanel.sendAll());
        } finally {
            Files.write(version.toPath(), installed);
        }
        // Puts the collected messages into the failure text, so a failing run shows what was
        // displayed instead.
        assertTrue(ClientFixture.messages.toString(), ClientFixture.shown(Message.getMsg("S050.Error.Send.CheckVersion.Fail", null)));
        // A refused send moves nothing: the case stays in the send folder and the backup folder
        // stays empty.
        assertTrue(zip.exists());
        assertEquals(0, ClientFixture.folder("BackupFolder").list().length);
    }

    @Test
    public void mailDownloadWithASoftwareCertificateListsTheMembersMails() throws Exception {
        // Makes the download take the pfx path, which opens the certificate dialogs handled below.
        c.frame.certificate_type = "pfx";
        ClientFixture.edt(() -> c.frame.mailPanel.downloadMail());
        // the certificate dialog: another certificate, its file and password
        Window select = window(SetFolderPanel_Software_Select.class);
        java.awt.EventQueue.invokeLater(() -> ClientFixture.button(select, "選擇其他憑證").doClick());
        // The second dialog takes the pfx path and PIN; jbOk_actionPerformed confirms them as the
        // OK button would.
        PfxInfoPanelSelect other = ClientFixture.find(window(PfxInfoPanelSelect.class), PfxInfoPanelSelect.class);
        java.awt.EventQueue.invokeLater(() -> {
            other.fileNameTxt.setText(pfx.getPath());
            other.pinCodeTxt.setText(PIN);
            other.jbOk_actionPerformed();
        });
        // Waits first for the frame to be enabled again, then for the success message, each polled
        // by await.
        ClientFixture.await(() -> c.frame.isEnabled(), "the download ends");
        ClientFixture.await(() -> ClientFixture.shown("下載信件通知成功"), "the download ends");

        // Downloaded mails are stored as XML named by mail number; the member's two demo mails
        // give two rows, both addressed to A123456789.
        assertTrue(new File(ClientFixture.folder("MailFolder"), "2026000101.xml").exists());
        assertEquals(2, c.frame.mailPanel.getDataModel().getRowCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("A123456789", ((MailCase) c.frame.mailPanel.getDataModel().get(i)).receiver_code);
        }
        assertFalse(new File("/var/tipo/050_dmz/mail/A123456789.zip").exists()); // delServerZip

        // 信件儲存 of both mails into one folder (是)
        File saved = tmp.newFolder("saved");
        // choose must be set before saveFile runs, so the coming folder chooser is answered with
        // saved.
        ClientFixture.choose(saved);
        ClientFixture.edt(() -> { c.frame.mailPanel.selectAll(); c.frame.mailPanel.saveFile(); });
        // Confirming with OK gives the 是 answer; each selected mail is then saved as <mail
        // number>.html.
        ConfirmPanel confirm = ClientFixture.find(window(ConfirmPanel.class), ConfirmPanel.class);
        java.awt.EventQueue.invokeLater(confirm::jbOk_actionPerformed);
        ClientFixture.await(() -> ClientFixture.shown("信件已另存完畢"), "the save ends");
        String[] files = saved.list();
        // File.list returns names in no guaranteed order, so they are sorted before the
        // comparison.
        java.util.Arrays.sort(files);
        assertArrayEquals(new String[] {"2026000101.html", "2026000102.html"}, files);

        // 查看信件內容: the mail's text in a dialog of the panel's size
        Field g = MailPanel.class.getDeclaredField("grid");
        g.setAccessible(true);
        javax.swing.JTable grid = (javax.swing.JTable) g.get(c.frame.mailPanel);
        // The selection and readMailContent run in one event-thread task, so the read sees the
        // selected row.
        java.awt.EventQueue.invokeLater(() -> { grid.setRowSelectionInterval(0, 0); c.frame.mailPanel.readMailContent(); });
        Window mail = window(ViewDetailPanel4Mail.class);
        assertTrue(mail.getSize().toString(), mail.getWidth() >= 600 && mail.getHeight() >= 600);
        javax.swing.JEditorPane pane = ClientFixture.find(mail, javax.swing.JEditorPane.class);
        // The text is polled because it may fill in after the dialog appears; a
        // BadLocationException counts as not yet.
        ClientFixture.await(() -> {
            try {
                javax.swing.text.Document text = pane.getDocument();
                return text.getText(0, text.getLength()).contains("王小明 先生");
            } catch (javax.swing.text.BadLocationException e) {
                return false;
            }
        }, "the mail's text");
        // invokeAndWait returns only after the dialog is disposed, so it can't still be showing
        // when the next test starts.
        java.awt.EventQueue.invokeAndWait(mail::dispose);
    }

    /** The showing window holding a panel of the type. */
    private static Window window(Class<?> panel) throws Exception {
        // A one-element array lets the lambda hand the found window out, since a captured local
        // must be effectively final.
        Window[] w = new Window[1];
        ClientFixture.await(() -> {
            for (Window x : Window.getWindows()) {
                // A match must be showing, must contain the panel, and is taken only once
                // ClientFixture.modalLoopsEntered reports true.
                if (x.isShowing() && ClientFixture.find(x, panel) != null && ClientFixture.modalLoopsEntered()) {
                    w[0] = x;
                    return true;
                }
            }
            return false;
        }, "a dialog with " + panel.getSimpleName());
        assertNotNull(w[0]);
        return w[0];
    }
}
