package com.telvovan.blackcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.luojilab.component.componentlib.router.ui.UIRouter;
import com.telvovan.libcore.utils.ActivityLifeManager;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.libcore.utils.preferences.SpfUtils;

import java.lang.reflect.Field;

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

    /**
     * Forgets what an earlier test left in the app's process-wide state (one JVM runs them all):
     * the login, the settings store bound to an earlier application, the page stack.
     */
    public static void fresh() {
        try {
            set(SpfUtils.class, "instance", null);
            SpfUtils.getInstance(RuntimeEnvironment.getApplication());
            set(SpfKey.class, "token", null);
            set(SpfKey.class, "mobile", null);
            set(SpfKey.class, "loginAsRegist", false);
            set(SpfKey.class, "loginAsRegistPending", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (ActivityLifeManager.getInstance().getActivityStack() != null) {
            ActivityLifeManager.getInstance().getActivityStack().clear();
        }
    }

    private static void set(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
