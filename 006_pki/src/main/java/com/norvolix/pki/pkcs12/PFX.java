/*
 * Wraps an existing PKCS#12 (PFX) file and imports its contents into a token slot through the
 * native _importPFX2Token. The constructor checks that the file exists, and getEncoded reads the
 * file into memory. The import2Token overload that takes a PIN reads the file into bytes, logs in
 * to the token, runs the native import, and logs out in a finally block. The overload without a
 * PIN reads the file itself and calls the native import directly with no login, so the caller must
 * manage the token session.
 */
package com.norvolix.pki.pkcs12;

import com.norvolix.pki.AresPKIException;
import com.norvolix.pki.token.AresToken;
import com.norvolix.pki.token.AresTokenException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class PFX {

	private File pfxFile;

	
	/**
	 * 
	 * @param pfxFile
	 *            pfx file.
	 */
	public PFX(File pfxFile) throws FileNotFoundException{
	
		// Existence is checked only here. If the file is removed later, the read and import
		// methods fail then.
		if(!pfxFile.exists()) throw new FileNotFoundException("PFX file not found");
		this.pfxFile = pfxFile;
		
	}

	/**
	 *
	 * @return path of pfx file.
	 *
	 */
	public File getPath() {
		// A new File built from the absolute path, so a relative constructor path is resolved
		// against the current working directory.
		return new File(pfxFile.getAbsolutePath());
	}

	
	/**
	 * 
	 * @return content of the pfx file.
	 */
	public byte[] getEncoded() throws Exception {
		FileInputStream fis = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			
			fis = new FileInputStream(pfxFile);
			
			// The whole file is held in memory and read in 1024-byte chunks.
			while((len = fis.read(buf)) != -1){
				baos.write(buf, 0, len);
			}
			
			return baos.toByteArray();
		} catch(IOException ex) {
			throw ex;
		} finally {
			try {
				// Failures on close are only printed, so bytes already read are still returned.
				if(fis != null)
				fis.close();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * import a pfx
	 * @param token
	 * @param pin
	 * @param password
	 * @param certKeyLabel
	 * @param certKeyID
	 * @throws AresTokenException
	 * @throws AresPKIException
	 */
	public void import2Token(AresToken token, byte[] pin, byte[] password, byte[] certKeyLabel, byte[] certKeyID) 
		throws AresTokenException, AresPKIException {
		FileInputStream pfxIs = null;
		try{
			pfxIs = new FileInputStream(this.pfxFile);
			this.importPFX2Token(token, pin, pfxIs, password, certKeyLabel, certKeyID);
		}catch(IOException ex){
			throw new AresPKIException("PFX file doesn't exist.");
		}finally{
			if(pfxIs!=null){
				try{
					// Failures on close are ignored, so they never hide the import result.
					pfxIs.close();
				}catch(Exception ex){
					
				}
			}
		}
	
	}
	
	
	/**
	 * import a pfx
	 * @param token
	 * @param password
	 * @param certKeyLabel
	 * @param certKeyID
	 * @throws AresTokenException
	 * @throws AresPKIException
	 */
	public void import2Token(AresToken token, byte[] password, byte[] certKeyLabel, byte[] certKeyID) 
		throws AresTokenException, AresPKIException {
		FileInputStream pfxIs = null;
		try {
			pfxIs = new FileInputStream(this.pfxFile);
			
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int len = 0;
		try{
			while((len = pfxIs.read(b)) != -1) 
				baos.write(b, 0, len);
		} catch(IOException e){
			throw new AresPKIException(e.getMessage());
		}
		// Nothing here logs in to the token first. The native import runs in whatever session
		// state the token already has.
		_importPFX2Token(token.getSlotID(), baos.toByteArray(), password, certKeyLabel, certKeyID);
	}catch(IOException ex){
		throw new AresPKIException("PFX file doesn't exist.");
	}finally{
		if(pfxIs!=null){
			try{
				pfxIs.close();
			}catch(Exception ex){
				
			}
		}
	}
			
	}
	
	private void importPFX2Token(AresToken token, byte[] pin, byte[] pfx, byte[] password, byte[] certKeyLabel, byte[] certKeyID) 
		throws AresTokenException, AresPKIException {
		// login
	
		token.login(pin);
		// Logout sits in a finally block so the session ends even when the native import throws.
		// If login itself fails, the try is never entered and no logout is attempted.
		try {
			// import pfx
			_importPFX2Token(token.getSlotID(), pfx, password, certKeyLabel, certKeyID);
		} finally {
			// logout
			token.logout();
		}
	}
	
	
	private void importPFX2Token(AresToken token, byte[] pin, InputStream pfxIs, byte[] password, byte[] certKeyLabel, byte[] certKeyID) 
		throws AresTokenException, AresPKIException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int len = 0;
		try{
			while((len = pfxIs.read(b)) != -1) 
				baos.write(b, 0, len);
		} catch(IOException e){
			throw new AresPKIException(e.getMessage());
		}
		// The file must be fully read before login, so a read failure never opens a token session.
		importPFX2Token(token, pin, baos.toByteArray(), password, certKeyLabel, certKeyID);
	}
	
	
	/**
	 * The long result is ignored by both import paths.
	 */
	private native long _importPFX2Token(long slotID, byte[] pfx, byte[] password, byte[] certKeyLabel, byte[] certKeyID) 
		throws AresTokenException, AresPKIException;
	

	
	private native byte[] _sign(byte[] data, byte[] keyID, byte[] password) throws AresPKIException;

	
	private native byte[] _signFile(byte[] filePath, byte[] keyID, byte[] password) throws AresPKIException;
	
	private native byte[] _getCertificate(byte[] keyLabel, byte[] pin) throws AresPKIException;
	
}
