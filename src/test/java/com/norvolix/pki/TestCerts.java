/*
 * Builds temporary RSA certificates for the tests with the BouncyCastle version-3 generator. The
 * constructor makes a self-signed CA, and user issues end-entity certificates signed with the CA's
 * private key. Both go through issue, which picks the issuer name, extensions and signing key by
 * whether an issuer certificate is passed. The BC provider is registered on first use because
 * generate asks for it by name.
 */
package com.norvolix.pki;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/** Certificates the tests make with BouncyCastle 1.38: a CA and certificates it issues. */
public final class TestCerts {
    /**
     * One day in milliseconds is 24 × 3600 × 1000 = 86,400,000. The long literal keeps 365 × DAY
     * (31,536,000,000) from overflowing int.
     */
    public static final long DAY = 24L * 3600 * 1000;

    /**
     * Field initializers run before the constructor body, so caKeys already exists when the CA is
     * issued with it.
     */
    public final KeyPair caKeys = keys();
    public final X509Certificate ca;

    public TestCerts() throws Exception {
        ca = issue(null, caKeys, "CN=Test CA,O=Test,C=TW", BigInteger.ONE, null);
    }

    public static KeyPair keys() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            // Failures are rethrown unchecked so keys() can be called from field initializers, as
            // the tests do.
            gen.initialize(1024);
            return gen.generateKeyPair();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A certificate for subject, signed by the CA; ocspUrl (may be null) goes into its AIA. */
    public X509Certificate user(KeyPair subjectKeys, String subject, BigInteger serial, String ocspUrl)
            throws Exception {
        return issue(ca, subjectKeys, subject, serial, ocspUrl);
    }

    private X509Certificate issue(X509Certificate issuer, KeyPair subjectKeys, String subject,
            BigInteger serial, String ocspUrl) throws Exception {
        // The provider is added only when it is absent, so repeated issues do not register it
        // twice.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(serial);
        // A null issuer means self-signed, so the issuer DN is the subject's own name.
        gen.setIssuerDN(new X509Principal(issuer == null
                ? new X500Principal(subject).getEncoded() : issuer.getSubjectX500Principal().getEncoded()));
        gen.setSubjectDN(new X509Principal(new X500Principal(subject).getEncoded()));
        // Validity starts one day back and runs a year ahead, so checkValidity passes right away.
        gen.setNotBefore(new Date(System.currentTimeMillis() - DAY));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 365 * DAY));
        gen.setPublicKey(subjectKeys.getPublic());
        gen.setSignatureAlgorithm("SHA256WithRSAEncryption");
        gen.addExtension(X509Extensions.SubjectKeyIdentifier, false,
                new SubjectKeyIdentifierStructure(subjectKeys.getPublic()));
        // The CA gets critical BasicConstraints with path length 0 and certificate and CRL signing
        // usage. Issued certificates instead get an authority key identifier taken from the CA,
        // plus signature, non-repudiation and key encipherment usage.
        if (issuer == null) {
            gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(0));
            gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        } else {
            gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(issuer));
            gen.addExtension(X509Extensions.KeyUsage, true,
                    new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment));
        }
        if (ocspUrl != null) {
            // The well-known OCSP access method, so ocspUrl is published as the responder address.
            gen.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(
                    new DERObjectIdentifier("1.3.6.1.5.5.7.48.1"),
                    new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl)));
        }
        // A self-signed certificate is signed with its own private key; every other certificate is
        // signed with this instance's caKeys.
        return gen.generate(issuer == null ? subjectKeys.getPrivate() : caKeys.getPrivate(), "BC");
    }
}
