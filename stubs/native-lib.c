/*
 * Stand-in for native-lib, the probe's native library (driver, image kernel, DICOM, presets).
 * The real library can't be had and is not rebuilt here. This one holds only the natives the
 * app calls and does no device work: it answers the version handshake, keeps parameters, reads
 * the board id, probe type and mode from Java system properties (native-lib.boardId,
 * native-lib.probeType, native-lib.mode; 0 when unset), sends events back through the Java
 * callbacks, and refuses every licence and DICOM feature check.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_bradatra_leltekultrasound_LelJNI_##name

/* The kernel version this app build pairs with (DeviceConnActivity.versionName). */
static const char *C_VERSION = "1.0.0";
static const jint EVENT_SUM = 773;
static const jint PARAM_ID_MAX = 6717; /* CommonId.IdSum() */

static jobject jni_ref;

#define MAX_PARAMS 4096
static struct { jint id, index; jfloat value; } params[MAX_PARAMS];
static int param_count;

static jint setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    jint result = (jint) strtol(chars, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return result;
}

static void set_param(jint id, jint index, jfloat value) {
    for (int i = 0; i < param_count; i++) {
        if (params[i].id == id && params[i].index == index) {
            params[i].value = value;
            return;
        }
    }
    if (param_count < MAX_PARAMS) {
        params[param_count].id = id;
        params[param_count].index = index;
        params[param_count++].value = value;
    }
}

JNIEXPORT void JNICALL FN(setJniRef)(JNIEnv *env, jclass cls, jobject ref) {
    if (jni_ref != NULL) (*env)->DeleteGlobalRef(env, jni_ref);
    jni_ref = (*env)->NewGlobalRef(env, ref);
}

/* Sends an event the way the device does: system, info or scan callback by code range. */
JNIEXPORT void JNICALL FN(notifyListener)(JNIEnv *env, jobject thiz, jint action, jfloat addinfo) {
    jobject target = jni_ref != NULL ? jni_ref : thiz;
    const char *callback;
    if (action >= 100 && action <= 109) callback = "onCallbackSysJNI";
    else if ((action >= 200 && action <= 206) || (action >= 40001 && action <= 40004)) callback = "onCallbackInfoJNI";
    else if (action >= 400 && action <= 461) callback = "onCallbackScanJNI";
    else return;
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID method = (*env)->GetMethodID(env, cls, callback, "(IF)V");
    (*env)->CallVoidMethod(env, target, method, action, addinfo);
}

JNIEXPORT jstring JNICALL FN(LelGetCVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, C_VERSION);
}

JNIEXPORT jint JNICALL FN(LelGetEventSum)(JNIEnv *env, jclass cls) { return EVENT_SUM; }

JNIEXPORT jint JNICALL FN(LelGetParamIdMAX)(JNIEnv *env, jclass cls) { return PARAM_ID_MAX; }

JNIEXPORT jint JNICALL FN(LelGetBoardID)(JNIEnv *env, jclass cls) {
    return setting(env, "native-lib.boardId");
}

JNIEXPORT jint JNICALL FN(LelGetProbeTypeJNI)(JNIEnv *env, jobject thiz, jboolean flag) {
    return setting(env, "native-lib.probeType");
}

JNIEXPORT jint JNICALL FN(LelGetMode)(JNIEnv *env, jobject thiz) {
    return setting(env, "native-lib.mode");
}

JNIEXPORT void JNICALL FN(LelSetParam)(JNIEnv *env, jobject thiz, jint id, jint index, jfloat value) {
    set_param(id, index, value);
}

JNIEXPORT jfloat JNICALL FN(LelGetParam)(JNIEnv *env, jobject thiz, jint id, jint index) {
    for (int i = 0; i < param_count; i++) {
        if (params[i].id == id && params[i].index == index) return params[i].value;
    }
    return 0;
}

/* Keeps the values at index, index + 1, ... */
JNIEXPORT jboolean JNICALL FN(LelSetParamArray)(JNIEnv *env, jobject thiz, jint id, jint index, jfloatArray values) {
    jsize n = (*env)->GetArrayLength(env, values);
    jfloat *v = (*env)->GetFloatArrayElements(env, values, NULL);
    for (jsize i = 0; i < n; i++) set_param(id, index + i, v[i]);
    (*env)->ReleaseFloatArrayElements(env, values, v, JNI_ABORT);
    return JNI_TRUE;
}

/* The stand-in has no timers to calibrate. */
JNIEXPORT jfloat JNICALL FN(LelGetTimerGlobalCalInfo)(JNIEnv *env, jclass cls, jint timer, jint info) {
    return 0;
}

/* Licence and DICOM feature checks stay in force: the stand-in holds no licence. */
JNIEXPORT jboolean JNICALL FN(LelGetSoftwareLicenceAvailable)(JNIEnv *env, jclass cls, jint type) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(LelGetDICOMFeatureType)(JNIEnv *env, jobject thiz, jstring feature) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(LelResetDICOM)(JNIEnv *env, jobject thiz, jstring path) {
}

/* No DICOM writer here: 0 is the failed status (1 means written). */
JNIEXPORT jint JNICALL FN(LelSetDICOM)(JNIEnv *env, jobject thiz, jobject image, jobjectArray tags,
                                       jint width, jint height, jstring path) {
    return 0;
}

/* Knows no key: returns the bytes it was given. */
JNIEXPORT jbyteArray JNICALL FN(getPasswordByeArray)(JNIEnv *env, jclass cls, jstring defaultPassword) {
    const char *chars = (*env)->GetStringUTFChars(env, defaultPassword, NULL);
    jsize n = (jsize) strlen(chars);
    jbyteArray result = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, result, 0, n, (const jbyte *) chars);
    (*env)->ReleaseStringUTFChars(env, defaultPassword, chars);
    return result;
}
