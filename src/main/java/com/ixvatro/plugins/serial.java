/*
 * Wraps a native serial-port library that works on integer file descriptors returned by open.
 * Callers open a path, pass the returned fd to the write, read and select methods, and finally
 * close it. Each wrapper refuses an fd of zero or below, returning -1 (or null from read) without
 * calling native code, and otherwise returns the native result. Data can be sent either as the raw
 * bytes of a string or as hex text parsed by String2Byte.
 */
package com.ixvatro.plugins;

import android.util.Log;

public class serial{
    static{
        try { System.loadLibrary("kkutils"); }
        catch (UnsatisfiedLinkError errormsg) { Log.d("Debug", "usb library kkutils not found!"); }
        try { System.loadLibrary("serialport"); }
        catch (UnsatisfiedLinkError e) { Log.d("Debug", "serial library not found!");}
    };
    public int open(String path){
        // An empty path gives -1; otherwise the native fd or error code is passed back unchanged.
        if(path.length() <= 0)
            return -1;
        int fd = serial_open(path);
        return fd;
    }
    public void close(int fd){
        serial_close(fd);
    }

    public int writestring(int fd,String data){
        if(fd <= 0 ||data.length() <= 0)
            return -1;
        // Sends the string's bytes in the platform default charset without any hex parsing.
        byte[] _byte = data.getBytes();
        int len = _byte.length;
        int r = serial_write(fd,_byte,len);
        return r;
    }

    public int write(int fd,String data){
        if(fd <= 0 || data.length() <= 0)
            return -1;
        // Hex text is parsed first, so "1B40" sends the two bytes 0x1B and 0x40. A non-hex pair
        // throws NumberFormatException.
        byte[] _byte = String2Byte(data);
        int len = _byte.length;
        if(len <= 0)
            return -2;
        int r = serial_write(fd,_byte,len);
        return r;
    }

    public int write_cmd_line(int fd,String data){
        if(fd <= 0 ||data.length() <= 0)
            return -1;
        byte[] _byte = data.getBytes();
        int len = _byte.length;
        // Uses the same raw-byte conversion as writestring, but hands the bytes to the native
        // command-line sender.
        int r = serial_cmd_line(fd,_byte,len);
        return r;
    }
    public byte[] read(int fd,int timeout){
        if(fd <= 0)
            return null;
        return serial_read(fd,timeout);
    }
    public int select(int fd,int sec,int usec){
        if(fd <= 0)
            return -1;
        return serial_select(fd,sec,usec);
    }
    public static byte[] String2Byte(String hexString){
        StringBuffer strData = new StringBuffer();
        // Odd-length input is padded with a leading zero, so "F" becomes {0x0F}.
        if (hexString.length() % 2 == 1) {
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
    public static String byte2HexString(byte []b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking removes sign extension, so -1 becomes "ff". A single hex digit is
            // zero-padded to keep two characters per byte.
            String stmp = Integer.toHexString(b[i] & 0xFF);
            if (stmp.length() == 1) {
                sb.append("0" + stmp);
            } else {
                sb.append(stmp);
            }
        }
        return sb.toString();
    }

    public native int serial_open(String path);
    public native void serial_close(int fd);
    public native byte[] serial_read(int fd,int timeout);
    public native int serial_write(int fd,byte[] data,int len);
    public native int serial_select(int fd,int sec,int usec);

    public native int zkb_open(int fd,int id);
    public native int hw_data_write(int fd,int addr,byte[] data,int len);
    public native byte[] hw_data_read(int fd,int addr,int len);
    public native int serial_send_cmd(int fd,byte[] pkt,int len);
    public native int serial_read_park(int fd,int timeout);

    public native int serial_send_device(int fd,byte[] pkt,int len);
    public native byte[] serial_read_device(int fd,int timeout);
    public native int serial_cmd_line(int fd,byte[] data,int len);

    public native int io_open(int fd,int addr,int len);
    public native int door_open(int fd,int addr,int len);
}
