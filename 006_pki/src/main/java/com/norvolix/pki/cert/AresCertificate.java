package com.norvolix.pki.cert;

import java.io.File;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * 证书对象接口.
 * This is the interface of Ares PKI X.509 certificate.
 */

public interface AresCertificate
{
    
    /**
     * 检查证书的有效期.
     * @exception CertificateNotValidException 证书已过期或未生效
     * @exception CertificateException native function exceptions
     */
    void checkValidity() throws CertificateNotValidException, CertificateException;

    /**
     * 检查给出日期是否在证书的有效期内.
     * @param date 需要检查的日期
     * @exception CertificateNotValidException 日期无效
     * @exception CertificateException 其它错误
     */
    void checkValidity(Date date) throws CertificateNotValidException, CertificateException;
    
    /**
     * 取证书的标识.
     * @return 证书标识字符串
     */
    String getCertificateID() throws CertificateException;

     /**
      * 获取证书里拥有者的常用名.
      * @return 拥有者的常用名
      */
    String getCommonName();

    /**
     * 全部数据的字节数.
     * Get all encoded data of the object.
     * @return 证书的全部数据
     * @exception CertificateException 证书解码错误
     */
    byte[] getEncoded() throws CertificateException;

    /**
     * 获取证书里颁发者信息的DN字符串.
     * @return 字符串表示的颁发者信息
     * @exception CertificateException 证书解码错误
     */
    String getIssuerDN() throws CertificateException;

    /**
     * 获取证书的颁发者信息DER编码的数据.
     * @return DER编码的颁发者数据
     * @exception CertificateException 证书解码错误
     */
    byte[] getIssuerDER() throws CertificateException;

    /**
     * 获取颁发者的唯一标识.
     * @return 字节数组代表的颁发者唯一标识数据
     * @exception CertificateException 证书解码错误
     */
    byte[] getIssuerUniqueID() throws CertificateException;

    /**
     * 获取证书的不可用日期.
     * @return 证书不可用的日期(表示到这个日期证书则过期了)
     * @exception CertificateException 证书解码错误
     */
    Date getNotAfter() throws CertificateException;

    /**
     * 获取证书的生效日期.
     * @return 证书生效的日期(表示在这个日期之后证书才有效)
     * @exception CertificateException 证书解码错误
     */
    Date getNotBefore() throws CertificateException;

    /**
     * 获取证书的序列号.
     * @return 序列号
     * @exception CertificateException 证书解码错误
     */
    java.math.BigInteger getSerialNumber() throws CertificateException;

    /**
     * 获取证书的签名值.
     * @return 证书的签名值字节串
     * @exception CertificateException 证书解码错误
     */
    byte[] getSignature() throws CertificateException;

    /**
     * 获取证书拥有的身份信息字符串.
     * @return 证书所有者字符串形式的标识信息
     * @exception CertificateException 证书解码错误
     */
    String getSubjectDN() throws CertificateException;

    /**
     * 获取证书的拥有者信息原始数据.
     * @return DER编码的拥有者PKI实体信息
     * @exception CertificateException 证书解码错误
     */
    byte[] getSubjectDER() throws CertificateException;

    /**
     * 获取拥有者的唯一标识符.
     * @return 证书拥有者唯一标识数据
     */
    byte[] getSubjectUniqueID() throws CertificateException;

    /**
      * 取证书的密钥用法.
      * @return 各用法的标记，为true则表示该项为证书的用法
      */
    boolean[] getKeyUsage() throws CertificateException;

    /**
     * 用给定的证书对当前证书的数字签名进行验证.
     * @param certificate 用来验证当前证书签名的证书
     * @exception SignatureException 签名验证失败
     * @exception CertificateException 证书或公钥无效
     */
    void verify(AresCertificate certificate) throws SignatureException, CertificateException;

    /**
     * 用给定的二进制数据表示的证书对当前证书的数字签名进行验证.
     * @param encodedCertificate DER编码的证书
     * @exception SignatureException 签名验证失败
     * @exception CertificateException 证书或公钥无效
     */
    void verify(byte[] encodedCertificate)
                                            throws SignatureException,
                                            CertificateException;

    /**
     * 取证书的主题可选名.
     * @return 主题(证书拥有者)可选名字数据
     * @exception CertificateException 证书不可用或操作非法
     */
    Collection getSubjectAlternativeNames() throws CertificateException;

    /**
     * 取出证书的签发者可选名.
     * @return 证书颁发者可选名字信息
     * @exception CertificateException 证书不可用或操作非法
     */
    Collection getIssuerAlternativeNames() throws CertificateException;

    /**
     * 使用证书的公钥验证一个数字签名.
     * @param algrithmID 签名算法ID
     * @param data 数字签名前的原始数据
     * @param signature 原始数据的数字签名数据
     * @exception SignatureException 数字签名的数据是非法的
     * @exception CertificateException 其它非法或错误
     */
    boolean verifySignature(int algrithmID, byte[] data, byte[] signature)
        throws SignatureException, CertificateException;

    /**
     * 利用证书验证数字签名.
     * @param algrithm 签名算法ID
     * @param data 待签名数据
     * @param signature 保存数字签名数据的文件
     * @exception SignatureException 数字签名的数据是非法的
     * @exception CertificateException 其它非法或错误
     */
    boolean verifySignature(int algrithm, byte[] data, File signature)
    throws SignatureException, CertificateException;

    /**
     * 取出证书中的关键可扩展域的OID.
     * @return OID代表的字符串
     * @exception CertificateException 证书解析错误
     */
    Set getCriticalExtensionOIDs() throws CertificateException;

    /**
     * 取出证书中的非关键可扩展域的OID.
     * OID的字符串形式.
     * @exception CertificateException 证书不可用或解析错误
     * @return OID代表的字符串
     */
    Set getNonCriticalExtensionOIDs() throws CertificateException;

    /**
     * 根据可扩展域OID取出其对应值的DER数据.
     * @param oid 证书可扩展域OID的字符串形式
     * @exception CertificateException 证书不可用或传入的证书OID参数错误
     * @return OID对应可扩展值的DER数据
     */
    byte[] getExtensionValue(String oid) throws CertificateException;

    /**
      * 取证书的基本约束.
      * @return 基本约束值
      */
    int getBasicConstraints() throws CertificateException;
    
    ////////////////////////////////////////////////////
    // Certificate encode or decode mechanism flags
    ////////////////////////////////////////////////////
    public static final int M_RSA_PKCS        = 0;
    /**
     * Interface fields are implicitly public static final. Values like these are compile-time
     * constants that callers copy in when they compile, so changing one requires recompiling every
     * class that uses it.
     */
    public static final int M_RSA_X_509       = 1;
    /**
     * The flags run 0 to 5 without gaps. A new flag should take 6 so no two share a value.
     */
    public static final int M_RSA_9796        = 2;
    public static final int M_SHA1_RSA_PKCS   = 3;
    public static final int M_MD2_RSA_PKCS    = 4;
    /**
     * Nothing in the type system ties these values to the int algorithm parameters of
     * verifySignature. Callers pass plain ints.
     */
    public static final int M_MD5_RSA_PKCS    = 5;

}
