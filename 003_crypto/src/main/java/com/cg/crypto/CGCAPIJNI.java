package com.cg.crypto;

/**
 * Thin JNI binding: each native method below is linked by this package, class and method name, so
 * renaming, moving or changing a native parameter list breaks the link with UnsatisfiedLinkError
 * on first call unless the library changes with it.
 */
public class CGCAPIJNI
{
	static {
		// Resolves to the platform file name on java.library.path; if it is missing, the error
		// escapes this block and the class cannot be used at all.
		System.loadLibrary("CGCAPIJNI");
		// GetNativeVersion is static so it can run here, before any instance exists.
		String strVersion =  CGCAPIJNI.GetNativeVersion();
		// Exact string match: the Java constants must come from the same build as the library,
		// since a different format or separator also fails. A null version would throw
		// NullPointerException here.
		if (!strVersion.equals(CGCAPIJNI.Version)) {
			// Thrown from a static initializer, this surfaces as ExceptionInInitializerError, and
			// later uses of the class get NoClassDefFoundError.
			throw new RuntimeException("CGCAPIJNI Java class/dll not match: class version: " + CGCAPIJNI.Version + ", dll version: " + strVersion);
		}
	}

	// Error Code after operation
	public  int ErrorCode;

	/**
	 * Nothing in this class assigns these fields, so they can only be filled from outside the Java
	 * code, for example through JNI field lookup by name. Keep their names and types as they are.
	 */
	private String VerifyRtnSignerInfo;
    private String VerifyRtnCert;

    /**
     * Returns the same field as GetVerifyRtnCert.
     */
    public String getSignerCert() {
    	return(VerifyRtnCert);
    }

    /**
     * Must equal GetNativeVersion() character for character, or class loading fails.
     */
    public static final String Version = "1,1,13,108";

    /**
     * Zero means success. All failure codes start at 5001 so they never clash with it. The values
     * are shared with the library, so don't renumber them.
     */
    public static final int CG_RTN_SUCCESS                   = 0;
    public static final int CG_RTN_ERROR                     = 5001;
    public static final int CG_RTN_MEMALLOC_ERROR            = 5002;
    public static final int CG_RTN_BUFFER_TOO_SMALL          = 5003;
    public static final int CG_RTN_FUNCTION_UNSUPPORT        = 5004;
    public static final int CG_RTN_INVALID_PARAM             = 5005;
    public static final int CG_RTN_INVALID_HANDLE            = 5006;
    public static final int CG_RTN_LIB_EXPIRE                = 5007;
    public static final int CG_RTN_BASE64_ERROR              = 5008;

    public static final int CG_RTN_CERT_NOT_FOUND            = 5010;
    public static final int CG_RTN_CERT_EXPIRED              = 5011;
    public static final int CG_RTN_CERT_NOT_YET_VALID        = 5012;
    public static final int CG_RTN_CERT_EXPIRE_OR_NOT_YET_USE= 5013;
    public static final int CG_RTN_CERT_DENIED               = 5014;
    public static final int CG_RTN_CERT_NOISSUER             = 5015;
    public static final int CG_RTN_CERT_BAD_SIGNATURE        = 5016;
    public static final int CG_RTN_CERT_INVALID_KEYUSAGE     = 5017;

    public static final int CG_RTN_CERT_REVOKED              = 5020;
    public static final int CG_RTN_CERT_KEY_COMPROMISED      = 5021;
    public static final int CG_RTN_CERT_CA_COMPROMISED       = 5022;
    public static final int CG_RTN_CERT_AFFILIATION_CHANGED  = 5023;
    public static final int CG_RTN_CERT_SUPERSEDED           = 5024;
    public static final int CG_RTN_CERT_CESSATION            = 5025;
    public static final int CG_RTN_CERT_HOLD                 = 5026;

    public static final int CG_RTN_CRL_EXPIRED               = 5030;
    public static final int CG_RTN_CRL_NOT_YET_VALID         = 5031;
    public static final int CG_RTN_CRL_NOT_FOUND             = 5032;
    public static final int CG_RTN_GET_DIGEST_ERROR          = 5035;
    public static final int CG_RTN_BAD_SIGNATURE             = 5036;
    public static final int CG_RTN_BAD_CONTENT               = 5037;

