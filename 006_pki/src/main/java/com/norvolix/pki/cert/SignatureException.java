package com.norvolix.pki.cert;

import com.norvolix.pki.AresPKIException;

/**
 * 签名错误异常.
 * Exceptions for Ares PKI signature operations
 */

public class SignatureException extends AresPKIException
{

    /**
     * 构造器
     */
    public SignatureException(){
        super();
    }

    /**
     * 构造器
     * @param msg 异常描述信息
     */
    public SignatureException(String msg) {
        // No error code is set, so getMessage returns msg itself.
        super(msg);
    }
}
