/*
 * Wraps native PKCS #7 SignedData routines. encode builds a message from content, a signer
 * certificate and an already computed signature. verify checks a message and caches the extracted
 * content and signer certificate for getContent and getCertificate. extractCertificate returns the
 * signer certificate without touching that cache.
 */
package com.norvolix.pki.pkcs7;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.cert.AresCertificateFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * An implementation of PKCS #7 SignedData.
 * 
 */
public final class SignedData {
	static {
		AresPKI.loadLibrary();
	}

	/**
	 * Set only by verify; both fields are cleared at the start of every verify, so a failed check
	 * leaves them null.
	 */
	private byte[] content;
	private AresCertificate certificate;

	public byte[] encode(byte[] content, AresCertificate cert,
			byte[] signatureValue) throws AresPKIException {
		return _getEncode(content, cert.getEncoded(), signatureValue);
	}

	public byte[] encode(byte[] content, byte[] cert, byte[] signatureValue)
			throws AresPKIException {
		return _getEncode(content, cert, signatureValue);
	}

	public AresCertificate getCertificate() throws AresPKIException {
		return certificate;
	}

	public byte[] getContent() throws AresPKIException {
		return content;
	}

	public boolean verify(byte[] p7Data) throws AresPKIException {
		byte[][] rets = null;

		reset();

		try {
			// Native code returns content at index 0 and the signer certificate's DER bytes at
			// index 1; any native error becomes false rather than an exception.
			rets = _verify(p7Data);
		} catch (AresPKIException ex) {
			return false;
		}

		content = rets[0];
		certificate = AresCertificateFactory.getInstance().generateCertificate(
				rets[1]);

		return true;
	}

	public boolean verify(byte[] p7Data, File file) throws AresPKIException {
		byte[] rets = null;

		reset();

		try {
			System.out.println(file.getAbsolutePath());
			// The absolute path is converted with the platform default charset; only a certificate
			// comes back, so content stays null after this overload.
			rets = _verify(p7Data, file.getAbsolutePath().getBytes());
		} catch (AresPKIException ex) {
			return false;
		}

		content = null;
		certificate = AresCertificateFactory.getInstance().generateCertificate(
				rets);

		return true;
	}

	public AresCertificate extractCertificate(byte[] p7Data)
			throws AresPKIException {
		return AresCertificateFactory.getInstance().generateCertificate(
				_extractCertificate(p7Data));
	}

	public AresCertificate extractCertificate(InputStream is)
			throws AresPKIException {
		// Reads the whole stream in 4096-byte chunks and always closes it; a close failure throws
		// from finally, replacing any result or exception already in flight.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int c = -1;
		try {
			while ((c = is.read(buf)) != -1) {
				baos.write(buf, 0, c);
			}

			return extractCertificate(baos.toByteArray());
		} catch (IOException ex) {
			throw new AresPKIException(ex.getMessage());
		} finally {
			try {
				is.close();
			} catch (Exception ex) {
				throw new AresPKIException(ex.getMessage());
			}
		}
	}

	private void reset() {
		certificate = null;
		content = null;
	}

	private native byte[] _getEncode(byte[] content, byte[] cert,
			byte[] signatureValue) throws AresPKIException;

	private native byte[][] _verify(byte[] pkcs7EncodeData)
			throws AresPKIException;

	private native byte[] _verify(byte[] pkcs7EncodeData, byte[] filePath)
			throws AresPKIException;

	private native byte[] _extractCertificate(byte[] pkcs7EncodeData)
			throws AresPKIException;

}
