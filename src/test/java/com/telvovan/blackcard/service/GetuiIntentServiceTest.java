/*
 * Checks where tapping a push notification leads. A payload goes through PushManager.transmit, the
 * intent service handles that delivery and posts a notification, and tap fires the notification's
 * content intent and returns the activity it started. The payload's url object picks the target:
 * isWeb 1 opens the web container on the given page URL, isWeb 0 names an app page with optional
 * params, and an unknown page or no url at all falls back to the splash screen. Await.fresh runs
 * both before and after each test.
 */
package com.telvovan.blackcard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.igexin.sdk.PushManager;
import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;
import com.telvovan.blackcard.ui.activity.MainActivity;
import com.telvovan.blackcard.ui.activity.SplashActivty;
import com.telvovan.thirdaccessmodule.ui.activity.ExperienceListActivity;
import com.telvovan.thirdaccessmodule.ui.activity.PrivilegeIntroduceActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import com.telvovan.blackcard.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    @Before
    @After
    public void fresh() {
        Await.fresh();
    }

    /** The push arrives through the Getui stand-in; the user taps the notification it posts. */
    private static Intent tap(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // transmit returns the intent that the service then receives as its delivery.
        Intent delivery = PushManager.getInstance().transmit(app, payload.getBytes(StandardCharsets.UTF_8));
        // handleIntent runs the service's intent handling synchronously on the test thread, so the
        // notification exists when the next line reads it.
        Robolectric.buildIntentService(GetuiIntentService.class, delivery).create().handleIntent();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Taking the last notification matters because one test calls tap several times, and
        // earlier notifications stay in the list.
        Notification notification = shown.get(shown.size() - 1);
        // Drains the queue of started activities, so the intent returned below is the one this tap
        // started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what was opened before
        }
        // Sending the PendingIntent starts its activity, and Robolectric records that start on the
        // application.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String page(String page, String param) {
        // Builds an app-page payload; a null param leaves out the params array entirely.
        return "{\"title\":\"t\",\"content\":\"c\",\"url\":{\"isWeb\":0,\"page\":\"" + page + "\""
                + (param == null ? "" : ",\"params\":[{\"param\":\"" + param + "\"}]") + "}}";
    }

    @Test
    public void aPushToTheFeaturedTabOpensHomeThere() throws Exception {
        Intent opened = tap("{\"title\":\"精选上新\",\"content\":\"秋季出行\",\"url\":{\"isWeb\":0,\"page\":\"main\",\"params\":[{\"param\":\"2\"}]}}");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("tab://1", opened.getStringExtra("target"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Building MainActivity with that intent and checking the pager shows that the target
        // extra is applied when the activity starts.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vpMain)).getCurrentItem());
    }

    @Test
    public void eachPageTypeOpensItsScreen() throws Exception {
        Intent web = tap("{\"title\":\"t\",\"content\":\"c\",\"url\":{\"isWeb\":1,\"page\":\"https://h5.member.example/a.html\",\"hideTitle\":1}}");
        assertEquals(CordovaWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.member.example/a.html", web.getStringExtra("url"));
        // hideTitle 1 in the payload becomes a true boolean extra.
        assertTrue(web.getBooleanExtra("hideTitle", false));
        Intent intro = tap(page("privilegeIntroduction", "4"));
        assertEquals(PrivilegeIntroduceActivity.class.getName(), intro.getComponent().getClassName());
        // The service maps param "4" to this type extra.
        assertEquals("PA_DOCTOR_NORMAL", intro.getStringExtra("type"));
        assertEquals(ExperienceListActivity.class.getName(), tap(page("expPrivilege", null)).getComponent().getClassName());
        Intent main = tap(page("main", "3"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Param "3" opens the main page without any target extra, unlike param "2".
        assertFalse(main.hasExtra("target"));
        assertEquals(SplashActivty.class.getName(), tap(page("unknown", null)).getComponent().getClassName());
        // A payload with no url object also ends on the splash screen.
        assertEquals(SplashActivty.class.getName(), tap("{\"title\":\"t\",\"content\":\"c\"}").getComponent().getClassName());
    }
}
