/* Stand-in (stubs/native) for the vendor's CGCAPIJNI library behind com.cg.crypto.CGCAPIJNI: the
 * software-certificate calls the client makes, done for real with OpenSSL on a .pfx file:
 * CAPI_PFXSign (PKCS#7 SignedData, Base64), CAPIVerify, the CertGet and CAPICertGet field readers,
 * GetNativeVersion. Results and failures go into the Java fields ErrorCode, VerifyRtnCert and
 * VerifyRtnSignerInfo, with the CG_RTN_* codes the Java class defines. The other natives of the
 * class have no callers and are not here. */
#include <stdlib.h>
#include <string.h>
#include <openssl/pkcs7.h>
#include <openssl/x509v3.h>
#include <openssl/err.h>
#include "com_cg_crypto_CGCAPIJNI.h"
#include "pkcs_util.h"

#define CG_RTN_SUCCESS              com_cg_crypto_CGCAPIJNI_CG_RTN_SUCCESS
#define CG_RTN_INVALID_PARAM        com_cg_crypto_CGCAPIJNI_CG_RTN_INVALID_PARAM
#define CG_RTN_BASE64_ERROR         com_cg_crypto_CGCAPIJNI_CG_RTN_BASE64_ERROR
#define CG_RTN_CERT_INVALID_KEYUSAGE com_cg_crypto_CGCAPIJNI_CG_RTN_CERT_INVALID_KEYUSAGE
#define CG_RTN_BAD_SIGNATURE        com_cg_crypto_CGCAPIJNI_CG_RTN_BAD_SIGNATURE
#define CG_RTN_BAD_CONTENT          com_cg_crypto_CGCAPIJNI_CG_RTN_BAD_CONTENT
#define CG_RTN_INVALID_CERT         com_cg_crypto_CGCAPIJNI_CG_RTN_INVALID_CERT
#define CG_RTN_INVALID_PKCS7        com_cg_crypto_CGCAPIJNI_CG_RTN_INVALID_PKCS7
#define CG_RTN_INVALID_KEY          com_cg_crypto_CGCAPIJNI_CG_RTN_INVALID_KEY
#define CG_RTN_INVALID_FORMAT       com_cg_crypto_CGCAPIJNI_CG_RTN_INVALID_FORMAT
#define CG_RTN_OBJ_NOT_FOUND        com_cg_crypto_CGCAPIJNI_CG_RTN_OBJ_NOT_FOUND
#define CG_RTN_SIGN_ERROR           com_cg_crypto_CGCAPIJNI_CG_RTN_SIGN_ERROR
#define CGCAPI_RTN_NO_PRIVATE_KEY   com_cg_crypto_CGCAPIJNI_CGCAPI_RTN_NO_PRIVATE_KEY

/* hash selector of the sign calls: CG_ALGOR_MD5 (1), CG_ALGOR_SHA1 (2), otherwise SHA-256 */
static const EVP_MD *hash_of(int alg)
{
    if (alg == com_cg_crypto_CGCAPIJNI_CG_ALGOR_MD5) return EVP_md5();
    if (alg == com_cg_crypto_CGCAPIJNI_CG_ALGOR_SHA1) return EVP_sha1();
    return EVP_sha256();
}

static X509 *cert_arg(JNIEnv *env, jobject self, jstring b64)
{
    char *s = jstr(env, b64);
    X509 *x = cert_from_text(s);
    free(s);
    set_int_field(env, self, "ErrorCode", x ? CG_RTN_SUCCESS : CG_RTN_INVALID_CERT);
    return x;
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_GetNativeVersion(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "1,1,13,108");
}

/* (pfx path, password, content, flags, hash algorithm, key usage the certificate must allow):
 * the order the callers use (PKCS11Box.readPfxInfo, ApplyCaseBox.signZipFile). */
JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CAPI_1PFXSign(JNIEnv *env, jobject self,
        jstring jpath, jstring jpass, jbyteArray jdata, jlong flags, jint hashalg, jlong keyusage)
{
    int rc, len = 0;
    char *path = jstr(env, jpath), *pass = jstr(env, jpass), *sig = NULL;
    unsigned char *data = jbytes(env, jdata, &len);
    EVP_PKEY *key; X509 *cert; STACK_OF(X509) *ca;
    if (data == NULL) { rc = CG_RTN_INVALID_PARAM; goto done; }
    switch (pfx_read(path, pass, &key, &cert, &ca)) {
    case PFX_NO_FILE:    rc = CG_RTN_OBJ_NOT_FOUND; goto done;
    case PFX_BAD_FORMAT: rc = CG_RTN_INVALID_FORMAT; goto done;
    case PFX_BAD_PASS:   rc = CG_RTN_INVALID_KEY; goto done;
    case PFX_NO_KEY:     rc = CGCAPI_RTN_NO_PRIVATE_KEY; goto done;
    }
    if (keyusage != 0 && (X509_get_extension_flags(cert) & EXFLAG_KUSAGE) && !(X509_get_key_usage(cert) & keyusage)) {
        rc = CG_RTN_CERT_INVALID_KEYUSAGE;
    } else {
        sig = cms_sign(cert, key, ca, data, len, hash_of(hashalg),
                       (flags & com_cg_crypto_CGCAPIJNI_CG_FLAG_DETACHMSG) != 0,
                       (flags & com_cg_crypto_CGCAPIJNI_CG_FLAG_CERT_NOATTACH) != 0);
        rc = sig ? CG_RTN_SUCCESS : CG_RTN_SIGN_ERROR;
    }
    EVP_PKEY_free(key); X509_free(cert); sk_X509_pop_free(ca, X509_free);
done:
    set_int_field(env, self, "ErrorCode", rc);
    jstring out = new_str(env, sig);
    free(path); free(pass); free(data); free(sig);
    return out;
}

/* The Base64 PKCS#7 comes in strSignature, or in strContent when strSignature is empty (as the
 * callers pass it); bContent is the signed content, checked against an attached one and used as
 * the content of a detached one. */
JNIEXPORT jint JNICALL Java_com_cg_crypto_CGCAPIJNI_CAPIVerify(JNIEnv *env, jobject self,
        jstring jcontent, jbyteArray jbcontent, jstring jsig, jint options, jint hashalg, jint flags)
{
    int rc, dlen = 0, plen = 0;
    char *content = jstr(env, jcontent), *sig = jstr(env, jsig);
    unsigned char *data = jbytes(env, jbcontent, &dlen), *der = NULL;
    char *p7text = (sig != NULL && *sig) ? sig : content;
    const unsigned char *ext = data; int extlen = dlen;
    if (p7text == sig && ext == NULL && content != NULL) { ext = (unsigned char *)content; extlen = strlen(content); }
    PKCS7 *p7 = NULL;
    BIO *in = NULL, *out = BIO_new(BIO_s_mem());
    X509_STORE *store = X509_STORE_new();
    set_str_field(env, self, "VerifyRtnCert", NULL);
    set_str_field(env, self, "VerifyRtnSignerInfo", NULL);
    if (p7text == NULL || *p7text == 0) { rc = CG_RTN_INVALID_PARAM; goto done; }
    if ((der = b64_decode(p7text, &plen)) == NULL) { rc = CG_RTN_BASE64_ERROR; goto done; }
    const unsigned char *p = der;
    if ((p7 = d2i_PKCS7(NULL, &p, plen)) == NULL || !PKCS7_type_is_signed(p7)) { rc = CG_RTN_INVALID_PKCS7; goto done; }
    int detached = PKCS7_get_detached(p7);
    if (detached) {
        if (ext == NULL) { rc = CG_RTN_BAD_CONTENT; goto done; }
        in = BIO_new_mem_buf(ext, extlen);
    }
    int vflags = PKCS7_BINARY;
    if (flags & com_cg_crypto_CGCAPIJNI_CG_FLAG_VERIFY_CERTCHAIN) X509_STORE_set_default_paths(store);
    else vflags |= PKCS7_NOVERIFY;
    if (PKCS7_verify(p7, NULL, store, in, out, vflags) != 1) { rc = CG_RTN_BAD_SIGNATURE; goto done; }
    if (!detached && data != NULL) {
        char *got; long glen = BIO_get_mem_data(out, &got);
        if (glen != dlen || memcmp(got, data, dlen) != 0) { rc = CG_RTN_BAD_CONTENT; goto done; }
    }
    STACK_OF(X509) *signers = PKCS7_get0_signers(p7, NULL, 0);
    if (signers != NULL && sk_X509_num(signers) > 0) {
        X509 *signer = sk_X509_value(signers, 0);
        char *b64 = cert_b64(signer), *subj = name_lines(X509_get_subject_name(signer), "\r\n", "");
        set_str_field(env, self, "VerifyRtnCert", b64);
        set_str_field(env, self, "VerifyRtnSignerInfo", subj);
        free(b64); free(subj);
    }
    sk_X509_free(signers);
    rc = CG_RTN_SUCCESS;
done:
    ERR_clear_error();
    PKCS7_free(p7); BIO_free(in); BIO_free(out); X509_STORE_free(store);
    free(content); free(sig); free(data); free(der);
    set_int_field(env, self, "ErrorCode", rc);
    return rc;
}

