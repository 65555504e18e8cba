/*
 * Stand-in for the vendor's serial-port driver (libserialport), which can't be had here: only the
 * natives that com.ixvatro.plugins.serial calls, working on the path they are given (see port.h).
 */
#include "port.h"

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_serial_serial_1open(JNIEnv *env, jobject thiz, jstring path) {
    return port_open(env, path);
}

JNIEXPORT void JNICALL Java_com_ixvatro_plugins_serial_serial_1close(JNIEnv *env, jobject thiz, jint fd) {
    close(fd);
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_serial_serial_1write(JNIEnv *env, jobject thiz, jint fd, jbyteArray data, jint len) {
    return port_write(env, fd, data, len, NULL);
}

/* One command line: the bytes ended by "\r\n". */
JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_serial_serial_1cmd_1line(JNIEnv *env, jobject thiz, jint fd, jbyteArray data, jint len) {
    return port_write(env, fd, data, len, "\r\n");
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_serial_serial_1select(JNIEnv *env, jobject thiz, jint fd, jint sec, jint usec) {
    return port_select(fd, sec, usec);
}

JNIEXPORT jbyteArray JNICALL Java_com_ixvatro_plugins_serial_serial_1read(JNIEnv *env, jobject thiz, jint fd, jint timeout) {
    return port_read(env, fd, timeout);
}
