/*
 * Stand-in for the native library bfkey, whose afbf.decryptOP unlocks the layer table
 * assets/back. The key is not here, so decryptOP throws java.lang.Exception and decrypts
 * nothing; AnimeFactory then keeps the raw text.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_avatar_q_avatar_animefactory_afbf_decryptOP(JNIEnv *env, jclass cls, jobject activity, jstring text)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/Exception"), "bfkey: no key is here");
    return NULL;
}
