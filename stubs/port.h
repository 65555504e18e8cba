/*
 * Stand-in port code shared by stubs/serialport.c and stubs/card.c, the stand-ins for the vendor's
 * serial and card-reader drivers. A port is any path opened read-write; a FIFO gives back what
 * was written to it, like a serial line with TX wired to RX.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/select.h>
#include <termios.h>
#include <unistd.h>

/* Opens path read-write with no controlling tty, raw where it is a tty; the descriptor or -1. */
static int port_open(JNIEnv *env, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, p);
    struct termios t;
    if (fd >= 0 && isatty(fd) && tcgetattr(fd, &t) == 0) {
        cfmakeraw(&t);
        tcsetattr(fd, TCSANOW, &t);
    }
    return fd;
}

/* Writes len bytes of data, then end (which may be NULL); how many went out, or -1. */
static int port_write(JNIEnv *env, int fd, jbyteArray data, jint len, const char *end) {
    size_t tail = end ? strlen(end) : 0;
    char *buf = malloc(len + tail + 1);
    if (buf == NULL)
        return -1;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) buf);
    memcpy(buf + len, end ? end : "", tail);
    int n = write(fd, buf, len + tail);
    free(buf);
    return n;
}

/* select() on fd for input: 1 ready, 0 none in time, -1 error. */
static int port_select(int fd, int sec, int usec) {
    fd_set set;
    FD_ZERO(&set);
    FD_SET(fd, &set);
    struct timeval tv = { sec, usec };
    return select(fd + 1, &set, NULL, NULL, &tv);
}

/* Waits up to timeout ms and reads what arrived into buf; how many bytes, 0 when none did, -1 on error. */
static int port_wait_read(int fd, char *buf, size_t size, int timeout) {
    int n = port_select(fd, timeout / 1000, timeout % 1000 * 1000);
    return n > 0 ? read(fd, buf, size) : n;
}

/* As port_wait_read, as a byte array: empty when nothing arrived, NULL on error. */
static jbyteArray port_read(JNIEnv *env, int fd, int timeout) {
    char buf[1024];
    int n = port_wait_read(fd, buf, sizeof buf, timeout);
    if (n < 0)
        return NULL;
    jbyteArray r = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, r, 0, n, (jbyte *) buf);
    return r;
}
