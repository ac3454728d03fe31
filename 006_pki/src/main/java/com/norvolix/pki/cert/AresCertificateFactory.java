/*
 * A single shared factory that decodes certificate bytes with the JDK's X.509 CertificateFactory.
 * It re-encodes the parsed certificate and wraps those bytes in AresCertificateGCA50Impl.
 */
package com.norvolix.pki.cert;

import com.norvolix.pki.cert.impl.AresCertificateGCA50Impl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

/**
 * Makes AresCertificate objects from DER (or PEM) encoded X.509 certificates.
 */
public class AresCertificateFactory {

  private static final AresCertificateFactory instance = new AresCertificateFactory();

  private AresCertificateFactory() {
  }

  public static AresCertificateFactory getInstance() {
    return instance;
  }

  public AresCertificate generateCertificate(byte[] encoded) throws CertificateException {
    // Null is rejected here, so the caller gets the library's CertificateException rather than a
    // NullPointerException from ByteArrayInputStream.
    if (encoded == null) {
      throw new CertificateException("Certificate data is null");
    }
    return generateCertificate(new ByteArrayInputStream(encoded));
  }

  public AresCertificate generateCertificate(InputStream in) throws CertificateException {
    try {
      java.security.cert.Certificate x509 = CertificateFactory.getInstance("X.509").generateCertificate(in);
      // Passing x509.getEncoded() instead of the input bytes means a PEM input is stored as DER.
      return new AresCertificateGCA50Impl(x509.getEncoded());
    } catch (java.security.cert.CertificateException ex) {
      throw new CertificateException("Certificate decode error: " + ex.getMessage());
    }
  }
}
