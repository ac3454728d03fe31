/*
 * Raised by ASN1DecodeUtil when native decoding fails or an OID cannot be parsed.
 */
package com.norvolix.pki.core;

import com.norvolix.pki.AresPKIException;

/**
 * ASN1解析异常类.<p>
 *
 */
public class DecodeException extends AresPKIException {
	public DecodeException() {
		super();
	}

	public DecodeException(String msg) {
		super(msg);
	}
}
