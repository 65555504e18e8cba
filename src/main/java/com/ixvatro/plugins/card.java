/*
 * Wraps native card-reader and serial routines for an Android activity and turns their raw results
 * into small status codes. The constructor stores the activity, and events reach it through
 * OnJniEvent when it implements OnBackCall. Each kk_ method checks its arguments and returns -1 on
 * bad input before any native call, then folds the native result to 0 or 1. The serial helpers
 * send either plain string bytes or hex-parsed bytes, using the static hex converters.
 */
package com.ixvatro.plugins;

import android.app.Activity;
import android.util.Log;

public class card {
    static{
        // Both libraries load when the class initializes. A missing one is only logged, so the
        // class still loads, but its native methods then throw UnsatisfiedLinkError when called.
        try { System.loadLibrary("kkutils"); }
        catch (UnsatisfiedLinkError errormsg) { Log.d("Debug", "usb library kkutils not found!"); }
        try { System.loadLibrary("card"); }
        catch (UnsatisfiedLinkError e) { Log.d("Debug", "kkcard library not found!");}
    };
    /**
     * Held only for OnJniEvent. When it is null, events are dropped.
     */
    Activity ctx = null;
    public card(Activity _ctx){
        ctx =_ctx;
    }
    /**
     * Delivers the code and message only if the activity implements OnBackCall; otherwise the
     * event is silently ignored.
     */
    public void OnJniEvent(int code, String msg){
        if(ctx!=null && ctx instanceof  OnBackCall) {
            OnBackCall listener = (OnBackCall) ctx;
            listener.onBackCallEvent(code, msg);
        }
    }
    public int kk_open(String arg){
        if(arg == null)
            return -1;
        // A native 0 becomes 0 and any other native result becomes 1. A null arg gives -1 without
        // any native call.
        int r = Open(arg);
        if(r == 0)
            return 0;
        return 1;
    }

    public int kk_Find(String path,String filter,String arg){
        if(path == null || arg == null || filter == null)
            return -1;
        String r = Find(path,filter,arg);
        // Any occurrence of "true" in the native reply counts as found, so "found=true" gives 1.
        if(r.indexOf("true")>=0)
            return 1;
        return 0;
    }

    public void kk_close(){
        Close();
    }

    public int kk_Reset(int timeout){
        // Timeouts outside 0 to 30000 are refused with -1 before the native call.
        if(timeout < 0 || timeout > 30000)
            return -1;
        String r = Reset(timeout);
        // An empty reply means success (0); any non-empty text gives 1.
        if("".equals(r))
            return 0;
        return 1;
    }

    public int kk_ReadCard(String callback, int timeout){
        if("".equals(callback) || timeout < 0 || timeout > 30000)
            return -1;
        int r = ReadCard(callback, timeout);
        // A positive native result maps to 1; zero or negative maps to 0.
        if(r > 0)
            return 1;
        return 0;
    }

    public int serialwritestring(String data){
        if(data.length() <= 0)
            return -1;
        // Uses the platform default charset, so the text is sent as-is and not parsed as hex.
        byte[] _byte = data.getBytes();
        int len = _byte.length;
        int r = serial_write(_byte,len);
        return r;

    }


    public int serialwrite(String data){
        if(data.length() <= 0)
            return -1;
        // Hex text such as "0A1F" becomes {0x0A, 0x1F}. An odd-length string makes String2Byte
        // return null, which is reported as -1.
        byte[] _byte = String2Byte(data);
        if(_byte == null)
            return -1;
        int len = _byte.length;
        int r = serial_write(_byte,len);
        return r;

    }

    public byte[] serialread(int timeout){
        return serial_read(timeout);
    }
    public int serialselect(int sec,int usec){
        return serial_select(sec,usec);
    }
    public native String Find(String path,String filter,String arg);

    public native int Open(String arg);
    public native void Close();
    public native String Reset(int timeout);
    public native int ReadCard(String callback, int timeout);

    public native int RFM_13_Ring(int port);
    public native int RFM_13_ReadGuid(int port);
    public native int RFM_13_ReadCard(int port,int sector,int block);
    public native int RFM_13_WriteCard(int port,byte[] key,int keyLen,byte[] data,int dataLen,byte[] buf,int bufLen);

    public native int MF_30_ReadCard(int port,int nSector,int nBlock);
    public native int MF_30_WriteCard(int port,int nBlock,byte[] data,int len);
    public native int MF_30_ReadGuid(int port);
    public native int MF_30_GetVer(int port);
    public native int MF_30_ReadCardbyPwd(int port,int nSector,byte[] key,int len,int keymode);

    public native int CPU_Reset(int port);
    public native int CPU_PowerOn(int type);
    public native int CPU_PowerOff(int port);
    public native int CPU_Apdu(byte[] apdu,int apduLen,int respLen);

    public native int M1_Ring();
    public native int M1_ReadSn(int port);
    public native int M1_ReadBlock(int nBlock,int keytype);
    public native int M1_LoadKey(byte[] key,int keytype);
    public native int M1_WriteBlock(int block,byte[] data,int dataLen,int pattern);
    public native int M1_ReadSector(int nSector,int pattern);

    public native byte[] serial_read(int timeout);
    public native int serial_write(byte[] data,int len);
    public native int serial_select(int sec,int usec);

    public static byte[] String2Byte(String hexString){
        // Odd lengths are rejected with null rather than padded with a leading zero.
        if (hexString.length() % 2 == 1) {
            return null;
        }

        byte[] ret = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            // Each two-character pair is decoded as hex. A non-hex pair makes Integer.decode throw
            // NumberFormatException.
            ret[i / 2] = Integer.decode("0x" + hexString.substring(i, i + 2)).byteValue();
        }
        return ret;
    }
    public static String byte2HexString(byte []b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF removes sign extension, so byte -16 becomes "f0". A single digit
            // gets a leading zero, so 5 gives "05", and all output is lowercase.
            String stmp = Integer.toHexString(b[i] & 0xFF);
            if (stmp.length() == 1) {
                sb.append("0" + stmp);
            } else {
                sb.append(stmp);
            }
        }
        return sb.toString();
    }
}
