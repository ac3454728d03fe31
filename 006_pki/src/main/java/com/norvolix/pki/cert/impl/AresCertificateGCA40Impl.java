package com.norvolix.pki.cert.impl;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.CertificateException;
import com.norvolix.pki.cert.CertificateNotValidException;
import com.norvolix.pki.cert.GCA40Certificate;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * Certificate backed by the native library. Parsed fields are filled lazily from the native calls
 * on first use and then cached in the fields below. Nothing here locks, so concurrent first calls
 * may each run the native call.
 */
public class AresCertificateGCA40Impl
    extends AresCertificateImpl
    implements GCA40Certificate {

  private static final String NATIVE_CHAR_ENCODING = "UTF-8";

  static {
    // Runs once, when the class is initialized. The native methods below can only be called after
    // the library is loaded.
    AresPKI.loadLibrary();
  }

  private long[] validDates = null;

  private BigInteger serialNumber = null;

  private String subjectDN = null;

  private byte[] subjectDER = null;

  private String issuerDN = null;

  private byte[] issuerDER = null;

  private byte[] signatureData = null;

  private byte[] cert = null;

  private String certificateID = null;

  private byte[] commonName = null;

  public AresCertificateGCA40Impl(byte[] cert) {
    super(cert);
    // Keeps the caller's array itself, not a copy. Later changes to it reach every native call
    // whose result is not cached yet.
    this.cert = cert;
  }

  public String getSubjectDN() throws CertificateException {
    if (subjectDN == null) {
      try{
        // UTF-8 is always supported by the Java platform, so the catch is never taken in practice.
        // If it were, null would be returned and the decode retried on the next call.
        subjectDN = new String(_getSubjectDN(cert), NATIVE_CHAR_ENCODING);
      }catch(UnsupportedEncodingException  ex){
      }
    }
    return subjectDN;
  }

  public byte[] getSubjectDER() throws CertificateException {
    if (subjectDER == null) {
      // Returns the cached array without copying, so every caller shares it. getEncoded, by
      // contrast, returns a copy.
      subjectDER = _getSubjectDER(cert);
    }
    return subjectDER;
  }

  public String getIssuerDN() throws CertificateException {
    if (issuerDN == null) {
      try{
        issuerDN = new String(_getIssuerDN(cert), NATIVE_CHAR_ENCODING);
      }catch(UnsupportedEncodingException ex){
      }
    }
    return issuerDN;
  }

  public int getGCARank() {
    return 0;
  }

  public byte[] getIssuerDER() throws CertificateException {
    if (issuerDER == null) {
      issuerDER = _getIssuerDER(cert);
    }
    return issuerDER;
  }

  public void checkValidity() throws CertificateNotValidException,
      CertificateException {
    checkValidity(new Date());
  }

  public void verify(AresCertificate caCert) throws CertificateException {
    verify(caCert.getEncoded());
  }

  public void verify(byte[] caCert) throws CertificateException {
    // The native call returns 0 on success. Any other code is dropped and replaced by this generic
    // message.
    if (_verify(cert, caCert) != 0) {
      throw new CertificateException("Verify error!");
    }
  }

  public int getVersion() throws CertificateException {
    return 0;
  }

  public boolean[] getKeyUsage() throws CertificateException {
    // Only the two low bits are read: bit 0 goes to index 0 and bit 1 goes to index 1. For
    // example, 3 gives {true, true}, 2 gives {false, true}, and higher bits are ignored.
    int usage = _getKeyUsage(cert);
    boolean[] keyUsage = new boolean[2];
    keyUsage[0] = (usage & 0x0001) == 1 ? true : false;
    keyUsage[1] = ( (usage >> 1) & 0x0001) == 1 ? true : false;
    return keyUsage;
  }

  public byte[] getSignature() throws CertificateException {
    if (signatureData == null) {
      signatureData = _getSignature(cert);
    }
    return signatureData;
  }

  public void checkValidity(Date date) throws CertificateNotValidException,
      CertificateException {
    // Both bounds are inclusive, because before() and after() are strict. A date equal to
    // notBefore or notAfter passes.
    if (date.before(getNotBefore())) {
      throw new CertificateNotValidException("Date " + date +
                                             " is not yet valid.");
    }

    if (date.after(getNotAfter())) {
      throw new CertificateNotValidException("Date " + date +
                                             " is expired.");
    }
  }

  public byte[] getEncoded() throws CertificateException {
    // Returns a copy so callers cannot alter the bytes that later native calls read.
    byte[] result = new byte[cert.length];
    System.arraycopy(cert, 0, result, 0, cert.length);
    return result;
  }

  public Date getNotBefore() throws CertificateException {
    if (validDates == null) {
      // One native call yields both bounds, in milliseconds as Date expects: index 0 is notBefore
      // and index 1 is notAfter. getNotAfter shares this cache.
      validDates = _getValidityTime(cert);
    }
    return new Date(validDates[0]);
  }

  public Date getNotAfter() throws CertificateException {
    if (validDates == null) {
      validDates = _getValidityTime(cert);
    }
    return new Date(validDates[1]);
  }

  public BigInteger getSerialNumber() throws CertificateException {
    if (serialNumber == null) {
      // BigInteger(byte[]) reads big-endian two's complement, so a leading byte of 0x80 or more
      // gives a negative number. For example, {0x80} gives -128.
      serialNumber = new BigInteger(_getSerialNumber(cert));
    }
    return serialNumber;
  }

  public String toString() {
    // This local shadows the field cert, so inside this method the certificate bytes are only
    // reachable through this.cert.
    StringBuffer cert = new StringBuffer();
    try {
      // The byte arrays and the boolean[] are formatted with Arrays.toString so that their
      // contents are printed. A CertificateException stops the chain partway.
      cert.append("[")
          .append("certificateID=").append(this.getCertificateID()).append(",")
          .append("commonName=").append(this.getCommonName()).append(",")
          .append("issuerDER=").append(java.util.Arrays.toString(this.getIssuerDER())).append(",")
          .append("issuerDN=").append(this.getIssuerDN()).append(",")
          .append("subjectDER=").append(java.util.Arrays.toString(this.getSubjectDER())).append(",")
          .append("subjectDN=").append(this.getSubjectDN()).append(",")
          .append("serialNumber=").append(this.getSerialNumber()).append(",")
          .append("notBefore=").append(this.getNotBefore()).append(",")
          .append("notAfter=").append(this.getNotAfter()).append(",")
          .append("GCARank=").append(this.getGCARank()).append(",")
          .append("keyUsage=").append(java.util.Arrays.toString(this.getKeyUsage())).append(",")
          .append("encoded=").append(java.util.Arrays.toString(this.getEncoded())).append("]");
    }
    catch (CertificateException ex1) {
      // The part built before the failure is still returned.
      ex1.printStackTrace();
    }
    return cert.toString();
  }

  public byte[] getSigAlgParams() {
    return null;
  }

  public byte[] getTBSCertificate() throws CertificateException {
    return null;
  }

  public int getBasicConstraints() {
    return 0;
  }

  public String getSigAlgOID() throws CertificateException {
    return null;
  }

  public byte[] getIssuerUniqueID() throws CertificateException {
    return null;
  }

  public String getSigAlgName() {
    return null;
  }

  public byte[] getSubjectUniqueID() throws CertificateException {
    return null;
  }

  public Collection getSubjectAlternativeNames() throws CertificateException {
    return null;
  }

  public PublicKey getPublicKey() throws CertificateException {
    return null;
  }

  public Set getCriticalExtensionOIDs() {
    throw new UnsupportedOperationException("method getCriticalExtensionOIDs is not support");
  }

  public Set getNonCriticalExtensionOIDs() {
    throw new UnsupportedOperationException("method getNonCriticalExtensionOIDs is not support");
  }

  public byte[] getExtensionValue(String oid) {
    throw new UnsupportedOperationException("method getExtensionValue is not support");
  }

  public boolean hasUnsupportedCriticalExtension() {
    throw new UnsupportedOperationException("method hasUnsupportedCriticalExtension is not support");
  }

  /**
   * getCertificateID
   *
   * @return String
   * @throws CertificateException
   */
  public String getCertificateID() throws CertificateException {
    if (certificateID == null) {
      try {
        // A null ID is cached as "", so the native call is not repeated. If AresPKIException is
        // thrown, it is rethrown as CertificateException, the field stays null and the call is
        // retried next time.
        byte[] id = _getCertID(cert);
        if (id == null) {
          certificateID = "";
        } else {
          certificateID = new String(id, NATIVE_CHAR_ENCODING);
        }
      }catch(UnsupportedEncodingException ex){
      }
      catch (AresPKIException ex) {
        throw new CertificateException(ex.getMessage());
      }
    }
    return certificateID;
  }

  /**
   * getCommonName
   *
   * @return String
   */
  public String getCommonName() {
    if (commonName == null) {
      try {
        // Only the raw bytes are cached. They are decoded to a new String on every call.
        commonName = _getCommonName(cert);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    String cName = null;
    if (commonName == null) {
      return cName;
    }
    try{
      cName = new String(commonName,NATIVE_CHAR_ENCODING);
    }catch(UnsupportedEncodingException ex){
    }
    return cName;
  }

  /**
   * getIssuerAndSerialNumber
   *
   * @return byte[][]
   * @throws CertificateException
   */
  public byte[][] getIssuerAndSerialNumber() throws CertificateException {
    // Both inner arrays are copied into fresh arrays, so callers never hold the arrays the native
    // call returned.
    byte[][] result = _getIssuerAndSerialNumber(cert);
    byte[][] out = new byte[2][];
    out[0] = new byte[result[0].length];
    out[1] = new byte[result[1].length];
    System.arraycopy(result[0], 0, out[0], 0, result[0].length);
    System.arraycopy(result[1], 0, out[1], 0, result[1].length);
    return out;
  }

  /**
   * verifySignature
   *
   * @param mechanism int
   * @param signature byte[]
   * @param data byte[]
   * @return boolean
   * @throws CertificateException
   */
  public boolean verifySignature(int mechanism, byte[] signature, byte[] data) throws
      CertificateException {
    // A native result of 0 means the signature matched. Every other code yields false, not an
    // exception.
    return _verifySignature(mechanism, signature, data, cert) == 0 ? true : false;
  }

  /**
   * verifySignature
   *
   * @param mechanism int
   * @param signature byte[]
   * @param dataFile File
   * @return boolean
   * @throws CertificateException
   */
  public boolean verifySignature(int mechanism, byte[] signature, File dataFile) throws
      CertificateException {
    // The path is passed as bytes in the platform default charset, and the native side reads the
    // file itself. Using the absolute path fixes the location against the JVM working directory.
    return _verifySignatureEx(mechanism, signature, dataFile.getAbsolutePath().getBytes(),
                              cert) == 0 ? true : false;
  }

  /**
   * _getNotAfter
   *
   * @param cert byte[]
   * @return String
   */
  private native String _getNotAfter(byte[] cert);

  /**
   * _getNotBefore
   *
   * @param cert byte[]
   * @return String
   */
  private native String _getNotBefore(byte[] cert);

  /**
   * _getSerialNumber
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getSerialNumber(byte[] cert);

  /**
   * _getSubjectDN
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getSubjectDN(byte[] cert);

  /**
   * _getIssuerDN
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getIssuerDN(byte[] cert);

  /**
   * _getSignature
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getSignature(byte[] cert);

  /**
   * _getPublicKey
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getPublicKey(byte[] cert);

  /**
   * _getSubjectDER
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getSubjectDER(byte[] cert);

  /**
   * _getIssuerDER
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getIssuerDER(byte[] cert);

  /**
   * _getSubjectUniqueID
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getSubjectUniqueID(byte[] cert);

  /**
   * _getIssuerUniqueID
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getIssuerUniqueID(byte[] cert);

  /**
   * _verify
   *
   * @param cert byte[]
   * @param caCert byte[]
   * @return long
   */
  private native long _verify(byte[] cert, byte[] caCert);

  /**
   * _getCommonName
   *
   * @param cert byte[]
   * @return byte[]
   */
  private native byte[] _getCommonName(byte[] cert) throws AresPKIException;

  /**
   * _getValidityTime
   *
   * @param cert byte[]
   * @return long[]
   */
  private native long[] _getValidityTime(byte[] cert);

  /**
   * _getCertID
   *
   * @param cert byte[]
   * @return byte[]
   * @throws AresPKIException
   */
  private native byte[] _getCertID(byte[] cert) throws AresPKIException;

  /**
   * _getIssuerAndSerialNumber
   *
   * @param cert byte[]
   * @return byte[][]
   */
  private native byte[][] _getIssuerAndSerialNumber(byte[] cert);

  /**
   * _getKeyUsage
   *
   * @param cert byte[]
   * @return int
   */
  private native int _getKeyUsage(byte[] cert);

  /**
   * _verifySignature
   *
   * @param mechanism int
   * @param signature byte[]
   * @param data byte[]
   * @param cert byte[]
   * @return long
   */
  private native long _verifySignature(int mechanism, byte[] signature, byte[] data, byte[] cert);

  /**
   * _verifySignatureEx
   * 用户指定文件验证签名
   * @param mechanism int
   * @param signature byte[]
   * @param dataFile byte[]
   * @param cert byte[]
   * @return long
   */
  private native long _verifySignatureEx(int mechanism, byte[] signature, byte[] dataFile, byte[] cert);

  /**
   * _getSubjectAlternativeNames
   *
   * @return byte[]
   * @throws AresPKIException
   */
  private native byte[] _getSubjectAlternativeNames() throws AresPKIException;
}
