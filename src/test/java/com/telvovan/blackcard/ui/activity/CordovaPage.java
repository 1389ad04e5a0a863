/*
 * Gives the tests the web container as the router would open it, and a way to call a plugin as a
 * page's cordova.exec would. open builds a CordovaWebActivity for a URL plus optional extras and
 * runs its full setup. exec looks up the plugin by service name in that page's plugin manager,
 * runs the action with JSON-array args, and records every result the plugin sends.
 */
package com.telvovan.blackcard.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.apache.cordova.BaseCordovaWebActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The web container as the router opens it, and the page's cordova.exec into its plugin manager. */
public final class CordovaPage {
    /**
     * The class holds only static helpers and is never instantiated.
     */
    private CordovaPage() {
    }

    public static ActivityController<CordovaWebActivity> open(String url, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaWebActivity.class).putExtra("url", url);
        // Extras are added after "url", so an extras bundle that also holds "url" replaces it.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup drives the activity through create, start and resume, so its plugins are loaded
        // before any exec.
        return Robolectric.buildActivity(CordovaWebActivity.class, intent).setup();
    }

    /** What the plugin sends back ("OK {...}", "ERROR ..."), now and later, as cordova.exec runs it. */
    public static List<String> exec(BaseCordovaWebActivity page, String service, String action, String args) throws Exception {
        // The caller gets this same list back, and the callback keeps appending to it after exec
        // returns, so results sent later still show up.
        final List<String> answers = new ArrayList<>();
        CallbackContext callback = new CallbackContext(service, page.appView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // The status number indexes PluginResult.StatusMessages; as the tests show, a
                // string message keeps its JSON quotes.
                answers.add(PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
                // The result is still passed on to the web view, as a real exec would do.
                super.sendPluginResult(result);
            }
        };
        // execute returns false for an action the plugin does not know, and that is recorded in
        // place of an answer.
        if (!page.appView.getPluginManager().getPlugin(service).execute(action, args, callback)) {
            answers.add("INVALID_ACTION");
        }
        // Idling the main looper runs the work the plugin posted, so answers sent right away are
        // already in the list when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }
}
