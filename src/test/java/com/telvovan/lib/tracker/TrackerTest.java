/*
 * Robolectric tests for the page tracker. They launch the splash activity and check which page the
 * tracker reports, and what an event carries in its utm and extra entries. They also check that a
 * tap on the skip button is logged under the "Tracker" tag with a click event and a code of 200. A
 * fragment becomes the current page only when it turns visible and does not declare itself
 * ignored.
 */
package com.telvovan.lib.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvovan.blackcard.R;
import com.telvovan.blackcard.ui.activity.SplashActivty;
import com.telvovan.lib.tracker.lifecycle.ITrackerIgnore;
import com.telvovan.lib.tracker.model.TrackerEvent;
import com.telvovan.libcore.base.AppBaseFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Builds the activity from the app's own launch intent and runs it through setup. It then
     * drains the main looper, so work posted during start, such as page recording, has run before
     * the caller asserts.
     */
    private static SplashActivty launch() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivty splash = Robolectric.buildActivity(SplashActivty.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void tapOnAButtonReachesTheStandIn() throws Exception {
        // the first start keeps the stand-in's boot picture; the next start shows it with its skip button
        launch();
        // Polls until the first launch has saved a non-empty boot picture address in preferences.
        // Only after that does a second launch have a picture to show, with a visible skip button.
        com.telvovan.blackcard.Await.until(() -> !com.telvovan.libcore.utils.preferences.SpfUtils
                .getInstance(RuntimeEnvironment.getApplication()).getString("boot_pic_url", "").isEmpty());
        SplashActivty splash = launch();
        assertEquals("SplashActivty", Tracker.INSTANCE.getCurrentPage());
        // an event names the app's project and the page (channel.project..page)
        assertEquals("blackcard..SplashActivty", new TrackerEvent("event.any").build().get("utm").toString().split("\\.", 2)[1]);
        View jump = splash.findViewById(R.id.btnJump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        int[] at = new int[2];
        jump.getLocationOnScreen(at);
        // Aims at the button's centre in screen coordinates, so the touch travels through the
        // decor view's dispatch path rather than a direct click call.
        float x = at[0] + jump.getWidth() / 2f;
        float y = at[1] + jump.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = splash.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Allows about ten seconds: up to 100 rounds of draining the main looper, scanning
        // Robolectric's captured log for the tag, then sleeping 100 ms. The first matching entry
        // ends the test.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
                if (item.msg.contains("event.click") && item.msg.contains("code=200")) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the click event did not reach the stand-in");
    }

    @Test
    public void userIdGoesWithEveryEvent() {
        Tracker.instance.setUserId("u-42", null);
        @SuppressWarnings("unchecked")
        Map<String, Object> extra = (Map<String, Object>) new TrackerEvent("event.any").build().get("extra");
        assertEquals("u-42", extra.get("vid"));
    }

    /**
     * A fragment with no layout, presenter or behaviour; its only role is to be a page the tracker
     * can record by class name.
     */
    public static class PageFragment extends AppBaseFragment<Object> {
        @Override
        protected void initViews(View view, Bundle savedInstanceState) {
        }

        @Override
        protected Object createPresenter() {
            return null;
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
        }

        @Override
        public void setEventListener() {
        }
    }

    /**
     * The same empty fragment, but it declares itself ignored, so it must never become the current
     * page.
     */
    public static class IgnoredFragment extends PageFragment implements ITrackerIgnore {
        @Override
        public boolean isIgnored() {
            return true;
        }
    }

    @Test
    public void fragmentIsRecordedWhenItBecomesVisibleUnlessIgnored() {
        SplashActivty splash = launch();
        PageFragment page = new PageFragment();
        IgnoredFragment ignored = new IgnoredFragment();
        // Both fragments start hidden, so adding them records nothing and the activity stays the
        // current page.
        page.setUserVisibleHint(false);
        ignored.setUserVisibleHint(false);
        splash.getSupportFragmentManager().beginTransaction().add(page, "page").add(ignored, "ignored").commitNow();
        assertEquals("SplashActivty", Tracker.INSTANCE.getCurrentPage());

        ignored.setUserVisibleHint(true);
        assertEquals("SplashActivty", Tracker.INSTANCE.getCurrentPage());
        page.setUserVisibleHint(true);
        assertEquals("PageFragment", Tracker.INSTANCE.getCurrentPage());
        // The current page has moved to the fragment, but the page id still reports the hosting
        // activity.
        assertEquals("SplashActivty", Tracker.instance.getPageId());
    }
}