static jbyteArray serial_of(JNIEnv *env, jobject self, jstring b64)
{
    X509 *x = cert_arg(env, self, b64);
    if (x == NULL) return NULL;
    int len = 0;
    unsigned char *b = serial_bytes(x, &len);
    jbyteArray a = new_bytes(env, b, len);
    free(b); X509_free(x);
    return a;
}

JNIEXPORT jbyteArray JNICALL Java_com_cg_crypto_CGCAPIJNI_CertGetSerialNumber(JNIEnv *env, jobject self, jstring c, jint o)
{
    return serial_of(env, self, c);
}

JNIEXPORT jbyteArray JNICALL Java_com_cg_crypto_CGCAPIJNI_CAPICertGetSerialNumber(JNIEnv *env, jobject self, jstring c, jint o)
{
    return serial_of(env, self, c);
}

/* subject and issuer: one "KEY=value" per attribute, certificate order, lines split by CR LF */
static jstring name_of(JNIEnv *env, jobject self, jstring c, int issuer)
{
    X509 *x = cert_arg(env, self, c);
    if (x == NULL) return NULL;
    char *s = name_lines(issuer ? X509_get_issuer_name(x) : X509_get_subject_name(x), "\r\n", "");
    jstring r = new_str(env, s);
    free(s); X509_free(x);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CertGetSubject(JNIEnv *env, jobject self, jstring c, jint o)
{
    return name_of(env, self, c, 0);
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CertGetIssuer(JNIEnv *env, jobject self, jstring c, jint o)
{
    return name_of(env, self, c, 1);
}

/* validity bounds: "YYYYMMDDHHMMSS+hhmm" in local time */
static jstring time_of(JNIEnv *env, jobject self, jstring c, int after)
{
    X509 *x = cert_arg(env, self, c);
    if (x == NULL) return NULL;
    char *s = time_text(after ? X509_get0_notAfter(x) : X509_get0_notBefore(x));
    jstring r = new_str(env, s);
    free(s); X509_free(x);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CertGetNotBefore(JNIEnv *env, jobject self, jstring c, jint o)
{
    return time_of(env, self, c, 0);
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CertGetNotAfter(JNIEnv *env, jobject self, jstring c, jint o)
{
    return time_of(env, self, c, 1);
}

/* digest of the certificate: SHA-1 of its DER, upper-case hex */
static jstring digest_of(JNIEnv *env, jobject self, jstring c)
{
    X509 *x = cert_arg(env, self, c);
    if (x == NULL) return NULL;
    unsigned char md[EVP_MAX_MD_SIZE]; unsigned int n = 0;
    char hex[2 * EVP_MAX_MD_SIZE + 1];
    X509_digest(x, EVP_sha1(), md, &n);
    for (unsigned int i = 0; i < n; i++) sprintf(hex + 2 * i, "%02X", md[i]);
    hex[2 * n] = 0;
    X509_free(x);
    return new_str(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CertGetDigest(JNIEnv *env, jobject self, jstring c, jint o)
{
    return digest_of(env, self, c);
}

JNIEXPORT jstring JNICALL Java_com_cg_crypto_CGCAPIJNI_CAPICertGetDigest(JNIEnv *env, jobject self, jstring c, jint o)
{
    return digest_of(env, self, c);
}
