/*
 * Wraps one certificate's encoded bytes and answers queries by parsing them once, on first use,
 * into a JDK X509Certificate that every getter then reads. Decode failures become the library's
 * CertificateException. JDK validity and signature errors are mapped to
 * CertificateNotValidException and SignatureException, so callers see one set of exception types.
 * Verification goes two ways: verify checks this certificate's signature against another
 * certificate's key, while verifySignature checks arbitrary data against this certificate's own
 * key.
 */
package com.norvolix.pki.cert.impl;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.CertificateException;
import com.norvolix.pki.cert.CertificateNotValidException;
import com.norvolix.pki.cert.SignatureException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.Set;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The X.509 fields every certificate has, read from its DER encoding by the JDK's X.509 parser.
 * Subclasses add the fields of their own profile through the native library, loaded here.
 */
public class AresCertificateImpl implements AresCertificate {

  static {
    AresPKI.loadLibrary();
  }

  /**
   * Stored as given, not copied, so a caller that changes the array afterwards changes what this
   * object parses.
   */
  protected byte[] cert;

  /**
   * Cache of the parsed form; null until the first x509() call succeeds.
   */
  private X509Certificate x509 = null;

  public AresCertificateImpl(byte[] cert) {
    this.cert = cert;
  }

  private X509Certificate x509() throws CertificateException {
    // Not synchronised, so concurrent first calls may each parse the bytes.
    if (x509 == null) {
      try {
        x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(cert));
      } catch (Exception ex) {
        throw new CertificateException("Certificate decode error: " + ex.getMessage());
      }
    }
    return x509;
  }

  public void checkValidity() throws CertificateNotValidException, CertificateException {
    // Checks against the current time of this machine.
    checkValidity(new Date());
  }

  public void checkValidity(Date date) throws CertificateNotValidException, CertificateException {
    try {
      x509().checkValidity(date);
    } catch (CertificateExpiredException ex) {
      throw new CertificateNotValidException(ex.getMessage());
    } catch (CertificateNotYetValidException ex) {
      throw new CertificateNotValidException(ex.getMessage());
    }
  }

  /** The serial number in upper-case hex. */
  public String getCertificateID() throws CertificateException {
    // Serial 255 gives "FF". BigInteger.toString(16) adds no leading zeros, so serial 15 gives
    // "F", not "0F".
    return getSerialNumber().toString(16).toUpperCase();
  }

  public String getCommonName() {
    try {
      LdapName name = new LdapName(x509().getSubjectX500Principal().getName());
      // LdapName lists RDNs starting from the rightmost one in the string form, so with several CN
      // values the one written last in the DN is returned.
      for (Rdn rdn : name.getRdns()) {
        if (rdn.getType().equalsIgnoreCase("CN")) {
          return rdn.getValue().toString();
        }
      }
    } catch (CertificateException ex) {
      // Errors are printed and end in null, the same result as a subject with no CN.
      ex.printStackTrace();
    } catch (InvalidNameException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public byte[] getEncoded() throws CertificateException {
    // Hands out a copy, so callers can't alter the stored bytes.
    return cert.clone();
  }

  public String getIssuerDN() throws CertificateException {
    return x509().getIssuerX500Principal().toString();
  }

  public byte[] getIssuerDER() throws CertificateException {
    return x509().getIssuerX500Principal().getEncoded();
  }

  public byte[] getIssuerUniqueID() throws CertificateException {
    // The JDK gives the unique ID as one boolean per bit; toBytes packs it back into bytes, and an
    // absent field stays null.
    return toBytes(x509().getIssuerUniqueID());
  }

  public Date getNotAfter() throws CertificateException {
    return x509().getNotAfter();
  }

  public Date getNotBefore() throws CertificateException {
    return x509().getNotBefore();
  }

  public BigInteger getSerialNumber() throws CertificateException {
    return x509().getSerialNumber();
  }

  public byte[] getSignature() throws CertificateException {
    return x509().getSignature();
  }

  public String getSubjectDN() throws CertificateException {
    return x509().getSubjectX500Principal().toString();
  }

  public byte[] getSubjectDER() throws CertificateException {
    return x509().getSubjectX500Principal().getEncoded();
  }

  public byte[] getSubjectUniqueID() throws CertificateException {
    return toBytes(x509().getSubjectUniqueID());
  }

  /** The nine KeyUsage bits of RFC 5280 (digitalSignature first), or null without the extension. */
  public boolean[] getKeyUsage() throws CertificateException {
    return x509().getKeyUsage();
  }

  public void verify(AresCertificate certificate) throws SignatureException, CertificateException {
    verify(certificate.getEncoded());
  }

  public void verify(byte[] encodedCertificate) throws SignatureException, CertificateException {
    // The argument is the issuer, and its public key checks this certificate's signature. A bad
    // issuer encoding throws CertificateException before any check is made.
    X509Certificate issuer = new AresCertificateImpl(encodedCertificate).x509();
    try {
      x509().verify(issuer.getPublicKey());
    } catch (java.security.SignatureException ex) {
      // A signature that doesn't match surfaces as this exception, not as a return value; key or
      // provider problems become CertificateException.
      throw new SignatureException("Verify error! " + ex.getMessage());
    } catch (GeneralSecurityException ex) {
      throw new CertificateException(ex.getMessage());
    }
  }

  public Collection getSubjectAlternativeNames() throws CertificateException {
    try {
      return x509().getSubjectAlternativeNames();
    } catch (java.security.cert.CertificateParsingException ex) {
      throw new CertificateException(ex.getMessage());
    }
  }

  public Collection getIssuerAlternativeNames() throws CertificateException {
    try {
      return x509().getIssuerAlternativeNames();
    } catch (java.security.cert.CertificateParsingException ex) {
      throw new CertificateException(ex.getMessage());
    }
  }

  public boolean verifySignature(int algrithmID, byte[] data, byte[] signature)
      throws SignatureException, CertificateException {
    String algorithm;
    // Only these four mechanism IDs are accepted, and any other is rejected before the key is
    // read. NONEwithRSA applies no hash, so the data is used as given.
    switch (algrithmID) {
      case M_RSA_PKCS:       algorithm = "NONEwithRSA"; break;
      case M_SHA1_RSA_PKCS:  algorithm = "SHA1withRSA"; break;
      case M_MD2_RSA_PKCS:   algorithm = "MD2withRSA"; break;
      case M_MD5_RSA_PKCS:   algorithm = "MD5withRSA"; break;
      default: throw new CertificateException("Unsupported mechanism " + algrithmID);
    }
    try {
      Signature verifier = Signature.getInstance(algorithm);
      verifier.initVerify(x509().getPublicKey());
      verifier.update(data);
      // Unlike verify, a mismatch here returns false; only a malformed signature or a provider
      // failure throws.
      return verifier.verify(signature);
    } catch (java.security.SignatureException ex) {
      throw new SignatureException(ex.getMessage());
    } catch (GeneralSecurityException ex) {
      throw new CertificateException(ex.getMessage());
    }
  }

  public boolean verifySignature(int algrithm, byte[] data, File signature)
      throws SignatureException, CertificateException {
    try {
      // The whole file is read into memory, and a read failure is reported as SignatureException.
      return verifySignature(algrithm, data, Files.readAllBytes(signature.toPath()));
    } catch (IOException ex) {
      throw new SignatureException(ex.getMessage());
    }
  }

  public Set getCriticalExtensionOIDs() throws CertificateException {
    return x509().getCriticalExtensionOIDs();
  }

  public Set getNonCriticalExtensionOIDs() throws CertificateException {
    return x509().getNonCriticalExtensionOIDs();
  }

  public byte[] getExtensionValue(String oid) throws CertificateException {
    return x509().getExtensionValue(oid);
  }

  public int getBasicConstraints() throws CertificateException {
    // -1 when the certificate is not a CA; otherwise the path length limit, with Integer.MAX_VALUE
    // meaning unlimited.
    return x509().getBasicConstraints();
  }

  private static byte[] toBytes(boolean[] bits) {
    if (bits == null) {
      return null;
    }
    // Rounds up to whole bytes: 9 bits need 2 bytes.
    byte[] bytes = new byte[(bits.length + 7) / 8];
    for (int i = 0; i < bits.length; i++) {
      if (bits[i]) {
        // Bit i goes into byte i/8, most significant bit first: bit 0 sets 0x80 of the first byte,
        // and bit 9 sets 0x40 of the second.
        bytes[i / 8] |= (byte) (0x80 >>> (i % 8));
      }
    }
    return bytes;
  }
}
