/*
 * Stand-in for the board's GPIO/ADC driver (librkctrl), which can't be had here: only the natives
 * that com.ixvatro.plugins.rkctrl calls, working on sysfs-style files under $RKCTRL_ROOT (/sys
 * when unset).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static const char *root(void) {
    const char *r = getenv("RKCTRL_ROOT");
    return r ? r : "/sys";
}

/* The number in the file, or -1 when it can't be read. */
static int read_number(const char *path) {
    FILE *f = fopen(path, "r");
    int v = -1;
    if (f == NULL)
        return -1;
    if (fscanf(f, "%d", &v) != 1)
        v = -1;
    fclose(f);
    return v;
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_rkctrl_hwdevices_1exec_1io_1cmd(JNIEnv *env, jobject thiz, jint gpio, jint cmd) {
    char path[4096];
    snprintf(path, sizeof path, "%s/class/gpio/gpio%d/value", root(), gpio);
    FILE *f = fopen(path, "w");
    if (f == NULL)
        return -1;
    int ok = fprintf(f, "%d\n", cmd) > 0;
    return fclose(f) == 0 && ok ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_rkctrl_hwdevices_1get_1io_1status(JNIEnv *env, jobject thiz, jint gpio) {
    char path[4096];
    snprintf(path, sizeof path, "%s/class/gpio/gpio%d/value", root(), gpio);
    return read_number(path);
}

JNIEXPORT jint JNICALL Java_com_ixvatro_plugins_rkctrl_hwdevices_1get_1adc_1status(JNIEnv *env, jobject thiz, jint adc) {
    char path[4096];
    snprintf(path, sizeof path, "%s/bus/iio/devices/iio:device0/in_voltage%d_raw", root(), adc);
    return read_number(path);
}
