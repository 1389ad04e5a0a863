package com.telvovan.blackcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.luojilab.component.componentlib.router.ui.UIRouter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: waits for the stand-in server's answers, opens pages through the router. */
public final class Await {
    private Await() {
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it), at most 10 s;
     * its clock follows the real time that passes.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the activity the app last asked for. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a Black:// link as the app does and starts the page it leads to. */
    public static <T extends Activity> T open(String uri, Class<T> type) {
        assertTrue(uri, UIRouter.getInstance().openUri(RuntimeEnvironment.getApplication(), uri, null));
        return started(type);
    }
}
