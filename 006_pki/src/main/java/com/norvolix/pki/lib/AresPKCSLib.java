package com.norvolix.pki.lib;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;

public class AresPKCSLib {

	static {
		// The native method needs the library loaded before it is first called.
		AresPKI.loadLibrary();
	}

	/**
	 * 
	 * @param der
	 * @return raw bytes of IssuerAndSerialNumber.
	 * 
	 * @throws AresPKIException
	 */
	public static byte[][] getIssuerAndSerialNumber(byte[] der) throws AresPKIException {
		
		// Delegates to native code, which returns the raw parts as an array of byte arrays.
		return _getIssuerAndSerialNumber(der);
	}
	
	
	private static native byte[][] _getIssuerAndSerialNumber(byte[] der) throws AresPKIException;
	
}
