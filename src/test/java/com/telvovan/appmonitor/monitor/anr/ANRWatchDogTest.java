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
        ANRWatchDog watchDog = new ANRWatchDog(300).setANRListener(anr::set);
        watchDog.start();
        for (int i = 0; i < 12; i++) { // the main thread keeps handling its messages
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(anr.get());

        Thread.sleep(1500); // the main thread is stuck here, several intervals on a busy machine
        assertNotNull(anr.get());
        assertTrue(Arrays.toString(anr.get().getStackTrace()).contains("reportsOnlyAMainThreadThatLetsTheIntervalPass"));
        watchDog.join(1000);
    }
}
