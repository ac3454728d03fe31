/*
 * Builds and opens PKCS #7 enveloped messages by passing byte arrays to native methods that are
 * loaded by the static block. Each encode overload turns the recipient certificates into a
 * byte[][] of DER encodings and hands it to _encode with the data. The certificates come either
 * from AresCertificate objects or from whole files. The five-argument form also forwards
 * caller-chosen constant codes. The decode overloads decrypt with a token slot, a slot plus a
 * private key handle, or PFX bytes with an optional password. They store the plaintext for
 * getContent and return false instead of throwing for one native error code.
 */
package com.norvolix.pki.pkcs7;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;
import com.norvolix.pki.pkcs12.PFX;
import com.norvolix.pki.token.AresToken;
import com.norvolix.pki.token.PrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 
 * An implementation of PKCS #7 EnvelopedData.
 * 
 */
public final class EnvelopedData {
	/**
	 * Codes for the dataType argument of the five-argument encode, forwarded to native code
	 * unchanged.
	 */
	public static final int DATA_TYPE = 0;
	public static final int SIGNED_DATA_TYPE = 1;
	public static final int ENVELOPED_DATA_TYPE = 2;
	public static final int SIGN_AND_ENVELOPED_DATA_TYPE = 3;
	public static final int DIGESTED_DATA_TYPE = 4;
	public static final int ENCRYPTED_DATA_TYPE = 5;

	/**
	 * Codes for encryptKeyType; some names share a value (3DES, 3DESEDE and TDESEDE are all 1;
	 * CAST5 and CAST128 are both 12), so native code receives identical input for them.
	 */
	public static final int ENCRYPT_KEY_TYPE_DES = 0;
	public static final int ENCRYPT_KEY_TYPE_3DES = 1;
	public static final int ENCRYPT_KEY_TYPE_3DESEDE = 1;
	public static final int ENCRYPT_KEY_TYPE_TDESEDE = 1;
	public static final int ENCRYPT_KEY_TYPE_AES = 2;
	public static final int ENCRYPT_KEY_TYPE_RIJNDAEL = 3;
	public static final int ENCRYPT_KEY_TYPE_SKIPJACK = 4;
	public static final int ENCRYPT_KEY_TYPE_RC2 = 5;
	public static final int ENCRYPT_KEY_TYPE_RC5 = 6;
	public static final int ENCRYPT_KEY_TYPE_RC6 = 7;
	public static final int ENCRYPT_KEY_TYPE_CDMF = 8;
	public static final int ENCRYPT_KEY_TYPE_IDEA = 9;
	public static final int ENCRYPT_KEY_TYPE_BLOWFISH = 10;
	public static final int ENCRYPT_KEY_TYPE_TWOFISH = 11;
	public static final int ENCRYPT_KEY_TYPE_CAST5 = 12;
	public static final int ENCRYPT_KEY_TYPE_CAST128 = 12;
	public static final int ENCRYPT_KEY_TYPE_CAST256 = 13;
	public static final int ENCRYPT_KEY_TYPE_SERPENT = 14;
	public static final int ENCRYPT_KEY_TYPE_RC4 = 15;

	/**
	 * Codes for the encryptMode argument of the five-argument encode.
	 */
	public static final int ENCRYPT_KEY_MODE_CBC_PADDING = 0;
	public static final int ENCRYPT_KEY_MODE_CBC = 1;
	public static final int ENCRYPT_KEY_MODE_ECB = 2;

	static {
		// Every method below reaches native code, so the library must be loaded when the class is
		// first used.
		AresPKI.loadLibrary();
	}

	/**
	 * Plaintext from the last decode that succeeded; null before any success, and left unchanged
	 * when a later decode returns false or throws.
	 */
	private byte[] content;

	public byte[] encode(byte[] data, AresCertificate[] certs)
			throws AresPKIException {
		// One DER encoding per recipient, in array order; an empty array hands zero recipients to
		// native code.
		byte[][] certDigests = new byte[certs.length][];
		for (int i = 0; i < certDigests.length; i++) {
			certDigests[i] = certs[i].getEncoded();
		}

		return _encode(data, certDigests);
	}

