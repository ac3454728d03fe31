package tipo.s050.common.util;

import static org.junit.Assert.*;

import com.cg.crypto.CGCAPIJNI;
import com.cg.crypto.CGGPKICryptJNI;
import com.norvato.icc.ICCDFCLIENT;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tipo.s050.common.vo.Signer;

/** The client's software-certificate and card paths (PKCS11Box, ApplyCaseBox's calls) over the native libraries. */
public class PKCS11BoxTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final String PIN = "pfx-pin-1";
    private static File pfx;
    private static X509Certificate cert;

    @BeforeClass
    public static void makePfx() throws Exception {
        pfx = new File(tmp.getRoot(), "user.pfx");
        run(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-noprompt",
            "-storetype", "PKCS12", "-keystore", pfx.getPath(), "-storepass", PIN, "-keypass", PIN,
            "-alias", "user", "-keyalg", "RSA", "-keysize", "2048", "-validity", "400",
            "-dname", "CN=A123456789-Wang Da Ming, OU=Test Unit, O=Test CA, C=TW");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(pfx)) {
            ks.load(in, PIN.toCharArray());
        }
        cert = (X509Certificate) ks.getCertificate("user");
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    @Test
    public void readsTheSoftwareCertificate() throws Exception {
        Signer signer = new PKCS11Box().readPfxInfo(null, PIN, pfx.getPath());
        assertEquals("Wang Da Ming", signer.name);
        assertEquals("A123456789", signer.certId);
        assertEquals("Test CATest Unit", signer.issueUnit); // O then OU, as getCardUnit joins them
        assertEquals(cert.getSerialNumber(), new BigInteger(signer.serialNumber, 16));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(cert.getNotBefore()), signer.issueDate);
        assertEquals(day.format(cert.getNotAfter()), signer.validDate);
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        assertNull(new PKCS11Box().readPfxInfo(null, "wrong", pfx.getPath()));
        CGCAPIJNI capi = new CGCAPIJNI();
        assertNull(capi.CAPI_PFXSign(pfx.getPath(), "wrong", "testString".getBytes(), 2, 2, 0x80));
        assertEquals(CGCAPIJNI.CG_RTN_INVALID_KEY, capi.GetErrorCode());
    }

    @Test
    public void signatureVerifiesOnlyForTheSignedBytes() {
        CGCAPIJNI capi = new CGCAPIJNI();
        byte[] digest = "digest of a case file".getBytes();
        String sig = capi.CAPI_PFXSign(pfx.getPath(), PIN, digest, 2, 2, 0x80);
        assertEquals(0, capi.GetErrorCode());
        assertEquals(0, capi.CAPIVerify(sig, digest, "", 0, 0x80, 0));
        assertEquals(CGCAPIJNI.CG_RTN_BAD_CONTENT, capi.CAPIVerify(sig, "other bytes".getBytes(), "", 0, 0x80, 0));
        int at = sig.length() - 8; // inside the signature value, the last field of the PKCS#7
        String tampered = sig.substring(0, at) + (sig.charAt(at) == 'A' ? 'B' : 'A') + sig.substring(at + 1);
        assertEquals(CGCAPIJNI.CG_RTN_BAD_SIGNATURE, capi.CAPIVerify(tampered, digest, "", 0, 0x80, 0));
    }

    @Test
    public void encryptsToTheCertificate() throws Exception {
        byte[] data = new byte[5000];
        new java.util.Random(7).nextBytes(data);
        CGGPKICryptJNI gpki = new CGGPKICryptJNI();
        String b64 = gpki.GPKI_EncryptByCert(Base64.getEncoder().encodeToString(cert.getEncoded()), data, 0);
        assertEquals(0, gpki.get_lastError());
        byte[] enveloped = gpki.GPKI_Base64Decode(b64);
        File enc = new File(tmp.getRoot(), "case.p7"), dec = new File(tmp.getRoot(), "case.zip");
        Files.write(enc.toPath(), enveloped);
        run("openssl", "cms", "-decrypt", "-inform", "DER", "-in", enc.getPath(), "-inkey", pfx.getPath(),
            "-keyform", "P12", "-passin", "pass:" + PIN, "-out", dec.getPath());
        assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
    }

    @Test
    public void cardButtonReportsTheMissingCard() throws Exception {
        String[] shown = new String[1];
        Thread caller = Thread.currentThread();
        Thread answer = new Thread(() -> shown[0] = closeMessageBox(caller, 10000));
        answer.start();
        assertFalse(new PKCS11Box().chkCardStatus(null));
        answer.join(10000);
        assertEquals("卡片不存在", shown[0]);
        assertEquals(ICCDFCLIENT.READER_NOT_SELECT_ERROR, new ICCDFCLIENT().readUserData(null, PIN, "0001"));
    }

    /**
     * Waits (bounded) for the message box PKCS11Box shows from the caller's thread, closes it once
     * that thread is in the box's modal loop (closing it earlier would leave it waiting for good),
     * returns its text.
     */
    private static String closeMessageBox(Thread caller, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w) : null;
                if (pane != null && java.util.Arrays.stream(caller.getStackTrace())
                        .anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport"))) {
                    SwingUtilities.invokeLater(w::dispose);
                    return String.valueOf(pane.getMessage());
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private static JOptionPane find(JDialog d) {
        Component[] c = d.getContentPane().getComponents();
        return c.length > 0 && c[0] instanceof JOptionPane ? (JOptionPane) c[0] : null;
    }
}
