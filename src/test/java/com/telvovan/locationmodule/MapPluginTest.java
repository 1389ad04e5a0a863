/*
 * Drives the map plugin of a Cordova page through its currentLocation action. With location
 * permission granted, it answers with the device position once the location request has been made.
 * Without permission it answers with an error, and shows a dialog unless the call asks to be
 * silent. Each exec returns a list that fills as the plugin answers, so the tests wait on it.
 */
package com.telvovan.locationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.telvovan.blackcard.Await;
import com.telvovan.blackcard.plugin.BlackcardPluginsTest;
import com.telvovan.blackcard.ui.activity.CordovaPage;
import com.telvovan.blackcard.ui.activity.CordovaWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapPluginTest {

    @Test
    public void currentLocationAnswersTheDevicesPosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // Captures the current listener, so the wait below can tell when the plugin has registered
        // a new one.
        Object before = BlackcardPluginsTest.locationListener();
        List<String> answers = CordovaPage.exec(page, "MapPlugin", "currentLocation", "[]");
        // the location is asked for once the request has reached the app's location path
        Await.until(() -> BlackcardPluginsTest.locationListener() != before);
        BlackcardPluginsTest.noDeviceFix();
        Await.until(() -> !answers.isEmpty());
        // The answer starts with the three-character "OK " status, as the other plugin answers
        // show, so the JSON begins after it.
        JSONObject place = new JSONObject(answers.get(0).substring(3));
        assertEquals("杭州市", place.getString("city"));
        assertEquals("黄龙时代广场", place.getString("address"));
        assertEquals("120.131", place.getString("longitude"));
    }

    @Test
    public void currentLocationWithoutPermissionAnswersAnErrorAndAsksUnlessSilent() throws Exception {
        CordovaWebActivity page = CordovaPage.open("https://h5.member.example/a.html", null).get();
        // With silent set, the plugin answers at once with the error and shows no dialog.
        assertEquals("[Error \"no location permision\"]",
                CordovaPage.exec(page, "MapPlugin", "currentLocation", "[{\"silent\":true}]").toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Without the option, the same error comes back and a dialog is left showing.
        assertEquals("[Error \"no location permision\"]", CordovaPage.exec(page, "MapPlugin", "currentLocation", "[]").toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
