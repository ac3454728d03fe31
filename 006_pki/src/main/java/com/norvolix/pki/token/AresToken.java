package com.norvolix.pki.token;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;

import java.io.File;
import java.io.IOException;

/**
 * Operations on one PKCS#11 slot. Obtained from AresTokenManager.getToken, which picks the
 * implementation from the loaded library name.
 */
public interface AresToken {
  /**
   * Codes for the int algorithm argument of RSASign. The RSA codes are not contiguous (2 and 6 are
   * unused), so check against these constants, not a range.
   */
  public final static int SIGN_ALG_SHA1_RSA_PKCS = 0;
  public final static int SIGN_ALG_MD2_RSA_PKCS = 1;
  public final static int SIGN_ALG_MD5_RSA_PKCS = 3;
  public final static int SIGN_ALG_RIPEMD128_RSA_PKCS = 4;
  public final static int SIGN_ALG_RIPEMD160_RSA_PKCS = 5;
  public final static int SIGN_ALG_SHA256_RSA_PKCS = 7;
  public final static int SIGN_ALG_SHA384_RSA_PKCS = 8;
  public final static int SIGN_ALG_SHA512_RSA_PKCS = 9;
  public final static int SIGN_ALG_SHA224_RSA_PKCS = 10;
  /**
   * DSA and ECDSA codes sit in their own ranges (301 and up, 401 and up), apart from the RSA
   * codes.
   */
  public final static int SIGN_ALG_DSA_SHA1 = 301;
  public final static int SIGN_ALG_DSA_RIPEMD160 = 302;
  public final static int SIGN_ALG_ECDSA_SHA1 = 401;
  public final static int SIGN_ALG_ECDSA_RIPEMD160 = 402;

  /**
   * Decryption codes alias each other: DECRYPT_ALG_PKCS_RSA and DECRYPT_ALG_RSA_PKCS11 are both 3,
   * and DECRYPT_ALG_RSA_RAW and DECRYPT_ALG_RSA_X_509 are both 1. An implementation cannot tell
   * the members of a pair apart.
   */
  public final static int DECRYPT_ALG_PKCS_RSA = 3;
  public final static int DECRYPT_ALG_RSA_RAW = 1;
  public final static int DECRYPT_ALG_RSA_PKCS1 = 2;
  public final static int DECRYPT_ALG_RSA_PKCS11 = 3;
  public final static int DECRYPT_ALG_RSA_X_509 = 1;
  /**
   * 获取PKCS#11令牌卡的slot ID(0开始）。
   * @return 令牌卡的slot ID
   */
  public long getSlotID();

  /**
   * 关闭令牌连接。
   * @throws AresTokenException 关闭过程中，出现系统异常。
   */
  public void close() throws AresTokenException;

  /**
   * 使用指定的PIN登录到PKCS#11令牌卡上。
   * @param pin 支持UTF8编码,不支持null。java.lang.String.getBytes("UNICODE");
   * @throws AresTokenException 系统异常。
   */
  public void login(byte[] pin)throws AresTokenException;

  /**
   * 从PKCS#11令牌卡上退出登录。
   * @throws AresTokenException 系统异常。
   */
  public void logout()throws AresTokenException;

  /**
   * 更改令牌卡内部PIN码。
   * @param oldPin 旧pin码,支持UTF8编码,不支持null。java.lang.String.getBytes("UNICODE");
   * @param newPin 新pin码,支持UTF8编码。java.lang.String.getBytes("UNICODE");
   * @throws AresTokenException 系统异常。
   */
  public void updatePIN(byte[] oldPin, byte[] newPin)throws AresTokenException;

  /**
   * 在令牌卡内部生成RSA密钥对。由于是RSA密钥对，因此至少生成 Public/Private
   *共两个Token Objects(即AresTokenObjectHandle[] tokenObjHandles长度为2，生成
   *的Token Objects 的索引号分别为：0<i>公钥对象</i>和1<i>私钥对象</i>)。
   *
   * @param publicExponent 指定公钥中的publicExponent。不管是否
   * 将其作为索引值，一定要给定。byte[]
   * @param id 令牌卡内部的key ID。可以没有(id=null)。
   * byte[]
   * @param label 指定对应的label信息。不能为null。byte[]
   * @param modulusBits 生成的密钥对长度。int
   * @return 返回对应生成的RSA密钥对在令牌内部的句柄号。数组中，0代表公钥句柄
   * ， 1代表长期私钥句柄, 2代表短期私钥句柄。long[]
   * @exception AresTokenException 生成密钥对过程中，出现系统异常。
   */
  public long[] generateRSAKeyPair(byte[] publicExponent, byte[] id, byte[] label,
                                                           int modulusBits) throws AresTokenException;

