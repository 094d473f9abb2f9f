/*
 * Stand-in for libccsdklua, the CC SDK's native client-id library: it keeps the device's cuid in
 * the writable path the Java side gives, makes one from the Java getUUID() the first time a game
 * starts with the network connected, and logs what it is given (tag "ccsdklua").
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void ccsdk_log(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "ccsdklua"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_uc108_mobileccsdk_CCSDKHelper_nativeSetContext(JNIEnv *env, jclass c, jobject context, jobject assets)
{
    ccsdk_log(env, "nativeSetContext");
}

JNIEXPORT void JNICALL Java_com_uc108_mobileccsdk_CCSDKHelper_nativeLoop(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_com_uc108_mobileccsdk_CCSDKHelper_initLaunchParams(JNIEnv *env, jclass c, jstring params)
{
    const char *text = (*env)->GetStringUTFChars(env, params, NULL);
    char line[1024];
    snprintf(line, sizeof line, "initLaunchParams %s", text);
    (*env)->ReleaseStringUTFChars(env, params, text);
    ccsdk_log(env, line);
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobileccsdk_CCSDKHelper_nativeStartGame(JNIEnv *env, jclass c, jstring params)
{
    jstring dir = (jstring) (*env)->CallStaticObjectMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "getCCSDKWritablePath", "()Ljava/lang/String;"));
    const char *path = (*env)->GetStringUTFChars(env, dir, NULL);
    char file[1024];
    char cuid[128] = "";
    snprintf(file, sizeof file, "%scuid", path);
    (*env)->ReleaseStringUTFChars(env, dir, path);
    FILE *saved = fopen(file, "r");
    if (saved != NULL) {
        if (fgets(cuid, sizeof cuid, saved) == NULL) {
            cuid[0] = 0;
        }
        fclose(saved);
    } else if ((*env)->CallStaticBooleanMethod(env, c, (*env)->GetStaticMethodID(env, c, "isNetworkConnected", "()Z"))) {
        jstring uuid = (jstring) (*env)->CallStaticObjectMethod(env, c,
                (*env)->GetStaticMethodID(env, c, "getUUID", "()Ljava/lang/String;"));
        const char *id = (*env)->GetStringUTFChars(env, uuid, NULL);
        strncpy(cuid, id, sizeof cuid - 1);
        (*env)->ReleaseStringUTFChars(env, uuid, id);
        FILE *out = fopen(file, "w");
        if (out != NULL) {
            fputs(cuid, out);
            fclose(out);
        }
    }
    char line[256];
    snprintf(line, sizeof line, "nativeStartGame -> %s", cuid);
    ccsdk_log(env, line);
    return (*env)->NewStringUTF(env, cuid);
}
