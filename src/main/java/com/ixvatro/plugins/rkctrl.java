/*
 * Exposes native GPIO and ADC access through thin wrappers that pass the id straight to the native
 * call and return its result unchanged. It also offers a random UUID helper and a hex-string
 * parser.
 */
package com.ixvatro.plugins;

import android.util.Log;

import java.util.UUID;

public class rkctrl{
    static{
        try { System.loadLibrary("rkctrl"); }
        catch (UnsatisfiedLinkError e) { Log.d("Debug", "rkctrl library not found!");}
    };
    public int exec_io_cmd(int gpioid,int cmd){
        int r = hwdevices_exec_io_cmd(gpioid,cmd);
        return  r;
    }
    public int get_io_status(int gpioid){
        int r = hwdevices_get_io_status(gpioid);
        return  r;
    }

    public int get_adc_status(int adcid){
        int r = hwdevices_get_adc_status(adcid);
        return  r;
    }

    public String getUUID () {
        // Returns a fresh random version 4 UUID string on each call.
        return UUID.randomUUID().toString();
    }
    // 字符串到字节
    public static byte[] String2Byte(String hexString) {
        StringBuffer strData = new StringBuffer();
        // Odd-length input gets a leading zero, so "ABC" is parsed as "0ABC", giving {0x0A, 0xBC}.
        if (hexString.length() % 2 == 1)
        {
            strData.append("0"+hexString);
        }
        else
            strData.append(hexString);
        byte[] ret = new byte[strData.length() / 2];
        for (int i = 0; i < strData.length(); i += 2) {
            ret[i / 2] = Integer.decode("0x" + strData.substring(i, i + 2)).byteValue();
        }
        return ret;
    }

    public native int hwdevices_exec_io_cmd(int gpioId,int cmd);
    public native int hwdevices_get_io_status(int gpioId);
    public native int hwdevices_get_adc_status(int adcId);
}