  /**
   * 获取令牌内部存储的PKCS#11标准V2.xx之V5数据对象。
   * @return 返回标准X509证书格式的令牌内部存储之加密证书对象的句柄。
   * @exception AresTokenException 获取数据内容过程中，出现系统异常。
   */
  public TokenCertificate[] getCertificates()throws AresTokenException;
  /**
   * 获取证书
   * @param id byte[]
   * @param label byte[]
   * @return TokenCertificate[]  -- 证书数组
   * @throws AresTokenException  -- 获取证书出错
   */
  public TokenCertificate[] getCertificates(byte[] id, byte[] label) throws AresTokenException;

  /**
   * 将签名或加密证书导入令牌内部。
   * @param id 令牌内部证书ID。可以为没有(id=null)。
 *            byte[]
   * @param label 指定对应的label信息。不能为null。
   * byte[]
   * @param cert 待导入的签名或加密证书。遵循是标准X.509证书格式。
   * X509Certificate
   * @return 返回证书在令牌内部的Ares索引句柄值。
   * @exception AresTokenException 导入过程中，出现系统异常。
   */
  public long importCertificate(byte[] id, byte[] label, AresCertificate cert)throws AresTokenException, AresPKIException;

  /**
   * 获取令牌内部存储的加密证书对象的标准格式exportCert。
   * @param idx 令牌内部加密证书的对象句柄。某一证书在令牌卡内部独有的句柄号，
   * 可以从importCert()函数返回的索引值或从getTokenObjects(id,label)
   * 获取加密证书对应的tokenCertHandlers中获取句柄号。
   * @return 标准X509证书格式。
   * X509Certificate
   * @exception AresTokenException 获取数据内容过程中，出现系统异常。
   *  @exception AresPKIException 数据转换过程中，出现系统异常。
   */
  public AresCertificate exportCertificate(long idx)throws AresTokenException, AresPKIException;

  /**
   * 获取令牌内部存储的加密证书对象的标准格式exportCert。
   * @param cert 令牌内部的证书对象。
   * @return 标准X509证书格式。
   * X509Certificate
   * @exception AresTokenException 获取数据内容过程中，出现系统异常。
   *  @exception AresPKIException 数据转换过程中，出现系统异常。
   */
  public AresCertificate exportCertificate(TokenCertificate cert)throws
      AresTokenException, AresPKIException;

    /**
     * Returns private key objects for the PrivateKey overloads of RSADecrypt and RSASign.
     */
    public PrivateKey[] getPrivateKeys(byte[] id, byte[] label) throws AresTokenException, AresPKIException;

    /**
     * Form without id and label, matching getCertificates().
     */
    public PrivateKey[] getPrivateKeys () throws AresTokenException, AresPKIException;

  /**
   * 使用令牌卡中的加密证书对应解密密钥或证书对应的私钥，为其解密数据。
   * @param algorithm 算法。AresToken.DECRYPT_ALG_PKCS_RSA(3)
   * @param data 待解密的数据。
   * @param info 第三个备用参数，current无效。备用输入参数,(null)。
   * @param cert 使用此令牌卡相关证书对应的私钥解密数据。
   * @return 解密后的数据。
   * @exception AresTokenException 解密的过程中，出现系统异常。
   */
  public byte[] RSADecrypt(byte[] data, TokenCertificate cert, int algorithm,
                           byte[] info)
      throws AresTokenException;

  /**
   * Same as the certificate form, but takes the private key object directly instead of reaching it
   * through a certificate.
   */
  public byte[] RSADecrypt(byte[] data, PrivateKey priKey, int algorithm,
                           byte[] info)
      throws AresTokenException;

  /**
   * 使用令牌卡中的私钥解密数据。
   * @param algorithm 算法。AresToken.DECRYPT_ALG_PKCS_RSA(3)
   * @param data 待解密的数据。
   * @param privateKey 用于解密数据的令牌卡私钥。
   * @return 解密后的数据。
   * @exception AresTokenException 解密的过程中，出现系统异常。
   */
  public byte[] RSADecrypt(PrivateKey privateKey, int algorithm, byte[] data)
      throws
      AresTokenException;

