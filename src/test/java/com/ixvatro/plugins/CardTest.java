/*
 * Tests card against a loopback FIFO that is made fresh before each test and closed after it. Each
 * test opens the reader's port and checks return codes: counts for writes and reads, 0 for
 * success, 1 for a missing reader and -1 for arguments out of range. The events test looks at the
 * activity's event field, which only a callback can set.
 */
package com.ixvatro.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixvatro.plugins.example.ExampleActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** card on a loopback FIFO; a card read reaching the Activity runs in ExampleActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * The activity is only built and never created, so its onCreate, which needs the "reader"
     * extra, never runs here.
     */
    private final ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).get();
    private final card kk = new card(activity);
    private String reader;

    @Before
    public void makeReader() throws Exception {
        // Loopback.fifo deletes any earlier FIFO first, so no bytes carry over from one test to
        // the next.
        reader = Loopback.fifo("reader");
    }

    @After
    public void close() {
        // This also runs after tests whose kk_open failed or was never called.
        kk.kk_close();
    }

    @Test
    public void textGoesOverTheReadersPort() {
        assertEquals(0, kk.kk_open(reader));
        assertEquals(2, kk.serialwritestring("hi"));
        // This returns 1 because "hi" is already waiting: the FIFO, opened read-write, reads back
        // its own writes.
        assertEquals(1, kk.serialselect(0, 0));
        assertEquals("hi", new String(kk.serialread(1000)));
    }

    @Test
    public void noCardInTimeGivesZeroAndNoEvent() {
        assertEquals(0, kk.kk_open(reader));
        // Nothing was written, so the 10 timeout passes with result 0 and no callback.
        assertEquals(0, kk.kk_ReadCard("OnJniEvent", 10));
        assertNull(activity.event);
    }

    @Test
    public void missingReaderGivesFailures() {
        // The directory has no entry named "nothing", so kk_Find returns 0.
        assertEquals(0, kk.kk_Find(new File(reader).getParent(), "nothing", ""));
        assertEquals(1, kk.kk_open(reader + ".missing"));
        assertEquals(1, kk.kk_Reset(0));
    }

    @Test
    public void argumentsOutsideTheirRangeAreRefused() {
        assertEquals(-1, kk.kk_open(null));
        assertEquals(-1, kk.kk_Find(null, "reader", ""));
        assertEquals(0, kk.kk_open(reader));
        assertEquals(-1, kk.kk_Reset(-1));
        assertEquals(-1, kk.kk_Reset(30001));
        // 30000 is accepted, while -1 and 30001 just beside it are refused.
        assertEquals(0, kk.kk_Reset(30000));
        assertEquals(-1, kk.kk_ReadCard("", 0));
        assertEquals(-1, kk.kk_ReadCard("OnJniEvent", 30001));
        assertEquals(-1, kk.serialwrite(""));
        // serialwrite refuses "" and the three-character "ABC", while the two-character "04" below
        // writes one byte.
        assertEquals(-1, kk.serialwrite("ABC"));
        assertEquals(-1, kk.serialwritestring(""));
    }

    @Test
    public void eventsAreDroppedWithoutAnOnBackCallActivity() {
        // Activity does not implement OnBackCall, so the read still returns 1 but its event has
        // nowhere to go.
        card plain = new card(Robolectric.buildActivity(Activity.class).get());
        assertEquals(0, plain.kk_open(reader));
        assertEquals(1, plain.serialwrite("04"));
        assertEquals(1, plain.kk_ReadCard("OnJniEvent", 1000));
        // A direct OnJniEvent on a card built with null must not throw.
        new card(null).OnJniEvent(0, "04");
    }
}
