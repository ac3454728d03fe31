/*
 * Exception for card-reader tokens. The code-and-function constructor passes both straight to
 * AresPKIException.
 */
package com.norvolix.pki.token;

import com.norvolix.pki.AresPKIException;

public class HCATokenException extends AresPKIException {
  public HCATokenException() {
  }

    public HCATokenException(String msg){
        super(msg);
    }

    public HCATokenException(long errorCode, String funcName) {
        super(errorCode, funcName);
    }
}
