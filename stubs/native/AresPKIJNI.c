/* Stand-in (stubs/native) for the native PKI engine AresPKIJNI behind com.norvolix.pki (006).
 * The engine itself (certificate, CRL, ASN.1, PKCS#7, PFX and file-cipher work, licence check) is not
 * here: each of those natives refuses in the form its Java declaration gives. One that declares an
 * exception throws it, with the engine's own code 0x90000002 ("function not support"), never a licence
 * code; one that declares none returns its failure value (a 0 handle, null, or that code from the
 * verify calls, for which 0 is success), or nothing when void. It makes no key and passes no licence
 * check. The token natives answer as with no reader or card:
 * _initP11 fails with code 5 (PKCS#11 module not found), _getSlots lists no slot, the other token and
 * HCA reader calls fail with CKR_SLOT_ID_INVALID (3). _loadLibrary/_freeLibrary do nothing and the
 * version calls answer -1, as for an engine that cannot be reached.
 * One function per native declared in 006 (signatures as written there). */
#include <jni.h>
#include <stdio.h>
/* the javac -h headers of the classes that compile now check these signatures */
#if __has_include("com_norvolix_pki_AresPKI.h")
#include "com_norvolix_pki_AresPKI.h"
#endif
#if __has_include("com_norvolix_pki_pkcs12_PFX.h")
#include "com_norvolix_pki_pkcs12_PFX.h"
#endif
#if __has_include("com_norvolix_pki_pkcs7_EnvelopedData.h")
#include "com_norvolix_pki_pkcs7_EnvelopedData.h"
#endif
#if __has_include("com_norvolix_pki_pkcs7_SignedData.h")
#include "com_norvolix_pki_pkcs7_SignedData.h"
#endif
#if __has_include("com_norvolix_pki_pkcs7_SignedData2.h")
#include "com_norvolix_pki_pkcs7_SignedData2.h"
#endif
#if __has_include("com_norvolix_pki_token_AresTokenManager.h")
#include "com_norvolix_pki_token_AresTokenManager.h"
#endif
#if __has_include("com_norvolix_pki_token_impl_AresTokenImpl.h")
#include "com_norvolix_pki_token_impl_AresTokenImpl.h"
#endif
#if __has_include("com_norvolix_pki_token_impl_GCAHiCOSTokenImpl.h")
#include "com_norvolix_pki_token_impl_GCAHiCOSTokenImpl.h"
#endif
#if __has_include("com_norvolix_pki_token_impl_GCATokenImpl.h")
#include "com_norvolix_pki_token_impl_GCATokenImpl.h"
#endif
#if __has_include("com_norvolix_pki_token_impl_HCAPCSCTokenImpl.h")
#include "com_norvolix_pki_token_impl_HCAPCSCTokenImpl.h"
#endif
#if __has_include("com_norvolix_pki_token_impl_HCASPTokenImpl.h")
#include "com_norvolix_pki_token_impl_HCASPTokenImpl.h"
#endif
#if __has_include("com_norvolix_pki_cert_CertificateExtensionsHelper.h")
#include "com_norvolix_pki_cert_CertificateExtensionsHelper.h"
#endif
#if __has_include("com_norvolix_pki_cert_GCA40Signature.h")
#include "com_norvolix_pki_cert_GCA40Signature.h"
#endif
#if __has_include("com_norvolix_pki_cert_impl_AresCRLEntryImpl.h")
#include "com_norvolix_pki_cert_impl_AresCRLEntryImpl.h"
#endif
#if __has_include("com_norvolix_pki_cert_impl_AresCRLImpl.h")
#include "com_norvolix_pki_cert_impl_AresCRLImpl.h"
#endif
#if __has_include("com_norvolix_pki_cert_impl_AresCertificateGCA40Impl.h")
#include "com_norvolix_pki_cert_impl_AresCertificateGCA40Impl.h"
#endif
#if __has_include("com_norvolix_pki_cert_impl_AresCertificateGCA50Impl.h")
#include "com_norvolix_pki_cert_impl_AresCertificateGCA50Impl.h"
#endif
#if __has_include("com_norvolix_pki_lib_ASN1Dumper.h")
#include "com_norvolix_pki_lib_ASN1Dumper.h"
#endif
#if __has_include("com_norvolix_pki_lib_ASN1ToXMLConverter.h")
#include "com_norvolix_pki_lib_ASN1ToXMLConverter.h"
#endif
#if __has_include("com_norvolix_pki_lib_AresPKCSLib.h")
#include "com_norvolix_pki_lib_AresPKCSLib.h"
#endif
#if __has_include("com_norvolix_pki_lib_FileCipher.h")
#include "com_norvolix_pki_lib_FileCipher.h"
#endif
#if __has_include("com_norvolix_pki_core_ASN1DecodeUtil.h")
#include "com_norvolix_pki_core_ASN1DecodeUtil.h"
#endif

