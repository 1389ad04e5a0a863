package com.telvovan.facemodule.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * The start parameters of a Moxie data import (ZhiFuBaoActivity); with it, a stand-in for the Moxie
 * SDK, which can't be had.
 */
public class MxUtils {
    /** The Moxie server; MoxiePlugin.useTestServer switches it to the test server. */
    public static String baseUrl = "";

    /** taskType "4" is the Alipay import. */
    public static Parcelable buildParam(String taskType, String apiKey, Activity activity) {
        Bundle param = new Bundle();
        param.putString("taskType", taskType);
        param.putString("apiKey", apiKey);
        param.putString("baseUrl", baseUrl);
        return param;
    }
}