    public static final int CG_RTN_INVALID_CERT              = 5040;
    public static final int CG_RTN_INVALID_CRL               = 5041;
    public static final int CG_RTN_INVALID_PKCS7             = 5042;
    public static final int CG_RTN_INVALID_KEY               = 5043;
    public static final int CG_RTN_INVALID_CERTREQ           = 5044;
    public static final int CG_RTN_INVALID_FORMAT            = 5045;

    public static final int CG_RTN_OBJ_NOT_FOUND             = 5050;
    public static final int CG_RTN_PKCS7_NO_CONTENT          = 5051;
    public static final int CG_RTN_PKCS7_NO_CERTIFICATE      = 5052;
    public static final int CG_RTN_PKCS7_NO_SIGNERINFO       = 5053;

    public static final int CG_RTN_UNMATCH_CERT_KEY          = 5060;
    public static final int CG_RTN_SIGN_ERROR                = 5061;
    public static final int CG_RTN_VERIFY_ERROR              = 5062;
    public static final int CG_RTN_ENCRYPT_ERROR             = 5063;
    public static final int CG_RTN_DECRYPT_ERROR             = 5064;
    public static final int CG_RTN_GENKEY_ERROR              = 5065;
	public static final int CG_RTN_OPERATION_CANCELED        = 5070;

	// ------
    // Flags for construction parameters
    // ------
    public static final int CG_FLAG_VERIFY_CRL               = 0x00000002;
    public static final int CG_FLAG_CERT_NOATTACH            = 0x00000100;
    public static final int CG_FLAG_CERT_ATTACHALL           = 0x00000200;

    // ------
    // Flags for CG_VerifyP7Signature
    // ------
    public static final int CG_FLAG_VERIFY_CONTENT_ONLY      = 0x00000000;
    public static final int CG_FLAG_VERIFY_CERTCHAIN         = 0x00000001;
    /**
     * Equals CG_FLAG_VERIFY_CERTCHAIN | CG_FLAG_VERIFY_CRL (0x1 | 0x2 = 0x3). CONTENT_ONLY is 0,
     * so it can only be tested by equality, not by a bitwise AND.
     */
    public static final int CG_FLAG_VERIFY_FULL              = 0x00000003;

    // ------
    // Falgs for CG_Base64Encode / CG_Base64Decode
    // ------
    public static final int CG_FLAG_BASE64_ENCODE            = 0x00001000;
    /**
     * Base64, detach, hash and hash-option flags sit at 0x1000 and above, clear of the verify and
     * construction bits, so they can be OR-ed together.
     */
    public static final int CG_FLAG_BASE64_DECODE            = 0x00002000;

    // ------
    // Flags for CG_SignData
    // ------
    public static final int CG_FLAG_DETACHMSG                = 0x00004000;

	// ------
    // Flags for CGCAPI
    // ------
	public static final int CGCAPI_FLAG_EXPORTABLE 			 = 0x00000001;
	/**
	 * These key-set bits reuse values from other flag families, e.g. 0x10 is also
	 * CG_FLAG_MODE_ECB. A value means what the function receiving it defines.
	 */
	public static final int CGCAPI_FLAG_PROTECTED            = 0x00000002;
	public static final int CGCAPI_FLAG_KEYSET_LOCALMACHINE  = 0x00000004;
	public static final int CGCAPI_FLAG_KEYSET_USER          = 0x00000008;
	public static final int CGCAPI_FLAG_PLAINPFXPASS         = 0x00000010;
	public static final int CGCAPI_FLAG_MEMORY               = 0x00400000;

	// -----------------------------
	// Type of Objects
	// -----------------------------
	
    public static final int CG_TYPE_CERTIFICATE      = 1;
    public static final int CG_TYPE_CERTREQUEST      = 2;
    public static final int CG_TYPE_CRL              = 3;
    public static final int CG_TYPE_PKCS7            = 4;
    public static final int CG_TYPE_SIGNERINFO       = 5;
    public static final int CG_TYPE_PRIVATEKEY       = 6;
    public static final int CG_TYPE_PUBLICKEY        = 7;
    public static final int CG_TYPE_STORE            = 8;
    public static final int CG_TYPE_HASH             = 9;
    public static final int CG_TYPE_SYMKEY           = 10;

