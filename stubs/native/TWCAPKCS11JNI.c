/* Stand-in (stubs/native) for the vendor's TWCAPKCS11JNI library behind
 * com.welnotix.pkcs11.intf.jni.lib. Token type 1 (a PFX file) is done for real with OpenSSL: Login
 * reads the file, SelectCert takes its certificate, the GetSelectedCert* readers and SignPKCS7 /
 * GetPKCS7Data (PKCS#7 SignedData, Base64) work on it. Token type 2 (a smart card) answers as the
 * library does with no reader: GetCardStatus 2, Login and SelectCert fail. Codes are the ones
 * PKCS11Box defines (CARD_LOGIN_ERROR*, SELECT_CARD_ERROR*). Calls the client never makes are not here. */
#include <stdlib.h>
#include <string.h>
#include "com_welnotix_pkcs11_intf_jni_lib.h"
#include "pkcs_util.h"

#define TOKEN_PFX            1
#define TOKEN_CARD           2
#define SET_TOKEN_ERROR      8001
#define CARD_STATUS_NO_READER 2
#define LOGIN_PATH_ERROR     32868
#define LOGIN_PIN_EMPTY      32869
#define LOGIN_PFX_FORMAT     32870
#define LOGIN_PFX_PASSWORD   32871
#define LOGIN_CARD_ERROR     36870
#define SELECT_NO_CERT       32877
#define NOT_INITIALISED      36898

static int token_type = 0, last_error = 0, selected = 0;
static EVP_PKEY *pfx_key = NULL;
static X509 *pfx_cert = NULL;
static STACK_OF(X509) *pfx_ca = NULL;
static char *pkcs7 = NULL;

static int result(int code) { last_error = code; return code; }

static void logout(void)
{
    EVP_PKEY_free(pfx_key); X509_free(pfx_cert); sk_X509_pop_free(pfx_ca, X509_free);
    pfx_key = NULL; pfx_cert = NULL; pfx_ca = NULL; selected = 0;
}

static char *cstr(JNIEnv *env, jbyteArray a)
{
    int len = 0;
    unsigned char *b = jbytes(env, a, &len);
    if (b == NULL) return NULL;
    char *s = malloc(len + 1);
    memcpy(s, b, len); s[len] = 0;
    free(b);
    return s;
}

/* the byte[] getters never answer null: the Java side wraps them in new String(...) */
static jbyteArray text(JNIEnv *env, const char *s)
{
    return new_bytes(env, (const unsigned char *)(s ? s : ""), s ? strlen(s) : 0);
}

