/*
 * Stores a boolean as one byte, 0xFF for true and 0x00 for false; reading treats only 0xFF as
 * true.
 */
package com.norvolix.pki.core;

/**
 * Boolean类<p>
 */
public class BOOLEAN extends ASN1Value {
	private static final byte t = (byte) 0xFF;

	public BOOLEAN(boolean value) {
		der = new byte[1];
		der[0] = (value ? t : (byte) 0x00);
	}

	public BOOLEAN(byte[] der) {
		this(der[0] == t);
	}

	public boolean getBooleanValue() {
		return der[0] == t;
	}
}
