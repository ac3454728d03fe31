/*
 * Checks CHTAttributeCertificate against a p7b built in the test. In it, the primary card signs a
 * version-2 attribute certificate whose holder is the secondary card's certificate, carrying a
 * role sequence and an authorized identity. makeCertificates builds all certificates and the p7b
 * once, and each test parses those same bytes again. The tests cover the parsed fields with a
 * passing verify, a holder whose serial differs, and a primary certificate carrying a different
 * key.
 */
package tw.com.galvonex.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvolix.pki.TestCerts;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.AttributeCertificateHolder;
import org.bouncycastle.x509.AttributeCertificateIssuer;
import org.bouncycastle.x509.X509Attribute;
import org.bouncycastle.x509.X509V2AttributeCertificateGenerator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attribute certificate of a secondary card: a p7b holding the primary card's certificate and
 * an attribute certificate it signed for the secondary card's certificate, made here with BC 1.38.
 */
public class CHTAttributeCertificateTest {
    /**
     * Issues user certificates under one test CA, whose DN the holder-issuer assertion expects.
     */
    static TestCerts certs;
    /**
     * Kept as a field because the primary card's private key signs the attribute certificate.
     */
    static KeyPair primaryKeys = TestCerts.keys();
    static X509Certificate primary;
    static X509Certificate secondary;
    static byte[] p7b;

    @BeforeClass
    public static void makeCertificates() throws Exception {
        certs = new TestCerts();
        // Both cards share one subject DN and differ only in serial (10 and 11) and key, so verify
        // has to tell them apart by serial and key.
        primary = certs.user(primaryKeys, "CN=Holder,C=TW", BigInteger.valueOf(10), null);
        secondary = certs.user(TestCerts.keys(), "CN=Holder,C=TW", BigInteger.valueOf(11), null);

        X509V2AttributeCertificateGenerator gen = new X509V2AttributeCertificateGenerator();
        // Names the holder by the secondary certificate's issuer and serial 11, as the holder
        // getters later show, and the issuer by the primary card's subject.
        gen.setHolder(new AttributeCertificateHolder(secondary));
        gen.setIssuer(new AttributeCertificateIssuer(primary.getSubjectX500Principal()));
        gen.setSerialNumber(BigInteger.valueOf(5001));
        // Valid from a day before to a day after creation, so the test run falls inside the
        // window.
        gen.setNotBefore(new Date(System.currentTimeMillis() - TestCerts.DAY));
        gen.setNotAfter(new Date(System.currentTimeMillis() + TestCerts.DAY));
        gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
        // Roles as explicit tags, [0] agent and [1] signer; the test reads index 1 as signer and
        // expects no group value at index 0.
        ASN1EncodableVector roles = new ASN1EncodableVector();
        roles.add(new DERTaggedObject(true, 0, new DERUTF8String("agent")));
        roles.add(new DERTaggedObject(true, 1, new DERUTF8String("signer")));
        gen.addAttribute(new X509Attribute("2.16.886.1.100.2.504", new DERSequence(roles)));
        gen.addAttribute(new X509Attribute("2.16.886.1.100.2.505", new DERUTF8String("A123456789")));
        // Signed with the primary private key through the BC provider; the DER bytes go into the
        // p7b.
        byte[] ac = gen.generate(primaryKeys.getPrivate(), "BC").getEncoded();

        ASN1EncodableVector certificates = new ASN1EncodableVector();
        certificates.add(new ASN1InputStream(primary.getEncoded()).readObject());
        certificates.add(new ASN1InputStream(ac).readObject());
        // A hand-built PKCS#7 SignedData: version 1, an empty set of digest algorithms, data
        // content with no body, both certificates as implicit [0] and no signer infos, so only the
        // certificate set carries anything.
        ASN1EncodableVector signedData = new ASN1EncodableVector();
        signedData.add(new DERInteger(1));
        signedData.add(new DERSet());
        signedData.add(new DERSequence(new DERObjectIdentifier("1.2.840.113549.1.7.1")));
        signedData.add(new DERTaggedObject(false, 0, new DERSequence(certificates)));
        signedData.add(new DERSet());
        p7b = new ContentInfo(new DERObjectIdentifier("1.2.840.113549.1.7.2"), new DERSequence(signedData)).getEncoded();
    }

    /** The job: parse the p7b and verify the attribute certificate against both cards' certificates. */
    @Test
    public void parsesAndVerifiesTheAttributeCertificate() throws Exception {
        CHTAttributeCertificate ac = new CHTAttributeCertificate(p7b);

        assertEquals(BigInteger.valueOf(5001), ac.getSerialNumber());
        assertEquals(BigInteger.valueOf(11), ac.getHolderSerialNumber());
        assertEquals("CN=Test CA,O=Test,C=TW", ac.getHolderIssuer());
        assertEquals("CN=Holder,C=TW", ac.getIssuerDn());
        assertEquals("signer", ac.getRoleValueAt(1));
        assertNull(ac.getGroupValueAt(0));
        assertEquals("A123456789", ac.getAuthorizedIdentity());

        // Passes the secondary certificate as the hex of its DER; on failure the assertion message
        // shows getErrorMsg, which must be null on success.
        assertTrue(ac.getErrorMsg(), ac.verify(new String(Hex.encode(secondary.getEncoded()))));
        assertNull(ac.getErrorMsg());
    }

    @Test
    public void anotherSecondaryCardIsRefused() throws Exception {
        // Same subject and CA as the secondary card but serial 12, so the holder-serial check
        // fails with the message asserted below.
        X509Certificate other = certs.user(TestCerts.keys(), "CN=Holder,C=TW", BigInteger.valueOf(12), null);
        CHTAttributeCertificate ac = new CHTAttributeCertificate(p7b);
        assertFalse(ac.verify(other));
        assertEquals("\u6388\u6b0a\u8b49HolderSN\u8207\u9644\u5361\u6191\u8b49\u5e8f\u865f\u4e0d\u4e00\u81f4", ac.getErrorMsg());
    }

    @Test
    public void aSignatureByAnotherKeyIsRefused() throws Exception {
        // Same serial 10 as the primary card but a fresh key, so the attribute certificate's
        // signature does not check against it.
        X509Certificate impostor = certs.user(TestCerts.keys(), "CN=Holder,C=TW", BigInteger.valueOf(10), null);
        CHTAttributeCertificate ac = new CHTAttributeCertificate(p7b);
        assertFalse(ac.verify(impostor, secondary));
    }
}
