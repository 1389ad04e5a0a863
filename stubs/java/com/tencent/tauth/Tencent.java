// Stand-in for the QQ open SDK (not served): the app only hands it the result of a QQ share
// activity; with no QQ app on this device there is never such a result to deliver.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    /** Delivers a QQ activity result to the listener; false when the result is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        if (resultCode == android.app.Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getExtras());
        }
        return true;
    }
}
