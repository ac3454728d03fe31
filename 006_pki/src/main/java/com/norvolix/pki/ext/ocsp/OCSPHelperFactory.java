package com.norvolix.pki.ext.ocsp;

/**
 * Gives the OCSP helper for a kind of responder by its name.
 */
public class OCSPHelperFactory {
  /** The responder of the Taiwanese government CAs (GCA, MOICA). */
  public static final String GCATW = "GCATW";

  public static OCSPHelper getHelper(String name) {
    if (GCATW.equalsIgnoreCase(name)) {
      return new GcaTwOCSPHelper();
    }
    throw new IllegalArgumentException("Unknown OCSP helper: " + name);
  }
}
