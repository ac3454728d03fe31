/*
 * A mutable record for a single certificate's OCSP check. It pairs the serial number being queried
 * with the response status, certificate status, revocation reason and request time. Instances are
 * passed to OCSPQuery's native query as an array and come back from it. Only getters and setters
 * touch the fields, so their meaning depends on the code that fills them.
 */
package com.norvolix.pki.ocsp;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

public class OCS {
    private byte[] serialNumber;
    private int responseStatus;
    private int certificateStatus;
    private int revokeReason;
    private String requestTime;
   
    public byte[] getSerialNumber() {
        return serialNumber;
    }

  
    public void setSerialNumber(byte[] serialNumber) {
        this.serialNumber = serialNumber;
    }

   
    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    
    public int getResponseStatus() {
        return responseStatus;
    }
    
  
    public void setCertificateStatus(int certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

   
    public int getCertificateStatus() {
        return certificateStatus;
    }

    
    public void setRevokeReason(int revokeReason) {
        this.revokeReason = revokeReason;
    }

   
    public int getRevokeReason() {
        return revokeReason;
    }
  
    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

  
    /**
     * The bytes are decoded as ISO-8859-1, so each byte becomes exactly one char. Every Java
     * platform must support that charset, so the default-charset fallback is not reached in
     * practice.
     */
    public void setRequestTime(byte[] requestTime) {
        try {
            this.requestTime = new String(requestTime, "8859_1");
            
        } catch(UnsupportedEncodingException ex) {
            
            this.requestTime = new String(requestTime);
        }
    }

   
    public String getRequestTime() {
        return requestTime;
    }
    
    /**
     * BigInteger reads the serial bytes as signed big-endian. {0x01,0x00} prints 256 and
     * {(byte)0xFF} prints -1. A null array throws NullPointerException, and an empty one throws
     * NumberFormatException.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.append("[serialNumber=").append((new BigInteger(serialNumber)))
        .append(",requestTime=").append(requestTime)
        .append(",responseStatus=").append(responseStatus)
        .append(",revokeReason=").append(revokeReason)
        .append(",certificateStatus=").append(certificateStatus).toString();
    }
    
}
