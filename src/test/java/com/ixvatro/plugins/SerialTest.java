/*
 * Tests serial on a FIFO opened before each test and closed after it, with fd being what open
 * returned. A write and then a select and read on the same fd show the loopback, and the refusal
 * test checks that bad paths, bad fds and empty data give -1 or null.
 */
package com.ixvatro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** serial on a loopback FIFO; its hex and command-line round trip runs in ExampleActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    private final serial port = new serial();
    private int fd;

    @Before
    public void open() throws Exception {
        fd = port.open(Loopback.fifo("serial"));
    }

    @After
    public void close() {
        port.close(fd);
    }

    @Test
    public void selectSeesTextWrittenWithWritestring() {
        // Nothing has been written yet, so select returns 0.
        assertEquals(0, port.select(fd, 0, 0));
        assertEquals(5, port.writestring(fd, "hello"));
        assertEquals(1, port.select(fd, 0, 0));
        assertEquals("hello", new String(port.read(fd, 1000)));
        // Once the data is read, a further read gives an empty array, not the null that a bad fd
        // gives.
        assertEquals(0, port.read(fd, 10).length);
    }

    @Test
    public void emptyPathBadFdAndEmptyDataAreRefused() {
        assertEquals(-1, port.open(""));
        // fd 0 is refused just as -1 is.
        assertEquals(-1, port.write(0, "0A"));
        assertEquals(-1, port.writestring(-1, "x"));
        assertEquals(-1, port.write_cmd_line(0, "AT"));
        assertNull(port.read(0, 10));
        assertEquals(-1, port.select(0, 0, 0));
        // Empty data is refused even on the open fd.
        assertEquals(-1, port.write(fd, ""));
        assertEquals(-1, port.writestring(fd, ""));
        assertEquals(-1, port.write_cmd_line(fd, ""));
    }
}
