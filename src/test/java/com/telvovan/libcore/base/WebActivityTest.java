/*
 * Checks that opening the web page helper from a settings activity starts a web activity whose web
 * view loads exactly the address it was given.
 */
package com.telvovan.libcore.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telvovan.libcore.R;
import com.zalbelor.skymonitoring.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensTheGivenAddressInItsWebView() {
        Activity from = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WebActivity.Companion.gotoThis(from, "http://127.0.0.1/h5.member/help.html");
        // Robolectric records the intent instead of launching it, so the test builds the web
        // activity from that intent itself.
        Intent started = shadowOf(from).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.wvCommonWebView);
        assertEquals("http://127.0.0.1/h5.member/help.html", shadowOf(web).getLastLoadedUrl());
    }
}
