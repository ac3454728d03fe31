/*
 * Reads two employee attributes from a wrapped certificate. getValue compares the requested string
 * with two path constants, takes the certificate's DER bytes from getEncoded, and passes them to a
 * native extractor whose byte result becomes a String.
 */
package com.norvolix.pki.cert;

import com.norvolix.pki.AresPKIException;

public class CertificateExtensionsHelper {

    private AresCertificate cert;
    public static String SubjectDirectoryAttributes_NetscapeEmployeeNumber =
    "2 5 29 9/2 16 840 1 113730 3 1 3";
    public static String SubjectDirectoryAttributes_NetscapeEmployeeType =
    "2 5 29 9/2 16 840 1 113730 3 1 4";

    public CertificateExtensionsHelper(AresCertificate cert) {
        this.cert = cert;
    }

    public static void main(String args[]){}

    /**
     * Matching uses equals on the whole string, so any other value returns null, and a null value
     * throws NullPointerException. The returned String decodes the native bytes with the platform
     * default charset.
     */
    public Object getValue(String value) throws AresPKIException{
        if (value.equals(CertificateExtensionsHelper.SubjectDirectoryAttributes_NetscapeEmployeeNumber)) {
            return new String(getEmployeeNumber(cert.getEncoded()));
        } else if (value.equals(
                CertificateExtensionsHelper.SubjectDirectoryAttributes_NetscapeEmployeeType)) {
             return new String(getEmployeeType(cert.getEncoded()));
        }

        return null;
    }

    private native byte[] getEmployeeNumber(byte[] encodedCert) throws AresPKIException;
    private native byte[] getEmployeeType(byte[] encodedCert) throws AresPKIException;
}
