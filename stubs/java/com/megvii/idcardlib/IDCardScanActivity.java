// Stand-in for the Megvii FaceID SDK's ID-card scan screen (not served): without a licence (the
// licence server can't be had) it says so and closes with no result, as the SDK does on a device.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

public class IDCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new IDCardQualityLicenseManager(this).checkCachedLicense() <= 0) {
            Toast.makeText(this, "身份证识别未授权", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
