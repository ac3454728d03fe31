package com.norvolix.pki;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 异常类.
 * Exception class for Ares PKI
 */
 
public class AresPKIException
    extends java.lang.Exception
{
    /**
     * A code of 0 means no native code. getMessage and getDescription then fall back to the plain
     * message.
     */
    protected long  errorCode_ = 0x00000000;
    protected String funcName_ = "";

    /**
     * The bundle is looked up at class initialization. If it is missing, this class cannot
     * initialize.
     */
    private static ResourceBundle messageBundle = ResourceBundle.getBundle("com.norvolix.pki.ExceptionMessageBundle");

    public static void main(String args[]){
        // Code 1 has no bundle entry, so this prints the message without a reason.
        com.norvolix.pki.AresPKIException e = new com.norvolix.pki.AresPKIException(0x00000001,"test");
        e.printStackTrace();
    }

    /**
     * Constructor of AresPKIException
     */
    public AresPKIException() {
    }

    /**
     * Constructor of AresPKIException
     * @param message exception message
     */
    public AresPKIException(String message) {
        super(message);
    }

    /**
     * Constructor of AresPKIException
     * @param message exception message
     * @param t environment Throwable
     */
    public AresPKIException(String message, Throwable t) {
        super(message, t);
    }
    
    /**
     * Constructor of AresPKIException
     * @param code exception error code
     * @param name native function name
     */
    public AresPKIException(long code, String name) {
        super();
        errorCode_ = code;
        funcName_ = name;
    }

    /**
     * 获取错误代码.
     * get error code.
     * @return long error code, this can be any UINT32 value
     */
    public long getErrorCode(){
	  return errorCode_;
    }

    /**
     * 获取错误的PKI函数名.
     * get function's name which cause this exception.
     * @return String error function name
     */
    public String getErrorFuncName(){
        return funcName_;
    }

    public String getMessage(){
      String message = null;

      if (errorCode_ != 0)
      {
           // Example: 0xB0000002L gives "B0000002". The code must be an unsigned 32-bit value. A
           // sign-extended int such as (long)(int)0xB0000002 gives "FFFFFFFFB0000002", which
           // matches no key.
           String codeString = Long.toHexString(errorCode_).toUpperCase();

          try{
              message = "Ares PKI native function " + funcName_
                      + " with code: 0x" + codeString + ". Reason: "
                      + getMessageResourceBundle().getString(codeString);
          }
          catch (MissingResourceException ex){
              // An unlisted code still reports the function name and hex code.
              message = "Ares PKI native function " + funcName_
                      + " with code: 0x" + codeString + ".";
          }
      }
      else
          message = super.getMessage();

      return message;
    }

    /**
     * Same lookup as getMessage, without the function name. Example: 0xD4000000 gives "cannot
     * allocate buffer (0xD4000000)".
     */
    public String getDescription()
    {
        String message = null;

        if (errorCode_ != 0)
        {
            String codeString = Long.toHexString(errorCode_).toUpperCase();

            try{
                message = getMessageResourceBundle().getString(codeString); 
                message += " (0x" + codeString + ")";
            }
            catch (MissingResourceException ex){
                message = "(0x" + codeString + ")";
            }
        }
        else
            message = super.getMessage();

        return message;
    }

    /*
     * Derived class should override and implement this method to load
     * right locale resource bundle.
     */
    public ResourceBundle getMessageResourceBundle() {
      return messageBundle;
    }
}
