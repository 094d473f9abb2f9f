/*
 * Stand-in for the game's cocos2d-x engine library: the engine natives the project's Java side
 * calls (GgWrapper's ad results, InstantVoiceWrapper's room events). Each logs what it is given
 * through android.util.Log, tag "engine".
 */
#include <jni.h>
#include <stdio.h>

static void engine_log(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, text));
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_GgWrapper_nativeOnPlayerGetPoints(JNIEnv *env, jclass c, jstring path, jint points)
{
    char text[512];
    snprintf(text, sizeof text, "nativeOnPlayerGetPoints %s %d", chars(env, path), points);
    engine_log(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_GgWrapper_nativeOnGgResult(JNIEnv *env, jclass c, jstring path, jint code, jstring msg)
{
    char text[512];
    snprintf(text, sizeof text, "nativeOnGgResult %s %d %s", chars(env, path), code, chars(env, msg));
    engine_log(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_GgWrapper_nativeOnGgSdkResult(JNIEnv *env, jclass c, jstring path, jint code, jstring msg)
{
    char text[512];
    snprintf(text, sizeof text, "nativeOnGgSdkResult %s %d %s", chars(env, path), code, chars(env, msg));
    engine_log(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_InstantVoiceWrapper_nativeOnRoomNotification(JNIEnv *env, jclass c,
        jstring path, jint handler, jstring event, jstring payload)
{
    char text[1024];
    snprintf(text, sizeof text, "nativeOnRoomNotification %s %d %s %s", chars(env, path), handler, chars(env, event),
            chars(env, payload));
    engine_log(env, text);
}
