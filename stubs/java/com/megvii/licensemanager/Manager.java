// Stand-in for the Megvii FaceID SDK (not served; its licence server can't be had): fetching a
// licence always fails, so the licence managers keep answering "not licensed".
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
    public Manager(Context context) {
    }

    /** The licence that takeLicenseFromNetwork fetches into. */
    public void registerLicenseManager(ILicenseManager licenseManager) {
    }

    /** The licence server refuses every device: nothing is cached. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
