/*
 * Stand-in for the app's native library libNetSecurity.so (not available): the native methods of
 * com.telvovan.libcore.net.NetSecurity. It returns the test values of this machine's settings
 * (src/main/assets/server.properties, "netsecurity.*"), which tools/native.sh compiles in.
 */
#include <jni.h>

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_telvovan_libcore_net_NetSecurity_##name(JNIEnv *env, jobject self) { \
        return (*env)->NewStringUTF(env, value); \
    }

GETTER(getPublicKey, NS_PUBLIC_KEY)
GETTER(getSecretKey, NS_SECRET_KEY)
GETTER(getAccessTokenTag, NS_ACCESS_TOKEN_TAG)
GETTER(getAccessTokenSign, NS_ACCESS_TOKEN_SIGN)
GETTER(getAppId, NS_APP_ID)
GETTER(getSecret, NS_SECRET)
GETTER(getSslCertificatePsd, NS_SSL_CERTIFICATE_PSD)

JNIEXPORT void JNICALL Java_com_telvovan_libcore_net_NetSecurity_initNetSecurityNdk(JNIEnv *env, jobject self,
        jobject context, jboolean isDebugMode) {
}

JNIEXPORT void JNICALL Java_com_telvovan_libcore_net_NetSecurity_encodeAccessTokenBefore(JNIEnv *env, jobject self) {
}
