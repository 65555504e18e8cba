/*
 * Runs three jobs in turn in onCreate, logging each result under TAG so that ExampleActivityTest
 * can compare the log line by line. The card steps must go in this order: find, open, reset, write
 * the card's bytes, then kk_ReadCard, which picks up those bytes and calls back onBackCallEvent.
 * The serial port is then written and read back twice, once as hex and once as a command line, and
 * last a pin and an ADC channel go through rkctrl.
 */
package com.ixvatro.plugins.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ixvatro.plugins.OnBackCall;
import com.ixvatro.plugins.card;
import com.ixvatro.plugins.rkctrl;
import com.ixvatro.plugins.serial;

import java.io.File;

/**
 * Example: an app's Activity using the library. It finds and opens the card reader whose port is
 * the Intent's extra "reader", reads a card and hears it in onBackCallEvent, writes and reads the
 * serial port in the extra "port", and sets pin 3 high and reads it and ADC channel 0.
 * ExampleActivityTest runs it under Robolectric on the stand-ins in stubs/.
 */
public class ExampleActivity extends Activity implements OnBackCall {
    /**
     * This is package-private so that ExampleActivityTest can pick out these log entries.
     */
    static final String TAG = "Example";
    /**
     * This stays null until onBackCallEvent runs; CardTest relies on that.
     */
    public String event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "reader" extra must be present, since new File(null) throws.
        File reader = new File(getIntent().getStringExtra("reader"));
        card kk = new card(this);
        Log.i(TAG, "kk_Find: " + kk.kk_Find(reader.getParent(), reader.getName(), ""));
        Log.i(TAG, "kk_open: " + kk.kk_open(reader.getPath()));
        Log.i(TAG, "kk_Reset: " + kk.kk_Reset(1000));
        // On a loopback line the card's bytes are presented by writing them to the reader's port.
        Log.i(TAG, "serialwrite: " + kk.serialwrite("04A1B2C3"));
        Log.i(TAG, "kk_ReadCard: " + kk.kk_ReadCard("OnJniEvent", 1000));
        // The reader is closed before the serial part opens its own port.
        kk.kk_close();

        serial port = new serial();
        int fd = port.open(getIntent().getStringExtra("port"));
        // Logging "ok" for any positive fd keeps the log the same whatever number open returns.
        Log.i(TAG, "open: " + (fd > 0 ? "ok" : fd));
        Log.i(TAG, "write: " + port.write(fd, "0A1B"));
        // The two bytes written come back and print as "0a1b".
        Log.i(TAG, "read: " + serial.byte2HexString(port.read(fd, 1000)));
        Log.i(TAG, "write_cmd_line: " + port.write_cmd_line(fd, "AT"));
        // Here write_cmd_line has sent "AT" plus CRLF, 4 bytes; the CRLF is shown as visible
        // escapes so that it stays one log line.
        Log.i(TAG, "read: " + new String(port.read(fd, 1000)).replace("\r\n", "\\r\\n"));
        port.close(fd);

        rkctrl io = new rkctrl();
        Log.i(TAG, "exec_io_cmd(3, 1): " + io.exec_io_cmd(3, 1));
        Log.i(TAG, "get_io_status(3): " + io.get_io_status(3));
        Log.i(TAG, "get_adc_status(0): " + io.get_adc_status(0));
    }

    @Override
    public void onBackCallEvent(int code, String data) {
        // A code of 0 with data 04a1b2c3 becomes "0, 04a1b2c3".
        event = code + ", " + data;
        Log.i(TAG, "onBackCallEvent: " + event);
    }
}
