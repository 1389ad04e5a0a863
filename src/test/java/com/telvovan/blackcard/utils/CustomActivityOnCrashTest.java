/*
 * Builds a crash intent with CustomActivityOnCrash.errorIntent and opens DefaultErrorActivity with
 * it. The test then checks that the error details carry the exception's class and message. It also
 * checks that the restart button finishes the page and starts SplashActivty.
 */
package com.telvovan.blackcard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.DefaultErrorActivity;
import com.telvovan.blackcard.ui.activity.SplashActivty;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityOnCrashTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    @Test
    public void aCrashShowsTheErrorPageWhichRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent crash = CustomActivityOnCrash.errorIntent(app, DefaultErrorActivity.class, SplashActivty.class, true,
                new IllegalStateException("boom"));
        DefaultErrorActivity page = Robolectric.buildActivity(DefaultErrorActivity.class, crash).setup().get();
        // contains only requires the "ClassName: message" form to appear somewhere in the details.
        assertTrue(CustomActivityOnCrash.getErrorDetails(page, crash).contains("IllegalStateException: boom"));
        TextView restart = page.findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        assertEquals("重启APP", restart.getText().toString());

        // One click both finishes the error page and starts the restart activity that was passed
        // to errorIntent.
        restart.performClick();
        assertTrue(page.isFinishing());
        assertEquals(SplashActivty.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
