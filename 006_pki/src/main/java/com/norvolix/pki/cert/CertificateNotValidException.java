package com.norvolix.pki.cert;

/**
 * 证书无效时抛出的异常.
 * <code>CertificateNotValidException</code> is thrown when a certificate is expired or not yet valid.
 */

public class CertificateNotValidException extends CertificateException
{
    /**
     * 构造器
     */
    public CertificateNotValidException(){
        // This extends CertificateException, so a handler catching both must catch this type
        // first.
        super();
    }

    /**
     * 构造器
     * @param msg 异常描述信息
     */
    public CertificateNotValidException(String msg) {
        super(msg);
    }

}