    // -----------------------------
    // Type of Symmetric Algorithms
    // -----------------------------
    public static final int CG_ALGOR_DES             = 1;
    public static final int CG_ALGOR_3DES            = 2;
    public static final int CG_ALGOR_IDEA            = 3;
    public static final int CG_ALGOR_RC4             = 4;

    // -----------------------------
    // Type of Hash Algorithms
    // -----------------------------
    public static final int CG_ALGOR_MD5             = 1;
    /**
     * MD5 and SHA1 reuse 1 and 2 from the symmetric list (DES, 3DES). The number is read according
     * to the call it is passed to, e.g. XHashInit versus XGenerateKey.
     */
    public static final int CG_ALGOR_SHA1            = 2;

    // -----------------------------
    // Flags for Symmetric Operation
    // -----------------------------
    public static final int CG_FLAG_MODE_ECB         = 0x00000010;
    public static final int CG_FLAG_MODE_CBC         = 0x00000020;

    // -----------------------------
    // Flags for Hashes
    // -----------------------------
    public static final int CG_FLAG_DOHASH           = 0x00010000;

    // -----------------------------
    // Hash Options
    // -----------------------------
    public static final int CG_FLAG_NOHASHOID        = 0x00020000;

    // -----------------------------
    // Password-based Key Derivation
    // -----------------------------
    public static final int CG_FLAG_PBKDF1           = 1;
    /**
     * Plain selectors for XGenerateKey, not bits; pass exactly one.
     */
    public static final int CG_FLAG_PBKDF2           = 2;

    // -----------------------------
    // Flags for CAPI
    // -----------------------------
    public static final int CGCAPI_FLAG_SELCERT_MANUAL         = 0x00000001;
    public static final int CGCAPI_FLAG_SELCERT_AUTO           = 0x00000002;
    /**
     * Equals MANUAL | AUTO (1 | 2), so a bitwise test for either of those also matches this mode.
     */
    public static final int CGCAPI_FLAG_SELCERT_SELFAUTO       = 0x00000003;
    /**
     * From here on the values are single bits OR-ed onto one of the three modes, e.g. AUTO |
     * CHECKVALID | KU_SIGN = 0x2 | 0x10 | 0x20 = 0x32.
     */
    public static final int CGCAPI_FLAG_SELCERT_AFTER          = 0x00000004;
    public static final int CGCAPI_FLAG_SELCERT_OLDEST         = 0x00000008;
    public static final int CGCAPI_FLAG_SELCERT_CHECKVALID     = 0x00000010;
    public static final int CGCAPI_FLAG_SELCERT_KU_SIGN        = 0x00000020;
    public static final int CGCAPI_FLAG_SELCERT_KU_ENC         = 0x00000040;
    /**
     * Same values as CHECKVALID, KU_SIGN and KU_ENC above (0x10, 0x20, 0x40). Which meaning
     * applies depends on the parameter the flag is passed in.
     */
    public static final int CGCAPI_FLAG_FETCH_URLOBJ           = 0x00000010;
    public static final int CGCAPI_FLAG_USING_CERTCHAIN        = 0x00000020;
    public static final int CGCAPI_FLAG_LOCALMACHINE           = 0x00000040;

    // CAPI Return Code
    public static final int CGCAPI_RTN_OPENSTORE_ERROR         = 5201;
    public static final int CGCAPI_RTN_CREATECHAIN_ERROR       = 5202;
    public static final int CGCAPI_RTN_CRYPTCONTEXT_ERROR      = 5203;
    public static final int CGCAPI_RTN_NO_PRIVATE_KEY          = 5204;
    public static final int CGCAPI_RTN_UNEXPORTABLE            = 5205;

    // CAPI Stores
    public static final int CGCAPI_STORE_SYS                   = 1;
    /**
     * Each location owns three bits, e.g. SYS is 1, 2, 4, LM is 8, 16, 32 and CU is 64, 128, 256.
     * Its base value equals its ROOT store, so all LM stores are 8 | 16 | 32 = 56.
     */
    public static final int CGCAPI_STORE_LM                    = 8;
    public static final int CGCAPI_STORE_CU                    = 64;
    public static final int CGCAPI_STORE_SYS_ROOT              = 1;
    public static final int CGCAPI_STORE_SYS_CA                = 2;
    public static final int CGCAPI_STORE_SYS_MY                = 4;
    public static final int CGCAPI_STORE_LM_ROOT               = 8;
    public static final int CGCAPI_STORE_LM_CA                 = 16;
    public static final int CGCAPI_STORE_LM_MY                 = 32;
    public static final int CGCAPI_STORE_CU_ROOT               = 64;
    public static final int CGCAPI_STORE_CU_CA                 = 128;
    public static final int CGCAPI_STORE_CU_MY                 = 256;

