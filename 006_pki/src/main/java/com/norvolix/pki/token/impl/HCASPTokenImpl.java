/*
 * Drives a token attached to a serial port through native methods. A static initializer calls the
 * native library setup once, when the class loads. Each instance then opens the port it is given
 * and keeps the returned handle for all later calls. Signing hashes the data with SHA in Java and
 * sends only the digest to native code, using key 1. Decryption and certificate export pass the
 * handle and a key or certificate index to native code. Certificate bytes are parsed by a shared
 * factory.
 */
package com.norvolix.pki.token.impl;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.AresCertificateFactory;
import com.norvolix.pki.token.HCAToken;
import com.norvolix.pki.token.HCATokenException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Serial Port Token implementation.<br>
 * COM Token: Readers which connected to com port.<br>
 * 适用于外接串口读卡器。
 **/
public class HCASPTokenImpl implements HCAToken {
  /**
   * The port number is kept as given and is used only to open the handle.
   */
  private int serialPort;
  private long handler;
  private static AresCertificateFactory certFactory = AresCertificateFactory.getInstance();

  static {
    try {
      _initialize();
    }catch(HCATokenException ex){
      // If the static initializer fails, the class cannot be used, and later attempts to use it in
      // the same class loader fail with NoClassDefFoundError.
      throw new ExceptionInInitializerError(ex.getMessage());
    }
  }


  /**
   * The port is opened during construction, and nothing in Java checks the port value before it is
   * passed to native code.
   */
  public HCASPTokenImpl(int port) throws HCATokenException {
    serialPort = port;
    handler = _open(serialPort);
  }

  public void close() throws HCATokenException {
    _close(handler);
  }

  public void login(byte[] pin) throws HCATokenException {
    _login(handler, pin);
  }

  public byte[] sign(byte[] data) throws HCATokenException {
    try{
      // "SHA" is the standard JCA alias for SHA-1, which gives a 20-byte digest. Only that digest,
      // not the data, reaches native code.
      MessageDigest md = MessageDigest.getInstance("SHA");
      return _sign(handler, 1, md.digest(data));
    }catch(NoSuchAlgorithmException ex){
      throw new HCATokenException(ex.getMessage());
    }
  }

  public byte[] sign(File dataFile) throws HCATokenException, IOException {
    try{
      MessageDigest md = MessageDigest.getInstance("SHA");
      // The data is streamed through the digest in 8 KB reads, so the file is never held in memory
      // whole. The digest matches the one sign(byte[]) would compute over the same bytes.
      DigestInputStream dis = new DigestInputStream(new FileInputStream(dataFile), md);
      try{
        byte[] buffer = new byte[1024*8];
        // reading the whole stream feeds the digest
        while((dis.read(buffer) != -1)){

        }
      }finally{
        // Closing in finally releases the file even when a read throws, and in that case the
        // native sign call is never reached.
        dis.close();
      }
      // digest() is called only after the loop has consumed every byte; it finishes the hash and
      // resets md.
      return _sign(handler, 1, md.digest());
    }catch(NoSuchAlgorithmException ex){
      throw new HCATokenException(ex.getMessage());
    }
  }


  public com.norvolix.pki.cert.AresCertificate[] getCertificates() throws HCATokenException {
    throw new UnsupportedOperationException("Method getCertificates() not yet implemented.");
  }


  /**
   * Only indexes 1 and 2 are exported, and any other index returns null. The rewrapped exceptions
   * keep neither the cause nor its message.
   */
  public com.norvolix.pki.cert.AresCertificate getCertificate(int idx) throws HCATokenException {
    try {
      if(idx == 1) {
        return certFactory.generateCertificate(_getCertificate(handler, 1));
      } else if(idx == 2) {
        return certFactory.generateCertificate(_getCertificate(handler, 2));
      }
    } catch (HCATokenException ex) {
      throw new HCATokenException("Export certificate error.");
    } catch (AresPKIException ex) {
      throw new HCATokenException("Parsing certificate error");
    }
    return null;
  }

  /**
   * Index 0 is the CA certificate, and every exception is replaced by one fixed message.
   */
  public com.norvolix.pki.cert.AresCertificate getCACertificate() throws HCATokenException {
    try {
      return certFactory.generateCertificate(_getCertificate(handler, 0));
    } catch (Exception ex) {
      throw new HCATokenException("Export CA certificate error");
    }
  }

  /**
   * Key indexes other than 1 or 2 are rejected before any native call.
   */
  public byte[] decrypt(int keyIndex, byte[] data) throws HCATokenException {
    if(keyIndex == 1){
      return _decryptByKey(handler, 1, data);
    }else if(keyIndex == 2){
      return _decryptByKey(handler, 2, data);
    }else{
      throw new HCATokenException("Illegal private key selected.");
    }
  }

  /**
   * The whole file is buffered in 4096-byte chunks and decrypted in one native call, and the
   * result is returned as an in-memory stream. The file is closed in finally on every path.
   */
  public java.io.InputStream decrypt(int keyIndex, java.io.File file) throws IOException, HCATokenException {
    byte[] data = null;
    FileInputStream fis = null;
    try{
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      fis = new FileInputStream(file);
      int len = 0;
      byte[] buf = new byte[4096];
      while((len=fis.read(buf)) != -1){
        baos.write(buf, 0, len);
      }
      if(keyIndex == 1){
        data =_decryptByKey(handler, 1, baos.toByteArray());
      }else if(keyIndex == 2){
        data =_decryptByKey(handler, 2, baos.toByteArray());
      }else{
        throw new HCATokenException("Illegal private key selected.");
      }
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      return bais;
    }catch(IOException ex){
      // Only the message of the original IOException is carried into the new one.
      throw new IOException(ex.getMessage());
    }finally{
      if(fis != null){
        fis.close();
      }
    }
  }

  public String getCardInfo() throws HCATokenException {
    return null;
  }

  private native long _open(int index) throws HCATokenException;
  /**
   * These are static because they act on the native library as a whole rather than on one handle,
   * and _initialize runs from the static block.
   */
  private static native void _initialize() throws HCATokenException;
  private static native void _finalize() throws HCATokenException;
  private native void _close(long handler) throws HCATokenException;
  private native void _login(long handler, byte[] pin) throws HCATokenException;
  /**
   * This native signer takes a precomputed digest, not raw data.
   */
  private native byte[] _sign(long handle, int keyIndex, byte[] digest) throws HCATokenException;
  private native byte[] _decryptByKey(long handle, int keyIndex, byte[] data) throws HCATokenException;
  private native byte[] _getCertificate(long handler, int idx) throws HCATokenException;
  private native byte[] _getInfo(long handler) throws HCATokenException;
  private native byte[] _getRecord(long handler) throws HCATokenException;
}
