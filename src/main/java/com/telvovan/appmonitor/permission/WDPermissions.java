/*
 * Keeps one Permission per permission name, built from the answers to permission requests.
 */
package com.telvovan.appmonitor.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answers that ShadowActivity receives to its permission requests.
 */
public class WDPermissions {
    private static WDPermissions instance;
    private final Map<String, Permission> results = new HashMap<>();

    /**
     * Creates the single instance lazily under the class lock; the context takes no part in it.
     */
    public static synchronized WDPermissions getInstance(Context context) {
        if (instance == null) {
            instance = new WDPermissions();
        }
        return instance;
    }

    /**
     * Pairs permissions and grantResults by index, so grantResults must be at least as long; a new
     * answer for a stored name replaces the old one.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            results.put(permissions[i], new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
