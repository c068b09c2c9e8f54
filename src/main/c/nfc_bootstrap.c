/*
 * Native bootstrap of the module: registers the script bindings (nfcGeneratedBindings.init()).
 * The bindings class is found through the class loader of the NfcBootstrap object's class, since a
 * plain FindClass may pick up another loader's copy.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_ti_nfc_NfcBootstrap_nativeBootstrap(JNIEnv *env, jobject thiz)
{
	jclass bootstrapClass = (*env)->GetObjectClass(env, thiz);
	jclass classClass = (*env)->FindClass(env, "java/lang/Class");
	if (classClass == NULL) {
		return;
	}
	jmethodID getClassLoader = (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
	jmethodID forName = (*env)->GetStaticMethodID(env, classClass, "forName",
		"(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
	if (getClassLoader == NULL || forName == NULL) {
		return;
	}
	jobject loader = (*env)->CallObjectMethod(env, bootstrapClass, getClassLoader);
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	jstring name = (*env)->NewStringUTF(env, "ti.nfc.nfcGeneratedBindings");
	if (name == NULL) {
		return;
	}
	jclass bindings = (jclass) (*env)->CallStaticObjectMethod(env, classClass, forName, name, JNI_TRUE, loader);
	if ((*env)->ExceptionCheck(env)) {
		return;
	}
	jmethodID init = (*env)->GetStaticMethodID(env, bindings, "init", "()V");
	if (init == NULL) {
		return;
	}
	(*env)->CallStaticVoidMethod(env, bindings, init);
}
