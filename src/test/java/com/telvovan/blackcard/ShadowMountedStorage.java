package com.telvovan.blackcard;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone that the tests and the runner emulate has its external storage mounted, as phones do
 * (Robolectric's default is "removed"); set in robolectric.properties so that it holds from the
 * app's start.
 */
@Implements(Environment.class)
public class ShadowMountedStorage extends ShadowEnvironment {
    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
