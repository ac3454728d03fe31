/*
 * Converts ASN.1 bytes into an XML file through the native _asn12Xml, which receives the data, a
 * node name and an absolute output path as default-charset bytes. The stream overload reads the
 * input to the end, closes it, and then calls the byte-array overload. The static initializer
 * loads the native library first.
 */
package com.norvolix.pki.lib;

import com.norvolix.pki.AresPKI;
import com.norvolix.pki.AresPKIException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ASN1ToXMLConverter {
	/**
	 * 
	 * @param ans1
	 * @param node
	 * @param outputFile
	 * @throws AresPKIException
	 */
	public static void asn12Xml(byte[] ans1,String node,File outputFile) throws AresPKIException {	
		// The result is written to outputFile and nothing is returned. Failures can surface only
		// as exceptions from the native routine.
		_asn12Xml(ans1, node.getBytes(), outputFile.getAbsolutePath().getBytes());
	}
	
	/**
	 * 
	 * @param is
	 * @param node
	 * @param outputFile
	 * @throws IOException
	 * @throws AresPKIException
	 */
	public static void asn12Xml(InputStream is,String node,File outputFile) throws IOException,AresPKIException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len = -1;
		try {
			while((len = is.read(buf)) != -1) 
				baos.write(buf, 0, len);
		} catch(IOException ex) {
			throw ex;
		} finally {
			try {
				is.close();
			} catch(IOException ex) {
				throw ex;
			}
		}
		// The conversion starts only after the stream has been fully read and closed.
		asn12Xml(baos.toByteArray(),node,outputFile);
	}
	
	

	private static native void _asn12Xml(byte[] ans1, byte[] node, byte[] outputPath);
	
	public static void main(String[] args){
		
		try{
			asn12Xml(new FileInputStream((new File("c:/temp/test.p7s"))), "ContentInfo", new File("c:/temp/testp7.xml"));	
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	static {
		AresPKI.loadLibrary();
	}

}
