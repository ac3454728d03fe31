/*
 * Specializes the token session to choose its signing and decryption certificates by inspecting
 * each certificate's key-usage flags instead of its ID. The constructor lists all certificates
 * once into tokenCerts. On first use, each getter exports those certificates in order and keeps
 * the first one whose flag is set: index 0 for the sign getter, index 3 for the decrypt getter. A
 * flag then caches the result, including null. The sign and decrypt helpers go through these
 * getters and the inherited RSASign with digest code 0 or RSADecrypt with mechanism 3.
 */
package com.norvolix.pki.token.impl;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.token.AresTokenException;
import com.norvolix.pki.token.GCAToken;
import com.norvolix.pki.token.TokenCertificate;

import java.io.File;
import java.io.IOException;

public class GCATokenImpl extends AresTokenImpl implements GCAToken {

	/**
	 * Null when the constructor's search returned null; both certificate getters then return null
	 * without scanning.
	 */
	protected TokenCertificate[] tokenCerts = null;

	private TokenCertificate signCert = null;

	private TokenCertificate decryptCert = null;

	/**
	 * Set only after a scan completes, whether or not it found a match; if an export throws, the
	 * flag stays false and the next call scans again.
	 */
	private boolean hasGetSignCert = false;

	private boolean hasGetDecryptCert = false;

	public GCATokenImpl(long slotID) throws AresTokenException {
		super(slotID);
		// Uses the session opened by super(slotID), so it must follow that call.
		tokenCerts = getCertificates(null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(byte[], byte[])
	 */
	public byte[] signByGCACertificate(byte[] pin, byte[] data)
			throws AresTokenException {
		TokenCertificate c = getGCACertificateForSign();
		if (c == null) {
			throw new AresTokenException(
					"No certificate that is in token for sign found.");
		}
		// Digest code 0 gives "SHA1" in getDigestName; the PIN overload logs in and out around the
		// signing.
		return RSASign(pin, c, 0,
				data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(byte[],
	 *      java.io.File)
	 */
	public byte[] signByGCACertificate(byte[] pin, File dataFile)
			throws AresTokenException, IOException {
		TokenCertificate c = getGCACertificateForSign();
		if (c == null) {
			throw new AresTokenException(
					"No certificate that is in token for sign found.");
		}
		return RSASign(pin, c, 0,
				dataFile);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(byte[])
	 */
	public byte[] signByGCACertificate(byte[] data) throws AresTokenException {
		TokenCertificate c = getGCACertificateForSign();
		if (c == null) {
			throw new AresTokenException(
					"No certificate that is in token for sign found.");
		}
		// No PIN: relies on the session's existing login state.
		return RSASign(c, 0,
				data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#signByGCACertificate(java.io.File)
	 */
	public byte[] signByGCACertificate(File dataFile) throws AresTokenException,
			IOException {
		TokenCertificate c = getGCACertificateForSign();
		if (c == null) {
			throw new AresTokenException(
					"No certificate that is in token for sign found.");
		}
		return RSASign(c, 0,
				dataFile);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#decryptByGCACertificate(byte[], byte[])
	 */
	public byte[] decryptByGCACertificate(byte[] pin, byte[] data)
			throws AresTokenException {
		TokenCertificate c = getGCACertificateForDecrypt();
		if (c == null) {
			throw new AresTokenException(
					"No certificate that is in token for decrypt found.");
		}
		// Mechanism 3 passes unchanged to _RSADecrypt; the PIN overload logs in and out around it.
		return RSADecrypt(pin, c, 3, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#decryptByGCACertificate(byte[])
	 */
	public byte[] decryptByGCACertificate(byte[] data)
			throws AresTokenException {
		TokenCertificate c = getGCACertificateForDecrypt();
		if (c == null) {
			throw new AresTokenException(
					"No certificate that is in token for decrypt found.");
		}
		return RSADecrypt(c, 3, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#getGCACertificateForSign()
	 */
	public TokenCertificate getGCACertificateForSign()
			throws AresTokenException {
		if (tokenCerts == null)
			return null;
		if (!hasGetSignCert) {
			try {
				for (int i = 0; i < tokenCerts.length; i++) {
					// Each candidate is exported and parsed until one matches. Example: with
					// certificates A, B and C where only B has flag 0 set, A and B are exported
					// and C is never read.
					AresCertificate cert = exportCertificate(tokenCerts[i]
							.getHandler());
					if (cert.getKeyUsage()[0]) {
						signCert = tokenCerts[i];
						break;
					}
				}
			} catch (AresPKIException ex) {
				// Only the message text of the parse or encoding error is kept in the new
				// exception.
				throw new AresTokenException("Token error. Cause:"
						+ ex.getMessage());
			}
			hasGetSignCert = true;
		}
		return signCert;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#getGCACertificateForDecrypt()
	 */
	public TokenCertificate getGCACertificateForDecrypt()
			throws AresTokenException {
		if (tokenCerts == null)
			return null;
		if (!hasGetDecryptCert) {
			try {
				for (int i = 0; i < tokenCerts.length; i++) {
					AresCertificate cert = exportCertificate(tokenCerts[i]
							.getHandler());
					// Same scan as the sign getter, but checking index 3, so a certificate with
					// both flags set can be returned by both getters.
					if (cert.getKeyUsage()[3]) {
						decryptCert = tokenCerts[i];
						break;
					}
				}
			} catch (AresPKIException ex) {
				throw new AresTokenException("Token error. Cause:"
						+ ex.getMessage());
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
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#getRootCACertificate()
	 */
	public TokenCertificate getRootCACertificate() throws AresTokenException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvolix.pki.token.GCAToken#getCardID()
	 */
	public String getCardID() throws AresTokenException {
		// Decoded with the platform default charset; _getCardID takes no session argument.
		return new String(_getCardID());
	}

	private native byte[] _getCardID() throws AresTokenException;
}
