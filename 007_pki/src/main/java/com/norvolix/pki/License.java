/*
 * Holds fixed license constants as static fields: a type string, a validity range written as
 * yyyyMMdd longs, a version number, and byte arrays named keyData, ivData and cipherData; code
 * elsewhere in this package reads them directly.
 */
package com.norvolix.pki;

/**
 * Package-private, so only classes in com.norvolix.pki can read these fields.
 */
class License {

  /** License type identifier. */
  static final String licenseType = "TIPO";

  /** First valid date, as yyyyMMdd. */
  static final long validFrom = 20050101;

  /** Last valid date, as yyyyMMdd. */
  static final long validUntil = 20991231;

  /**
   * Version number, kept as a long like the date fields.
   */
  static final long version = 1;

  /** Key bytes; placeholder, supply the real key. */
  static final byte[] keyData = new byte[] { 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  /**
   * Eight fixed bytes, package-visible like keyData and cipherData.
   */
  static final byte[] ivData = new byte[] { 101, -112, 0, -77, -84, 61,
      -83, -29 };

  /** Encrypted license data. */
  static final byte[] cipherData = new byte[] { 32, -99, -81, 62, -94,
      -13, 13, -94, -61, -10, -95, -103, 125, -69, 123, -111, 122, 27, -93,
      -7, -92, -100, 85, -58, -82, -117, 105, -69, -113, -11, -38, 65, 91,
      108, 61, -15, 56, 3, 94, -25, 111, -64, 4, 113, 31, -98, 42, -6, 0,
      -63, -128, -103, 46, -2, 73, 42, -62, 83, 102, -71, 100, -27, -19,
      -9, 66, -80, 36, -81, 69, 113, -60, -114, 28, 95, -90, 102, 122, -32,
      -67, 73, 38, 94, -41, -88, -34, 77, -32, 9, 47, -97, 9, -15, 95, 24,
      -93, 27, -84, -115, 1, 126, -72, 95, 18, 23, -105, 123, 86, 127, 85,
      -87, 27, 27, -27, -118, -124, -70, 28, -60, -96, 92, 121, 26, -110,
      -34, 61, 33, 23, -13 };

  /**
   * A private constructor stops instances from being created, since every member is static.
   */
  private License() {

  }
}
