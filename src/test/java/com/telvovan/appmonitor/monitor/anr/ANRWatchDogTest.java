/*
 * Checks that the ANR watchdog, with a 500 ms interval, stays quiet while the main looper keeps
 * draining its messages, and reports once the main thread stops doing so. The first loop idles the
 * looper every 50 ms for about 1.5 s, three intervals. The second loop only sleeps, so the main
 * thread is blocked and the reported error must carry this test method in its stack trace.
 */
package com.telvovan.appmonitor.monitor.anr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ANRWatchDogTest {

    @Test
    public void reportsOnlyAMainThreadThatLetsTheIntervalPass() throws Exception {
        AtomicReference<ANRError> anr = new AtomicReference<>();
        ANRWatchDog watchDog = new ANRWatchDog(500).setANRListener(anr::set);
        watchDog.start();
        for (int i = 0; i < 30; i++) { // the main thread keeps handling its messages
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(anr.get());

        // the main thread is stuck here: reported after an interval, or a few on a busy machine
        for (int i = 0; i < 100 && anr.get() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(anr.get());
        assertTrue(Arrays.toString(anr.get().getStackTrace()).contains("reportsOnlyAMainThreadThatLetsTheIntervalPass"));
        // Waits at most 1 s for the watchdog thread; the test does not fail if it is still running
        // then.
        watchDog.join(1000);
    }
}
