package com.telvovan.blackcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvovan.blackcard.ui.activity.SplashActivty;
import com.telvovan.libcore.utils.preferences.SpfKey;
import com.telvovan.usermodule.ui.activity.FirstActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivtyTest {

    @Test
    public void launcherCountsDownThenLeavesForTheFirstPageWithoutToken() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CustomApplication);
        SpfKey.setToken(app, ""); // no login (the app keeps the token in a static, other tests may leave one)
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivty.class.getName(), launch.getComponent().getClassName());

        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class, launch).setup().get();
        TextView jump = splash.findViewById(R.id.btnJump);
        assertEquals("跳过3", jump.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过2", jump.getText().toString());
        // Rx's periodic timer counts on the wall clock, which stands still here: give it room
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过1", jump.getText().toString());

        // no token: Black://user/first, the welcome page of a first run
        assertTrue(splash.isFinishing());
        assertEquals(FirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
