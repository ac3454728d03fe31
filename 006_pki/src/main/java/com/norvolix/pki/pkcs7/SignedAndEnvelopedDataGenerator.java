/*
 * Gathers content, signer entries (certificate byte arrays or streams) and recipient certificates
 * into insertion-ordered sets.
 */
package com.norvolix.pki.pkcs7;

import com.norvolix.pki.AresPKIException;

import java.io.InputStream;
import java.util.Set;
import java.util.LinkedHashSet;

public class SignedAndEnvelopedDataGenerator {

	private byte[] content;
	private InputStream in;
	/**
	 * Arrays and streams compare by identity, so only adding the same object twice is dropped as a
	 * duplicate.
	 */
	private Set signers = new LinkedHashSet();
	private Set recipients = new LinkedHashSet();

	public void setContent(byte[] content) {
		this.content = content;
	}

	public void addSignerInfo(byte[] cert, int digestAlg, int encAlg, byte[] signature) {
		signers.add(cert);
	}

	public void addSigner(InputStream cert) {
		signers.add(cert);
	}

	public void addRecipient(byte[] cert) {
		recipients.add(cert);
	}

	public byte[] encode() throws AresPKIException {
		return null;
	}

}
