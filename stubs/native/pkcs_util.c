/* Stand-in helpers (stubs/native) for the vendor JNI libraries CGCAPIJNI, CGGPKICryptJNI and
 * TWCAPKCS11JNI: PFX reading, certificate fields, PKCS#7 sign/envelope and Base64 through OpenSSL. */
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <openssl/bio.h>
#include <openssl/err.h>
#include <openssl/pem.h>
#include <openssl/pkcs12.h>
#include <openssl/pkcs7.h>
#include "pkcs_util.h"

int pfx_read(const char *path, const char *pass, EVP_PKEY **key, X509 **cert, STACK_OF(X509) **ca)
{
    *key = NULL; *cert = NULL; *ca = NULL;
    if (path == NULL || *path == 0) return PFX_NO_FILE;
    BIO *in = BIO_new_file(path, "rb");
    if (in == NULL) { ERR_clear_error(); return PFX_NO_FILE; }
    PKCS12 *p12 = d2i_PKCS12_bio(in, NULL);
    BIO_free(in);
    if (p12 == NULL) { ERR_clear_error(); return PFX_BAD_FORMAT; }
    const char *pw = pass ? pass : "";
    if (PKCS12_mac_present(p12) && !PKCS12_verify_mac(p12, pw, -1)) {
        PKCS12_free(p12); ERR_clear_error(); return PFX_BAD_PASS;
    }
    int ok = PKCS12_parse(p12, pw, key, cert, ca);
    PKCS12_free(p12);
    ERR_clear_error();
    if (!ok) return PFX_BAD_PASS;
    if (*key == NULL || *cert == NULL) {
        EVP_PKEY_free(*key); X509_free(*cert); sk_X509_pop_free(*ca, X509_free);
        *key = NULL; *cert = NULL; *ca = NULL;
        return PFX_NO_KEY;
    }
    return PFX_OK;
}

char *b64_encode(const unsigned char *in, int len)
{
    char *out = malloc(4 * ((len + 2) / 3) + 1);
    if (out) EVP_EncodeBlock((unsigned char *)out, in, len);
    return out;
}

unsigned char *b64_decode(const char *in, int *outlen)
{
    if (in == NULL) return NULL;
    size_t n = strlen(in);
    char *clean = malloc(n + 1);
    size_t k = 0;
    for (size_t i = 0; i < n; i++) {
        char c = in[i];
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=')
            clean[k++] = c;
        else if (c != '\r' && c != '\n' && c != ' ' && c != '\t') { free(clean); return NULL; }
    }
    clean[k] = 0;
    if (k % 4 != 0) { free(clean); return NULL; }
    unsigned char *out = malloc(k / 4 * 3 + 1);
    int len = k ? EVP_DecodeBlock(out, (unsigned char *)clean, (int)k) : 0;
    if (len < 0) { free(clean); free(out); return NULL; }
    /* EVP_DecodeBlock keeps the bytes that padding stands for: drop them */
    if (k >= 1 && clean[k - 1] == '=') len--;
    if (k >= 2 && clean[k - 2] == '=') len--;
    free(clean);
    *outlen = len;
    return out;
}

X509 *cert_from_text(const char *text)
{
    if (text == NULL) return NULL;
    X509 *x = NULL;
    if (strstr(text, "-----BEGIN") != NULL) {
        BIO *b = BIO_new_mem_buf(text, -1);
        x = PEM_read_bio_X509(b, NULL, NULL, NULL);
        BIO_free(b);
    } else {
        int len = 0;
        unsigned char *der = b64_decode(text, &len);
        if (der != NULL) {
            const unsigned char *p = der;
            x = d2i_X509(NULL, &p, len);
            free(der);
        }
    }
    ERR_clear_error();
    return x;
}

/* Base64 of what an i2d_ function writes */
static char *der_b64(unsigned char *der, int len)
{
    if (len <= 0) return NULL;
    char *s = b64_encode(der, len);
    OPENSSL_free(der);
    return s;
}

char *cert_b64(X509 *cert)
{
    unsigned char *der = NULL;
    int len = i2d_X509(cert, &der);
    return der_b64(der, len);
}

