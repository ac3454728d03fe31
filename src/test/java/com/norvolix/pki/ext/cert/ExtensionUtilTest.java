/*
 * Checks ExtensionUtil against certificates from TestCerts. The holder certificate carries an
 * authority key identifier and an OCSP address. The self-signed CA carries neither, so its getters
 * return null. Expected bytes come from the certificate's raw extension value with the outer OCTET
 * STRING removed.
 */
package com.norvolix.pki.ext.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norvolix.pki.TestCerts;
import com.norvolix.pki.ext.cert.asn1.AuthorityKeyIdentifier;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.OCTET_STRING;

public class ExtensionUtilTest {
    static TestCerts certs;
    static X509Certificate user;

    @BeforeClass
    public static void makeCertificates() throws Exception {
        certs = new TestCerts();
        user = certs.user(TestCerts.keys(), "CN=Holder,C=TW", BigInteger.valueOf(7), "http://127.0.0.1/ocsp");
    }

    /**
     * getExtensionValue returns the extension value still wrapped in an OCTET STRING. This strips
     * that layer so the bytes compare with ExtensionUtil's re-encoding.
     */
    private static byte[] unwrapped(X509Certificate cert, String oid) throws Exception {
        return ((OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(), cert.getExtensionValue(oid))).toByteArray();
    }

    /** The job: key identifiers and the OCSP address read from a certificate's extensions. */
    @Test
    public void readsKeyIdentifiersAndTheOcspAddress() throws Exception {
        ExtensionUtil ext = new ExtensionUtil(user);

        byte[] caKeyId = new ExtensionUtil(certs.ca).getSubjectKeyIdentifier();
        // A SHA-1 key identifier is 20 bytes.
        assertEquals(20, caKeyId.length);
        AuthorityKeyIdentifier aki = ext.getAuthorityKeyIdentifier();
        byte[] akiDer = unwrapped(user, "2.5.29.35");
        assertArrayEquals(akiDer, ASN1Util.encode(aki));
        // SEQUENCE { [0] keyIdentifier }: the CA's subject key identifier
        assertEquals((byte) 0x80, akiDer[2]);
        // Byte 0 is the SEQUENCE tag, byte 1 its length, byte 2 the [0] tag and byte 3 its length
        // of 20. The identifier therefore fills bytes 4 to 23, since copyOfRange's end index is
        // exclusive.
        assertArrayEquals(caKeyId, java.util.Arrays.copyOfRange(akiDer, 4, 24));

        assertEquals("http://127.0.0.1/ocsp", ext.getAuthorityInformationAccess().getOCSPDistributePoint());
        // Only an OCSP access method was added to the certificate, so there is no CA issuer
        // address.
        assertNull(ext.getAuthorityInformationAccess().getCAIssuer());
    }

    @Test
    public void absentExtensionsGiveNull() throws Exception {
        ExtensionUtil ext = new ExtensionUtil(certs.ca);
        assertNull(ext.getAuthorityKeyIdentifier());
        assertNull(ext.getAuthorityInformationAccess());
        // The CA has no policies extension either.
        assertNull(ext.getCertificatePolicy());
    }
}
