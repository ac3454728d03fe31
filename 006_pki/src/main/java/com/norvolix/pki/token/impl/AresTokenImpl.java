/*
 * Wraps one session on a token slot behind the AresToken interface, forwarding each operation to a
 * private native method along with the session handle opened in the constructor. Certificate and
 * private-key lookups take handles from native find calls and pair each handle with its ID and
 * label attributes, turning an absent attribute into null. Signing hashes the data in Java with
 * MessageDigest and sends only the digest to native code, while decryption sends the data
 * unchanged; both first resolve exactly one private key by ID and label. The PIN overloads wrap
 * the operation in _login and _logout, and the others leave the login state to the caller. After
 * close() the object holds sessionID -1.
 */
package com.norvolix.pki.token.impl;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.AresCertificateFactory;
import com.norvolix.pki.token.AresToken;
import com.norvolix.pki.token.AresTokenException;
import com.norvolix.pki.token.PrivateKey;
import com.norvolix.pki.token.TokenCertificate;
import com.norvolix.pki.token.TokenObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class AresTokenImpl implements AresToken {

  /**
   * Shared by all instances; used only in the constructor, to record a failed session open before
   * it is rethrown.
   */
  protected static Logger logger = Logger.getLogger(AresTokenImpl.class.getName());

  /**
   * Slot given by the caller and fixed after construction; passed to _openSession and also to the
   * native sign and decrypt calls.
   */
  protected long slotID;

  /**
   * Handle from _openSession, passed to the other native calls and set to -1 by close(); the
   * logout guards in the private RSASign and RSADecrypt compare it with 0.
   */
  protected long sessionID;

  /**
   * Opens the session at once, so a constructed object holds a handle from _openSession; on
   * failure the native exception is logged and replaced by a new one whose message embeds the
   * original text.
   */
  public AresTokenImpl(long slotID) throws AresTokenException {
    this.slotID = slotID;
    try {
      sessionID = _openSession(slotID);
    } catch (AresTokenException ex) {
      logger.info("Exception occurs.\n" + ex.getMessage());
      throw new AresTokenException("Open default session error. (" + ex.getMessage() + ")");
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#close()
   */
  public void close() throws AresTokenException {
    // The handle is reset only after _closeSession returns; if that call throws, the field keeps
    // its old value.
    _closeSession(sessionID);
    sessionID = -1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#getCertificates()
   */
  public TokenCertificate[] getCertificates() throws AresTokenException {
    // Same as the two-argument form with neither a label nor an ID; both GCA subclasses call this
    // form in their constructors.
    return getCertificates(null, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#getCertificates(byte[], byte[])
   */
  public TokenCertificate[] getCertificates(byte[] keyLabel, byte[] keyID) throws AresTokenException {
    // A null result from the native search gives null, but zero handles give an empty array;
    // getPrivateKeys collapses both cases to null.
    long[] handlers = _FindCertificates(sessionID, keyLabel, keyID);
    if (handlers == null)
      return null;
    List certs = new ArrayList();
    // Each handle costs two native attribute reads; any error code other than 19 aborts the whole
    // listing.
    for (int i = 0; i < handlers.length; i++) {
      byte[] objID = null;
      byte[] objLabel = null;
      // error code 19 means the attribute is absent; it is treated as null
      try {
        objID = _getObjID(sessionID, handlers[i]);
      } catch (AresTokenException ex) {
        if (ex.getErrorCode() == 19L)
          objID = null;
        else
          throw ex;
      }
      try {
        objLabel = _getObjLabel(sessionID, handlers[i]);
      } catch (AresTokenException ex) {
        if (ex.getErrorCode() == 19L)
          objLabel = null;
        else
          throw ex;
      }
      // Only the handle, ID and label are read here; the certificate bytes are fetched later
      // through exportCertificate with the handle.
      certs.add(new TokenCertificateImpl(handlers[i], objID, objLabel));
    }
    return (TokenCertificate[]) certs.toArray(new TokenCertificate[0]);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#generateRSAKeyPair(byte[], byte[], byte[], int)
   */
  public long[] generateRSAKeyPair(byte[] pin, byte[] keyLabel, byte[] keyID, int keyLen) throws AresTokenException {
    // keyLen is widened from int to the native long parameter; the PIN goes to the native call
    // itself, with no _login or _logout around it.
    return _generateRSAKeyPair(sessionID, pin, keyLabel, keyID, keyLen);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#importCertificate(byte[], byte[], byte[])
   */
  public long importCertificate(byte[] keyLabel, byte[] keyID, byte[] cert) throws AresTokenException {
    return _importCertificate(sessionID, keyLabel, keyID, cert);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#importCertificate(byte[], byte[],
   * com.norvolix.pki.cert.AresCertificate)
   */
  public long importCertificate(byte[] keyLabel, byte[] keyID, AresCertificate cert) throws AresTokenException, AresPKIException {
    // Encodes the certificate with getEncoded and stores it through the same native import as the
    // byte[] overload, so both share its result and errors.
    return _importCertificate(sessionID, keyLabel, keyID, cert.getEncoded());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#exportCertificate(long)
   */
  public AresCertificate exportCertificate(long certHandler) throws AresTokenException, AresPKIException {
    // Reads the stored bytes for the handle and has AresCertificateFactory build the certificate
    // object from them.
    return AresCertificateFactory.getInstance().generateCertificate(_exportCertificate(sessionID, certHandler));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#exportCertificate(com.norvolix.pki.token.TokenCertificate)
   */
  public AresCertificate exportCertificate(TokenCertificate tokenCert) throws AresTokenException, AresPKIException {
    // Only the handle of tokenCert is used; its ID and label play no part.
    return exportCertificate(tokenCert.getHandler());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(com.norvolix.pki.token.TokenCertificate, int, byte[])
   */
  public byte[] RSASign(TokenCertificate tokenCert, int algorithm, byte[] data) throws AresTokenException {
    // PIN-less overloads pass needLogin false, so no _login or _logout happens here; the caller
    // controls the login state, for example through login(pin) and logout().
    return RSASign(null, tokenCert.getLabel(), tokenCert.getId(), algorithm, data, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(com.norvolix.pki.token.PrivateKey, int, byte[])
   */
  public byte[] RSASign(PrivateKey privateKey, int algorithm, byte[] data) throws AresTokenException {
    return RSASign(null, privateKey.getLabel(), privateKey.getId(), algorithm, data, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(byte[], com.norvolix.pki.token.TokenCertificate, int,
   * byte[])
   */
  public byte[] RSASign(byte[] pin, TokenCertificate tokenCert, int algorithm, byte[] data) throws AresTokenException {
    // PIN overloads set needLogin, so the signing is bracketed by _login and _logout on this
    // session.
    return RSASign(pin, tokenCert.getLabel(), tokenCert.getId(), algorithm, data, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(byte[], com.norvolix.pki.token.PrivateKey, int, byte[])
   */
  public byte[] RSASign(byte[] pin, PrivateKey privateKey, int algorithm, byte[] data) throws AresTokenException {
    return RSASign(pin, privateKey.getLabel(), privateKey.getId(), algorithm, data, true);
  }

  /**
   * Signs the digest of the data with the private key found by label and ID.
   * 
   * @param pin
   * @param keyLabel
   * @param keyID
   * @param digestAlg
   * @param data
   * @param needLogin
   * @return
   * @throws AresTokenException
   */
  private byte[] RSASign(byte[] pin, byte[] keyLabel, byte[] keyID, int digestAlg, byte[] data, boolean needLogin) throws AresTokenException {
    // Steps run in order: login, key lookup by the certificate's or key's ID and label, digest,
    // native sign. Example: digestAlg 7 gives "SHA256", so only the 32-byte digest of data reaches
    // _RSASign, together with the code 7.
    try {
      if (needLogin)
        _login(sessionID, pin);
      long pkHandler = findRSAPrivateKey(sessionID, keyLabel, keyID);
      MessageDigest md = MessageDigest.getInstance(getDigestName(digestAlg));
      return _RSASign(slotID, pkHandler, digestAlg, md.digest(data));
    } catch (NoSuchAlgorithmException ex) {
      // A code whose digest name no installed provider supports ends here as AresTokenException,
      // with only a fixed message.
      throw new AresTokenException("Digest algorithm is not supported.");
    } finally {
      // Runs on success and on any exception, including one thrown by _login itself; an exception
      // thrown by _logout here replaces whatever was in flight.
      if (sessionID != 0 && needLogin)
        _logout(sessionID);
    }
  }

  /**
   * Signs the digest of the file content with the private key found by label and ID.
   * 
   * @param pin
   * @param keyLabel
   * @param keyID
   * @param digestAlg
   * @param dataFile
   * @param needLogin
   * @return
   * @throws AresTokenException
   * @throws IOException
   */
  private byte[] RSASign(byte[] pin, byte[] keyLabel, byte[] keyID, int digestAlg, File dataFile, boolean needLogin) throws AresTokenException,
      IOException {
    // Same login, lookup and sign order as the byte[] form, but the digest is built by streaming
    // the file, so the whole content is never held in memory.
    try {
      if (needLogin)
        _login(sessionID, pin);
      long pkHandler = findRSAPrivateKey(sessionID, keyLabel, keyID);
      MessageDigest md = MessageDigest.getInstance(getDigestName(digestAlg));
      // 2048-byte chunk buffer; its contents are never looked at after a read.
      byte[] buf = new byte[2048];
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(dataFile);
        DigestInputStream mdis = new DigestInputStream(fis, md);
        int len = 0;
        while ((len = mdis.read(buf)) != -1) {
          // reading through the digest stream updates the digest
        }
      } finally {
        // Runs before signing, so the file is released even when a read throws.
        if (fis != null)
          fis.close();
      }
      // digest() with no argument completes the hash over every byte read through the stream.
      return _RSASign(slotID, pkHandler, digestAlg, md.digest());
    } catch (NoSuchAlgorithmException ex) {
      throw new AresTokenException("Digest algorithm is not supported.");
    } finally {
      if (sessionID != 0 && needLogin)
        _logout(sessionID);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(com.norvolix.pki.token.TokenCertificate, int, java.io.File)
   */
  public byte[] RSASign(TokenCertificate tokenCert, int algorithm, File dataFile) throws AresTokenException, IOException {
    return RSASign(null, tokenCert.getLabel(), tokenCert.getId(), algorithm, dataFile, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(com.norvolix.pki.token.PrivateKey, int, java.io.File)
   */
  public byte[] RSASign(PrivateKey privateKey, int algorithm, File dataFile) throws AresTokenException, IOException {
    return RSASign(null, privateKey.getLabel(), privateKey.getId(), algorithm, dataFile, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(byte[], com.norvolix.pki.token.PrivateKey, int,
   * java.io.File)
   */
  public byte[] RSASign(byte[] pin, PrivateKey privateKey, int algorithm, File dataFile) throws AresTokenException, IOException {
    return RSASign(pin, privateKey.getLabel(), privateKey.getId(), algorithm, dataFile, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSASign(byte[], com.norvolix.pki.token.TokenCertificate, int,
   * java.io.File)
   */
  public byte[] RSASign(byte[] pin, TokenCertificate tokenCert, int algorithm, File dataFile) throws AresTokenException, IOException {
    return RSASign(pin, tokenCert.getLabel(), tokenCert.getId(), algorithm, dataFile, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.norvolix.pki.token.AresToken#RSADecrypt(byte[], com.norvolix.pki.token.TokenCertificate, int,
   * byte[])
   */
  public byte[] RSADecrypt(byte[] pin, TokenCertificate tokenCert, int mechanism, byte[] data) throws AresTokenException {
    return RSADecrypt(pin, tokenCert.getLabel(), tokenCert.getId(), mechanism, data, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSADecrypt(byte[], com.norvolix.pki.token.PrivateKey, int,
   * byte[])
   */
  public byte[] RSADecrypt(byte[] pin, PrivateKey privateKey, int mechanism, byte[] data) throws AresTokenException {
    return RSADecrypt(pin, privateKey.getLabel(), privateKey.getId(), mechanism, data, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.norvolix.pki.token.AresToken#RSADecrypt(com.norvolix.pki.token.TokenCertificate, int, byte[])
   */
  public byte[] RSADecrypt(TokenCertificate tokenCert, int mechanism, byte[] data) throws AresTokenException {
    return RSADecrypt(null, tokenCert.getLabel(), tokenCert.getId(), mechanism, data, false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#RSADecrypt(com.norvolix.pki.token.PrivateKey, int, byte[])
   */
  public byte[] RSADecrypt(PrivateKey privateKey, int mechanism, byte[] data) throws AresTokenException {
    return RSADecrypt(null, privateKey.getLabel(), privateKey.getId(), mechanism, data, false);
  }

  /**
   * Unlike signing, data goes to _RSADecrypt unchanged along with mechanism; key resolution and
   * the login/logout bracket match RSASign.
   */
  protected byte[] RSADecrypt(byte[] pin, byte[] keyLabel, byte[] keyID, int mechanism, byte[] data, boolean needLogin) throws AresTokenException {
    try {
      if (needLogin)
        _login(sessionID, pin);
      long pkHandler = findRSAPrivateKey(sessionID, keyLabel, keyID);
      return _RSADecrypt(slotID, pkHandler, mechanism, data);
    } catch (AresTokenException ex) {
      throw ex;
    } finally {
      if (sessionID != 0 && needLogin)
        _logout(sessionID);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#updatePIN(byte[], byte[])
   */
  public void updatePIN(byte[] oldPin, byte[] newPIN) throws AresTokenException {
    // Always throws the unchecked UnsupportedOperationException, so a caller catching only
    // AresTokenException will not catch it.
    throw new UnsupportedOperationException("method updatePIN is unsupported");
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#getPrivateKey(long)
   */
  public PrivateKey getPrivateKey(long handler) throws AresTokenException {
    // Builds the key wrapper for a handle from its ID and label attributes, each null when the
    // token reports code 19; getPrivateKeys calls this once per found handle.
    byte[] id = null;
    byte[] label = null;
    // error code 19 means the attribute is absent; it is treated as null
    try {
      id = _getObjID(sessionID, handler);
    } catch (AresTokenException ex) {
      if (ex.getErrorCode() == 19L)
        id = null;
      else
        throw ex;
    }
    try {
      label = _getObjLabel(sessionID, handler);
    } catch (AresTokenException ex) {
      if (ex.getErrorCode() == 19L)
        label = null;
      else
        throw ex;
    }
    PrivateKey pk = new AresTokenPrivateKeyImpl(handler, id == null ? null : id, label);
    return pk;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#getPrivateKeys(byte[], byte[])
   */
  public PrivateKey[] getPrivateKeys(byte[] keyLabel, byte[] keyID) throws AresTokenException {
    long[] handlers = _FindRSAPrivateKey(sessionID, keyLabel, keyID);
    // Both a null and an empty search result return null, never an empty array.
    if (handlers == null || handlers.length == 0)
      return null;
    PrivateKey[] pks = new PrivateKey[handlers.length];
    for (int i = 0; i < pks.length; i++) {
      pks[i] = getPrivateKey(handlers[i]);
    }
    return pks;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#getPrivateKeys()
   */
  public PrivateKey[] getPrivateKeys() throws AresTokenException {
    // Both filters null, matching getCertificates().
    return getPrivateKeys(null, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#login(byte[])
   */
  public void login(byte[] pin) throws AresTokenException {
    // Logs the whole session in, which the PIN-less sign and decrypt overloads rely on; a later
    // PIN overload logs the session out in its finally block, undoing this login.
    _login(sessionID, pin);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#logout()
   */
  public void logout() throws AresTokenException {
    _logout(sessionID);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#addTokenObject(com.norvolix.pki.token.TokenObject)
   */
  public void addTokenObject(TokenObject obj) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#removeTokenObject(com.norvolix.pki.token.TokenObject)
   */
  public void removeTokenObject(TokenObject obj) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.norvolix.pki.token.AresToken#getTokenObjects(byte[], byte[])
   */
  public TokenObject[] getTokenObjects(byte[] label, byte[] id) {
    return null;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Example: slotID 1 and sessionID 42 give "[slotID=1,sessionID=42]"; after close() the session
    // shows as -1.
    sb.append("[").append("slotID=").append(slotID).append(",").append("sessionID=").append(sessionID).append("]").toString();
    return sb.toString();
  }

  /**
   * Finds the single RSA private key matching the ID, falling back to the label.
   * 
   * @param sessionID
   * @param label
   * @param id
   * @return
   * @throws AresTokenException
   */
  private long findRSAPrivateKey(long sessionID, byte[] label, byte[] id) throws AresTokenException {
    // The ID-only search comes first, because an ID can tie a certificate to its private key.
    long[] pkHandlers = _FindRSAPrivateKey(sessionID, null, id);
    if (pkHandlers == null || pkHandlers.length == 0) {
      // Example: the ID matches no key, so the label alone is tried instead.
      pkHandlers = _FindRSAPrivateKey(sessionID, label, null);
    } else if (pkHandlers.length > 1) {
      // Example: the ID matches two keys, so label and ID together are tried to narrow them.
      pkHandlers = _FindRSAPrivateKey(sessionID, label, id);
    }
    // Whatever the last search returned must be exactly one handle; zero or several matches throw
    // instead of picking one.
    if (pkHandlers == null || pkHandlers.length == 0) {
      throw new AresTokenException("No private key found.");
    } else if (pkHandlers.length > 1) {
      throw new AresTokenException("Multiple private keys found.");
    }
    return pkHandlers[0];
  }

  /**
   * Maps a digest algorithm code to its MessageDigest name.
   * 
   * @param digestAlg
   * @return
   */
  private String getDigestName(int digestAlg) {
    // Codes not in the table, such as 2 or 6, keep this initial value; RSASign forwards the code
    // itself, not the name, to _RSASign.
    String alg = "";
    switch (digestAlg) {
    case 0:
      alg = "SHA1";
      break;
    case 1:
      alg = "MD2";
      break;
    case 3:
      alg = "MD5";
      break;
    case 4:
      alg = "RIPEMD128";
      break;
    case 5:
      alg = "RIPEMD160";
      break;
    case 7:
      alg = "SHA256";
      break;
    case 8:
      alg = "SHA384";
      break;
    case 9:
      alg = "SHA512";
      break;
    case 10:
      alg = "SHA224";
      break;
    default:
      break;
    }
    return alg;
  }

  /**
   * Native methods are bound through JNI by class and method name, so renaming, moving or retyping
   * any of them breaks linking with the native library.
   */
  private native long[] _generateRSAKeyPair(long sessionID, byte[] pin, byte[] keyLabel, byte[] keyID, long keyLen) throws AresTokenException;

  private native long[] _FindCertificates(long sessionID, byte[] keyLabel, byte[] keyID);

  private native byte[] _exportCertificate(long sessionID, long certHandler) throws AresTokenException;

  private native long _importCertificate(long sessionID, byte[] keyLabel, byte[] keyID, byte[] cert) throws AresTokenException;

  private native long[] _FindRSAPrivateKey(long sessionID, byte[] keyLabel, byte[] keyID) throws AresTokenException;

  private native byte[] _RSADecrypt(long slotID, long keyHandler, long mechanism, byte[] data) throws AresTokenException;

  private native byte[] _RSASign(long slotID, long keyHandler, long digestAlg, byte[] digest) throws AresTokenException;

  private native void _login(long sessionID, byte[] pin) throws AresTokenException;

  private native void _logout(long sessionID) throws AresTokenException;

  private native long _openSession(long slotID) throws AresTokenException;

  private native void _closeSession(long sessionID) throws AresTokenException;

  private native void _closeAllSession(long sessionID) throws AresTokenException;

  private native byte[] _getObjID(long sessionID, long handler) throws AresTokenException;

  private native byte[] _getObjLabel(long sessionID, long handler) throws AresTokenException;

  private native void _addDataObj(long sessionID, byte[] label, byte[] id, byte[] data, char objType) throws AresTokenException;

  private native long _getDataObj(long sessionID, byte[] label, byte[] id) throws AresTokenException;

  private native byte[] _getDataValue(long sessionID, long handler) throws AresTokenException;

  private native void _removeObj(long sessionID, long handler) throws AresTokenException;

  public long getSlotID() {
    return slotID;
  }

  /**
   * Returns -1 once close() has run.
   */
  public long getSessionID() {
    return sessionID;
  }

}