    // Key Usage
    public static final int CG_KU_DIGITAL_SIGNATURE            = 0x80;
    public static final int CG_KU_NON_REPUDIATION              = 0x40;
    public static final int CG_KU_KEY_ENCIPHERMENT             = 0x20;
    public static final int CG_KU_DATA_ENCIPHERMENT            = 0x10;
    public static final int CG_KU_KEY_AGREEMENT                = 0x08;
    public static final int CG_KU_KEY_CERT_SIGN                = 0x04;
    public static final int CG_KU_CRL_SIGN                     = 0x02;
    public static final int CG_KU_ENCIPHER_ONLY                = 0x01;
    /**
     * decipherOnly is the ninth X.509 KeyUsage bit, so it lies outside the first byte, unlike the
     * other eight. Code that keeps key usage in one byte loses it.
     */
    public static final int CG_KU_DECIPHER_ONLY                = 0x8000;

    // X.509 Extension ID
    public static final int CG_TYPE_X509EXT_CRLDP              = 1;
    public static final int CG_TYPE_X509EXT_CERTPOLICIES       = 2;
    public static final int CG_TYPE_X509EXT_AIA                = 3;
    public static final int CG_TYPE_X509EXT_AKI                = 4;
    public static final int CG_TYPE_X509EXT_SKI                = 5;
    public static final int CG_TYPE_X509EXT_BASICCONTRAINTS    = 6;
    public static final int CG_TYPE_X509EXT_KEYUSAGE           = 7;

    // -------------------------
    // Interfaces for Sign/Verify
    // -------------------------

    /**
     * Get GCA Crypto API Library Version
     * @see native
     * @return Value of Current Library Version
     */
    public static native String GetNativeVersion();
    
    /**
     * Sign Content with CRYPTAPI
     * @see native
     * @param bContent Content to be signed
     * @param storestr Location of CRYPTAPI store
     * @param certstr SN of certificate
     * @param password Password of CRYPTAPI user
     * @param options Sign options
     * @param hashalg Hash algorithm
     * @param flags Sign flags
     * @return Signatrure of Content
     * @return null if failed 
     */
    public native String CAPISign(byte[] bContent,String storestr,String certstr,String password, int options, int hashalg, int flags);

    /**
     * Unlike CAPISign, it takes no password, puts the content after the algorithm argument and
     * returns raw bytes instead of a String.
     */
    public native byte[] CAPIPureSign(String storestr,String certstr, int options, int hashalg, byte[] bContent, int flags);   

    /**
     * Verify CRYPTAPI Signature
     * @see native
     * @param strContent Signed Content
     * @param bContent Signed Content bytes
     * @param strSignature Signatrure of Content
     * @param options Verify options
     * @param hashalg Hash algorithm
     * @param flags Verify flags
     * @return Verification result,
     *         failure reason will be obtained by {@code GetErrorCode()} method.
     */
    public native int CAPIVerify(String strContent,byte[] bContent,String strSignature,int options, int hashalg, int flags);
     
    /**
     * Get Signer Information
     * @return Signer Information
     */
    public String GetVerifyRtnSignerInfo() {
        // Null unless the field has been set outside the Java code of this class.
        return VerifyRtnSignerInfo;
    }

    /**
     * Get Certificate Information
     * @return Certificate Information
     */
    public String GetVerifyRtnCert() {
        return VerifyRtnCert;
    }

    /**
     * Get Error Code of Latest operation
     * @return Error Code
     */
    public int GetErrorCode() {
        // This is a plain per-instance field with no synchronization. Read it right after the
        // call, on the same instance and thread, before another call can replace it.
        return ErrorCode;
    }

    /**
     * Get serial number of certificate
     * @see native
     * @param CertBase64 Base64 encoded certificate
     * @param options options
     * @return  Serial Number bytes
     *           null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */	
    public native byte[] CertGetSerialNumber(String CertBase64,int options);

