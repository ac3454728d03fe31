package com.norvolix.pki.token;

import java.io.File;
import java.io.IOException;

/**
 * Adds to AresToken the operations that use the token's default certificates.
 */
public interface GCAToken extends AresToken {
  /**
   * 使用天威令牌默认的签名证书进行签名。
   * @param pin 签名用私钥对应的保护pin。
   * @param data 待签名的原数据。
   * @throws AresTokenException 签名受到系统异常，或者签名PIN令牌处于不可签名状态。
   * @return 字节数组形式标准签名。
   */
  public byte[] signByGCACertificate(byte[] data, byte[] pin) throws
      AresTokenException;

  /**
   * 使用天威令牌默认的签名证书进行签名。
   * @param data 待签名的原数据。
   * @throws AresTokenException 签名受到系统异常，或者令牌处于不可签名状态。
   * @return 字节数组形式标准签名。
   */
  public byte[] signByGCACertificate(byte[] data)
      throws AresTokenException;

  /**
   * 使用天威令牌默认的签名证书进行文件签名签名。
   * @param file 待进行签名的原文文件。
   * @throws AresTokenException 签名受到系统异常，或者令牌处于不可签名状态。
   * @throws IOException 读取文件出现不可处理的IO异常。
   * @return 字节数组形式标准签名。
   */
  public byte[] signByGCACertificate(File file)
      throws AresTokenException, IOException;

  /**
   * 文件签名签名。
   * @param data 签名的私钥对应的pin码。
   * @param file 待进行签名的原文文件。
   * @throws AresTokenException 签名受到系统异常，或者签名PIN使令牌处于不可签名状态。
   * @throws IOException 读取文件出现不可处理的IO异常。
   * @return 字节数组形式标准签名。
   */
  public byte[] signByGCACertificate(byte[] data, File file)
      throws AresTokenException, IOException;

  /**
   * Decrypts with the default decryption certificate's key. The two-argument form also takes that
   * key's PIN, as signByGCACertificate does.
   */
  public byte[] decryptByGCACertificate(byte[] edata, byte[] pin) throws AresTokenException;
  public byte[] decryptByGCACertificate(byte[] edata) throws AresTokenException;

  /**
   *获取令牌内部的一个证书。
   * @throws AresTokenException 获取令牌时候受到系统异常，或者无可用证书。
   * @return 用于签名的证书。
   */
  public TokenCertificate getGCACertificateForSign() throws
      AresTokenException;
  /**
   *获取令牌内部的一个证书。
   * @throws AresTokenException 获取令牌时候受到系统异常，或者无可用证书。
   * @return 可用于加解密的证书。
   */
    public TokenCertificate getGCACertificateForDecrypt() throws
            AresTokenException;

  /**
   * 获取天威令牌内部的CA证书。
   * @throws AresTokenException 提取出错。
   * @return CA证书。
   */
  public TokenCertificate getCACertificate() throws AresTokenException;

  /**
   * 获取天威令牌内部的Root CA证书。
   * @throws AresTokenException 提取出错。
   * @return 天威标准Root CA证书。
   */
  public TokenCertificate getRootCACertificate() throws AresTokenException;
}
