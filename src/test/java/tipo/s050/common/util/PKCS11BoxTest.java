/*
 * Creates an RSA key pair with a self-signed certificate in a PKCS12 file once per class using the
 * JDK's keytool, then loads that certificate. One test signs bytes with the file through CGCAPIJNI
 * and checks verification against the same bytes, against other bytes and with an altered
 * signature. The other encrypts random bytes to the certificate through CGGPKICryptJNI and
 * decrypts the result with the openssl cms command, comparing the bytes it gets back.
 */
package tipo.s050.common.util;

import static org.junit.Assert.*;

import com.cg.crypto.CGCAPIJNI;
import com.cg.crypto.CGGPKICryptJNI;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The software certificate's signature and the encryption to a certificate (ApplyCaseBox's calls) over the native libraries. */
public class PKCS11BoxTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final String PIN = "pfx-pin-1";
    private static File pfx;
    private static X509Certificate cert;

    @BeforeClass
    public static void makePfx() throws Exception {
        pfx = new File(tmp.getRoot(), "user.pfx");
        // keytool is taken from java.home, so it comes from the running JDK; -noprompt and both
        // passwords on the command line keep it from waiting for input.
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
        // Error output is merged into standard output, which is read in full before waitFor so the
        // process cannot stall on a full pipe; that output becomes the message if the exit code is
        // not 0.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    @Test
    public void signatureVerifiesOnlyForTheSignedBytes() {
        CGCAPIJNI capi = new CGCAPIJNI();
        byte[] digest = "digest of a case file".getBytes();
        String sig = capi.CAPI_PFXSign(pfx.getPath(), PIN, digest, 2, 2, 0x80);
        // The error state is read right after the call and must be 0 before the signature is used.
        assertEquals(0, capi.GetErrorCode());
        assertEquals(0, capi.CAPIVerify(sig, digest, "", 0, 0x80, 0));
        // The same signature over other bytes must give CG_RTN_BAD_CONTENT, a different code from
        // the one for an altered signature.
        assertEquals(CGCAPIJNI.CG_RTN_BAD_CONTENT, capi.CAPIVerify(sig, "other bytes".getBytes(), "", 0, 0x80, 0));
        int at = sig.length() - 8; // inside the signature value, the last field of the PKCS#7
        // The character eight from the end is replaced so it always differs: A becomes B and
        // anything else becomes A.
        String tampered = sig.substring(0, at) + (sig.charAt(at) == 'A' ? 'B' : 'A') + sig.substring(at + 1);
        assertEquals(CGCAPIJNI.CG_RTN_BAD_SIGNATURE, capi.CAPIVerify(tampered, digest, "", 0, 0x80, 0));
    }

    @Test
    public void encryptsToTheCertificate() throws Exception {
        byte[] data = new byte[5000];
        // Seed 7 makes the 5000 bytes the same on every run.
        new java.util.Random(7).nextBytes(data);
        CGGPKICryptJNI gpki = new CGGPKICryptJNI();
        // The certificate is passed as Base64 of its DER encoding.
        String b64 = gpki.GPKI_EncryptByCert(Base64.getEncoder().encodeToString(cert.getEncoded()), data, 0);
        assertEquals(0, gpki.get_lastError());
        byte[] enveloped = gpki.GPKI_Base64Decode(b64);
        File enc = new File(tmp.getRoot(), "case.p7"), dec = new File(tmp.getRoot(), "case.zip");
        Files.write(enc.toPath(), enveloped);
        // -inform DER because the Base64 result was decoded to binary before writing; the key
        // comes from the same PKCS12 file, opened with its PIN.
        run("openssl", "cms", "-decrypt", "-inform", "DER", "-in", enc.getPath(), "-inkey", pfx.getPath(),
            "-keyform", "P12", "-passin", "pass:" + PIN, "-out", dec.getPath());
        assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
    }
}
