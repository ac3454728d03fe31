/*
 * Exception for token operations that can carry a native error code and the name of the failing
 * function. It shows the code as uppercase hex and adds a readable reason looked up in a shared
 * resource bundle.
 */
package com.norvolix.pki.token;

import com.norvolix.pki.AresPKIException;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AresTokenException extends AresPKIException {
  public AresTokenException() {
  }

  public AresTokenException(String msg) {
    super(msg);
  }

  public AresTokenException(long errorCode, String funcName) {
    super("Ares PKI native function " + funcName + " with code: 0x" +
              Long.toHexString(errorCode).toUpperCase());
    errorCode_ = errorCode;
    funcName_=funcName;
  }

  /**
   * Example: code 0xA0 gives the key "A0", so the message ends with "Reason: PIN is incorrect.". A
   * code that is not in the bundle falls back to the base message, and so does code zero.
   */
  public String getMessage() {
    if (errorCode_ != 0) {
      String codeString = Long.toHexString(errorCode_).toUpperCase();
      try {
        return "Ares PKI native function " + funcName_ + " with code: 0x" + codeString + ". Reason: " +
            getMessageResourceBundle().getString(codeString);
      }
      catch (MissingResourceException ex) {
        return super.getMessage();
      }
    }
    else {
      return super.getMessage();
    }
  }

  /**
   * Same lookup as getMessage, but returns only the reason followed by the hex code, for example
   * "PIN locked. (0xA4)".
   */
  public String getDescription() {
    if (errorCode_ != 0) {
      String codeString = Long.toHexString(errorCode_).toUpperCase();
      try {
            return getMessageResourceBundle().getString(codeString) + " (0x" + codeString + ")";
      }
      catch (MissingResourceException ex) {
        return super.getMessage();
      }
    }
    else {
      return super.getMessage();
    }
  }

  public ResourceBundle getMessageResourceBundle(){
      return messageBundle;
  }

  /**
   * Shared by every instance and loaded once, when the class is initialised.
   */
  private static ResourceBundle messageBundle=
          ResourceBundle.getBundle("com.norvolix.pki.token.ExceptionMessageBundle");

}
