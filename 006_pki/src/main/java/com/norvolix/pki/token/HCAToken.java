/*
 * Operations on a card-reader token: log in with a PIN, sign bytes or a file, read one or all
 * certificates and the CA certificate, decrypt bytes or a file with an indexed key, and close.
 * Failures are reported as HCATokenException.
 */
package com.norvolix.pki.token;

import com.norvolix.pki.cert.AresCertificate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface HCAToken {
    public static final int PRIVATE_KEY_1 = 1;
    public static final int PRIVATE_KEY_2 = 2;

    public void login(byte[] pin)throws HCATokenException;
    public byte[] sign(byte[] in) throws HCATokenException;
    public byte[] sign(File dataFile)throws HCATokenException, IOException;
    public AresCertificate[] getCertificates() throws HCATokenException;
    public AresCertificate getCertificate(int index) throws HCATokenException;
    public AresCertificate getCACertificate() throws HCATokenException;
    public byte[] decrypt(int index, byte[] encryptedData) throws HCATokenException;
    public InputStream decrypt(int index, File filename) throws IOException, HCATokenException;
    public String getCardInfo() throws HCATokenException;
    public void close() throws HCATokenException;

}
