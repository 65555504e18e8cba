/*
 * Tests rkctrl's pin writes and reads, its ADC reads, getUUID and String2Byte against files under
 * RKCTRL_ROOT.
 */
package com.ixvatro.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** rkctrl on files under RKCTRL_ROOT; a pin set high and an ADC read run in ExampleActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class RkctrlTest {
    private final rkctrl io = new rkctrl();

    @Test
    public void pinSetHighThenLowReadsBack() throws Exception {
        // The pin's value file must exist first; exec_io_cmd writes it and get_io_status reads it
        // back.
        Loopback.sysfs("class/gpio/gpio5/value", "0");
        assertEquals(0, io.exec_io_cmd(5, 1));
        assertEquals(1, io.get_io_status(5));
        assertEquals(0, io.exec_io_cmd(5, 0));
        assertEquals(0, io.get_io_status(5));
    }

    @Test
    public void pinOrChannelWithoutFileGivesMinusOne() {
        // No test makes files for number 99, so all three calls give -1.
        assertEquals(-1, io.exec_io_cmd(99, 1));
        assertEquals(-1, io.get_io_status(99));
        assertEquals(-1, io.get_adc_status(99));
    }

    @Test
    public void uuidDiffersFromCallToCall() {
        String first = io.getUUID();
        // The round trip through UUID.fromString proves the text is in canonical form.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, io.getUUID());
    }

    @Test
    public void string2BytePadsOddLengthHex() {
        // The odd-length "1bc" is padded in front to "01bc", giving 0x01 and 0xBC.
        assertArrayEquals(new byte[] {0x01, (byte) 0xBC}, rkctrl.String2Byte("1bc"));
    }
}
