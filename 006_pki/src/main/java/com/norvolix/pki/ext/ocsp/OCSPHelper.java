package com.norvolix.pki.ext.ocsp;

import com.norvolix.pki.cert.AresCertificate;

import java.net.URL;

/**
 * Asks an OCSP responder for the status of certificates issued by one CA.
 */
public abstract class OCSPHelper {
  /** The issuer of the certificates asked about. */
  protected AresCertificate caCert;

  /** The responder's address; when null, it is taken from the certificate's AIA extension. */
  protected URL ocspAccessURL;

  public void setCACertificate(AresCertificate caCert) {
    this.caCert = caCert;
  }

  public abstract CertStatus query(AresCertificate cert) throws OCSPQueryException;
}