	public byte[] encode(byte[] data, File[] certFiles)
			throws AresPKIException {
		try {
			byte[][] certDigests = new byte[certFiles.length][];
			for (int i = 0; i < certDigests.length; i++) {
				// Each file is read wholly into memory; an IOException from any file aborts the
				// call and is rethrown keeping only its message.
				certDigests[i] = toByteArray(certFiles[i]);
			}

			return _encode(data, certDigests);
		} catch (IOException ex) {
			throw new AresPKIException(ex.getMessage());
		}
	}

	public byte[] encode(byte[] data, File[] certFiles, int dataType,
			int encryptKeyType, int encryptMode) throws AresPKIException {

		try {
			byte[][] certDigests = new byte[certFiles.length][];
			for (int i = 0; i < certDigests.length; i++) {
				certDigests[i] = toByteArray(certFiles[i]);
			}

			return _encode(dataType, encryptKeyType, encryptMode, data,
					certDigests);
		} catch (IOException ex) {
			throw new AresPKIException(ex.getMessage());
		}
	}

	public boolean decode(AresToken token, byte[] p7Data)
			throws AresPKIException {
		try {
			content = _verify(token.getSlotID(), p7Data);
		} catch (AresPKIException ex) {
			// Native error code 0x30 becomes a false result; every other code propagates
			// unchanged, and the same split is used by all four decode overloads.
			if (ex.getErrorCode() == 0x30L) {
				return false;
			} else {
				throw ex;
			}
		}

		return true;
	}

	public boolean decode(PFX pfx, byte[] p7Data) throws AresPKIException {
		try {
			// A null password is passed for a PFX that is opened without one.
			content = _verifyByPfx(pfx.getEncoded(), null, p7Data);
		} catch (AresPKIException ex) {
			if (ex.getErrorCode() == 0x30L) {
				return false;
			} else {
				throw ex;
			}
		} catch (Exception ex) {
			throw new AresPKIException("Decode pfx error. Reason: "
					+ ex.getMessage());
		}

		return true;
	}

	public boolean decode(PFX pfx, String password, byte[] p7Data)
			throws AresPKIException {
		try {
			// getBytes uses the platform default charset; a null password throws
			// NullPointerException here, which the second catch wraps.
			content = _verifyByPfx(pfx.getEncoded(), password.getBytes(), p7Data);
		} catch (AresPKIException ex) {
			if (ex.getErrorCode() == 0x30L) {
				return false;
			} else {
				throw ex;
			}
		} catch (Exception ex) {
			throw new AresPKIException("Decode pfx error. Reason: "
					+ ex.getMessage());
		}

		return true;
	}

	public boolean decode(AresToken token, PrivateKey pk, byte[] p7Data)
			throws AresPKIException {
		try {
			// Names the exact key handle on the token, where the two-argument token overload gives
			// only the slot.
			content = _verify(token.getSlotID(), pk.getHandler(), p7Data);
		} catch (AresPKIException ex) {
			if (ex.getErrorCode() == 0x30L) {
				return false;
			} else {
				throw ex;
			}
		}

		return true;
	}

	/**
	 * Reads the file in 2048-byte chunks; close errors on the input stream are ignored, and
	 * closing the ByteArrayOutputStream has no effect.
	 */
	private byte[] toByteArray(File file) throws IOException {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try {
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int c = -1;
			while ((c = fis.read(buf)) != -1) {
				baos.write(buf, 0, c);
			}

			return baos.toByteArray();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {
				}
			}

			if (baos != null) {
				baos.close();
			}
		}
	}

	private native byte[] _encode(byte[] data, byte[][] certs)
			throws AresPKIException;

	private native byte[] _encode(int dataType, int encryptKeyType,
			int encryptMode, byte[] data, byte[][] certs)
			throws AresPKIException;

	private native byte[] _verify(long slotID, byte[] p7Data)
			throws AresPKIException;

	private native byte[] _verifyByPfx(byte[] pfxDigest, byte[] password,
			byte[] p7Data) throws AresPKIException;

	private native byte[] _verify(long slotID, long privateKeyHandle,
			byte[] p7Data) throws AresPKIException;

	public byte[] getContent() {
		return content;
	}

}