    /**
     * Get serial number of certificate, used for CAPI
     * @see native
     * @param CertBase64 Base64 encoded certificate
     * @param options options
     * @return  Serial Number bytes
     *           null if failed
     */	    
    public native byte[] CAPICertGetSerialNumber(String CertBase64,int options);

    /**
     * Get subject of certificate
     * @see native
     * @param CertBase64 Base64 encoded certificate
     * @param options options
     * @return Subject field in Certificate
     *         null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */	    
    public native String CertGetSubject(String CertBase64,int options);

    /**
     * Get issuer of certificate
     * @see native
     * @param CertBase64 Base64 encoded certificate
     * @param options options
     * @return Issuer field in Certificate
     *         null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */	
    public native String CertGetIssuer(String CertBase64,int options);
    
    /**
     * Get notBefore of certificate
     * @see native
     * @param CertBase64 Base64 encoded certificate
     * @param options options
     * @return notBefore field in Certificate
     *         null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */	
    public native String CertGetNotBefore(String CertBase64,int options);
    
    /**
     * Get notAfter of certificate
     * @see native
     * @param CertBase64 Base64 encoded certificate
     * @param options options
     * @return notAfter field in Certificate
     *         null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */	
    public native String CertGetNotAfter(String CertBase64,int options);

    /**
     * Convert byte array into hex format
     * @param ba Byte array
     * @return hex string
     */
    public static String toHexString(byte[] ba)
    {
      // An empty array gives an empty string; a null array throws NullPointerException.
      String strHex = "";
      for(int i=0;i<ba.length;i++)
       {
        // Integer.toHexString widens the byte to int: 0x05 gives "5", 0x7f gives "7f", and
        // (byte)0xab (-85) gives "ffffffab". The output is lowercase, two digits per byte.
        String tmp=Integer.toHexString(ba[i]);
        int len=tmp.length();
        if(len==1){
          tmp="0"+tmp;
        }else if(len==2){
          // Bytes 0x10 to 0x7f already give two digits.
          tmp=tmp;
        }else{
          // negative bytes are sign-extended, keep the last two digits
          tmp=tmp.substring(len-2,len);
        }
        strHex=strHex+tmp;
       }
      return strHex;
    }
    
    /**
     * Get digest info of certificate
     * @see native
     * @param Certificate Base64 encoded certificate
     * @param options options
     * @return Digest of Certificate
     *         null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */		
    public native String CertGetDigest(String Certificate,int options);
    
    /**
     * Get digest info of certificate, used for CAPI
     * @see native
     * @param Certificate Base64 encoded certificate
     * @param options options
     * @return Digest of Certificate
     *         null if failed
     */		
    public native String CAPICertGetDigest(String Certificate,int options);
    
    /**
     * Compose PKCS7 Signature with Signature and Certificate XML information
     * 
     * @see native
     * @param strCertXML Certificate information represents in XML format
     * @param strSignature Signature
     * @return Composed Signature information
     *         null if failed
     */
    public native String ComposeSignature(String strCertXML,String strSignature);

    // --------------------------------
    // Interfaces of PKCS10
    // --------------------------------
    public native String createPKCS10(
    		String subject,
    		int flags,
    		String passwd,
    		String storeName,
    		int alg,
    		int options
    	);

    public native void acceptPKCS7(String strPKCS7, int options);

    public native String enumProviders(int type, int index, int flags);
    
    /**
     * Only P7SData, if failed, return null,
     * @return P7 Base64 data
     */
    public native String PKCS7GetUserCertificate(String strPKCS7);
    
    /**
     * Use Certificate to encrypt data
     * @param strCert Base64 encoded Certificate
     * @param data data to be encrypted
     * @return pkcs7EnvlopeData
    */
    public native String PKCS7Encrypt(String strCert,byte[] data,int options);

    /**
     * Use CAPI to decrypt data
     * @see native
     * @param strCert Base64 encoded pkcs7
     * @return plain data
     */
    public native byte[] PKCS7Decrypt(String strCert,int flags,int options);
    /**
     * Convenience overload that passes options as 0.
     */
    public byte[] PKCS7Decrypt(String strPKCS7,int flags){
       return PKCS7Decrypt(strPKCS7,flags,0);
    }
    
