/*
 * Turns BER-encoded ASN.1 bytes into a text dump through the native routine _dspBer, which takes
 * the data, a node name and an output path as byte arrays. The InputStream overloads read the
 * whole stream into memory, close it, and hand the bytes to the byte-array overloads. toText has
 * the native routine write into a temporary file, reads that file back as a string, and deletes
 * it. toFile leaves the dump in the caller's file. The static initializer loads the native library
 * before any of these calls can run.
 */
package com.norvolix.pki.lib;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ASN1Dumper {
	/**
	 * Every member is static, so the private constructor keeps the class from being instantiated.
	 */
	private ASN1Dumper() {
		
	}
	
	/**
	 * 
	 * @param ans1
	 * @param node
	 * @return
	 * @throws AresPKIException
	 */
	public static String toText(byte[] ans1,String node) throws AresPKIException{
		BufferedReader br=null;
	    File tfile = null;
	    	try {
	    		// Each call creates its own temporary file, because the native routine writes only
	    		// to a path. deleteOnExit is a fallback in case the delete in the finally block
	    		// fails.
	    		tfile = File.createTempFile("dump", null);
	    		tfile.deleteOnExit();
	    		// The node name and the path are turned into bytes with the platform default
	    		// charset.
	    		_dspBer(ans1, node.getBytes(), tfile.getAbsolutePath().getBytes());
	    		StringBuffer sb = new StringBuffer();
	    		// The dump is decoded with the default charset and read in 256-char chunks until
	    		// end of file.
	    		br = new BufferedReader(new InputStreamReader(new FileInputStream(tfile)));
	    		char[] buf = new char[256];
	    		int len=0;
	    		while((len=br.read(buf))!=-1){
	    			sb.append(buf,0,len);
	    		}
	    	
	    		return sb.toString();
	    	} catch (IOException ex) {
	    		 // IO failures become an unchecked RuntimeException that carries only the message.
	    		 // An AresPKIException from the native call passes through unchanged.
	    		 throw new RuntimeException(ex.getMessage());
	    	}catch(AresPKIException ex){
	    		throw ex;
	    	}finally {
	    		if(br!=null){
	    			try{
	    				br.close();
	    			}catch(Exception ex){
	    				 throw new RuntimeException(ex.getMessage());
	    			}
	    		}
	    		// The reader is closed before the delete, so the delete can succeed on platforms
	    		// that refuse to delete open files.
	    		if (tfile != null){
	    			System.out.println(tfile.delete());
	    		}
	    	}
	    
	}
	
	/**
	 * 
	 * @param is
	 * @param node
	 * @return
	 * @throws AresPKIException
	 */
	public static String toText(InputStream is,String node) throws AresPKIException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len = -1;
		try {
			// The whole input is buffered in memory before anything is dumped.
			while((len = is.read(buf)) != -1) 
				baos.write(buf, 0, len);
			return toText(baos.toByteArray(),node);
		} catch(IOException ex) {
			throw new RuntimeException(ex.getMessage());
		} finally {
			try {
				// The stream is closed even when reading fails, so the caller must not reuse it.
				is.close();
			} catch(IOException ex) {
				throw new RuntimeException(ex.getMessage());
			}
		}
	}

	
	/**
	 * 
	 * @param ans1
	 * @param node
	 * @param outputFile
	 * @throws AresPKIException
	 * @throws IOException
	 */
	public static File toFile(byte[] ans1,String node,File outputFile) throws AresPKIException,IOException {
		// The dump goes straight to outputFile, and the same File object is returned.
		_dspBer(ans1, node.getBytes(), outputFile.getAbsolutePath().getBytes());	
		return outputFile;
	}

	
	/**
	 * 
	 * @param is
	 * @param node
	 * @param outputFile
	 * @throws AresPKIException
	 * @throws IOException
	 */
	public static File toFile(InputStream is,String node,File outputFile) throws AresPKIException,IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len = -1;
		try {
			// Unlike toText, this overload rethrows read errors as the checked IOException.
			while((len = is.read(buf)) != -1) 
				baos.write(buf, 0, len);
			return toFile(baos.toByteArray(),node,outputFile);
		} catch(IOException ex) {
			throw ex;
		} finally {
			try {
				is.close();
			} catch(IOException ex) {
				throw ex;
			}
		}
	}
	

	
	private static native void _dspBer(byte[] ans1, byte[] node, byte[] outputPath) throws AresPKIException;
	
	public static void main(String[] args){
		try{
		System.out.println(toText(new FileInputStream(new File("c:/temp/test.p7s")),"ContentInfo"));
	
			toFile(new FileInputStream((new File("c:/temp/test.p7s"))),"ContentInfo",new File("c:/temp/testp7.txt"));	
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	static {
		// Loads the native code that _dspBer needs before any static method can run.
		AresPKI.loadLibrary();
	}

}
