/* Shared by the JNI stand-ins CGCAPIJNI, CGGPKICryptJNI and TWCAPKCS11JNI (stubs/native): the
 * software work those vendor libraries do on certificates and PFX files, done with OpenSSL. */
#ifndef PKCS_UTIL_H
#define PKCS_UTIL_H
#include <jni.h>
#include <openssl/x509.h>
#include <openssl/evp.h>

/* PFX (PKCS#12) file reading results */
#define PFX_OK          0
#define PFX_NO_FILE     1   /* path empty or file unreadable */
#define PFX_BAD_FORMAT  2   /* not a PKCS#12 file */
#define PFX_BAD_PASS    3   /* MAC does not verify with the password */
#define PFX_NO_KEY      4   /* no private key or no certificate inside */

int  pfx_read(const char *path, const char *pass, EVP_PKEY **key, X509 **cert, STACK_OF(X509) **ca);
X509 *cert_from_text(const char *text);                 /* Base64 DER (one line or wrapped) or PEM */
char *b64_encode(const unsigned char *in, int len);     /* malloc'd, one line, no padding issues */
unsigned char *b64_decode(const char *in, int *outlen); /* malloc'd; NULL on bad input */
char *cert_b64(X509 *cert);                             /* malloc'd Base64 of the DER */
char *name_lines(X509_NAME *name, const char *sep, const char *lead); /* "C=TW<sep>O=..<sep>CN=.." */
char *time_text(const ASN1_TIME *t);                    /* "YYYYMMDDHHMMSS+hhmm", local time */
unsigned char *serial_bytes(X509 *cert, int *len);      /* big-endian magnitude */
char *cms_sign(X509 *cert, EVP_PKEY *key, STACK_OF(X509) *ca, const unsigned char *data, int len,
               const EVP_MD *md, int detached, int nocerts);   /* Base64 DER PKCS#7 SignedData */
char *cms_encrypt(X509 *to, const unsigned char *data, int len); /* Base64 DER PKCS#7 EnvelopedData */

/* JNI conveniences */
char *jstr(JNIEnv *env, jstring s);                     /* malloc'd UTF-8 copy, NULL for null */
unsigned char *jbytes(JNIEnv *env, jbyteArray a, int *len); /* malloc'd copy, NULL for null */
jbyteArray new_bytes(JNIEnv *env, const unsigned char *b, int len);
jstring new_str(JNIEnv *env, const char *s);            /* NULL for NULL */
void set_int_field(JNIEnv *env, jobject obj, const char *name, int v);
void set_str_field(JNIEnv *env, jobject obj, const char *name, const char *v);
#endif
