/* Stand-in (stubs/native) for the native OCSP client AresOCSPJNI behind com.norvolix.pki.ocsp.OCSPQuery.
 * The engine is not here: _query throws AresOCSPException with the engine's own code 0x90000002
 * ("function not support") and sends no request. */
#include "com_norvolix_pki_ocsp_OCSPQuery.h"

JNIEXPORT jobjectArray JNICALL Java_com_norvolix_pki_ocsp_OCSPQuery__1query(JNIEnv *env, jobject self,
        jlong slot, jbyteArray userCert, jbyteArray caCert, jbyteArray ocspCert, jbyteArray url,
        jbyteArray proxy, jint proxyPort, jobjectArray ocs)
{
    jclass c = (*env)->FindClass(env, "com/norvolix/pki/ocsp/AresOCSPException");
    jmethodID m = c ? (*env)->GetMethodID(env, c, "<init>", "(JLjava/lang/String;)V") : NULL;
    if (m != NULL) {
        jobject e = (*env)->NewObject(env, c, m, (jlong)0x90000002L, (*env)->NewStringUTF(env, "_query"));
        if (e != NULL) (*env)->Throw(env, (jthrowable)e);
    }
    return NULL;
}
