/*
 * Wraps a PC/SC smart-card token that is driven through native methods. A handle is obtained from
 * the native open call when an instance is built, and it is passed to every later native call.
 * Signing and decryption send byte arrays to native code, and the file variants read the whole
 * file into memory first. Certificates come back from the token as raw bytes, and a certificate
 * factory shared by all instances parses them. The close method passes the handle to the native
 * close call.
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

/**
 * PCSC Token implementation backed by native code.
 **/
public class HCAPCSCTokenImpl implements HCAToken {

  private long slotId;
  /**
   * Because the native open is a field initializer, it runs before the constructor body, and that
   * is why the constructor declares HCATokenException.
   */
  private long handler = _open();
  /**
   * The factory is static, so it is obtained once when the class loads and is shared by every
   * instance.
   */
  private static AresCertificateFactory certFactory = AresCertificateFactory.getInstance();

  public HCAPCSCTokenImpl() throws HCATokenException {
    super();
  }

  public void login(byte[] pin) throws HCATokenException {
    _login(handler, pin);
  }

  /**
   * Key index 1 and mechanism 0 are fixed here, and the data reaches native code unhashed.
   */
  public byte[] sign(byte[] data) throws HCATokenException {
    return _sign(handler, 1, 0, data);
  }

  /**
   * The file is read into memory in 2048-byte chunks and then handed to sign(byte[]). For example,
   * a 5000-byte file takes reads of 2048, 2048 and 904 bytes.
   */
  public byte[] sign(File dataFile) throws HCATokenException, IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    FileInputStream fis = null;
    try {
      byte[] buf = new byte[2048];
      int len = 0;
      fis = new FileInputStream(dataFile);
      while ((len = fis.read(buf)) != -1) {
        baos.write(buf, 0, len);
      }
    } finally {
      // fis is still null if opening the file threw, so this check keeps the finally block from
      // failing with a NullPointerException.
      if (fis != null) {
        fis.close();
      }
    }
    return sign(baos.toByteArray());
  }


  public com.norvolix.pki.cert.AresCertificate[] getCertificates() throws HCATokenException {
    throw new UnsupportedOperationException("Method getCertificates() not yet implemented.");
  }


  /**
   * Only indexes 1 and 2 reach the token. Any other index, including 0, returns null without a
   * native call. Export failures and parse failures are rewrapped with different messages that
   * still carry the cause text.
   */
  public com.norvolix.pki.cert.AresCertificate getCertificate(int idx) throws HCATokenException {
    try {
      if (idx == 1 || idx == 2) {
        return certFactory.generateCertificate(_getCertificate(handler, idx));
      }
    } catch (HCATokenException ex) {
      throw new HCATokenException("Export certificate error. Cause:" + ex.getMessage());
    } catch (AresPKIException ex) {
      throw new HCATokenException("Parsing certificate error. Cause:" + ex.getMessage());
    }
    return null;
  }

  /**
   * Index 0 addresses the CA certificate. Every exception, runtime ones included, is rewrapped as
   * HCATokenException.
   */
  public com.norvolix.pki.cert.AresCertificate getCACertificate() throws HCATokenException {
    try {
      return certFactory.generateCertificate(_getCertificate(handler, 0));
    } catch (Exception ex) {
      throw new HCATokenException("Export CA certificate error. Cause:" + ex.getMessage());
    }
  }

  /**
   * Only key indexes 1 and 2 are mapped to native calls, and any other index is rejected before
   * native code is reached.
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
   * The file is read into memory in 4096-byte chunks, decrypted in a single native call, and the
   * plaintext is returned as an in-memory stream. The finally block closes the file whether
   * decryption succeeds or throws.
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
      // The rethrown IOException carries only the original message and not the original exception.
      throw new IOException(ex.getMessage());
    }finally{
      if(fis != null){
        fis.close();
      }
    }
  }

  public void close() throws HCATokenException {
    _close(handler);
  }

  /**
   * 获得令牌内部信息
   * @return 令牌内部信息
   */
  public String getCardInfo() throws HCATokenException{
    // The native info bytes are turned into text with the platform default charset.
    return new String(_getInfo(handler));
  }

  /* Native token functions */
  private native long _open() throws HCATokenException;
  private native void _close(long handler) throws HCATokenException;
  private native void _login(long handler, byte[] pin) throws HCATokenException;
  /**
   * Every handle parameter in these native methods takes the value returned by _open.
   */
  private native byte[] _sign(long handle, int keyIndex, int mechanism, byte[] data) throws HCATokenException;
  private native byte[] _decryptByKey(long handle, int keyIndex, byte[] data) throws HCATokenException;
  private native byte[] _getCertificate(long handler, int idx) throws HCATokenException;
  private native byte[] _getInfo(long handler) throws HCATokenException;
  private native byte[] _getRecord(long handler)  throws HCATokenException;
}
