/*
 * Exposes a native cryptography library to Java. Loading the class loads the library, and every
 * cryptographic operation here is a native method: signing data and XML templates, Base64 and file
 * reading, listing certificates, driving card reader slots, and encrypting or decrypting. The Java
 * side adds only cleanup through finalize and two getters. Those getters return private fields
 * that no Java method assigns, so their values depend on the native code. Certificate and card
 * queries identify a certificate by a serial number string plus a slot number or flag.
 */
package com.cg.crypto;

public class CGGPKICryptJNI 
{
	/**
	 * Runs once when the class is initialized, before any native method can be bound. If the
	 * library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class cannot
	 * be used.
	 */
	static
	{
		System.loadLibrary("CGGPKICryptJNI");
	}
	/**
	 * No Java code in this class writes this field, so get_lastError returns 0 unless the native
	 * side stores a code here.
	 */
	private int ErrorCode;
	/**
	 * Starts at 0 and no Java method changes it, so GPKI_GetErrorPINCount reports only what the
	 * native side may store here.
	 */
	private int VerifyPinErrCounter = 0;
	private int szFilePath = 0;

	private long FilePath = 0;
	
	private long ctx = 0;
	
	private long session = 0;
	
	private long paryAllCerts = 0;
	private int cntAllCerts = 0;
	
	private int selectInx = 0;
	
	private static final String FileName = "CGGPKICryptJNI";
	
	private native void Release();
	
	public native byte[] GPKI_RSADecrypt(String Options, String szPasswd, long ctx);
	
	public native String GPKI_RSAEncryptByCert(String szCert, byte[] pData, String Options, long ctx);
	
	/**
	 * The garbage collector calls this at an unspecified time, if at all. Release therefore cannot
	 * be counted on to run promptly once the object is unreachable.
	 */
	protected void finalize()
	{
		Release();
	}
	
	//=======================
	//컨텐츠 전자서명 관련
	public native	String GPKI_SignData(String szPasswd, byte[] szContent, int ContentSize, int UseShortForm);
	/**
	 * Reads the ErrorCode field directly without calling into the native library.
	 */
	public int get_lastError()
	{
		return this.ErrorCode;
	}
	
	//=======================
	//Base64 및 파일 관련
	public native	String GPKI_Base64Encode(byte[] pData);
    public native	byte[] GPKI_Base64Decode(String szEncoded);
    public native	String GPKI_ReadFile(String szFileName, int UseShortForm);
    
    //=======================
	//XML 전자서명 관련
    public native void SetXMLReferenceDirs(String referenceDirs);
    public native	String GPKI_XMLSignTemplate(String szSerialNo, String szPasswd, String szTemplate, long nSession);			
	
	public native	String GPKI_XMLSignTemplateFile(String szSerialNo, String szPasswd, String szTemplateFile, long nSession);	
	
	
	public native	int GPKI_XMLSignTemplateFile2File(String szSerialNo, String szPasswd, String szTemplateFile, String szSignedXMLFile, long nSession);		
	
	public native	String GPKI_XMLCalcTemplateDigest(String szTemplate, String szSignatureID);	
	
	public native	String GPKI_XMLCalcTemplateFileDigest(String szTemplateFile, String szSignatureID);	
	
	/**
	 * GPKI_SignInit, the three XML Update methods and GPKI_SignFinal all take the same kind of
	 * long nSession argument and pass it to native code unchanged.
	 */
	public native	int GPKI_SignInit(String szPasswd, long nSession);		
	public native	String GPKI_XMLSignTemplateUpdate(String szTemplate, String szSignatureID, long nSession);
	public native	String GPKI_XMLSignTemplateFileUpdate(String szTemplateFile, String szSignatureID, long nSession);
	public native	String GPKI_XMLSignTemplateDigestUpdate(String szTemplateFile, String szSignatureID, long nSession);
	
	public native	int GPKI_SignFinal(long nSession);	
	
	//=======================
	//인증서 관련    
	public native String[] GPKI_EnumCerts(int CertType);						
	public native String GPKI_EnumCertsToString(int CertType);	
	
	//=======================
	//카드리더기 관련		
	public native int GPKI_GetSlotCount();
	
	public native int GPKI_VerifyPIN(String szPasswd, int SlotNo);
	/**
	 * Returns the stored counter without a native call, so it shows only what the field holds at
	 * the moment of the call.
	 */
	public int GPKI_GetErrorPINCount()
	{
		return VerifyPinErrCounter;
	}
	
	public native int GPKI_SetPKCS11Driver(String szPath);
	public native int GPKI_SetReaderSlot(int ReadIndex, int SlotNo);
	public native String GPKI_XMLSignTemplateDigest(String szSerialNo, String szTemplate, String szSignatureID, int UseShortForm);
	public native int GPKI_XMLSignTemplateDigest2File(String szSerialNo, String szTemplate, String szSignatureID, String szXMLFile, int UseShortForm);		
	
	public native String CAPICertGetIssuer(String szSerialNo, int SlotNo);
	public native String CAPICertGetNotAfter(String szSerialNo, int SlotNo);
	public native String CAPICertGetNotBefore(String szSerialNo, int SlotNo);
	public native String CAPICertGetSubject(String szSerialNo, int SlotNo);
	public native String CAPICertGetVersion(String szSerialNo, int SlotNo);
	public native String GPKI_GetSerialNumber();
	public native String CAPICertGetSerialNumber(String szSerialNo, int SlotNo);	
	public native String GPKI_GetCardHolderRank(String szSerialNo, int SlotNo);
	public native int GPKI_GetCertType(String szSerialNo, int SlotNo);
	public native String GPKI_GetTailOfCitizenID(String szSerialNo, int SlotNo);
	public native String CAPICertGetPublicKey(String szSerialNo, int SlotNo);
	/**
	 * Unlike the XML signing methods, the decryption methods take their session as an int
	 * sessionID rather than a long.
	 */
	public native byte[] GPKI_Decrypt(String szSerialNo, int flag, int sessionID);
	public native int    GPKI_Decrypt2File(String szSerialNo, String szData, int flag, int sessionID);
	public native byte[] GPKI_DecryptEx(String szSerialNo, String szData, int flag, int sessionID);
	public native String GPKI_EncryptByCert(String szSerialNo, byte[] pData, int flag);
	public native String GPKI_GetAttributeCert(String szSerialNo, String szProfile, int flag);
	public native String GPKI_PureSign(String szSerialNo, byte[] szData, int nLen, int flag);
	public native String GPKI_GetCertTypeOID(String szSerialNo, int flag);
	public native String GPKI_GetEntityOID(String szSerialNo, int flag);
    public native String GPKI_GetOrganizationID(String szSerialNo, int flag);
    public native String GPKI_SignDataUpdate(byte[] pIn, String szAlgID, int nFlag, int SignSessID);
    public native int GPKI_EncryptFileByCert(String szSerialNo, String szInputFile, String szOutputFile, int nFlags);
    public native int GPKI_DetectCard(int flag);
}
