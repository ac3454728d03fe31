/*
 * Wraps a native smart-card and certificate library, loaded once when the class initialises,
 * behind plain Java methods. Each public method turns its string arguments into byte arrays plus
 * explicit lengths, calls the matching private native method, and turns any returned bytes back
 * into a String. Most operations take two steps: an int-returning action such as Login,
 * SelectCert, SignPKCS7, VerifyPKCS7, Hash, CertEncrypt or SymEncrypt runs first. A no-argument
 * getter then reads the result, which the native side must hold between calls, so each getter only
 * makes sense after its action has run.
 */
package com.welnotix.pkcs11.intf.jni;

import java.io.UnsupportedEncodingException;

public class lib {

	static {
		try {
			// A load failure is caught and printed, so the class still initialises; any native
			// method called afterwards then throws UnsatisfiedLinkError instead of failing here.
			System.loadLibrary("TWCAPKCS11JNI");
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	// JNI Native Code
		private native int jniSetTokenType(int TokenType);	
			
		// Crypto Card API
		private native int jniGetCardType();		
		private native int jniGetCardStatus();
		/**
		 * Every native method that takes text receives a byte array with its byte count beside it,
		 * not a Java string.
		 */
		private native int jniLogin(byte[] PINCode, int iLen, byte[] PfxPath, int iLen2);		
		private native int jniSelectCert(int CertType);
		private native byte[] jniGetCertFinger();
		private native byte[] jniGetSelectedCertB64();		
		private native byte[] jniGetSelectedCertSerial();
		private native byte[] jniGetSelectedCertSubject();
		private native byte[] jniGetSelectedCertIssuer();		
		private native byte[] jniGetSelectedCertNotBefore();
		private native byte[] jniGetSelectedCertNotAfter();
		private native byte[] jniGetCHTSDAField1Type();
		private native byte[] jniGetCHTSDAField1Value();
		private native byte[] jniGetCHTSDAField2Type();
		private native byte[] jniGetCHTSDAField2Value();
		private native byte[] jniGetCHTSDAField3Type();
		private native byte[] jniGetCHTSDAField3Value();
		private native int jniSignPKCS7(byte[] dataToSign, int iLen);
		private native int jniSignPKCS7ByFile(byte[] PathToSign, int iLen);
		private native byte[] jniGetPKCS7Data();
		private native byte[] jniGetGPKICardNo();
		private native int jnireadGPKIUserData(byte[] uchptrUserPIN, int iLen1, byte[] uchptrSNO, int iLen2);
		private native byte[] jnigetGPKIUserData();
		private native int jniVerifyPKCS7(byte[] dataToVerify, int iLen);
		private native byte[] jniGetVerifiedContent();
		private native byte[] jniGetVerifiedCertB64();
		private native byte[] jniGetVerifiedCertSerial();
		private native byte[] jniGetVerifiedCertSubject();
		private native byte[] jniGetVerifiedCertIssuer();
		private native byte[] jniGetVerifiedCertNotBefore();
		private native byte[] jniGetVerifiedCertNotAfter();
		private native int jniCertEncrypt(byte[] Base64Cert, int iLen, byte[] szInput, int iLen2);
		private native byte[] jniGetCertEncryptedData();		
		private native int jniHash(byte[] szInput, int iLen, int HashType);
		private native int jniHashFile(byte[] FilePath, int iLen, int HashType);		
		private native byte[] jniGetHashedData();
		private native int jniSymEncrypt(byte[] szSymKey, int iLen, byte[] szInput, int iLen2);
		private native int jniSymDecrypt(byte[] szSymKey, int iLen, byte[] szB64SymEncryptedData, int iLen2);
		private native byte[] jniGetSymEncryptedData();
		private native byte[] jniGetSymDecryptedData();	
		private native int jniLogout();
		private native byte[] jniGetHiCertType();
		private native byte[] jniGetHiCertTailCitizenID();
		private native byte[] jniGetHiCertUniformOrganizationID();		private native byte[] jniGetCardPriSec();		
		private native int jniGetErrorCode();
		private native byte[] jniGetErrorMsg();
	
	
	public int SetTokenType(int TokenType){
		return jniSetTokenType(TokenType);
	}
	
	public int GetCardType(){
		return jniGetCardType();
	}				
	public int GetCardStatus(){
		return jniGetCardStatus();
	}
	public int Login(String PINCode, String PfxPath){
		// getBytes() encodes with the platform default charset, and the length passed is the byte
		// count. For example, a six-digit ASCII PIN gives 6, but multi-byte characters count more
		// than once.
		return jniLogin(PINCode.getBytes(), PINCode.getBytes().length, PfxPath.getBytes(), PfxPath.getBytes().length);
	}	
	public int Logout(){
		return jniLogout();
	}
	public int SelectCert(int CertType){		
		return jniSelectCert(CertType);
	}
	public String GetCertFinger(){		
		// new String(byte[]) decodes with the default charset, so its result depends on the
		// platform. A null array from the native call would throw NullPointerException here.
		return new String(jniGetCertFinger());
	}
	public String GetSelectedCertB64(){
		return new String(jniGetSelectedCertB64());
	}
	public String GetSelectedCertSerial(){
		return new String(jniGetSelectedCertSerial());
	}		
	public String GetSelectedCertSubject(){
		String ret = null;
		try {
			// The subject is decoded explicitly as UTF-8, so non-ASCII names decode the same on
			// every platform. Java guarantees UTF-8 support, so the catch leaves ret null only in
			// theory.
			ret =  new String(jniGetSelectedCertSubject(),"UTF8");
		} catch (UnsupportedEncodingException ex) {
		}
		return ret;
	}
	public String GetSelectedCertIssuer(){
		String ret = null;
		try {
			ret =  new String(jniGetSelectedCertIssuer(),"UTF8");
		} catch (UnsupportedEncodingException ex) {
		}
		return ret;
	}	
	public String GetSelectedCertNotBefore(){
		return new String(jniGetSelectedCertNotBefore());
	}		
	public String GetSelectedCertNotAfter(){
		return new String(jniGetSelectedCertNotAfter());
	}
	public String GetCHTSDAField1Type(){
		return new String(jniGetCHTSDAField1Type());
	}
	public String GetCHTSDAField1Value(){
		return new String(jniGetCHTSDAField1Value());
	}
	public String GetCHTSDAField2Type(){
		return new String(jniGetCHTSDAField2Type());
	}
	public String GetCHTSDAField2Value(){
		return new String(jniGetCHTSDAField2Value());
	}
	public String GetCHTSDAField3Type(){
		return new String(jniGetCHTSDAField3Type());
	}
	public String GetCHTSDAField3Value(){
		return new String(jniGetCHTSDAField3Value());
	}
	
	public String GetHiCertType(){
		return new String(jniGetHiCertType());
	}
	
	public String GetHiCertTailCitizenID(){
		return new String(jniGetHiCertTailCitizenID());
	}
	
	public String GetHiCertUniformOrganizationID(){
		return new String(jniGetHiCertUniformOrganizationID());
	}
	
	public String GetCardPriSec(){
		return new String(jniGetCardPriSec());
	}
	
	
	public int SignPKCS7(String toSigndata){
		byte[] tmp = null;
		try {
			// UnicodeLittleUnmarked is UTF-16 little-endian with no byte-order mark. For example,
			// "AB" becomes the bytes 41 00 42 00 and tmp.length is 4, twice the character count.
			tmp = toSigndata.getBytes("UnicodeLittleUnmarked");
		} catch (UnsupportedEncodingException ex) {
		}
		
		int iret = jniSignPKCS7(tmp, tmp.length);
		return iret;
	}	
	public int SignPKCS7(byte[] toSigndata){
		// The byte overload passes the array unchanged. The same text therefore signs different
		// bytes here than through the String overload, which encodes as UTF-16LE.
		int iret = jniSignPKCS7(toSigndata, toSigndata.length);
		return iret;
	}
	public int SignPKCS7ByFile(String toSignFilePath){
		// Only the path travels to the native side, as default-charset bytes; the native code
		// reads the file itself.
		int iret = jniSignPKCS7ByFile(toSignFilePath.getBytes(), toSignFilePath.getBytes().length);
		return iret;
	}	
	public String GetPKCS7Data(){		
		// Returns the PKCS#7 output of the most recent SignPKCS7 or SignPKCS7ByFile call.
		return new String(jniGetPKCS7Data());
	}	
	public String GetGPKICardNo(){
		return new String(jniGetGPKICardNo());
	}	
	public int readGPKIUserData(String l_uchptrUserPIN, String l_uchptrSNO){
		// Both the PIN and the second value are encoded with the default charset; getGPKIUserData
		// reads what this call loaded.
		return jnireadGPKIUserData(l_uchptrUserPIN.getBytes(), l_uchptrUserPIN.getBytes().length, l_uchptrSNO.getBytes(), l_uchptrSNO.getBytes().length);
	}	
	public String getGPKIUserData(){		
		return new String(jnigetGPKIUserData());
	}	
	public int VerifyPKCS7(String toVerifyData){
		// Unlike signing, the input here is encoded with the default charset rather than UTF-16LE.
		// The GetVerified getters report on this verification.
		return jniVerifyPKCS7(toVerifyData.getBytes(), toVerifyData.getBytes().length);
	}	
	public String GetVerifiedContent(){
		return new String(jniGetVerifiedContent());
	} 	
	public String GetVerifiedCertB64(){
		return new String(jniGetVerifiedCertB64());
	} 
	public String GetVerifiedCertSerial(){
		return new String(jniGetVerifiedCertSerial());
	} 
	public String GetVerifiedCertSubject(){
		String ret = null;
		try {
			ret =  new String(jniGetVerifiedCertSubject(),"UTF8");
		} catch (UnsupportedEncodingException ex) {
		}
		return ret;
	}
	public String GetVerifiedCertIssuer(){
		String ret = null;
		try {
			ret =  new String(jniGetVerifiedCertIssuer(),"UTF8");
		} catch (UnsupportedEncodingException ex) {
		}
		return ret;
	}
	public String GetVerifiedCertNotBefore(){
		return new String(jniGetVerifiedCertNotBefore());
	} 	
	public String GetVerifiedCertNotAfter(){
		return new String(jniGetVerifiedCertNotAfter());
	}
	public int CertEncrypt(String Base64Cert, byte[] EncryptData){
		// The certificate text goes as default-charset bytes and the data bytes go unchanged;
		// GetCertEncryptedData returns the result.
		return jniCertEncrypt(Base64Cert.getBytes(), Base64Cert.getBytes().length, EncryptData, EncryptData.length);
	}
	public int CertEncrypt(String Base64Cert, String EncryptData){
		byte[] tmp = null;
		try {
			tmp = EncryptData.getBytes("UnicodeLittleUnmarked");
		} catch (UnsupportedEncodingException ex) {
		}	
		// String data is encoded as UTF-16LE first, as in the String overloads of SignPKCS7, Hash
		// and SymEncrypt.
		return jniCertEncrypt(Base64Cert.getBytes(), Base64Cert.getBytes().length, tmp, tmp.length);				
	}	
	public String GetCertEncryptedData(){
		return new String(jniGetCertEncryptedData());
	}
	public int Hash(byte[] Hashdata, int type){
		// The hash type is passed through without checking; the digest is read afterwards with
		// GetHashedData.
		return jniHash(Hashdata, Hashdata.length, type);
	}
	public int Hash(String Hashdata, int type){
		byte[] tmp = null;
		try {
			tmp = Hashdata.getBytes("UnicodeLittleUnmarked");
		} catch (UnsupportedEncodingException ex) {
		}
		// Hashing a string digests its UTF-16LE bytes, so "A" hashes the two bytes 41 00, not the
		// single byte 41.
		return jniHash(tmp, tmp.length, type);
	}
	public int HashFile(String toFilePath, int type){		
		// HashFile hashes the file at the given path, which is encoded with the default charset.
		return jniHashFile(toFilePath.getBytes(), toFilePath.getBytes().length, type);
	}	
	public String GetHashedData(){
		return new String(jniGetHashedData());
	}
	public int SymEncrypt(String Key, byte[] Data){
		// The key string is encoded with the default charset in every symmetric call, so
		// encrypting and decrypting on platforms with different defaults can derive different key
		// bytes.
		return jniSymEncrypt(Key.getBytes(), Key.getBytes().length, Data, Data.length);
	}
	public int SymEncrypt(String Key, String Data){
		byte[] tmp = null;
		try {
			tmp = Data.getBytes("UnicodeLittleUnmarked");
		} catch (UnsupportedEncodingException ex) {
		}	
		return jniSymEncrypt(Key.getBytes(), Key.getBytes().length, tmp, tmp.length);
	}	
	public int SymDecrypt(String Key, String Base64Data){		
		// The input is Base64 text, and the plaintext is read afterwards with GetSymDecryptedData.
		return jniSymDecrypt(Key.getBytes(), Key.getBytes().length, Base64Data.getBytes(), Base64Data.getBytes().length);
	}	
	public String GetSymEncryptedData(){
		return new String(jniGetSymEncryptedData());
	}	
	public String GetSymDecryptedData(){
		return new String(jniGetSymDecryptedData());
	}
	
	
	
	public int GetErrorCode() {
		// Action methods return the native int code unchanged; this and GetErrorMsg expose the
		// error state the native side keeps.
		return jniGetErrorCode();
	}	
	
	public String GetErrorMsg() {		
		return new String(jniGetErrorMsg());
	}
	public String GetVersion() {		
		// The version is a fixed string in Java and is not queried from the native library.
		return new String("1,0,0,1");
	}

    public static void main(String[] args) throws UnsupportedEncodingException {
    }
}