#define ENGINE_MISSING     0x90000002L
#define CKR_GENERAL_ERROR  0x5L
#define CKR_SLOT_ID_INVALID 0x3L
#define NO_VERSION         (-1)
#define PKI_EXC   "com/norvolix/pki/AresPKIException"
#define TOKEN_EXC "com/norvolix/pki/token/AresTokenException"
#define HCA_EXC   "com/norvolix/pki/token/HCATokenException"

/* throws new <cls>(code, func); a cls without that constructor gets its (String) one, naming both */
static void fail(JNIEnv *env, const char *cls, jlong code, const char *func)
{
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = c ? (*env)->GetMethodID(env, c, "<init>", "(JLjava/lang/String;)V") : NULL;
    if (m == NULL) {
        char msg[128];
        (*env)->ExceptionClear(env);
        snprintf(msg, sizeof msg, "Ares PKI native function %s with code: 0x%lX", func, (unsigned long) code);
        (*env)->ThrowNew(env, c, msg);
        return;
    }
    jobject e = (*env)->NewObject(env, c, m, code, (*env)->NewStringUTF(env, func));
    if (e != NULL) (*env)->Throw(env, (jthrowable)e);
}

#define FAIL(cls, code, func)  { fail(env, cls, code, func); return 0; }
#define FAILV(cls, code, func) { fail(env, cls, code, func); }


/* com.norvolix.pki.AresPKI */
JNIEXPORT void JNICALL Java_com_norvolix_pki_AresPKI__1loadLibrary(JNIEnv *env, jclass cls)
{ }
JNIEXPORT void JNICALL Java_com_norvolix_pki_AresPKI__1freeLibrary(JNIEnv *env, jclass cls)
{ }
JNIEXPORT jint JNICALL Java_com_norvolix_pki_AresPKI__1getNativeMajorVersion(JNIEnv *env, jclass cls)
{ return NO_VERSION; }
JNIEXPORT jint JNICALL Java_com_norvolix_pki_AresPKI__1getNativeMinorVersion(JNIEnv *env, jclass cls)
{ return NO_VERSION; }

