/*
 * libMainActivity: the native half of valdero.kpa.unitystudio.MainActivity and of
 * valdero.Utils.NativeMethod. FindClass inside a native method uses the loader of the class that
 * declares it, so R and the support classes are found beside MainActivity.
 */
#include <jni.h>

static jint getRValue(JNIEnv *env, const char *className, const char *name)
{
	jclass cls = (*env)->FindClass(env, className);
	return (*env)->GetStaticIntField(env, cls, (*env)->GetStaticFieldID(env, cls, name, "I"));
}

static void callVoid(JNIEnv *env, jobject thiz, const char *name)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	(*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, name, "()V"));
}

/* super.onCreate, setContentView(R.layout.main), initView(), loadList() */
JNIEXPORT void JNICALL Java_valdero_kpa_unitystudio_MainActivity_onCreate(JNIEnv *env, jobject thiz, jobject savedInstanceState)
{
	jclass super = (*env)->FindClass(env, "android/support/v7/app/AppCompatActivity");
	jmethodID onCreate = (*env)->GetMethodID(env, super, "onCreate", "(Landroid/os/Bundle;)V");
	(*env)->CallNonvirtualVoidMethod(env, thiz, super, onCreate, savedInstanceState);
	if ((*env)->ExceptionCheck(env))
		return;
	jint layout = getRValue(env, "valdero/kpa/unitystudio/R$layout", "main");
	jclass cls = (*env)->GetObjectClass(env, thiz);
	(*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "setContentView", "(I)V"), layout);
	if ((*env)->ExceptionCheck(env))
		return;
	callVoid(env, thiz, "initView");
	if ((*env)->ExceptionCheck(env))
		return;
	callVoid(env, thiz, "loadList");
}

/* the main_menu item scans again; every item then goes on to AppCompatActivity */
JNIEXPORT jboolean JNICALL Java_valdero_kpa_unitystudio_MainActivity_onOptionsItemSelected(JNIEnv *env, jobject thiz, jobject item)
{
	jclass itemClass = (*env)->GetObjectClass(env, item);
	jint id = (*env)->CallIntMethod(env, item, (*env)->GetMethodID(env, itemClass, "getItemId", "()I"));
	if (id == getRValue(env, "valdero/kpa/unitystudio/R$id", "main_menu_refresh"))
	{
		callVoid(env, thiz, "loadList");
		if ((*env)->ExceptionCheck(env))
			return JNI_FALSE;
	}
	jclass super = (*env)->FindClass(env, "android/support/v7/app/AppCompatActivity");
	jmethodID method = (*env)->GetMethodID(env, super, "onOptionsItemSelected", "(Landroid/view/MenuItem;)Z");
	return (*env)->CallNonvirtualBooleanMethod(env, thiz, super, method, item);
}

/* the current Application's PackageManager.getInstalledApplications(0) */
JNIEXPORT jobject JNICALL Java_valdero_Utils_NativeMethod_getInstalledApplications(JNIEnv *env, jclass clazz)
{
	jclass thread = (*env)->FindClass(env, "android/app/ActivityThread");
	jobject app = (*env)->CallStaticObjectMethod(env, thread,
		(*env)->GetStaticMethodID(env, thread, "currentApplication", "()Landroid/app/Application;"));
	if (app == NULL)
		return NULL;
	jclass context = (*env)->FindClass(env, "android/content/Context");
	jobject pm = (*env)->CallObjectMethod(env, app,
		(*env)->GetMethodID(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;"));
	jclass pmClass = (*env)->FindClass(env, "android/content/pm/PackageManager");
	return (*env)->CallObjectMethod(env, pm,
		(*env)->GetMethodID(env, pmClass, "getInstalledApplications", "(I)Ljava/util/List;"), 0);
}
