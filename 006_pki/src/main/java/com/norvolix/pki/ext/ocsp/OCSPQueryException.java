package com.norvolix.pki.ext.ocsp;

import com.norvolix.pki.AresPKIException;

/**
 * An OCSP query that could not be made or whose answer could not be read.
 */
public class OCSPQueryException extends AresPKIException {
  public OCSPQueryException(String message) {
    super(message);
  }
}
