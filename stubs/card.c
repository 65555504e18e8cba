/*
 * Stand-in for the vendor's card-reader driver (libcard), which can't be had here: only the natives
 * that com.ixvatro.plugins.card calls. The reader is a port opened by path (see port.h); a card's
 * bytes arriving on it are the card being read.
 */
#include "port.h"
#include <dirent.h>
#include <stdio.h>

static int reader = -1;

/* "true:<path>/<name>" for the first entry of folder path whose name starts with filter, else "false". */
JNIEXPORT jstring JNICALL Java_com_ixvatro_plugins_card_Find(JNIEnv *env, jobject thiz, jstring path, jstring filter, jstring arg) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    const char *f = (*env)->GetStringUTFChars(env, filter, NULL);
    char r[4096];
    strcpy(r, "false");
    DIR *dir = opendir(p);
    struct dirent *e;
    while (dir && (e = readdir(dir)) != NULL) {
        if (strncmp(e->d_name, f, strlen(f)) == 0) {
            snprintf(r, sizeof r, "true:%s/%s", p, e->d_name);
            break;
        }
    }
    if (dir)
        closedir(dir);
    (*env)->ReleaseStringUTFChars(env, path, p);
    (*env)->ReleaseStringUTFChars(env, filter, f);
    return (*env)->NewStringUTF(env, r);
}

JNIEXPORT void JNICALL Java_com_ixvatro_plugins_card_Close(JNIEnv *env, jobject thiz) {
    if (reader >= 0)
        close(reader);
    reader = -1;
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_card_Open(JNIEnv *env, jobject thiz, jstring arg) {
    Java_com_ixvatro_plugins_card_Close(env, thiz);
    reader = port_open(env, arg);
    return reader < 0 ? -1 : 0;
}

/* Discards the input pending on the reader's port: "" when done, an error text with no reader open. */
JNIEXPORT jstring JNICALL Java_com_ixvatro_plugins_card_Reset(JNIEnv *env, jobject thiz, jint timeout) {
    if (reader < 0)
        return (*env)->NewStringUTF(env, "reader not open");
    char buf[256];
    while (port_select(reader, 0, 0) > 0 && read(reader, buf, sizeof buf) > 0)
        ;
    return (*env)->NewStringUTF(env, "");
}

/*
 * Waits up to timeout ms for a card's bytes and hands them, as lowercase hex text with code 0, to
 * the method named callback on this card object; how many bytes were read, 0 when none came, -1
 * with no reader open or no callback.
 */
JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_card_ReadCard(JNIEnv *env, jobject thiz, jstring callback, jint timeout) {
    if (reader < 0 || callback == NULL)
        return -1;
    char b[1024], hex[2 * sizeof b + 1];
    int n = port_wait_read(reader, b, sizeof b, timeout);
    if (n <= 0)
        return n;
    for (int i = 0; i < n; i++)
        sprintf(hex + 2 * i, "%02x", (unsigned char) b[i]);
    const char *name = (*env)->GetStringUTFChars(env, callback, NULL);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), name, "(ILjava/lang/String;)V");
    (*env)->ReleaseStringUTFChars(env, callback, name);
    if (m == NULL)
        return -1;
    (*env)->CallVoidMethod(env, thiz, m, 0, (*env)->NewStringUTF(env, hex));
    return n;
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_card_serial_1write(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    return port_write(env, reader, data, len, NULL);
}

JNIEXPORT jbyteArray JNICALL Java_com_ixvatro_plugins_card_serial_1read(JNIEnv *env, jobject thiz, jint timeout) {
    return port_read(env, reader, timeout);
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_card_serial_1select(JNIEnv *env, jobject thiz, jint sec, jint usec) {
    return port_select(reader, sec, usec);
}
