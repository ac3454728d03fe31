/*
 * Encrypts or decrypts a whole file into a target file under a password, using native routines.
 * Each method checks that the source exists, then passes the password and both absolute paths to
 * the native side as default-charset bytes.
 */
package com.norvolix.pki.lib;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCipher {
	
	/**
	 * encrypt File.
	 * 
	 * @param srcFile
	 * @param tarFile
	 * @param password
	 * @throws IOException
	 * @throws AresPKIException
	 */
	public static void encrypt(File srcFile,File tarFile,String password) throws IOException,AresPKIException {
		// Only the source is checked. The target path goes to the native code unchecked.
		if (!srcFile.exists())
			throw new FileNotFoundException("Source file doesn't exist.");
		
		// The password is sent as bytes in the default charset, so the same password must be
		// encoded the same way for decrypt to match.
		_encrypt(password.getBytes(), srcFile.getAbsolutePath().getBytes(), tarFile.getAbsolutePath().getBytes());
	}
	
	public static void decrypt(File srcFile,File tarFile,String password) throws IOException,AresPKIException {
		if (!srcFile.exists())
			throw new FileNotFoundException("Source file doesn't exist.");
		
		_decrypt(password.getBytes(), srcFile.getAbsolutePath().getBytes(), tarFile.getAbsolutePath().getBytes());
	}
	
	
	private static native void _encrypt(byte[] password, byte[] srcPath, byte[] tarPath) throws AresPKIException;

	private static native void _decrypt(byte[] password, byte[] srcPath, byte[] tarPath) throws AresPKIException;

	static {
		AresPKI.loadLibrary();
	}

}
