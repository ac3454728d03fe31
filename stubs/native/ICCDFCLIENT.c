/* Stand-in (stubs/native) for the vendor's ICCDFCLIENT library behind com.norvato.icc.ICCDFCLIENT
 * (reads user data from an IC card's file area). There is no card reader here: readUserDataIn answers
 * as the library does with no reader, READER_NOT_SELECT_ERROR (0x7101), and leaves outData unset. */
#include "com_norvato_icc_ICCDFCLIENT.h"

JNIEXPORT jint JNICALL Java_com_norvato_icc_ICCDFCLIENT_readUserDataIn(JNIEnv *env, jobject self,
        jstring reader, jstring pin, jstring sno)
{
    return com_norvato_icc_ICCDFCLIENT_READER_NOT_SELECT_ERROR;
}
