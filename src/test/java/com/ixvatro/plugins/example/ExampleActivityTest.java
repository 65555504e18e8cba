/*
 * Makes the pin and ADC files and two FIFOs, starts ExampleActivity with the FIFOs' paths as
 * extras, and compares its whole log with the expected list.
 */
package com.ixvatro.plugins.example;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixvatro.plugins.Loopback;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Runs the example on FIFOs and RKCTRL_ROOT files, printing its log: each job of the library. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    @Test
    public void readsCardSerialPinAndAdc() throws Exception {
        // This prints the log to standard output as well as keeping it for the check.
        ShadowLog.stream = System.out;
        Loopback.sysfs("class/gpio/gpio3/value", "0");
        // These files must exist before onCreate runs; the 512 written here comes back from
        // get_adc_status(0).
        Loopback.sysfs("bus/iio/devices/iio:device0/in_voltage0_raw", "512");
        Intent intent = new Intent()
                .putExtra("reader", Loopback.fifo("ttyS1"))
                .putExtra("port", Loopback.fifo("ttyS2"));
        // setup runs onCreate, so every library call has happened when it returns.
        Robolectric.buildActivity(ExampleActivity.class, intent).setup();

        List<String> log = ShadowLog.getLogsForTag(ExampleActivity.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
        // The callback entry comes before kk_ReadCard's result, so the event is delivered during
        // that call, with its hex in lowercase.
        assertEquals(List.of("kk_Find: 1", "kk_open: 0", "kk_Reset: 0", "serialwrite: 4",
                "onBackCallEvent: 0, 04a1b2c3", "kk_ReadCard: 1",
                "open: ok", "write: 2", "read: 0a1b", "write_cmd_line: 4", "read: AT\\r\\n",
                "exec_io_cmd(3, 1): 0", "get_io_status(3): 1", "get_adc_status(0): 512"), log);
    }
}
