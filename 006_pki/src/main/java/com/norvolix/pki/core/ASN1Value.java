/*
 * Holds a DER encoding, copying the array both when it is stored and in getEncoded, so outside
 * changes never reach the stored bytes.
 */
package com.norvolix.pki.core;

/**
 * ASN1的根类<p>
 */
public class ASN1Value {
	protected byte[] der;

	protected ASN1Value() {
	}

	public ASN1Value(byte[] der) {
		if (der == null) {
			throw new NullPointerException("DER is null.");
		}
		this.der = new byte[der.length];
		System.arraycopy(der, 0, this.der, 0, der.length);
	}

	public byte[] getEncoded() {
		byte[] t = new byte[der.length];
		System.arraycopy(der, 0, t, 0, der.length);
		return t;
	}
}