char *name_lines(X509_NAME *name, const char *sep, const char *lead)
{
    size_t cap = 256, used = 0;
    char *out = malloc(cap);
    out[0] = 0;
    int n = X509_NAME_entry_count(name);
    for (int i = 0; i < n; i++) {
        X509_NAME_ENTRY *e = X509_NAME_get_entry(name, i);
        int nid = OBJ_obj2nid(X509_NAME_ENTRY_get_object(e));
        char oid[80];
        const char *key = nid != NID_undef ? OBJ_nid2sn(nid) : NULL;
        if (key == NULL) { OBJ_obj2txt(oid, sizeof oid, X509_NAME_ENTRY_get_object(e), 1); key = oid; }
        unsigned char *val = NULL;
        int vlen = ASN1_STRING_to_UTF8(&val, X509_NAME_ENTRY_get_data(e));
        if (vlen < 0) continue;
        size_t need = used + strlen(sep) + strlen(lead) + strlen(key) + 1 + vlen + 1;
        if (need > cap) { cap = need * 2; out = realloc(out, cap); }
        used += sprintf(out + used, "%s%s=", (i == 0 ? lead : sep), key);
        memcpy(out + used, val, vlen); used += vlen; out[used] = 0;
        OPENSSL_free(val);
    }
    return out;
}

char *time_text(const ASN1_TIME *t)
{
    struct tm tm;
    if (!ASN1_TIME_to_tm(t, &tm)) return NULL;
    time_t secs = timegm(&tm);
    struct tm lt;
    localtime_r(&secs, &lt);
    char *out = malloc(32);
    strftime(out, 32, "%Y%m%d%H%M%S%z", &lt);
    return out;
}

unsigned char *serial_bytes(X509 *cert, int *len)
{
    BIGNUM *bn = ASN1_INTEGER_to_BN(X509_get0_serialNumber(cert), NULL);
    if (bn == NULL) return NULL;
    int n = BN_num_bytes(bn);
    unsigned char *out = malloc(n > 0 ? n : 1);
    if (n == 0) { out[0] = 0; n = 1; } else BN_bn2bin(bn, out);
    BN_free(bn);
    *len = n;
    return out;
}

static char *p7_b64(PKCS7 *p7)
{
    unsigned char *der = NULL;
    int len = i2d_PKCS7(p7, &der);
    return der_b64(der, len);
}

char *cms_sign(X509 *cert, EVP_PKEY *key, STACK_OF(X509) *ca, const unsigned char *data, int len,
               const EVP_MD *md, int detached, int nocerts)
{
    char *out = NULL;
    int flags = PKCS7_BINARY | PKCS7_PARTIAL | (detached ? PKCS7_DETACHED : 0) | (nocerts ? PKCS7_NOCERTS : 0);
    BIO *in = BIO_new_mem_buf(data, len);
    PKCS7 *p7 = PKCS7_sign(NULL, NULL, nocerts ? NULL : ca, in, flags);
    if (p7 != NULL && PKCS7_sign_add_signer(p7, cert, key, md, flags) != NULL && PKCS7_final(p7, in, flags))
        out = p7_b64(p7);
    PKCS7_free(p7);
    BIO_free(in);
    ERR_clear_error();
    return out;
}

char *cms_encrypt(X509 *to, const unsigned char *data, int len)
{
    char *out = NULL;
    STACK_OF(X509) *rcpt = sk_X509_new_null();
    sk_X509_push(rcpt, to);
    BIO *in = BIO_new_mem_buf(data, len);
    PKCS7 *p7 = PKCS7_encrypt(rcpt, in, EVP_aes_256_cbc(), PKCS7_BINARY);
    if (p7 != NULL) out = p7_b64(p7);
    PKCS7_free(p7);
    BIO_free(in);
    sk_X509_free(rcpt);
    ERR_clear_error();
    return out;
}

char *jstr(JNIEnv *env, jstring s)
{
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

unsigned char *jbytes(JNIEnv *env, jbyteArray a, int *len)
{
    if (a == NULL) { *len = 0; return NULL; }
    *len = (*env)->GetArrayLength(env, a);
    unsigned char *b = malloc(*len > 0 ? *len : 1);
    (*env)->GetByteArrayRegion(env, a, 0, *len, (jbyte *)b);
    return b;
}

jbyteArray new_bytes(JNIEnv *env, const unsigned char *b, int len)
{
    if (b == NULL) return NULL;
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)b);
    return a;
}

jstring new_str(JNIEnv *env, const char *s)
{
    return s == NULL ? NULL : (*env)->NewStringUTF(env, s);
}

void set_int_field(JNIEnv *env, jobject obj, const char *name, int v)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I");
    if (f) (*env)->SetIntField(env, obj, f, v);
}

void set_str_field(JNIEnv *env, jobject obj, const char *name, const char *v)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "Ljava/lang/String;");
    if (f) (*env)->SetObjectField(env, obj, f, new_str(env, v));
}
