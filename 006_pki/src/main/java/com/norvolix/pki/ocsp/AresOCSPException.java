/*
 * An exception type for OCSP errors that gives the base class an OCSP-specific message bundle
 * through getMessageResourceBundle.
 */
package com.norvolix.pki.ocsp;

import com.norvolix.pki.AresPKIException;

import java.util.ResourceBundle;

public class AresOCSPException extends AresPKIException {

    /**
     * Loaded once when the class initializes. A missing bundle makes class initialization fail.
     */
    private static ResourceBundle messageBundle = ResourceBundle.getBundle(
            "com.norvolix.pki.ocsp.ExceptionMessageBundle");
    
    public AresOCSPException() {
        super();
    }
    
    public AresOCSPException(String message) {
        super(message);
    }
    
    /**
     * The error code and the failing function name are passed unchanged to the base class.
     */
    public AresOCSPException(long errorCode, String funcName) {
        super(errorCode, funcName);
    }
    
    public AresOCSPException(String message, Throwable throwable) {
        super(message, throwable);
    }
    public static void main(String[] args){
    	new AresOCSPException(0x00080000,"test").printStackTrace();
    }
   
    @Override
    public ResourceBundle getMessageResourceBundle() {
        return messageBundle;
    }
}
