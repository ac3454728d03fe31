/*
 * Checks that AresCertificateFactory turns DER and PEM input into AresCertificate objects. Their
 * fields, validity checks, issuer verification and signature checks must agree with a certificate
 * made by TestCerts. The CA and one holder certificate are built once for the class and shared by
 * every test. The holder's key pair is kept so that a signature made with it can be verified
 * through the parsed certificate.
 */
package com.norvolix.pki.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvolix.pki.TestCerts;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class AresCertificateFactoryTest {
    static TestCerts certs;
    /**
     * Static so that the certificate issued in makeCertificates and the signing test use the same
     * pair.
     */
    static KeyPair userKeys = TestCerts.keys();
    static X509Certificate user;

    @BeforeClass
    public static void makeCertificates() throws Exception {
        certs = new TestCerts();
        user = certs.user(userKeys, "CN=Holder,OU=Patent,C=TW", new BigInteger("1234567890abcdef", 16), null);
    }

    /** The job: a certificate's fields, read through the factory the way PKIBox.getKeystore does. */
    @Test
    public void readsTheFieldsOfACertificate() throws Exception {
        AresCertificate cert = AresCertificateFactory.getInstance().generateCertificate(user.getEncoded());

        assertTrue(cert instanceof GCA50Certificate);
        // Hex 1234567890abcdef is 1311768467294899695 in decimal, and getCertificateID gives the
        // same number as uppercase hex.
        assertEquals("1311768467294899695", cert.getSerialNumber().toString());
        assertEquals("1234567890ABCDEF", cert.getCertificateID());
        // The DN is rendered with components joined by a comma and a space, in the order given to
        // TestCerts.
        assertEquals("CN=Holder, OU=Patent, C=TW", cert.getSubjectDN());
        assertEquals("CN=Test CA, O=Test, C=TW", cert.getIssuerDN());
        assertEquals("Holder", cert.getCommonName());
        assertEquals(user.getNotAfter(), cert.getNotAfter());
        boolean[] keyUsage = cert.getKeyUsage();
        // Key usage bits 0 to 2 are digitalSignature, nonRepudiation and keyEncipherment, which
        // TestCerts sets. Bit 3, dataEncipherment, is not set.
        assertTrue(keyUsage[0] && keyUsage[1] && keyUsage[2] && !keyUsage[3]);
        // -1 because the holder certificate carries no BasicConstraints extension.
        assertEquals(-1, cert.getBasicConstraints());
        cert.checkValidity();
    }

    @Test
    public void readsPemFromAStream() throws Exception {
        // The MIME encoder breaks Base64 into 76-character lines, so the factory is fed multi-line
        // PEM.
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + java.util.Base64.getMimeEncoder().encodeToString(user.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        AresCertificate cert = AresCertificateFactory.getInstance()
                .generateCertificate(new ByteArrayInputStream(pem.getBytes("US-ASCII")));
        assertEquals(user.getSerialNumber(), cert.getSerialNumber());
    }

    @Test
    public void refusesWhatIsNoCertificate() {
        try {
            // Input that parses as ASN.1 but is not a certificate must raise CertificateException
            // instead of returning a value.
            AresCertificateFactory.getInstance().generateCertificate(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01});
            fail();
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void verifiesByItsIssuerOnly() throws Exception {
        AresCertificateFactory factory = AresCertificateFactory.getInstance();
        AresCertificate cert = factory.generateCertificate(user.getEncoded());
        cert.verify(factory.generateCertificate(certs.ca.getEncoded()));
        try {
            // The holder certificate was signed by the CA key, not its own, so verifying it
            // against itself fails with SignatureException.
            cert.verify(cert);
            fail();
        } catch (SignatureException expected) {
        }
    }

    @Test
    public void checksTheValidityPeriod() throws Exception {
        AresCertificate cert = AresCertificateFactory.getInstance().generateCertificate(user.getEncoded());
        try {
            // One day past notAfter must be rejected with CertificateNotValidException.
            cert.checkValidity(new Date(user.getNotAfter().getTime() + TestCerts.DAY));
            fail();
        } catch (CertificateNotValidException expected) {
        }
    }

    @Test
    public void verifiesASignatureWithTheCertificatesKey() throws Exception {
        byte[] data = "case 0001".getBytes("UTF-8");
        // SHA1withRSA matches M_SHA1_RSA_PKCS, so the signature made with the holder's private key
        // checks against the certificate's public key.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(userKeys.getPrivate());
        signer.update(data);
        byte[] signature = signer.sign();

        AresCertificate cert = AresCertificateFactory.getInstance().generateCertificate(user.getEncoded());
        assertTrue(cert.verifySignature(AresCertificate.M_SHA1_RSA_PKCS, data, signature));
        // Different data with the same signature must give false rather than throw.
        assertFalse(cert.verifySignature(AresCertificate.M_SHA1_RSA_PKCS, "case 0002".getBytes("UTF-8"), signature));
    }

    /** The GCA fields are the native engine's work; its error comes back as a CertificateException. */
    @Test
    public void gcaRankReportsTheEngineError() throws Exception {
        GCA50Certificate cert = (GCA50Certificate) AresCertificateFactory.getInstance()
                .generateCertificate(user.getEncoded());
        try {
            cert.getRank();
            fail();
        } catch (CertificateException expected) {
        }
    }
}
