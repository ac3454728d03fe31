/*
 * Carries an OCSP certificate status code, GOOD, REVOKED or UNKNOWN. When built with the date
 * constructor, it also carries the revocation time and reason.
 */
package com.norvolix.pki.ext.ocsp;

import java.util.Date;

public class CertStatus {
  public static final int GOOD = 0;
  public static final int REVOKED = 1;
  public static final int UNKNOWN = 2;
  
  private final int status;
  /**
   * Only the date constructor sets this field. A REVOKED status built with the int constructor
   * leaves it null, which getRevokedInfo returns and toString prints as "null".
   */
  private RevokedInfo revokedInfo;

  public CertStatus(int status) {
    this.status = status;
  }
  
  public int getStatus() {
    return status;
  }
  
  public CertStatus(Date revocationTime, int revocationReason) 
  {
    this.status = REVOKED;
    revokedInfo = new RevokedInfo(revocationTime, revocationReason);
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Certificate status: ");
    switch (status) {
    case GOOD: sb.append("Good"); break;
    case REVOKED: sb.append("Revoked"); sb.append("\n\t").append(revokedInfo); break;
    case UNKNOWN: sb.append("unknown"); break;
    }
    return sb.toString();
  }
  
  public RevokedInfo getRevokedInfo() {
    if (status != REVOKED)
      return null;
    return revokedInfo;
  }
}