static jbyteArray owned(JNIEnv *env, char *s)
{
    jbyteArray a = text(env, s);
    free(s);
    return a;
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniSetTokenType(JNIEnv *env, jobject self, jint type)
{
    if (type != TOKEN_PFX && type != TOKEN_CARD) return result(SET_TOKEN_ERROR);
    logout();
    token_type = type;
    return result(0);
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetCardType(JNIEnv *env, jobject self)
{
    return result(0);   /* no card: neither type 1 nor type 2 */
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetCardStatus(JNIEnv *env, jobject self)
{
    return result(CARD_STATUS_NO_READER);
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniLogin(JNIEnv *env, jobject self,
        jbyteArray jpin, jint plen, jbyteArray jpath, jint len2)
{
    logout();
    if (token_type != TOKEN_PFX) return result(token_type == TOKEN_CARD ? LOGIN_CARD_ERROR : NOT_INITIALISED);
    char *pin = cstr(env, jpin), *path = cstr(env, jpath);
    int rc;
    if (path == NULL || *path == 0) rc = LOGIN_PATH_ERROR;
    else if (pin == NULL || *pin == 0) rc = LOGIN_PIN_EMPTY;
    else switch (pfx_read(path, pin, &pfx_key, &pfx_cert, &pfx_ca)) {
        case PFX_OK:         rc = 0; break;
        case PFX_NO_FILE:    rc = LOGIN_PATH_ERROR; break;
        case PFX_BAD_PASS:   rc = LOGIN_PFX_PASSWORD; break;
        default:             rc = LOGIN_PFX_FORMAT; break;
    }
    free(pin); free(path);
    return result(rc);
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniLogout(JNIEnv *env, jobject self)
{
    logout();
    return result(0);
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniSelectCert(JNIEnv *env, jobject self, jint type)
{
    if (token_type != TOKEN_PFX) return result(NOT_INITIALISED);
    if (pfx_cert == NULL) return result(SELECT_NO_CERT);
    selected = 1;
    return result(0);
}

#define SELECTED(expr) { if (!selected) { last_error = SELECT_NO_CERT; return text(env, ""); } return (expr); }

JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetSelectedCertB64(JNIEnv *env, jobject self)
SELECTED(owned(env, cert_b64(pfx_cert)))

static char *serial_hex(void)
{
    int len = 0;
    unsigned char *b = serial_bytes(pfx_cert, &len);
    char *hex = malloc(2 * len + 1);
    for (int i = 0; i < len; i++) sprintf(hex + 2 * i, "%02X", b[i]);
    hex[2 * len] = 0;
    free(b);
    return hex;
}

JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetSelectedCertSerial(JNIEnv *env, jobject self)
SELECTED(owned(env, serial_hex()))
/* names as "/C=TW/O=.../CN=..." (UTF-8) */
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetSelectedCertSubject(JNIEnv *env, jobject self)
SELECTED(owned(env, name_lines(X509_get_subject_name(pfx_cert), "/", "/")))
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetSelectedCertIssuer(JNIEnv *env, jobject self)
SELECTED(owned(env, name_lines(X509_get_issuer_name(pfx_cert), "/", "/")))
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetSelectedCertNotBefore(JNIEnv *env, jobject self)
SELECTED(owned(env, time_text(X509_get0_notBefore(pfx_cert))))
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetSelectedCertNotAfter(JNIEnv *env, jobject self)
SELECTED(owned(env, time_text(X509_get0_notAfter(pfx_cert))))

/* card-only data (certificate type and ID tails of GCA cards, primary/secondary card): a PFX has none */
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetHiCertType(JNIEnv *env, jobject self)
{ return text(env, ""); }
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetHiCertTailCitizenID(JNIEnv *env, jobject self)
{ return text(env, ""); }
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetHiCertUniformOrganizationID(JNIEnv *env, jobject self)
{ return text(env, ""); }
JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetCardPriSec(JNIEnv *env, jobject self)
{ return text(env, ""); }

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniSignPKCS7(JNIEnv *env, jobject self, jbyteArray jdata, jint ilen)
{
    free(pkcs7); pkcs7 = NULL;
    if (!selected) return result(token_type == TOKEN_PFX ? SELECT_NO_CERT : NOT_INITIALISED);
    int len = 0;
    unsigned char *data = jbytes(env, jdata, &len);
    pkcs7 = cms_sign(pfx_cert, pfx_key, pfx_ca, data, len, EVP_sha256(), 0, 0);
    free(data);
    return result(pkcs7 ? 0 : NOT_INITIALISED);
}

JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetPKCS7Data(JNIEnv *env, jobject self)
{
    return text(env, pkcs7);
}

JNIEXPORT jint JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetErrorCode(JNIEnv *env, jobject self)
{
    return last_error;
}

JNIEXPORT jbyteArray JNICALL Java_com_welnotix_pkcs11_intf_jni_lib_jniGetErrorMsg(JNIEnv *env, jobject self)
{
    switch (last_error) {
    case 0:                   return text(env, "OK");
    case CARD_STATUS_NO_READER: return text(env, "reader not found");
    case LOGIN_PATH_ERROR:    return text(env, "PKCS12 file path error");
    case LOGIN_PIN_EMPTY:     return text(env, "PKCS12 password empty");
    case LOGIN_PFX_FORMAT:    return text(env, "PKCS12 format error");
    case LOGIN_PFX_PASSWORD:  return text(env, "PKCS12 password incorrect");
    case LOGIN_CARD_ERROR:    return text(env, "smart card login error");
    case SELECT_NO_CERT:      return text(env, "PKCS12 has no certificate");
    case NOT_INITIALISED:     return text(env, "not initialised");
    default:                  return text(env, "error");
    }
}
