// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1; the app's build mixes the 0.7
// and 0.9 APIs and no registry serves it). The system's permission dialog is the device's: this
// answers with what the user has granted so far (true only when every permission is granted).
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
    private final Context context;

    public RxPermissions(Activity activity) {
        this.context = activity;
    }

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
