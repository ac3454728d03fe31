/*
 * Marker type that adds no members to AresCertificate.
 */
package com.norvolix.pki.cert;

public interface GCA40Certificate extends AresCertificate {
}
