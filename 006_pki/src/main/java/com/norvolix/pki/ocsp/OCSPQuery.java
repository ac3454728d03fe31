/*
 * Runs OCSP status queries through the native _query, using a token slot, the user, issuing-CA and
 * responder certificates, the responder URL and an optional proxy. The token overload converts its
 * objects to a slot ID and encoded bytes, then delegates to the primitive overload, which calls
 * the native method.
 */
package com.norvolix.pki.ocsp;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.token.AresToken;

public class OCSPQuery {

    public OCSPQuery()  {
        
    }
    
  
    public OCS[] query(AresToken token, 
            AresCertificate userCert, AresCertificate ucaCert, AresCertificate ocspCert, String ocspURL, 
            String proxy, int proxyPort, OCS[] ocs) throws AresPKIException {
        return query(token.getSlotID(), userCert.getEncoded(), ucaCert.getEncoded(), ocspCert.getEncoded(), ocspURL, proxy, proxyPort, ocs);
    }
    
    public OCS[] query(long slotID, byte[] userCert, byte[] ucaCert, byte[] ocspCert, String ocspURL, 
            String proxy, int proxyPort, OCS[] ocs) throws AresOCSPException {
        // A null or empty request array is returned as is, without loading or calling any native
        // code.
        if(ocs == null || ocs.length == 0) return ocs;
        // The URL must not be null. A null proxy is passed through as null, while a non-null proxy
        // is sent as default-charset bytes.
        return _query(slotID,userCert, ucaCert, ocspCert, ocspURL.getBytes(), proxy == null ? null : proxy.getBytes(), proxyPort,ocs);
    }
    
    
    private native OCS[] _query(long slotID, byte[] userCert, byte[] ucaCert, byte[] ocspCert, 
            byte[] ocspURL, byte[] proxy, int proxyPort, OCS[] ocs) throws AresOCSPException;

    static {
        // This class loads its own native library by name instead of calling AresPKI.loadLibrary.
        System.loadLibrary("AresOCSPJNI");
        System.out.println("Load native library AresOCSPJNI successful");
        
    }
}
