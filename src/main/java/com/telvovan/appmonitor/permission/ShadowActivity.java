/*
 * An Activity that asks for the permissions listed in its "permissions" string-array extra, using
 * request code 42. It hands the result to the WDPermissions instance and then closes itself, once
 * per request.
 */
package com.telvovan.appmonitor.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShadowActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is skipped when the activity is recreated from saved state, so the same
        // permissions are not asked for twice.
        if (savedInstanceState == null) {
            requestFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        requestFromIntent(newIntent);
    }

    @TargetApi(23)
    private void requestFromIntent(Intent intent) {
        // requestPermissions exists only from API 23. A null extra array reaches the platform call
        // unchanged.
        requestPermissions(intent.getStringArrayExtra("permissions"), 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        WDPermissions.getInstance(this).onRequestPermissionsResult(requestCode, permissions, results);
        finish();
    }
}
