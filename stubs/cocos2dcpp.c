/* Stand-in for the game's native library libcocos2dcpp (its C++ side): it receives
   ccLogOut and ccLoginResult as the game does and writes them to Android's log. */
#include <jni.h>
#include <stdio.h>

static const char *text(JNIEnv *env, jstring s) {
	return (*env)->GetStringUTFChars(env, s, NULL);
}

static void logGame(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

static int truth(JNIEnv *env, jobject b) {
	jclass c = (*env)->GetObjectClass(env, b);
	return (*env)->CallBooleanMethod(env, b, (*env)->GetMethodID(env, c, "booleanValue", "()Z"));
}

JNIEXPORT void JNICALL Java_com_calvofen_CBZZ_CBZZ_ccLogOut(JNIEnv *env, jobject self, jobject force) {
	logGame(env, truth(env, force) ? "ccLogOut true" : "ccLogOut false");
}

JNIEXPORT void JNICALL Java_com_calvofen_CBZZ_CBZZ_ccLoginResult(JNIEnv *env, jobject self, jobject result, jstring userId, jstring userName) {
	char msg[512];
	const char *id = text(env, userId), *name = text(env, userName);
	snprintf(msg, sizeof msg, "ccLoginResult %s %s %s", truth(env, result) ? "true" : "false", id, name);
	(*env)->ReleaseStringUTFChars(env, userId, id);
	(*env)->ReleaseStringUTFChars(env, userName, name);
	logGame(env, msg);
}