    // -------------------------
    // Hash Functions
    // -------------------------
    public native void  XFreeHandle(long xhandle);
    /**
     * algor takes CG_ALGOR_MD5 or CG_ALGOR_SHA1, not the symmetric ids.
     */
    public native long  XHashInit(int algor);
    public native int   XHashUpdate(long lhandle, byte[] bCont,int flags);
    public native byte[] XHashFinal(long lhandle,int flags);

    // -------------------------
    // Symmetric Functions
    // -------------------------
    /**
     * Generate Key based on password
     * @param algor Symmetric algorithm
     * @param password password
     * @param salt salt
     * @param iterations iterations
     * @param flags PBKDF1 / PBKDF2
     * @return handle to key
     */
    public native long  XGenerateKey(int algor, String password, byte[] salt, int iterations, int flags);

    // -------------------------
    // Interfaces for CAPI
    // -------------------------
    /**
     * Read CRYPTAPI Certificates
     *  
     * @see native
     * @param StoreCertInfo CRYPTAPI Info in format of store:index:subject_pattern
     * @param PasswordCallback Passwrod to unlock CRYPTAPI Info
     * @param selection certificate selection flags
     * @param store store flags
     * @return Information of Certificate
     *         null if failed
     */
    public native String GetUserCertificates(String StoreCertInfo,String PasswordCallback,int selection,int store);
    
    /**
     * Read CRYPTAPI User Certificate
     * @see native
     * @param StoreCertInfo CGCAPI Info in format of store:index:subject_pattern
     * @param PasswordCallback Passwrod to unlock CGCAPI Info
     * @param options options
     * @param store store flags
     * @return Information of Certificate
     *         null if failed, and failure reason will be obtained by {@code GetErrorCode()} method.
     */
    public native String GetUserCertificate(String StoreCertInfo,String PasswordCallback,int options, int store);
    
    /**
     * @see native
     * @param StoreCertInfo CGCAPI Info in format of store:index:subject_pattern
     * @param strPassword Passwrod to unlock CGCAPI Info
     * @param options 
     * @return Return code,
     *         failure reason will be obtained by {@code GetErrorCode()} method.
     */
    public native int DeleteUsrCert(String StoreCertInfo,String strPassword,int options,int store);
    
    // --------------------------------------
    // Symmetric Operation
    // --------------------------------------
    public native String  SymmetricEncrypt(int algor, String b64Key, String hexContent);
    public native String  SymmetricDecrypt(int algor, String b64Key, String b64EncContent);

    // --------------------------------------
    // Import/Export Functions
    // --------------------------------------
    public native int     PFXImportSC(String PFXFile, String strPassword, String strSCDir, int flags);

    // --------------------------------------
    // Install User Cert
    // --------------------------------------
    /**
     * @see native
     * @param strCert Base64 formatted CertData
     * @param options options
     * @return Return Code
     */
    public native int RegisterCertificate(String strCert, int options);


    // --------------------------------------
    // Import/Export PKCS#12 CRYPTAPI
    // --------------------------------------
    /**
     * Import PKCS#12 designated to CRYPTAPI
     * @see native
     * @param PFXFile PKCS#12 file path
     * @param strPassword PKCS#12 file password
     * @param strStoreSite Date File for user to be imported
     * @param option options
     * @return Return Code
     */    
    public native int     CAPIImportPKCS12(String PFXFile, String strPassword, String strStoreSite, int option);
    
    /**
     * Export PKCS#12
     * @see native
     * @param PFXFile PKCS#12 file path, where to be exported
     * @param type Exportation type, certificate with private key or not
     * @param option options
     * @param strStoreDir Date File for user to be exported
     * @param strPassword Password
     * @return Return Code
     */    
    public native int     CAPIExportPKCS12(String PFXFile, int type, int option, String strStoreDir, String strPassword, String flags);
    
    // --------------------------------------
    // Other Support Functions
    // --------------------------------------
    /**
     * Set Interface Language
     */
    public native int     CAPISetLanguage(String strLang);

    public native String CAPI_PFXSign(String strHash, String strStoreSite,byte[] strPassword, long options, int option, long argc);

	public native String CAPI_ReadFile(String strFileName, long length);

	//修改CAPI卡密码
	public native int CAPI_ChangeP12Pwd(String strOldPwd_Req, String strNewPwd_Req, String strContConf, long option);
	public native String GetTempPath();
	public native int CAPI_InstallCert(String strCert, int option);
}
