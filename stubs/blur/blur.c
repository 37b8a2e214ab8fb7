/*
 * Stand-in for the native library "Blur" (libBlur.so) that
 * com.dalneno.videopaper.util.VPRequest binds its two native methods to; the library is not in
 * the tree. Each function returns a sign computed from its arguments: the lowercase hex of a
 * 64-bit FNV-1a hash over the string arguments joined with '|'. The server stand-in does not
 * check it. Built by the build (pom.xml, exec "blur") with the machine's gcc and the JDK's jni.h
 * into target/native, which surefire puts on java.library.path.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t mix(JNIEnv *env, uint64_t h, jstring s) {
    const char *p;
    if (s != NULL && (p = (*env)->GetStringUTFChars(env, s, NULL)) != NULL) {
        const char *c;
        for (c = p; *c; c++) {
            h = (h ^ (unsigned char) *c) * 1099511628211ULL;
        }
        (*env)->ReleaseStringUTFChars(env, s, p);
    }
    return (h ^ '|') * 1099511628211ULL;
}

static jstring sign(JNIEnv *env, jstring a, jstring b, jstring c, jstring d, jstring e) {
    char out[17];
    uint64_t h = 14695981039346656037ULL;
    h = mix(env, h, a);
    h = mix(env, h, b);
    h = mix(env, h, c);
    h = mix(env, h, d);
    if (e != NULL) {
        h = mix(env, h, e);
    }
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_dalneno_videopaper_util_VPRequest_native_1request(JNIEnv *env, jclass cls,
        jobject context, jstring channelId, jstring pid, jstring id, jstring forWhat, jstring payType) {
    return sign(env, channelId, pid, id, forWhat, payType);
}

JNIEXPORT jstring JNICALL Java_com_dalneno_videopaper_util_VPRequest_native_1request_1coin(JNIEnv *env, jclass cls,
        jobject context, jstring price, jstring pid, jstring number, jstring priceId) {
    return sign(env, price, pid, number, priceId, NULL);
}