/* com.norvolix.pki.pkcs12.PFX */
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_pkcs12_PFX__1importPFX2Token(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2, jbyteArray a3, jbyteArray a4)
FAIL("com/norvolix/pki/token/AresTokenException", ENGINE_MISSING, "_importPFX2Token")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs12_PFX__1sign(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_sign")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs12_PFX__1signFile(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_signFile")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs12_PFX__1getCertificate(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_getCertificate")

/* com.norvolix.pki.pkcs7.EnvelopedData */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_EnvelopedData__1encode___3B_3_3B(JNIEnv *env, jobject self, jbyteArray a0, jobjectArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_encode")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_EnvelopedData__1encode__III_3B_3_3B(JNIEnv *env, jobject self, jint a0, jint a1, jint a2, jbyteArray a3, jobjectArray a4)
FAIL(PKI_EXC, ENGINE_MISSING, "_encode")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_EnvelopedData__1verify__J_3B(JNIEnv *env, jobject self, jlong a0, jbyteArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_EnvelopedData__1verifyByPfx(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_verifyByPfx")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_EnvelopedData__1verify__JJ_3B(JNIEnv *env, jobject self, jlong a0, jlong a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")

/* com.norvolix.pki.pkcs7.SignedData */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData__1getEncode(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_getEncode")
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData__1verify___3B(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData__1verify___3B_3B(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData__1extractCertificate(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_extractCertificate")

/* com.norvolix.pki.pkcs7.SignedData2 */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData2__1encode(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_encode")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData2__1addSigner(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL(PKI_EXC, ENGINE_MISSING, "_addSigner")
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData2__1verify___3B(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData2__1verify___3B_3B(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData2__1extractSignerCertificates(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_extractSignerCertificates")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_pkcs7_SignedData2__1extractContent(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_extractContent")

/* com.norvolix.pki.token.AresTokenManager */
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_AresTokenManager__1initP11(JNIEnv *env, jobject self, jbyteArray a0)
{ fail(env, TOKEN_EXC, CKR_GENERAL_ERROR, "_initP11"); }
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_AresTokenManager__1freeP11(JNIEnv *env, jobject self)
{ }
JNIEXPORT jlongArray JNICALL Java_com_norvolix_pki_token_AresTokenManager__1getSlots(JNIEnv *env, jobject self)
{ return (*env)->NewLongArray(env, 0); }
JNIEXPORT jint JNICALL Java_com_norvolix_pki_token_AresTokenManager__1isGCA50Card(JNIEnv *env, jobject self)
{ return 0; }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_token_AresTokenManager__1getPresentTokenTypeList(JNIEnv *env, jclass cls)
{ return 0; }

/* com.norvolix.pki.token.impl.AresTokenImpl */
JNIEXPORT jlongArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1generateRSAKeyPair(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2, jbyteArray a3, jlong a4)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_generateRSAKeyPair")
JNIEXPORT jlongArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1FindCertificates(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1exportCertificate(JNIEnv *env, jobject self, jlong a0, jlong a1)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_exportCertificate")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1importCertificate(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2, jbyteArray a3)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_importCertificate")
JNIEXPORT jlongArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1FindRSAPrivateKey(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_FindRSAPrivateKey")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1RSADecrypt(JNIEnv *env, jobject self, jlong a0, jlong a1, jlong a2, jbyteArray a3)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_RSADecrypt")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1RSASign(JNIEnv *env, jobject self, jlong a0, jlong a1, jlong a2, jbyteArray a3)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_RSASign")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1login(JNIEnv *env, jobject self, jlong a0, jbyteArray a1)
FAILV(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_login")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1logout(JNIEnv *env, jobject self, jlong a0)
FAILV(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_logout")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1openSession(JNIEnv *env, jobject self, jlong a0)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_openSession")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1closeSession(JNIEnv *env, jobject self, jlong a0)
FAILV(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_closeSession")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1closeAllSession(JNIEnv *env, jobject self, jlong a0)
FAILV(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_closeAllSession")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1getObjID(JNIEnv *env, jobject self, jlong a0, jlong a1)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_getObjID")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1getObjLabel(JNIEnv *env, jobject self, jlong a0, jlong a1)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_getObjLabel")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1addDataObj(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2, jbyteArray a3, jchar a4)
FAILV(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_addDataObj")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1getDataObj(JNIEnv *env, jobject self, jlong a0, jbyteArray a1, jbyteArray a2)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_getDataObj")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1getDataValue(JNIEnv *env, jobject self, jlong a0, jlong a1)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_getDataValue")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_AresTokenImpl__1removeObj(JNIEnv *env, jobject self, jlong a0, jlong a1)
FAILV(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_removeObj")

/* com.norvolix.pki.token.impl.GCAHiCOSTokenImpl */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_GCAHiCOSTokenImpl__1getCardID(JNIEnv *env, jobject self)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_getCardID")

/* com.norvolix.pki.token.impl.GCATokenImpl */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_GCATokenImpl__1getCardID(JNIEnv *env, jobject self)
FAIL(TOKEN_EXC, CKR_SLOT_ID_INVALID, "_getCardID")

/* com.norvolix.pki.token.impl.HCAPCSCTokenImpl */
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1open(JNIEnv *env, jobject self)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_open")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1close(JNIEnv *env, jobject self, jlong a0)
FAILV(HCA_EXC, CKR_SLOT_ID_INVALID, "_close")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1login(JNIEnv *env, jobject self, jlong a0, jbyteArray a1)
FAILV(HCA_EXC, CKR_SLOT_ID_INVALID, "_login")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1sign(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2, jbyteArray a3)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_sign")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1decryptByKey(JNIEnv *env, jobject self, jlong a0, jint a1, jbyteArray a2)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_decryptByKey")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1getCertificate(JNIEnv *env, jobject self, jlong a0, jint a1)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_getCertificate")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1getInfo(JNIEnv *env, jobject self, jlong a0)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_getInfo")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCAPCSCTokenImpl__1getRecord(JNIEnv *env, jobject self, jlong a0)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_getRecord")

/* com.norvolix.pki.token.impl.HCASPTokenImpl */
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1open(JNIEnv *env, jobject self, jint a0)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_open")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1initialize(JNIEnv *env, jclass cls)
FAILV(HCA_EXC, CKR_SLOT_ID_INVALID, "_initialize")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1finalize(JNIEnv *env, jclass cls)
FAILV(HCA_EXC, CKR_SLOT_ID_INVALID, "_finalize")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1close(JNIEnv *env, jobject self, jlong a0)
FAILV(HCA_EXC, CKR_SLOT_ID_INVALID, "_close")
JNIEXPORT void JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1login(JNIEnv *env, jobject self, jlong a0, jbyteArray a1)
FAILV(HCA_EXC, CKR_SLOT_ID_INVALID, "_login")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1sign(JNIEnv *env, jobject self, jlong a0, jint a1, jbyteArray a2)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_sign")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1decryptByKey(JNIEnv *env, jobject self, jlong a0, jint a1, jbyteArray a2)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_decryptByKey")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1getCertificate(JNIEnv *env, jobject self, jlong a0, jint a1)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_getCertificate")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1getInfo(JNIEnv *env, jobject self, jlong a0)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_getInfo")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_token_impl_HCASPTokenImpl__1getRecord(JNIEnv *env, jobject self, jlong a0)
FAIL(HCA_EXC, CKR_SLOT_ID_INVALID, "_getRecord")

/* com.norvolix.pki.cert.CertificateExtensionsHelper */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_CertificateExtensionsHelper_getEmployeeNumber(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "getEmployeeNumber")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_CertificateExtensionsHelper_getEmployeeType(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "getEmployeeType")

/* com.norvolix.pki.cert.GCA40Signature */
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_GCA40Signature__1sign(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAIL("com/norvolix/pki/cert/SignatureException", ENGINE_MISSING, "_sign")

/* com.norvolix.pki.cert.impl.AresCRLEntryImpl */
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCRLEntryImpl__1getRevocationDate(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCRLEntryImpl__1getRevocationDate2(JNIEnv *env, jobject self, jbyteArray a0)
{ return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLEntryImpl__1getSerialNumber(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLEntryImpl__1getExtensionsDER(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getExtensionsDER")
JNIEXPORT jint JNICALL Java_com_norvolix_pki_cert_impl_AresCRLEntryImpl__1getRevokedReason(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getRevokedReason")

/* com.norvolix.pki.cert.impl.AresCRLImpl */
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getThisUpdate(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getThisUpdate")
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getNextUpdate(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getNextUpdate")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getThisUpdate2(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getThisUpdate2")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getNextUpdate2(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getNextUpdate2")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getIssuerDer(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getIssuerDer")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getIssuerDN(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getIssuerDN")
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getSigAlgOID(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getSigAlgOID")
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getSigAlgParams(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getSigAlgParams")
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getSigAlgName(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getSigAlgName")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getSignature(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getSignature")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getExtensionsDER(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getExtensionsDER")
JNIEXPORT void JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getRevokedCerts(JNIEnv *env, jobject self, jbyteArray a0)
FAILV(PKI_EXC, ENGINE_MISSING, "_getRevokedCerts")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1verify(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_verify")
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1verifyByFile(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_verifyByFile")
JNIEXPORT jintArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getRevokedCertsOffset(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getRevokedCertsOffset")
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getRevokedCertsOffsetWithRevokedDate(JNIEnv *env, jobject self, jbyteArray a0, jintArray a1)
FAIL(PKI_EXC, ENGINE_MISSING, "_getRevokedCertsOffsetWithRevokedDate")
JNIEXPORT jint JNICALL Java_com_norvolix_pki_cert_impl_AresCRLImpl__1getVersion(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getVersion")

/* com.norvolix.pki.cert.impl.AresCertificateGCA40Impl */
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getNotAfter(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jstring JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getNotBefore(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getSerialNumber(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getSubjectDN(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getIssuerDN(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getSignature(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getPublicKey(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getSubjectDER(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getIssuerDER(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getSubjectUniqueID(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getIssuerUniqueID(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1verify(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
{ return ENGINE_MISSING; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getCommonName(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getCommonName")
JNIEXPORT jlongArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getValidityTime(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getCertID(JNIEnv *env, jobject self, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getCertID")
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getIssuerAndSerialNumber(JNIEnv *env, jobject self, jbyteArray a0)
{ return NULL; }
JNIEXPORT jint JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getKeyUsage(JNIEnv *env, jobject self, jbyteArray a0)
{ return 0; }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1verifySignature(JNIEnv *env, jobject self, jint a0, jbyteArray a1, jbyteArray a2, jbyteArray a3)
{ return ENGINE_MISSING; }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1verifySignatureEx(JNIEnv *env, jobject self, jint a0, jbyteArray a1, jbyteArray a2, jbyteArray a3)
{ return ENGINE_MISSING; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA40Impl__1getSubjectAlternativeNames(JNIEnv *env, jobject self)
FAIL(PKI_EXC, ENGINE_MISSING, "_getSubjectAlternativeNames")

/* com.norvolix.pki.cert.impl.AresCertificateGCA50Impl */
JNIEXPORT jint JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA50Impl__1getGCACertificateType(JNIEnv *env, jobject self, jbyteArray a0)
FAIL("com/norvolix/pki/cert/CertificateException", ENGINE_MISSING, "_getGCACertificateType")
JNIEXPORT jint JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA50Impl__1getRank(JNIEnv *env, jobject self, jbyteArray a0)
FAIL("com/norvolix/pki/cert/CertificateException", ENGINE_MISSING, "_getRank")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA50Impl__1getEntityOID(JNIEnv *env, jobject self, jbyteArray a0)
FAIL("com/norvolix/pki/cert/CertificateException", ENGINE_MISSING, "_getEntityOID")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA50Impl__1getTailOfCitizenID(JNIEnv *env, jobject self, jbyteArray a0)
FAIL("com/norvolix/pki/cert/CertificateException", ENGINE_MISSING, "_getTailOfCitizenID")
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_cert_impl_AresCertificateGCA50Impl__1getUniformOrganizationID(JNIEnv *env, jobject self, jbyteArray a0)
FAIL("com/norvolix/pki/cert/CertificateException", ENGINE_MISSING, "_getUniformOrganizationID")

/* com.norvolix.pki.lib.ASN1Dumper */
JNIEXPORT void JNICALL Java_com_norvolix_pki_lib_ASN1Dumper__1dspBer(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAILV(PKI_EXC, ENGINE_MISSING, "_dspBer")

/* com.norvolix.pki.lib.ASN1ToXMLConverter */
JNIEXPORT void JNICALL Java_com_norvolix_pki_lib_ASN1ToXMLConverter__1asn12Xml(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1, jbyteArray a2)
{ }

/* com.norvolix.pki.lib.AresPKCSLib */
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_lib_AresPKCSLib__1getIssuerAndSerialNumber(JNIEnv *env, jclass cls, jbyteArray a0)
FAIL(PKI_EXC, ENGINE_MISSING, "_getIssuerAndSerialNumber")

/* com.norvolix.pki.lib.FileCipher */
JNIEXPORT void JNICALL Java_com_norvolix_pki_lib_FileCipher__1encrypt(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAILV(PKI_EXC, ENGINE_MISSING, "_encrypt")
JNIEXPORT void JNICALL Java_com_norvolix_pki_lib_FileCipher__1decrypt(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1, jbyteArray a2)
FAILV(PKI_EXC, ENGINE_MISSING, "_decrypt")

/* com.norvolix.pki.core.ASN1DecodeUtil */
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1init(JNIEnv *env, jobject self, jbyteArray a0, jbyteArray a1)
{ return 0; }
JNIEXPORT void JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1free(JNIEnv *env, jobject self, jlong a0)
{ }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1locate(JNIEnv *env, jobject self, jlong a0, jbyteArray a1)
{ return 0; }
JNIEXPORT jobject JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1getT(JNIEnv *env, jobject self, jlong a0)
{ return NULL; }
JNIEXPORT jlong JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1getI(JNIEnv *env, jobject self, jlong a0)
{ return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1getV(JNIEnv *env, jobject self, jlong a0)
{ return NULL; }
JNIEXPORT jbyteArray JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1getTLV(JNIEnv *env, jobject self, jlong a0)
{ return NULL; }
JNIEXPORT jlongArray JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil__1d_1getL(JNIEnv *env, jobject self, jlong a0)
{ return NULL; }
JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_core_ASN1DecodeUtil_getS(JNIEnv *env, jobject self, jlong a0)
{ return NULL; }
