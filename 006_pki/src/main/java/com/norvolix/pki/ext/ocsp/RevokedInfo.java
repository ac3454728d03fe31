package com.norvolix.pki.ext.ocsp;

import java.util.Date;

/**
 * When and why a certificate was revoked, as an OCSP responder reports it. The reason is a
 * CRLReason code of RFC 5280 (0 unspecified, 1 keyCompromise, ... 10 aACompromise).
 */
public class RevokedInfo {
  private final Date revocationTime;
  private final int revocationReason;

  public RevokedInfo(Date revocationTime, int revocationReason) {
    this.revocationTime = revocationTime;
    this.revocationReason = revocationReason;
  }

  public String toString() {
    return "Revocation time: " + revocationTime + ", reason: " + revocationReason;
  }
}