  /**
   * Argument order differs from the four-argument forms: key holder first, then algorithm, then
   * data, and there is no info parameter.
   */
  public byte[] RSADecrypt(TokenCertificate cert, int algorithm, byte[] data)
      throws AresTokenException;

  /**
   * RSA标准签名。使用准确的令牌卡证书对应的私钥对字节数组数据进行签名。
   * @param algorithm 签名算法。可以为以下之一
   *  SIGN_ALG_MD2_RSA_PKCS(1), SIGN_ALG_MD5_RSA_PKCS(3),SIGN_ALG_SHA1_RSA_PKCS(0),
   *  SIGN_ALG_RIPEMD128_RSA_PKCS(4),SIGN_ALG_RIPEMD160_RSA_PKCS(5)
   * @param data 待签名的数据原文。
   * @param info 第三个备用参数，current无效。备用输入参数,(null)。
   * @return 签名值。
   * @param cert 签名过程中导入的证书。
   * @exception AresTokenException 签名计算的过程中，出现系统异常。
   */
  public byte[] RSASign(byte[] data, TokenCertificate cert, int algorithm,
                        byte[] info)throws AresTokenException;

  /**
   * PrivateKey counterpart of the certificate-based RSASign above.
   */
  public byte[] RSASign(byte[] data, PrivateKey privateKey, int algorithm,
                        byte[] info)throws AresTokenException;

  /**
   * Here info is a File, hence the extra IOException.
   */
  public byte[] RSASign(byte[] data, TokenCertificate cert, int algorithm,
                        File info)throws AresTokenException, IOException;

  public byte[] RSASign(byte[] data, PrivateKey privateKey, int algorithm,
                        File info)throws AresTokenException, IOException;


  /**
   * RSA标准签名。使用准确的令牌卡证书对应的私钥对字节数组数据进行签名。
   * @param algorithm 签名算法。可以为以下之一
   *  SIGN_ALG_MD2_RSA_PKCS(1), SIGN_ALG_MD5_RSA_PKCS(3),SIGN_ALG_SHA1_RSA_PKCS(0),
   *  SIGN_ALG_RIPEMD128_RSA_PKCS(4),SIGN_ALG_RIPEMD160_RSA_PKCS(5)
   * @param data 待签名的数据原文。
   * @return 签名值。
   * @param cert 签名过程中导入的证书。
   * @exception AresTokenException 签名计算的过程中，出现系统异常。
   */
  public byte[] RSASign(TokenCertificate cert, int algorithm, byte[] data)
      throws
      AresTokenException;

  /**
   * PrivateKey counterpart of RSASign(TokenCertificate, int, byte[]).
   */
  public byte[] RSASign(PrivateKey privateKey, int algorithm, byte[] data)
      throws
      AresTokenException;

  /**
   * Signs the contents of a file, and IOException covers reading it.
   */
  public byte[] RSASign(TokenCertificate cert, int algorithm, File data)
      throws
      AresTokenException, IOException;

  public byte[] RSASign(PrivateKey privateKey, int algorithm, File data)
      throws
      AresTokenException, IOException;

  /**
   * 获取令牌内部特定ID和label信息的Data/ Key对象。
   * @param id 令牌内部数据的私有ID。参考JNI层函数findObjects。
   * @param label 令牌内部数据对应的label。参考JNI层函数findObjects。
   * @return 是令牌内Data和Key 对象的数组，并包含两个数组tokenDataHandlers
   *  和tokenKeyHandlers。当id或label为null时，按照通配符处理。
   * @exception AresTokenException 获取内容的过程中，出现系统异常。
   */
  public TokenObject[] getTokenObjects(byte[] id, byte[] label) throws
      AresTokenException;

  /**
   * 向令牌卡内部添加Token对象。
   * @param tokenObject 待添加的Token对象。
   * @exception AresTokenException 添加过程中，出现系统异常。
   */
  public void addTokenObject(TokenObject tokenObject) throws AresTokenException;

  /**
   * 从令牌卡内部删除Token对象。
   * @param tokenObject 待删除的Token对象。
   * @exception AresTokenException 删除过程中，出现系统异常。
   */
  public void removeTokenObject(TokenObject tokenObject) throws
      AresTokenException;
}
