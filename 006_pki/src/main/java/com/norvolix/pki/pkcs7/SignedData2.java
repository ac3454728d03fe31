/*
 * Builds, extends and verifies PKCS #7 SignedData through native calls, keeping the current
 * encoding in encoded. An instance starts either from existing bytes or from content plus queued
 * signers. encode creates the message from one queued signer when nothing is encoded yet and
 * appends the rest with _addSigner. It then stores the result and empties the queue, so later
 * calls can add more signers. verify checks encoded, against a detached content file if one is
 * set, and refills three certificate sets read through the getters.
 */
package com.norvolix.pki.pkcs7;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.cert.AresCertificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * PKCS #7 SignedData.
 * 
 */
public final class SignedData2 {

	private byte[] encoded;
	private byte[] content;
	private File contentFile;
	
	/**
	 * Queue of SignatureInfo entries; SignatureInfo keeps identity equality, and HashSet order is
	 * unspecified, so the signer used to create a new message need not be the first one added.
	 */
	private Set signer = new HashSet();
	/**
	 * Filled by the last verify and returned directly by the getters, so held references see the
	 * next verify's clear and refill; byte[] elements compare by identity.
	 */
	private Set verifiedCerts = new HashSet();
	private Set notVerifiedCerts = new HashSet();
	private Set certs = new HashSet();

	private boolean runVerify = false;
	/**
	 * Static, so it counts verify calls across all instances.
	 */
	private static int verifyCount = 0;

	static {
		AresPKI.loadLibrary();
	}

	public SignedData2() {
	}

	public SignedData2(byte[] p7Data) {
		this.encoded = p7Data;
	}

	public SignedData2(File p7File) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(p7File);
			// Presizes the buffer to the file length, cast to int.
			ByteArrayOutputStream baos = new ByteArrayOutputStream((int)p7File.length());
			byte[] buf = new byte[2048];
			int c = -1;
			while ((c = fis.read(buf)) != -1) {
				baos.write(buf, 0, c);
			}

			this.encoded = baos.toByteArray();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * The content file is used by verify for detached content.
	 */
	public SignedData2(byte[] p7Data, File contentFile) {
		this.encoded = p7Data;
		this.contentFile = contentFile;
	}

	public SignedData2(File p7File, File contentFile) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(p7File);
			ByteArrayOutputStream baos = new ByteArrayOutputStream((int)p7File.length());
			byte[] buf = new byte[2048];
			int c = -1;
			while ((c = fis.read(buf)) != -1) {
				baos.write(buf, 0, c);
			}

			this.encoded = baos.toByteArray();
			this.contentFile = contentFile;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * Any certificate encoding failure is replaced by a fixed message.
	 */
	public void addSigner(byte[] signature, AresCertificate cert) throws AresPKIException {
		try {
			signer.add(new SignatureInfo(signature, cert.getEncoded()));
		}
		catch (AresPKIException ex) {
			throw new AresPKIException("Certificate parse error.");
		}
	}

	public byte[] encode() throws AresPKIException {
		byte[] p7Data = null;
		byte[] enc = null;
		
		try {
			Iterator i = signer.iterator();
			// With no encoding yet, one signer creates it; an empty queue makes next() throw,
			// which becomes the AresPKIException below. With an existing encoding, every queued
			// signer is appended.
			if (encoded == null) {
				SignatureInfo item = (SignatureInfo)i.next();
				enc = _encode(content, item.cert, item.signature);
			}
			else {
				enc = encoded;
			}
			
			while (i.hasNext()) {
				SignatureInfo item = (SignatureInfo)i.next();
				enc = _addSigner(enc, item.cert, item.signature);
			}
		}
		catch (Exception ex) {
			throw new AresPKIException("Encode PKCS #7 SignedData error");
		}

		// Reached only on success; on failure both encoded and the queue are left as they were.
		encoded = enc;
		signer.clear();

		return encoded;
	}

