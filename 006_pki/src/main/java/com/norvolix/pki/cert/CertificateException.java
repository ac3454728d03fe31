package com.norvolix.pki.cert;

import com.norvolix.pki.AresPKIException;

/**
 * 证书操作引起的异常.
 * <code>CertificateException</code> is thrown when any error occurs during the handling of X509 certificates.
 */

public class CertificateException extends AresPKIException
{
    /**
     * 构造器
     */
    public CertificateException(){
        super();
    }

    /**
     * 构造器
     * @param msg 异常描述信息
     */    
    public CertificateException(String msg) {
        // No error code is set here, so getMessage returns msg unchanged rather than a bundle
        // lookup.
        super(msg);
    }
}
