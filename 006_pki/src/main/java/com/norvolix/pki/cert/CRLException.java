package com.norvolix.pki.cert;

import com.norvolix.pki.AresPKIException;

/**
 * 撤销列表操作时所引发的异常.
 * <code>CRLException</code> Exception class for Ares PKI
 */
public class CRLException extends AresPKIException
{
    /**
     * Constructor of <code>CRLException</code>
     */
    public CRLException(){
    }


    /**
     * Constructor of <code>CRLException</code>
     * @param message exception message
     */
    public CRLException(String message){
        // This constructor sets no error code, so errorCode_ stays 0 and getMessage returns this
        // message.
        super(message);
    }
}
