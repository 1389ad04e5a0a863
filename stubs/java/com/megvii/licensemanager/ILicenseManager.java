// Stand-in for the Megvii FaceID SDK (not served; its licence server can't be had): a licence that
// Manager fetches.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** When the cached licence expires (ms since 1970), 0 when there is none. */
    long checkCachedLicense();
}
