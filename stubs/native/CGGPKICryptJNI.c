/* Stand-in (stubs/native) for the vendor's CGGPKICryptJNI library behind com.cg.crypto.CGGPKICryptJNI.
 * Work that needs no card is done for real with OpenSSL: GPKI_EncryptByCert (PKCS#7 EnvelopedData to
 * a Base64 certificate, Base64 out), GPKI_Base64Encode/Decode. There is no card reader or GPKI card
 * here: every card call answers as the library does with no card present, ErrorCode 9056 ("card not
 * present" in PKCS11Box) and a null/zero result. Status goes into the Java field ErrorCode. */
#include <stdlib.h>
#include <string.h>
#include "com_cg_crypto_CGGPKICryptJNI.h"
#include "pkcs_util.h"

#define GPKI_OK               0
#define GPKI_CARD_NOT_PRESENT 9056
#define CG_RTN_BASE64_ERROR   5008
#define CG_RTN_INVALID_CERT   5040
#define CG_RTN_ENCRYPT_ERROR  5063

static void status(JNIEnv *env, jobject self, int code)
{
    set_int_field(env, self, "ErrorCode", code);
}

JNIEXPORT void JNICALL Java_com_cg_crypto_CGGPKICryptJNI_Release(JNIEnv *env, jobject self)
{
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1Base64Encode(JNIEnv *env, jobject self, jbyteArray jdata)
{
    int len = 0;
    unsigned char *data = jbytes(env, jdata, &len);
    if (data == NULL) { status(env, self, CG_RTN_BASE64_ERROR); return NULL; }
    char *s = b64_encode(data, len);
    status(env, self, GPKI_OK);
    jstring r = new_str(env, s);
    free(s); free(data);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1Base64Decode(JNIEnv *env, jobject self, jstring jtext)
{
    char *text = jstr(env, jtext);
    int len = 0;
    unsigned char *b = b64_decode(text, &len);
    status(env, self, b ? GPKI_OK : CG_RTN_BASE64_ERROR);
    jbyteArray r = new_bytes(env, b, len);
    free(b); free(text);
    return r;
}

/* szSerialNo carries the recipient certificate (Base64 DER or PEM), as ApplyCaseBox passes it */
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1EncryptByCert(JNIEnv *env, jobject self,
        jstring jcert, jbyteArray jdata, jint flag)
{
    char *text = jstr(env, jcert), *out = NULL;
    int len = 0;
    unsigned char *data = jbytes(env, jdata, &len);
    X509 *to = cert_from_text(text);
    if (to == NULL) status(env, self, CG_RTN_INVALID_CERT);
    else if (data == NULL || (out = cms_encrypt(to, data, len)) == NULL) status(env, self, CG_RTN_ENCRYPT_ERROR);
    else status(env, self, GPKI_OK);
    jstring r = new_str(env, out);
    X509_free(to); free(text); free(data); free(out);
    return r;
}

/* ---- card calls: no reader or card present ---- */
#define NO_CARD(ret) { status(env, self, GPKI_CARD_NOT_PRESENT); return ret; }

JNIEXPORT jint JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1SetPKCS11Driver(JNIEnv *env, jobject self, jstring path)
NO_CARD(GPKI_CARD_NOT_PRESENT)
JNIEXPORT jint JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetSlotCount(JNIEnv *env, jobject self)
NO_CARD(0)
JNIEXPORT jint JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1DetectCard(JNIEnv *env, jobject self, jint flag)
NO_CARD(GPKI_CARD_NOT_PRESENT)
JNIEXPORT jint JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1VerifyPIN(JNIEnv *env, jobject self, jstring pin, jint slot)
NO_CARD(GPKI_CARD_NOT_PRESENT)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetSerialNumber(JNIEnv *env, jobject self)
NO_CARD(NULL)
JNIEXPORT jobjectArray JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1EnumCerts(JNIEnv *env, jobject self, jint type)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1SignData(JNIEnv *env, jobject self,
        jstring pin, jbyteArray content, jint size, jint shortForm)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_CAPICertGetIssuer(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_CAPICertGetNotAfter(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_CAPICertGetNotBefore(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_CAPICertGetSubject(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_CAPICertGetSerialNumber(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetCardHolderRank(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jint JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetCertType(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(0)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetTailOfCitizenID(JNIEnv *env, jobject self, jstring sn, jint slot)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetCertTypeOID(JNIEnv *env, jobject self, jstring sn, jint flag)
NO_CARD(NULL)
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGGPKICryptJNI_GPKI_1GetOrganizationID(JNIEnv *env, jobject self, jstring sn, jint flag)
NO_CARD(NULL)
