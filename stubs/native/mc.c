/*
 * Stand-in for the game's common native library libmc, loaded by CommSo.init: it only reports
 * that it was loaded.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    printf("libmc stand-in loaded\n");
    fflush(stdout);
    return JNI_VERSION_1_6;
}
