package tipo.s050.common.util;

import static org.junit.Assert.*;

import com.cg.crypto.CGCAPIJNI;
import com.cg.crypto.CGGPKICryptJNI;
import com.norvato.icc.ICCDFCLIENT;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The client's software-certificate and card paths over the native libraries (stubs/native). */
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
    public void readsTheSoftwareCertificate() {
        CGCAPIJNI capi = new CGCAPIJNI();
        String sig = capi.CAPI_PFXSign(pfx.getPath(), PIN, "testString".getBytes(), 2, 2, 0x80);
        assertEquals(0, capi.CAPIVerify(sig, "testString".getBytes(), "", 0, 0x80, 0));
        String b64 = capi.GetVerifyRtnCert();
        assertEquals(Base64.getEncoder().encodeToString(getEncoded()), b64);
        String subject = capi.CertGetSubject(b64, 0);
        assertEquals(Arrays.asList("CN=A123456789-Wang Da Ming", "OU=Test Unit", "O=Test CA", "C=TW"),
                Arrays.asList(subject.split("\r\n")));
        assertEquals(cert.getSerialNumber(), new BigInteger(1, capi.CertGetSerialNumber(b64, 0)));
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssZ");
        assertEquals(f.format(cert.getNotBefore()), capi.CertGetNotBefore(b64, 0));
        assertEquals(f.format(cert.getNotAfter()), capi.CertGetNotAfter(b64, 0));
    }

    private static byte[] getEncoded() {
        try {
            return cert.getEncoded();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refusesAWrongPassword() {
        CGCAPIJNI capi = new CGCAPIJNI();
        assertNull(capi.CAPI_PFXSign(pfx.getPath(), "wrong", "testString".getBytes(), 2, 2, 0x80));
        assertEquals(CGCAPIJNI.CG_RTN_INVALID_KEY, capi.GetErrorCode());
        assertNotEquals(0, capi.CAPIVerify(null, "testString".getBytes(), "", 0, 0x80, 0));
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
    public void cardCallsFindNoCard() {
        CGGPKICryptJNI gpki = new CGGPKICryptJNI();
        gpki.GPKI_SetPKCS11Driver("");
        assertEquals(9056, gpki.get_lastError());
        assertEquals(ICCDFCLIENT.READER_NOT_SELECT_ERROR, new ICCDFCLIENT().readUserData(null, PIN, "0001"));
    }
}
