/*
 * Specializes the token session for a card whose certificates are picked by fixed ID values:
 * "SIGN" for signing, "KEYX" for decryption, and "CACert" and "ROOTCACert" for the two CA lookups.
 * Each getter runs one ID-filtered certificate search the first time it is called, keeps the first
 * match, and records in a flag that the search ran, so a missing certificate stays cached as null.
 * The sign and decrypt helpers resolve the certificate through these getters and then call the
 * inherited RSASign with digest code 0 or RSADecrypt with mechanism 3, with or without a PIN. The
 * card ID comes from a separate native call.
 */
package com.norvolix.pki.token.impl;

import com.norvolix.pki.token.AresTokenException;
import com.norvolix.pki.token.GCAToken;
import com.norvolix.pki.token.TokenCertificate;

import java.io.File;
import java.io.IOException;

public class GCAHiCOSTokenImpl extends AresTokenImpl implements GCAToken {

    /**
     * Snapshot of all certificates taken at construction; null when the native search returned
     * null.
     */
    protected TokenCertificate[] tokenCerts = null;

    private TokenCertificate signCert = null;

    private TokenCertificate decryptCert = null;

    private TokenCertificate caCert = null;

    private TokenCertificate rcaCert = null;

    /**
     * Each of these flags is set once its search has run, even if nothing matched, so the search
     * is never repeated for this object.
     */
    private boolean hasGetSignCert = false;

    private boolean hasGetDecryptCert = false;

    private boolean hasGetCACert = false;

    private boolean hasGetRCACert = false;

    public GCAHiCOSTokenImpl(long slotID) throws AresTokenException {
	super(slotID);
	// Uses the session that super(slotID) has just opened, so it must come after that call.
	tokenCerts = getCertificates(null, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(byte[], byte[])
     */
    public byte[] signByGCACertificate(byte[] pin, byte[] data) throws AresTokenException {
	TokenCertificate c = getGCACertificateForSign();
	if (c == null) {
	    throw new AresTokenException("No certificate that is in token for sign found.");
	}
	// Code 0 maps to "SHA1" in getDigestName; the PIN overload puts _login and _logout around the
	// signing.
	return RSASign(pin, c, 0, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(byte[], java.io.File)
     */
    public byte[] signByGCACertificate(byte[] pin, File dataFile) throws AresTokenException, IOException {
	TokenCertificate c = getGCACertificateForSign();
	if (c == null) {
	    throw new AresTokenException("No certificate that is in token for sign found.");
	}
	return RSASign(pin, c, 0, dataFile);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(byte[])
     */
    public byte[] signByGCACertificate(byte[] data) throws AresTokenException {
	TokenCertificate c = getGCACertificateForSign();
	if (c == null) {
	    throw new AresTokenException("No certificate that is in token for sign found.");
	}
	// No PIN: the session's current login state is used as is.
	return RSASign(c, 0, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(java.io.File)
     */
    public byte[] signByGCACertificate(File dataFile) throws AresTokenException, IOException {
	TokenCertificate c = getGCACertificateForSign();
	if (c == null) {
	    throw new AresTokenException("No certificate that is in token for sign found.");
	}
	return RSASign(c, 0, dataFile);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#decryptByGCACertificate(byte[], byte[])
     */
    public byte[] decryptByGCACertificate(byte[] pin, byte[] data) throws AresTokenException {
	TokenCertificate c = getGCACertificateForDecrypt();
	if (c == null) {
	    throw new AresTokenException("No certificate that is in token for decrypt found.");
	}
	// Mechanism 3 is handed to _RSADecrypt unchanged, inside a _login/_logout bracket.
	return RSADecrypt(pin, c, 3, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#decryptByGCACertificate(byte[])
     */
    public byte[] decryptByGCACertificate(byte[] data) throws AresTokenException {
	TokenCertificate c = getGCACertificateForDecrypt();
	if (c == null) {
	    throw new AresTokenException("No certificate that is in token for decrypt found.");
	}
	// No PIN, so no login or logout happens around the decryption.
	return RSADecrypt(c, 3, data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#getGCACertificateForSign()
     */
    public TokenCertificate getGCACertificateForSign() throws AresTokenException {
	if (!hasGetSignCert) {
	    // Only the ID filter is set; tc[0] is the first handle the native search returned, so with
	    // several matches the token's order decides.
	    TokenCertificate[] tc = getCertificates(null, "SIGN".getBytes());
	    if (tc != null && tc.length > 0) {
		signCert = tc[0];
	    }
	    // Set whether or not a match was found, so a certificate added to the card later is not
	    // seen by this object.
	    hasGetSignCert = true;
	}
	return signCert;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#getGCACertificateForDecrypt()
     */
    public TokenCertificate getGCACertificateForDecrypt() throws AresTokenException {
	if (!hasGetDecryptCert) {
	    TokenCertificate[] tc = getCertificates(null, "KEYX".getBytes());
	    if (tc != null && tc.length > 0) {
		decryptCert = tc[0];
	    }
	    hasGetDecryptCert = true;
	}
	return decryptCert;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#getCACertificate()
     */
    public TokenCertificate getCACertificate() throws AresTokenException {
	if (!hasGetCACert) {
	    TokenCertificate[] tc = getCertificates(null, "CACert".getBytes());
	    if (tc != null && tc.length > 0) {
		caCert = tc[0];
	    }
	    hasGetCACert = true;
	}
	return caCert;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#getRootCACertificate()
     */
    public TokenCertificate getRootCACertificate() throws AresTokenException {
	if (!hasGetRCACert) {
	    TokenCertificate[] tc = getCertificates(null, "ROOTCACert".getBytes());
	    if (tc != null && tc.length > 0) {
		rcaCert = tc[0];
	    }
	    hasGetRCACert = true;
	}
	return rcaCert;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norvolix.pki.token.GCAToken#getCardID()
     */
    public String getCardID() throws AresTokenException {
	// Decodes the native bytes with the platform default charset; _getCardID takes no session
	// argument.
	return new String(_getCardID());
    }

    private native byte[] _getCardID() throws AresTokenException;
}
