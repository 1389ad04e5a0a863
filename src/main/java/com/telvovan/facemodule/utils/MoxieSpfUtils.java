package com.telvovan.facemodule.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Moxie import's own store, opened once the app is there (stand-in for the Moxie SDK's, which
 * can't be had).
 */
public class MoxieSpfUtils {
    private static SharedPreferences prefs;

    public static void initialize(Application application) {
        prefs = application.getSharedPreferences("moxie", Context.MODE_PRIVATE);
    }
}