	public Set getCertificates() {
		throw new UnsupportedOperationException();
	}

	public Set getSignerInfos() {
		throw new UnsupportedOperationException();
	}

	public boolean verify() throws AresPKIException {
		VerifyResult[] verifyResult = null;
		// run a garbage collection every 16 verifications
		if (verifyCount % 16 == 0) {
			// The count starts at 0 and rises only after a native verify returns, so the 1st, 17th
			// and 33rd calls collect; a verify that throws repeats the collection next time.
			System.gc();
		}

		// No content file verifies the embedded content; a missing file throws before any native
		// call, leaving the count and the sets untouched.
		if (contentFile == null) {
			verifyResult = _verify(encoded);
		}
		else if (contentFile.exists()) {
			verifyResult = _verify(encoded, contentFile.getAbsolutePath().getBytes());
		}
		else {
			throw new AresPKIException("Content file can't found");
		}

		verifyCount++;

		verifiedCerts.clear();
		notVerifiedCerts.clear();
		certs.clear();

		for (int i = 0; i < verifyResult.length; i++) {
			// Return code 0 marks a verified signer and any other code a failed one; for example,
			// codes {0, 5} put one certificate in each set, and verify returns false.
			if (verifyResult[i].returnCode == 0) {
				verifiedCerts.add(verifyResult[i].cert);
			}
			else {
				notVerifiedCerts.add(verifyResult[i].cert);
			}
		}

		certs.addAll(verifiedCerts);
		certs.addAll(notVerifiedCerts);

		// Also true when native code reports no signers at all.
		return notVerifiedCerts.isEmpty();
	}

	public Set getValidateSignerCertificates() {
		return verifiedCerts;
	}

	public Set getInvalidateSignerCertificates() {
		return notVerifiedCerts;
	}

	public Set getSignerCertificates() {
		return certs;
	}

	public byte[] getContent() throws AresPKIException {
		byte[] content = null;
		try {
			// Reads from encoded, so it needs an encoding from a constructor or encode.
			content = _extractContent(encoded);
		} catch (AresPKIException ex) {
			// this error code means the SignedData carries no content
			if (ex.getErrorCode() == 0xD0040000L) {
				content = null;
			}
			else {
				throw ex;
			}
		}

		return content;
	}

	/**
	 * Content can only be set before any encoding exists; content and contentFile are kept
	 * mutually exclusive.
	 */
	public void setContent(byte[] content) {
		if (encoded != null) {
			throw new IllegalStateException("Can't modify content in exists PKCS #7 SignedData");
		}
		this.contentFile = null;
		this.content = content;
	}

	public void setContent(File contentFile) {
		if (encoded != null) {
			throw new IllegalStateException("Can't modify content in exists PKCS #7 SignedData");
		}
		this.content = null;
		this.contentFile = contentFile;
	}

	private native byte[] _encode(byte[] p7Content, byte[] cert, byte[] signatureValue) throws AresPKIException;

	private native byte[] _addSigner(byte[] p7Data, byte[] cert, byte[] signatureValue) throws AresPKIException;

	private native VerifyResult[] _verify(byte[] p7Data) throws AresPKIException;

	private native VerifyResult[] _verify(byte[] p7Data, byte[] contentPath) throws AresPKIException;

	private native byte[][] _extractSignerCertificates(byte[] p7Data) throws AresPKIException;

	private native byte[] _extractContent(byte[] p7Data) throws AresPKIException;

	/**
	 * Pairs a precomputed signature with its signer's DER certificate until encode consumes it.
	 */
	private class SignatureInfo {
		byte[] signature;
		byte[] cert;

		SignatureInfo(byte[] signature, byte[] cert) {
			this.signature = signature;
			this.cert = cert;
		}

		SignatureInfo() {
		}
	}

	/**
	 * Filled in by the native _verify methods, one entry per signer.
	 */
	private class VerifyResult {
		byte[] cert;
		long returnCode;

		VerifyResult() {
		}
	}

}
